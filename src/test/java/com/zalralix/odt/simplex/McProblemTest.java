/*
 * Checks the printed form of a problem and the input that building a problem refuses. Problems are
 * built with the McProblems helpers on a solver's own problem; the objective is printed under
 * Maximize or Minimize, then each constraint in the order added, with a coefficient of 1 shown as
 * a bare name and -1 as a minus sign.
 */
package com.zalralix.odt.simplex;

import static com.zalralix.odt.simplex.McProblems.constraint;
import static com.zalralix.odt.simplex.McProblems.objective;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalralix.odt.simplex.McConstraint.McConstrType;
import com.zalralix.odt.simplex.exception.McNotCorrectValueException;
import com.zalralix.odt.simplex.exception.McVariableExistsException;

import org.junit.jupiter.api.Test;

class McProblemTest {

	@Test
	void printsObjectiveAndConstraints() throws Exception {
		final MiProblem problem = McSolverFactory.createSolver().getProblem();
		final McVariable[] x = objective(problem, true, 3, -1, 1);
		constraint(problem, McConstrType.LESS_EQUAL, 4, x, 1, 2, 0);
		constraint(problem, McConstrType.GREATER_EQUAL, 1, x, 0, 0, -1);
		constraint(problem, McConstrType.EQUAL, 2, x, 0, 1, 0);

		final String n = System.lineSeparator();
		assertEquals("Maximize: " + n + "3.0*x0 + -x1 + x2" + n + "Subject to: " + n + "x0 + 2.0*x1 <= 4.0" + n
				+ "-x2 >= 1.0" + n + "x1 == 2.0" + n, problem.toString());
		problem.setMaximization(false);
		// Only the header follows setMaximization; the substring covers the 10 characters of
		// "Minimize: " plus the line separator.
		assertEquals("Minimize: " + n, problem.toString().substring(0, 10 + n.length()));
	}

	@Test
	void refusesWrongInput() throws Exception {
		final MiProblem problem = McSolverFactory.createSolver().getProblem();
		final McVariable[] x = objective(problem, false, 1);

		// A negative right side and a missing type are both refused before any constraint exists.
		assertThrows(McNotCorrectValueException.class, () -> problem.addConstraint(McConstrType.LESS_EQUAL, -1));
		assertThrows(McNotCorrectValueException.class, () -> problem.addConstraint(null, 1));

		// A second term on x0 is refused, and the constraint keeps its first coefficient 1 rather
		// than taking 2.
		final McConstraint constraint = constraint(problem, McConstrType.LESS_EQUAL, 1, x, 1);
		final McVariableExistsException twice = assertThrows(McVariableExistsException.class,
				() -> problem.addMonomialToConstraint(constraint, x[0], 2));
		assertEquals("Variable x0 has already been defined", twice.getMessage());
		assertEquals("x0 <= 1.0", constraint.toString());
	}
}
