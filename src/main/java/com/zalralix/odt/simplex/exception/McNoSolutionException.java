/*
 * Checked exception with a fixed message, declared by MiSolver.solve.
 */
package com.zalralix.odt.simplex.exception;

public class McNoSolutionException extends Exception {
	private static final long serialVersionUID = 1L;

	public McNoSolutionException() {
		super("No legal solution");
	}

}
