package com.zalralix.odt.simplex;

import com.zalralix.odt.simplex.McConstraint.McConstrType;

/**
 * Builds test problems on a solver's own problem, as a caller does.
 */
final class McProblems {

	private McProblems() {
	}

	/**
	 * Adds one objective term per coefficient, each on a new variable, and returns the variables.
	 */
	static McVariable[] objective(final MiProblem problem, final boolean maximize, final double... coefs) {
		problem.setMaximization(maximize);
		final McVariable[] x = new McVariable[coefs.length];
		for (int i = 0; i < coefs.length; i++) {
			x[i] = McVariable.create(problem);
			problem.addMonomialToProblem(x[i], coefs[i]);
		}
		return x;
	}

	/**
	 * Adds a constraint with one term for each nonzero coefficient.
	 */
	static McConstraint constraint(final MiProblem problem, final McConstrType type, final double rightSide,
			final McVariable[] x, final double... coefs) throws Exception {
		final McConstraint constraint = problem.addConstraint(type, rightSide);
		for (int i = 0; i < coefs.length; i++) {
			if (coefs[i] != 0) {
				problem.addMonomialToConstraint(constraint, x[i], coefs[i]);
			}
		}
		return constraint;
	}

	/**
	 * maximise 3*x0 + 5*x1 subject to x0 <= 4, 2*x1 <= 12, 3*x0 + 2*x1 <= 18: optimum x0 = 2,
	 * x1 = 6, objective 36.
	 */
	static McVariable[] maximisation(final MiProblem problem, final double bound) throws Exception {
		final McVariable[] x = objective(problem, true, 3, 5);
		constraint(problem, McConstrType.LESS_EQUAL, 4, x, 1, 0);
		constraint(problem, McConstrType.LESS_EQUAL, 12, x, 0, 2);
		constraint(problem, McConstrType.LESS_EQUAL, bound, x, 3, 2);
		return x;
	}
}
