package com.zalralix.odt.simplex;

import static com.zalralix.odt.simplex.McProblems.maximisation;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The solver cache is static: every problem here is new to it whatever ran before, and only
 * setCacheSize(30), the default size, is ever asked for.
 */
class McSolverFactoryTest {

	@Test
	void solutionVectorHoldsValuesAndObjective() throws Exception {
		final MiSolver solver = McSolverFactory.createSolver();
		maximisation(solver.getProblem(), 17);

		final MiVector vector = solver.solve().getSolutionVector();

		// 3*x0 + 2*x1 <= 17 moves the optimum to x0 = 5/3, x1 = 6
		assertEquals(3, vector.len());
		assertEquals(5.0 / 3, vector.get(0), 1e-9);
		assertEquals(6, vector.get(1), 1e-9);
		assertEquals(35, vector.get(2), 1e-9);
	}

	@Test
	void equalProblemGetsStoredSolutionWithoutSolving() throws Exception {
		final MiSolver first = McSolverFactory.createSolver();
		maximisation(first.getProblem(), 19);
		final MiSolver second = McSolverFactory.createSolver();
		maximisation(second.getProblem(), 19);

		final MiSolution solution = first.solve();

		assertSame(solution, second.solve());
		assertFalse(second.isSolved());
	}

	@Test
	void cacheSizeIsFixedOnceAndBoundsTheCache() throws Exception {
		assertTrue(McSolverFactory.setCacheSize(30));
		assertTrue(McSolverFactory.setCacheSize(30));
		assertFalse(McSolverFactory.setCacheSize(31));

		final MiSolution[] solutions = new MiSolution[31];
		for (int i = 0; i < solutions.length; i++) {
			solutions[i] = solveMaximisation(1000 + i);
		}

		// 31 problems through a cache of 30: the second is still stored, the first has left
		assertSame(solutions[1], solveMaximisation(1001));
		assertNotSame(solutions[0], solveMaximisation(1000));
	}

	private static MiSolution solveMaximisation(final double bound) throws Exception {
		final MiSolver solver = McSolverFactory.createSolver();
		maximisation(solver.getProblem(), bound);
		return solver.solve();
	}
}
