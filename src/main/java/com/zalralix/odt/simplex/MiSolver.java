/*
 * Solves one MiProblem; solve reports infeasible or unbounded problems through checked exceptions.
 */
package com.zalralix.odt.simplex;

import com.zalralix.odt.simplex.exception.McNoSolutionException;
import com.zalralix.odt.simplex.exception.McUnboundProblemException;

public interface MiSolver {

	/**
	 * Tolerance of 1e-9 for comparing computed doubles.
	 */
	public static final double PRECISION = 1e-9;

	public abstract MiSolution solve() throws McNoSolutionException, McUnboundProblemException;

	public abstract boolean isSolved();

	public abstract MiProblem getProblem();

}
