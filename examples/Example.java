/*
 * Builds the linear program from the class comment on the solver's own problem, solves it and
 * prints both. Variables come from McVariable.create on that problem, so solve() sees them, and
 * their objective coefficients are attached afterwards.
 */
import com.zalralix.odt.simplex.McConstraint;
import com.zalralix.odt.simplex.McConstraint.McConstrType;
import com.zalralix.odt.simplex.McSolverFactory;
import com.zalralix.odt.simplex.McVariable;
import com.zalralix.odt.simplex.MiProblem;
import com.zalralix.odt.simplex.MiSolution;
import com.zalralix.odt.simplex.MiSolver;

/**
 * Minimise 2*x0 + 3*x1 subject to x0 + x1 <= 10 and x0 + 3*x1 >= 6.
 */
public class Example {

	public static void main(final String[] args) throws Exception {
		final MiSolver solver = McSolverFactory.createSolver();
		final MiProblem problem = solver.getProblem();
		problem.setMaximization(false);

		final McVariable x0 = McVariable.create(problem);
		final McVariable x1 = McVariable.create(problem);
		problem.addMonomialToProblem(x0, 2);
		problem.addMonomialToProblem(x1, 3);

		// Each constraint is created empty with its type and right side, and its terms are then
		// added to the returned handle one at a time.
		final McConstraint capacity = problem.addConstraint(McConstrType.LESS_EQUAL, 10);
		problem.addMonomialToConstraint(capacity, x0, 1);
		problem.addMonomialToConstraint(capacity, x1, 1);
		final McConstraint demand = problem.addConstraint(McConstrType.GREATER_EQUAL, 6);
		problem.addMonomialToConstraint(demand, x0, 1);
		problem.addMonomialToConstraint(demand, x1, 3);

		final MiSolution solution = solver.solve();
		System.out.print(problem);
		System.out.print(solution.solutionAsString());
	}
}
