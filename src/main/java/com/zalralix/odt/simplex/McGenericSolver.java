/*
 * Two-phase simplex solver over the McProblem it owns. solve() first sizes a tableau and fills its
 * rows with slack, surplus and artificial columns. When artificial variables exist, phase one
 * drives them out, removes their columns and rewrites the real objective in terms of the basis.
 * Phase two then pivots until no improving column is left. Each row keeps its right side in column
 * nc2 and the index of its basic variable, as a double, in column nc1. The result is copied into
 * solution, the tableau is released, and solved caches the outcome.
 */
package com.zalralix.odt.simplex;

import com.zalralix.odt.simplex.exception.McNoSolutionException;
import com.zalralix.odt.simplex.exception.McUnboundProblemException;

import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McGenericSolver implements MiSolution, MiSolver {

	private final Logger logger = LoggerFactory.getLogger(getClass().getName());

	private int numCols;
	private int nc1; // fictive column, which will contain the number of column,
	// which variable is in the basis of this row
	private int nc2;
	/**
	 * Column count and the positions of the right-side and basis columns once the artificial
	 * columns are dropped. nc2a is also the first artificial column, so a basis index at or above
	 * it marks an artificial variable.
	 */
	private int nca;
	private int nc1a;
	private int nc2a;
	private int numRows;

	private int numArtifVars;
	private MiMatrix simplexProblem;
	private MiVector objectiveCoef;
	private MiVector artifObjectiveCoef;

	private boolean solved;
	protected MiVector solution = null;

	private static final MiMatrixFactory factory = new McSolverFactory();

	private final McProblem problem;

	public McGenericSolver() {
		numCols = 0;
		numRows = 0;
		numArtifVars = 0;
		simplexProblem = null;

		solved = false;

		problem = new McProblem();
	}

	/**
	 * Sizes the tableau: the objective variables, one slack per less-or-equal row, one artificial
	 * per equality row, a surplus and an artificial per greater-or-equal row, plus two columns.
	 * For example, two variables with one constraint of each kind give 2+1+1+2+2 = 8 columns, with
	 * nc2 = 6 and nc1 = 7. Objective coefficients are stored negated.
	 */
	private void convertToTableForm() {

		numRows = getProblem().getConstraints().size();
		numCols = getProblem().getObjectiveFunction().size()
				+ getProblem().getLessConstrList().size()
				+ getProblem().getEqualConstrList().size()
				+ getProblem().getGreaterConstrList().size() * 2 + 2;

		nc1 = numCols - 1;
		nc2 = numCols - 2;

		simplexProblem = factory.createMatrix(numRows, numCols);
		objectiveCoef = factory.createVector(numCols, getProblem()
				.isMaximization());

		for (final McMonomial monomial : getProblem().getObjectiveFunction()) {
			objectiveCoef.put(monomial.getVariableIndex(), -monomial.getCoef());
		}

	}

	/**
	 * Fills the rows in the order less, greater, equal. In the example above, the slack sits at
	 * column 2, the surplus at 3 and the artificials at 4 and 5, so nc2a = 4, nc1a = 5 and nca =
	 * 6. Less-or-equal rows start with their slack as the basic variable; all other rows start
	 * with an artificial.
	 */
	private void addAdditionalVariables() {

		numArtifVars = getProblem().getGreaterConstrList().size()
				+ getProblem().getEqualConstrList().size();
		artifObjectiveCoef = factory.createVector(numCols, getProblem()
				.isMaximization());

		nc2a = nc2 - numArtifVars;
		nc1a = nc1 - numArtifVars;
		nca = numCols - numArtifVars;

		for (int r = 0; r < getProblem().getLessConstrList().size(); r++) {
			McConstraint constraint = getProblem().getLessConstrList().get(r);
			final MiVector row = simplexProblem.getMatrixRow(r);
			copyConstraintVarsToTable(constraint, row);
			row.put(nc2, constraint.getRightSide());

			addExtVariableInBasis(row, getProblem()
					.getNumObjectiveFunctionMonomials() + r);
		}

		for (int i = 0; i < getProblem().getGreaterConstrList().size(); i++) {
			McConstraint constraint = getProblem().getGreaterConstrList()
					.get(i);
			int curRow = i + getProblem().getLessConstrList().size();
			final MiVector row = simplexProblem.getMatrixRow(curRow);
			copyConstraintVarsToTable(constraint, row);
			row.put(nc2, constraint.getRightSide());

			row.put(
					getProblem().getNumObjectiveFunctionMonomials()
							+ getProblem().getLessConstrList().size() + i, -1);

			addArtificialVariable(
					row,
					getProblem().getNumObjectiveFunctionMonomials()
							+ getProblem().getLessConstrList().size()
							+ getProblem().getGreaterConstrList().size() + i);
		}

		for (int i = 0; i < getProblem().getEqualConstrList().size(); i++) {
			final McConstraint constraint = getProblem().getEqualConstrList()
					.get(i);
			final int r = i + getProblem().getLessConstrList().size()
					+ getProblem().getGreaterConstrList().size();
			final MiVector row = simplexProblem.getMatrixRow(r);
			copyConstraintVarsToTable(constraint, row);
			row.put(nc2, constraint.getRightSide());

			addArtificialVariable(
					row,
					getProblem().getNumObjectiveFunctionMonomials()
							+ getProblem().getLessConstrList().size()
							+ 2
							* getProblem().getGreaterConstrList().size() + i);
		}
	}

	private void copyConstraintVarsToTable(final McConstraint constraint,
			final MiVector row) {
		for (final McMonomial monomial : constraint.getPolynom()) {
			row.put(monomial.getVariableIndex(), monomial.getCoef());
		}
	}

	/**
	 * Puts 1 in col and records col in the basis cell nc1 as a double; later code reads it back
	 * with an int cast.
	 */
	private void addExtVariableInBasis(final MiVector row, final int col) {
		row.put(col, 1);
		row.put(nc1, col);
	}

	/**
	 * The -1 marks the artificial in the phase-one objective; correctionOfArtifObjFunc later
	 * cancels it.
	 */
	private void addArtificialVariable(final MiVector row, final int col) {
		addExtVariableInBasis(row, col);
		artifObjectiveCoef.put(col, -1);
	}

	/**
	 * For each row whose basic variable is artificial, adds the row to the phase-one objective up
	 * to nc1, so the right side is included but the basis cell is not. The -1 at that artificial
	 * becomes 0, and the right-side cell collects the sum of those right sides.
	 */
	private void correctionOfArtifObjFunc() {
		for (int r = 0; r < numRows; r++) {
			final MiValueVector row = simplexProblem.getRow(r);
			if ((int) row.get(nc1) >= nc2a) {
				artifObjectiveCoef.add(row, nc1);
			}
		}
	}

	/**
	 * Runs only after every artificial has left the basis. Afterwards nc2 and nc1 equal nc2a and
	 * nc1a. Setting numArtifVars to 0 widens the range nextLeadingCol scans to len - 2.
	 */
	private void deleteArtificialVars() {

		for (int r = 0; r < numRows; r++) {
			final MiVector matrixRow = simplexProblem.getMatrixRow(r);
			resizeVector(matrixRow);
		}

		resizeVector(objectiveCoef);
		resizeVector(artifObjectiveCoef);

		numCols -= numArtifVars;
		nc2 -= numArtifVars;
		nc1 -= numArtifVars;
		numArtifVars = 0;
	}

	/**
	 * Reads the right-side and basis cells before resize drops them, then writes them at their new
	 * places. With nc2 = 6 and nc1 = 7, the vector shrinks to 6 entries, with the right side at 4
	 * and the basis at 5.
	 */
	private void resizeVector(final MiVector matrixRow) {
		final double value2 = matrixRow.get(nc2);
		final double value1 = matrixRow.get(nc1);
		matrixRow.resize(nca);
		matrixRow.put(nc2a, value2);
		matrixRow.put(nc1a, value1);
	}

	/**
	 * Subtracts each row, scaled by the objective coefficient of that row's basic column. This
	 * gives every basic column a zero coefficient, and the right-side cell takes the objective
	 * value of the current basis.
	 */
	private void conversionOfObjFunction() {
		for (int r = 0; r < numRows; r++) {
			final MiValueVector row = simplexProblem.getRow(r);
			final int var = (int) row.get(nc1);

			final double val = objectiveCoef.get(var);
			objectiveCoef.scaledSub(row, val, nc1);

		}
	}

	/**
	 * Returns the first row whose basic variable is artificial, or -1 if there is none. If that
	 * artificial still has a right side beyond PRECISION, no feasible point exists and
	 * McNoSolutionException is thrown.
	 */
	private int checkZeroArtifVarsInBasis() throws McNoSolutionException {
		int artifVarRow = -1;
		for (int r = 0; r < numRows; r++) {
			final MiValueVector row = simplexProblem.getRow(r);
			if ((int) row.get(nc1) < nc2a) {
				continue;
			}

			artifVarRow = r;
			if (Math.abs(row.get(nc2)) > PRECISION) {
				throw new McNoSolutionException();
			}

			break;

		}
		return artifVarRow;
	}

	/**
	 * Pivots while the phase-one objective has a positive entry among the non-artificial columns.
	 * Artificials still basic at zero are then pivoted out on their row's first nonzero
	 * non-artificial column. A row with no such column is dropped as redundant. Only after this
	 * may the artificial columns be cut and the real objective rewritten.
	 */
	private void firstStage() throws McNoSolutionException,
			McUnboundProblemException {

		int leadingCol;

		correctionOfArtifObjFunc();
		while ((leadingCol = nextLeadingCol(artifObjectiveCoef, false)) != -1) {
			changeBasis(leadingCol, nextLeadingRow(leadingCol), true);
		}

		int zeroArtifVarsRow;

		while ((zeroArtifVarsRow = checkZeroArtifVarsInBasis()) != -1) {
			leadingCol = -1;

			final MiValueVector row = simplexProblem.getRow(zeroArtifVarsRow);

			for (int c = 0; c < nc2a; c++) {
				if (Math.abs(row.get(c)) > PRECISION) {
					leadingCol = c;
					break;
				}
			}

			if (leadingCol != -1) {

				changeBasis(leadingCol, zeroArtifVarsRow, true);
			} else {
				excludeRedundantRow(zeroArtifVarsRow);
			}
		}

		deleteArtificialVars();

		conversionOfObjFunction();
	}

	/**
	 * Maximization pivots on the first negative coefficient, minimization on the first positive
	 * one; the loop stops when no such coefficient remains.
	 */
	private void secondStage() throws McUnboundProblemException {

		int leadingCol = 0;
		while ((leadingCol = nextLeadingCol(objectiveCoef, getProblem()
				.isMaximization())) != -1) {
			changeBasis(leadingCol, nextLeadingRow(leadingCol), false);
		}
	}
	
	/**
	 * Runs the work once; later calls return this cached result. Phase one is skipped when there
	 * are only less-or-equal rows, since their slacks already form a starting basis.
	 */
	@Override
	public MiSolution solve() throws McNoSolutionException, McUnboundProblemException {
		if (!solved) {
			convertToTableForm();
			addAdditionalVariables();

			if (logger.isTraceEnabled()) {
				logger.trace("Before 1, simplexProblem: \n{}", simplexProblem);
			}

			if (numArtifVars > 0) {
				firstStage();
			}

			if (logger.isTraceEnabled()) {
				logger.trace("After 1, simplexProblem: \n{}", simplexProblem);
			}

			secondStage();

			if (logger.isTraceEnabled()) {
				logger.trace("After 2, simplexProblem: \n{}", simplexProblem);
			}
			updateSolution();
			solved = true;
		}
		return this;
	}

	/**
	 * Slot i receives the right side of the row where objective variable i is basic; variables
	 * that are not basic keep the vector's initial value. The last slot takes the objective value
	 * from the right-side cell. The tableau is then released, and the solved flag stops solve from
	 * running again.
	 */
	private void updateSolution() {
		solution = factory.createVector(getProblem().getObjectiveFunction()
				.size() + 1);

		for (int r = 0; r < numRows; r++) {
			final MiValueVector row = simplexProblem.getRow(r);
			final int var = (int) row.get(nc1);

			if (var < getProblem().getObjectiveFunction().size()) {
				solution.put(var, row.get(nc2));
			}
		}

		solution.put(getProblem().getObjectiveFunction().size(),
				objectiveCoef.get(nc2));
		simplexProblem = null;
	}

	/**
	 * Scans only columns below len - numArtifVars - 2, so artificial, right-side and basis columns
	 * are never chosen. Returns -1 when no column qualifies.
	 */
	protected int nextLeadingCol(final MiValueVector objCoef,
			final boolean maximization) {
		int leadingCol = -1;
		final int size = objCoef.len() - numArtifVars - 2;
		if (maximization) {
			leadingCol = objCoef.getPosForFirstNegativeValue(size);
		} else {
			leadingCol = objCoef.getPosForFirstPositiveValue(size);
		}
		return leadingCol;
	}

	/**
	 * Same ratio test as nextLeadingRow, but rows are grouped by exact ratio in a TreeMap, so
	 * among rows with the lowest ratio the smallest index wins.
	 */
	protected int nextLeadingRowOld(final int leadingCol) {

		TreeMap<Double, Set<Integer>> map = new TreeMap<Double, Set<Integer>>();
		for (int r = 0; r < numRows; r++) {
			final MiValueVector row = simplexProblem.getRow(r);
			final double leadingVal = row.get(leadingCol);
			if (leadingVal > PRECISION) {
				final Double value = row.get(nc2) / leadingVal;
				Set<Integer> rows;
				if (map.containsKey(value)) {
					rows = map.get(value);
				} else {
					rows = new TreeSet<Integer>();
					map.put(value, rows);
				}
				rows.add(r);
			}
		}

		return (map.isEmpty()) ? -1 : ((TreeSet<Integer>) map.firstEntry().getValue()).first();
	}

	/**
	 * Ratio test over rows whose leading entry is above PRECISION. For example, right sides 6 and
	 * 4 with entries 2 and 1 give ratios 3 and 4, so the first row wins. A ratio within PRECISION
	 * of the current minimum replaces it, so ties go to the later row. -1 means no row bounds the
	 * column.
	 */
	private int nextLeadingRow(final int leadingCol) {
		double minValue = Double.MAX_VALUE;
		int leadingRow = -1;
		for (int r = 0; r < numRows; r++) {
			final MiValueVector row = simplexProblem.getRow(r);
			final double leadingVal = row.get(leadingCol);
			if (leadingVal > PRECISION) {
				final double value = row.get(nc2) / leadingVal;
				if (value-minValue<PRECISION) {
					minValue = value;
					leadingRow = r;
				}
			}
		}
		return leadingRow;
	}

	/**
	 * Divides the pivot row by its pivot over the columns below nc1, turning [2, 4 | 6] into [1, 2
	 * | 3]. It then clears the pivot column from every other row and from the objective of the
	 * current phase. The basis cell lies outside that range, so it is set last.
	 */
	protected void changeBasis(final int leadingC, final int leadingR,
			final boolean firstStage) throws McUnboundProblemException {
		if (leadingR == -1) {
			throw new McUnboundProblemException();
		}

		final MiVector row = simplexProblem.getMatrixRow(leadingR);

		final double leadingCoef = 1.0 / row.get(leadingC);
		row.mult(leadingCoef, nc1);

		// Skips the pivot row itself; subtracting it from itself would zero it.
		for (int r = 0; r < leadingR; r++) {
			changeBasisForRow(simplexProblem.getMatrixRow(r), leadingC, row);
		}

		for (int r = leadingR + 1; r < numRows; r++) {
			changeBasisForRow(simplexProblem.getMatrixRow(r), leadingC, row);
		}

		if (firstStage) {
			changeBasisForRow(artifObjectiveCoef, leadingC, row);
		} else {
			changeBasisForRow(objectiveCoef, leadingC, row);
		}

		row.put(nc1, leadingC);
	}

	/**
	 * Subtracts leadingRow times this row's entry in leadingC, which makes that entry zero. With
	 * an entry of 3, three times the normalized pivot row is subtracted.
	 */
	protected void changeBasisForRow(final MiVector rowToChange,
			final int leadingC, final MiVector leadingRow) {
		final double leadingCoef = rowToChange.get(leadingC);
		rowToChange.scaledSub(leadingRow, leadingCoef, nc1);

	}

	@Override
	public boolean isSolved() {
		return solved;
	}

	@Override
	public double getVariableValue(final McVariable variable) {
		return getVariableValue(variable.getColIndex());
	}

	/**
	 * The assertion checks only when assertions are enabled; getSolutionValue skips it entirely.
	 */
	@Override
	public double getVariableValue(final int variableIndex) {
		assert (isSolved());
		return solution.get(variableIndex);
	}

	@Override
	public double getValueOfObjectiveFunction() {
		assert (isSolved());
		return solution.get(solution.len() - 1);
	}

	@Override
	public MiVector getSolutionVector() {
		assert (isSolved());
		return solution;
	}

	/**
	 * Adds the plain values of the constraint's variables; their coefficients are not applied.
	 */
	@Override
	public double getVariableTotalSolution(final McConstraint constraint) {
		double totalSolution = 0.0;
		assert (isSolved());
		List<McVariable> varList = constraint.getVariablesList();
		for (final McVariable var : varList) {
			totalSolution += getVariableValue(var);
		}
		return totalSolution;
	}

	/**
	 * Shifts the later rows up by one and decrements numRows, so every loop bounded by numRows
	 * skips the old last slot.
	 */
	private void excludeRedundantRow(final int excludeIdx) {

		// shift the following rows up over the excluded one
		for (int r = excludeIdx + 1; r < numRows; r++) {
			final MiVector nextRow = simplexProblem.getMatrixRow(r);
			simplexProblem.setRow(r - 1, nextRow);
		}
		numRows--;
	}

	@Override
	public double getSolutionValue(int i) {
		return solution.get(i);
	}

	/**
	 * Entries print as x0, x1 and so on; the last entry is the objective value.
	 */
	@Override
	public String solutionAsString() {
		final String lineSeparator = System.getProperty("line.separator");
		final StringBuilder sb = new StringBuilder();
		sb.append("Solution:");
		sb.append(lineSeparator);
		for (int i = 0; i < solution.len(); i++) {
			sb.append('x').append(i).append(" = ").append(solution.get(i));
			sb.append(lineSeparator);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return new StringBuilder().append("McGenericSolver [numCols=")
				.append(numCols).append(", nc1=").append(nc1).append(", nc2=")
				.append(nc2).append(", nca=").append(nca).append(", nc1a=")
				.append(nc1a).append(", nc2a=").append(nc2a)
				.append(", numRows=").append(numRows).append(", numArtifVars=")
				.append(numArtifVars).append(", simplexProblem=")
				.append(simplexProblem).append(", objectiveCoef=")
				.append(objectiveCoef).append(", artifObjectiveCoef=")
				.append(artifObjectiveCoef).append(", solved=").append(solved)
				.append(", solution=").append(solution).append("]").toString();
	}

	@Override
	public McProblem getProblem() {
		return problem;
	}

}
