/*
 * Checked exception with a fixed message, declared by MiProblem.addConstraint.
 */
package com.zalralix.odt.simplex.exception;

public class McNotCorrectValueException extends Exception {
	private static final long serialVersionUID = 1L;

	public McNotCorrectValueException() {
		super("Not correct value");
	}
}
