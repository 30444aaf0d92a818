/*
 * Checked exception whose message names a constraint reported as not defined.
 */
package com.zalralix.odt.simplex.exception;

public class McNoSuchConstraintException extends Exception {
	private static final long serialVersionUID = 1L;

	public McNoSuchConstraintException(String name) {
		super("Constraint "+name+" is not defined");
	}
}
