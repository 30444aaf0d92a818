/*
 * Checked exception whose message names a variable reported as not existing.
 */
package com.zalralix.odt.simplex.exception;

public class McNoSuchVariableException extends Exception {
	private static final long serialVersionUID = 1L;

	public McNoSuchVariableException(String name) {
		super("Variable "+name+" does not exists");
	}
}
