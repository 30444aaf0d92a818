/*
 * Result of solving a MiProblem: variable values looked up by McVariable or by column number, the
 * objective value, per-constraint totals, and the raw solution vector, whose type the caller
 * picks.
 */
package com.zalralix.odt.simplex;

public interface MiSolution {

	public abstract double getVariableValue(final McVariable var);

	public abstract double getVariableValue(final int colVar);

	/**
	 * Returns the value of Objective Function
	 * 
	 * @return
	 */
	public abstract double getValueOfObjectiveFunction();

	public double getVariableTotalSolution(final McConstraint constr);

	public abstract double getSolutionValue(final int index);

	public abstract <T> T getSolutionVector();

	public abstract String solutionAsString();

	public abstract MiProblem getProblem();

}
