/*
 * Runs each problem once per solver from solvers(), so the sparse and dense implementations must
 * agree within DELTA. Each test builds its problem on the solver's own problem, calls solve() once
 * and reads the result through MiSolution; infeasible and unbounded problems must throw rather
 * than return. The last test feeds a solution value back into a constraint's right side.
 */
package com.zalralix.odt.simplex;

import static com.zalralix.odt.simplex.McProblems.constraint;
import static com.zalralix.odt.simplex.McProblems.maximisation;
import static com.zalralix.odt.simplex.McProblems.objective;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalralix.odt.simplex.McConstraint.McConstrType;
import com.zalralix.odt.simplex.exception.McNoSolutionException;
import com.zalralix.odt.simplex.exception.McUnboundProblemException;

import java.util.function.Supplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.Named;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The same problems through the sparse solver of createSolver() and the dense McSolver.
 */
class McSolversTest {
	/**
	 * Absolute tolerance for every floating comparison, since values such as 4/3 come out of
	 * division inexactly.
	 */
	private static final double DELTA = 1e-9;

	/**
	 * Named gives each run a readable label, and each supplier call makes a new solver for that
	 * test.
	 */
	static Stream<Named<Supplier<MiSolver>>> solvers() {
		return Stream.of(Named.of("createSolver()", McSolverFactory::createSolver),
				Named.of("McSolver", McSolver::new));
	}

	@ParameterizedTest
	@MethodSource("solvers")
	void maximisesUnderLessEqualConstraints(final Supplier<MiSolver> solvers) throws Exception {
		final MiSolver solver = solvers.get();
		final McVariable[] x = maximisation(solver.getProblem(), 18);

		final MiSolution solution = solver.solve();

		// A variable can be read by object or by column index; index 2, one past the last
		// variable, holds the objective 3*2 + 5*6 = 36.
		assertEquals(2, solution.getVariableValue(x[0]), DELTA);
		assertEquals(6, solution.getVariableValue(x[1].getColIndex()), DELTA);
		assertEquals(36, solution.getValueOfObjectiveFunction(), DELTA);
		assertEquals(36, solution.getSolutionValue(2), DELTA);
		final String n = System.lineSeparator();
		assertEquals("Solution:" + n + "x0 = 2.0" + n + "x1 = 6.0" + n + "x2 = 36.0" + n, solution.solutionAsString());
	}

	/**
	 * The sparse solver called this unbounded while a minimising objective row kept a column whose
	 * reduced cost had turned negative as its entering column.
	 */
	@ParameterizedTest
	@MethodSource("solvers")
	void minimisesUnderEqualAndGreaterEqualConstraints(final Supplier<MiSolver> solvers) throws Exception {
		final MiSolver solver = solvers.get();
		final MiProblem problem = solver.getProblem();
		final McVariable[] x = objective(problem, false, 4, -2);
		constraint(problem, McConstrType.EQUAL, 1, x, 1, -1);
		constraint(problem, McConstrType.GREATER_EQUAL, 4, x, 2, 4);

		final MiSolution solution = solver.solve();

		// The equality gives x0 = 1 + x1, so the second row needs 2 + 6*x1 >= 4, so x1 >= 1/3, and
		// the objective 4 + 2*x1 is least there at 14/3.
		assertEquals(4.0 / 3, solution.getVariableValue(x[0]), DELTA);
		assertEquals(1.0 / 3, solution.getVariableValue(x[1]), DELTA);
		assertEquals(14.0 / 3, solution.getValueOfObjectiveFunction(), DELTA);
	}

	@ParameterizedTest
	@MethodSource("solvers")
	void dropsRedundantEqualityRow(final Supplier<MiSolver> solvers) throws Exception {
		final MiSolver solver = solvers.get();
		final MiProblem problem = solver.getProblem();
		final McVariable[] x = objective(problem, false, 1, 2);
		constraint(problem, McConstrType.EQUAL, 2, x, 1, 1);
		// This row is twice the one above and adds no restriction; with x0 <= 1 the cheapest point
		// of x0 + x1 = 2 is x0 = 1, x1 = 1, objective 3.
		constraint(problem, McConstrType.EQUAL, 4, x, 2, 2);
		constraint(problem, McConstrType.LESS_EQUAL, 1, x, 1, 0);

		final MiSolution solution = solver.solve();

		assertEquals(1, solution.getVariableValue(x[0]), DELTA);
		assertEquals(1, solution.getVariableValue(x[1]), DELTA);
		assertEquals(3, solution.getValueOfObjectiveFunction(), DELTA);
	}

	@ParameterizedTest
	@MethodSource("solvers")
	void reportsProblemsWithoutOptimum(final Supplier<MiSolver> solvers) throws Exception {
		final MiSolver infeasible = solvers.get();
		McVariable[] x = objective(infeasible.getProblem(), true, 1, 1);
		// x0 + x1 cannot be at most 1 and at least 2, so no feasible point exists.
		constraint(infeasible.getProblem(), McConstrType.LESS_EQUAL, 1, x, 1, 1);
		constraint(infeasible.getProblem(), McConstrType.GREATER_EQUAL, 2, x, 1, 1);
		assertThrows(McNoSolutionException.class, infeasible::solve);

		final MiSolver unbounded = solvers.get();
		x = objective(unbounded.getProblem(), true, 1, 0);
		// x0 may exceed x1 by at most 1, but raising both lets x0 and the objective grow without
		// limit.
		constraint(unbounded.getProblem(), McConstrType.LESS_EQUAL, 1, x, 1, -1);
		assertThrows(McUnboundProblemException.class, unbounded::solve);
	}

	@ParameterizedTest
	@MethodSource("solvers")
	void carriesSolutionBackIntoConstraint(final Supplier<MiSolver> solvers) throws Exception {
		final MiSolver solver = solvers.get();
		final MiProblem problem = solver.getProblem();
		final McVariable[] x = objective(problem, false, 1, 1);
		final McConstraint sum = constraint(problem, McConstrType.GREATER_EQUAL, 1, x, 1, 3);
		final McConstraint low = constraint(problem, McConstrType.GREATER_EQUAL, 2, x, 0, 1);

		final MiSolution solution = solver.solve();

		// x0 = 0, x1 = 2: the plain values are summed, without the coefficients
		assertEquals(2, solution.getVariableTotalSolution(sum), DELTA);
		// The right side becomes the larger of its current value and the argument: max(1, 2) = 2
		// for sum, and max(2, 1) leaves low at 2.
		sum.maximizeConstraintRightSide(solution.getVariableTotalSolution(sum));
		assertEquals(2, sum.getRightSide(), DELTA);
		low.maximizeConstraintRightSide(1);
		assertEquals(2, low.getRightSide(), DELTA);
	}
}
