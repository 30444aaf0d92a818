package com.zalralix.odt.simplex;

import com.zalralix.odt.simplex.exception.McNotCorrectValueException;
import com.zalralix.odt.simplex.exception.McVariableExistsException;

import java.util.List;

/**
 * A linear program built by adding an objective function and constraints, whose variables are
 * identified by column index.
 */
public interface MiProblem {

	/**
	 * Define if the problem requires a maximisation
	 * 
	 * @param maxProb
	 */
	public abstract void setMaximization(final boolean maxProb);

	/**
	 * Add a new constraint
	 * 
	 * @param constrType
	 * @param rightSide
	 * @return
	 * @throws McNotCorrectValueException
	 */
	public abstract McConstraint addConstraint(final McConstraint.McConstrType constrType, final double rightSide)
			throws McNotCorrectValueException;

	/**
	 * Create a McMonomial object with a new variable
	 * 
	 * @return
	 */
	public abstract McMonomial createMonomial(final double coefficient);

	/**
	 * Create a McMonomial object
	 * 
	 * @param x
	 * @return
	 */
	public abstract McMonomial createMonomial(final McVariable x, final double coefficient);

	/**
	 * Add a monomial to the object function
	 * 
	 * @param x
	 * @param coefficient
	 */
	public abstract void addMonomialToProblem(final McVariable x, final double coefficient);

	/**
	 * Add a monomial to a specified constraint
	 * 
	 * @param constraint
	 * @param x
	 * @param coefficient
	 * @throws McVariableExistsException
	 */
	public abstract void addMonomialToConstraint(final McConstraint constraint, final McVariable x, final double coefficient)
			throws McVariableExistsException;

	/**
	 * Return a list of the constraints (greater or equal to zero)
	 * 
	 * @return
	 */
	public abstract List<McConstraint> getGreaterConstrList();

	/**
	 * Return a text of the problem
	 */
	@Override
	public abstract String toString();

	/**
	 * McVariable.create(problem) passes true and uses the result as the new variable's column
	 * index, so equal results mean equal variables.
	 */
	public abstract int getVariableCounter(boolean update);

	/**
	 * Counts the monomials added to the objective function through addMonomialToProblem.
	 */
	public abstract int getNumObjectiveFunctionMonomials();

}
