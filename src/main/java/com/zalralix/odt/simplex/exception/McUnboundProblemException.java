/*
 * Checked exception with a fixed message, declared by MiSolver.solve.
 */
package com.zalralix.odt.simplex.exception;

public class McUnboundProblemException extends Exception {
	private static final long serialVersionUID = 1L;

	public McUnboundProblemException() {
		super("Problem is unbound");
	}
}
