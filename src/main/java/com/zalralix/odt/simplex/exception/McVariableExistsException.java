/*
 * Checked exception naming a variable defined twice; addMonomialToConstraint declares it.
 */
package com.zalralix.odt.simplex.exception;

public class McVariableExistsException extends Exception {
	private static final long serialVersionUID = 1L;

	public McVariableExistsException(String name){
		super("Variable "+name+" has already been defined");
	}		
}
