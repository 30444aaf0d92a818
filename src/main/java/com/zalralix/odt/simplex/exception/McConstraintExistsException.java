/*
 * Checked exception for defining a constraint twice; the message embeds its name.
 */
package com.zalralix.odt.simplex.exception;

public class McConstraintExistsException extends Exception {
	private static final long serialVersionUID = 1L;

	public McConstraintExistsException(String name) {
		super("Constraint "+name+" has already been defined");
	}
}
