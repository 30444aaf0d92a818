package com.zalralix.odt.simplex;

import com.zalralix.odt.simplex.exception.McNoSolutionException;
import com.zalralix.odt.simplex.exception.McUnboundProblemException;
import com.zalralix.util.errorhandling.McError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Two-phase simplex on a dense table. Columns are laid out in this order: objective variables, one
 * slack per less-or-equal row, one surplus per greater-or-equal row, one artificial per
 * greater-or-equal row, one artificial per equality row, then b (nc2) and the basis index (nc1).
 * Rows follow the order less, greater, equal.
 */
public class McSolver implements MiSolution, MiSolver {

		//=== CONSTANTES GLOBALES
		private static final double PRECISION = 1.0e-9;

		//=== VARIABLES GLOBALES
		private int numCols = 0;         // N. de columnas de problema en formato Tabla Simplex
		private int numRows = 0;         // N. todal de filas de problema en formato Tabla Simplex
		private int numArtifVars = 0;    // N. de variables artificiales (en problema Tabla Simplex) = numColsGreaterConstr + numColsEqualConstr

		private double[][] simplexProblem = null; // [fila de restriccion][columna]; penultima columna es b, ultima columna es indice de la variable basica
		private double[] objectiveCoef = null; // objectiveCoef[penultima columna] objective function value for current basis
		private double[] artifObjectiveCoef = null; // (objectiveCoef values for the first stage)

		private boolean solved = false;
		protected double[] solution = null;

		private int nc1;  // Constante numColsProblem - 1
		private int nc2;  // Constante numColsProblem - 2
		private int nca;  // Constant numColsAdditionalVarsProblem
		private int nc1a; // Constant numColsAdditionalVarsProblem - 1
		private int nc2a; // Constant numColsAdditionalVarsProblem - 2

		private final McProblem problem;

		//=== METODOS GLOBALES
		public McSolver()
		{
			numCols = 0;
			numRows = 0;
			numArtifVars = 0;
			simplexProblem = null;
			solved = false;

			this.problem = new McProblem();
		}

		@Override
		public McProblem getProblem()
		{
			return this.problem;
		}

		/**
		 * Reencauza a forma tabular, añadiendo variables de compensación, la lista de restricciones "Simplex-menor, simplex-mayor e igual".
		 */
		private void convertToTableForm() {
			this.numRows = getProblem().getConstraints().size();
			numCols = getProblem().getObjectiveFunction().size() + getProblem().getLessConstrList().size() + getProblem().getEqualConstrList().size() +
							getProblem().getGreaterConstrList().size() * 2 + 2;
			nc1 = numCols - 1; // columna con indice de variable que esta actualmente en la base
			nc2 = numCols - 2; // columna con b's

			this.simplexProblem = new double[this.numRows][numCols]; // un vector mas para indice de variable que esta en la fila actual
			this.objectiveCoef = new double[numCols];

			// ponemos la funcion objetivo de forma alg. tabular, de entrada formada aqui por un corte de valores y vector de indice
			for (McMonomial monomial : getProblem().getObjectiveFunction()) {
				// Costs are stored negated, so this row reads z - c·x = 0. That is why phase 2
				// enters on a negative entry when maximizing and on a positive one when
				// minimizing.
				this.objectiveCoef[monomial.getVariableIndex()] = -monomial.getCoef();
			}
		}

		/**
		 * Añadido de variables adicionales (sin penalización). Se completa el problema de forma tabular con columnas de "menor, mayor e igual"
		 */
		private void addAdditionalVariables() {
			this.numArtifVars = getProblem().getGreaterConstrList().size() + getProblem().getEqualConstrList().size();
			/*
			 artifObjectiveCoef: objective coefficients for the first solve-simplex stage.
			 correctionOfArtifObjFunc() later adds the rows of the artificial variables to it.
			 */
			this.artifObjectiveCoef = new double[numCols];
			// Example: with 2 objective variables and one constraint of each kind, numCols is 8
			// and the artificials sit in columns 4 and 5, so nc2a = 4, nc1a = 5 and nca = 6. Any
			// basis index >= nc2a is an artificial variable.
			nc2a = nc2 - this.numArtifVars;
			nc1a = nc1 - this.numArtifVars;
			nca = numCols - this.numArtifVars;

			// rellenamos tabla simplex

			// processing all less-then or equal constrains
			for (int i = 0; i < getProblem().getLessConstrList().size(); i++) {
				McConstraint constraint = getProblem().getLessConstrList().get(i);
				copyConstraintVarsToTable(constraint, this.simplexProblem[i]);

				this.simplexProblem[i][nc2] = constraint.getRightSide(); // copiar b

				addExtVariableInBasis(i, getProblem().getNumObjectiveFunctionMonomials() + i);
			}

			// processing all greater-or-equal constraints
			for (int i = 0; i < getProblem().getGreaterConstrList().size(); i++) {
				McConstraint constraint = getProblem().getGreaterConstrList().get(i);
				int curRow = i + getProblem().getLessConstrList().size();
				copyConstraintVarsToTable(constraint, this.simplexProblem[curRow]);
				this.simplexProblem[curRow][nc2] = constraint.getRightSide(); // copiar b

				// The surplus gets -1, so this row starts feasible only through the artificial
				// variable added next.
				this.simplexProblem[curRow][getProblem().getNumObjectiveFunctionMonomials() + getProblem().getLessConstrList().size() + i] = -1.0;

				addArtificialVariable(curRow,
								getProblem().getNumObjectiveFunctionMonomials() + getProblem().getLessConstrList().size() + getProblem().getGreaterConstrList().size() +
												i);
			}

			// processing all equality constraints
			for (int i = 0; i < getProblem().getEqualConstrList().size(); i++) {
				McConstraint constraint = getProblem().getEqualConstrList().get(i);
				int curRow = i + getProblem().getLessConstrList().size() + getProblem().getGreaterConstrList().size();
				copyConstraintVarsToTable(constraint, this.simplexProblem[curRow]);
				this.simplexProblem[curRow][nc2] = constraint.getRightSide(); // copiar b

				addArtificialVariable(curRow,
								getProblem().getNumObjectiveFunctionMonomials() + getProblem().getLessConstrList().size() + getProblem().getGreaterConstrList().size() * 2 +
												i);
			}
		}

		private void copyConstraintVarsToTable(McConstraint constraint, double[] vector) {
			for (McMonomial monomial : constraint.getPolynom()) {
				vector[monomial.getVariableIndex()] = monomial.getCoef();
			}
		}

		/**
		 * The basis index is kept as a double in the last column and read back with an int cast.
		 */
		private void addExtVariableInBasis(int row, int col) // para variables sin penalidad
		{
			this.simplexProblem[row][col] = 1.0;
			this.simplexProblem[row][nc1] = col;           // index del var actualmente en basis en una fila
		}

		private void addArtificialVariable(int row, int col) {
			addExtVariableInBasis(row, col);
			// Phase 1 minimizes the sum of the artificials, stored negated like objectiveCoef.
			this.artifObjectiveCoef[col] = -1.0;
		}

		// copiar valores desde filas de restricciones hacia base vector de la funcion objetivos para 1ra etapa
		private void correctionOfArtifObjFunc() {
			// Adding each artificial row brings the artificial columns to 0, which puts the
			// phase-1 row in canonical form. Because j runs through nc2, the b column also
			// collects the sum of the artificial values, which is the phase-1 objective.
			for (int i = 0; i < this.numRows; i++) // Recorrer todas las filas de restricciones
			{
				if ((int) this.simplexProblem[i][nc1] >= nc2a) // indice de
				// var
				// actual es una
				// var artificial
				{
					for (int j = 0; j < nc1; j++) { this.artifObjectiveCoef[j] = this.artifObjectiveCoef[j] + this.simplexProblem[i][j]; }
				}
			}
		}

		private void deleteArtificialVars() {
			// resizeVector reads nc1 and nc2 before they are reduced below; reducing them first
			// would copy the wrong columns.
			for (int i = 0; i < this.numRows; i++) { this.simplexProblem[i] = resizeVector(this.simplexProblem[i]); }

			this.objectiveCoef = resizeVector(this.objectiveCoef);
			this.artifObjectiveCoef = resizeVector(this.artifObjectiveCoef);

			this.numCols -= this.numArtifVars;
			nc2 -= this.numArtifVars;
			nc1 -= this.numArtifVars;

			// With this at 0, nextLeadingCol scans every remaining column in phase 2.
			this.numArtifVars = 0;
		}

		/**
		 * Example: with numCols 8 and two artificials, the 6-long copy gets from[6] (b) at 4 and
		 * from[7] (basis index) at 5, overwriting the copied artificial columns.
		 */
		private double[] resizeVector(double[] from) {
			// keep the first nca columns and move the b and basis-index columns into place
			double[] to = Arrays.copyOf(from, this.nca);
			to[nc1a] = from[nc1];
			to[nc2a] = from[nc2];
			return to;
		}

		private void conversionOfObjFunction() {
			// Phase 1 pivoted only artifObjectiveCoef, so objectiveCoef still holds the negated
			// costs, and negating them gives c back. Adding each basic variable's cost times its
			// row zeroes the basic columns and, through the b column, leaves c_B·b (the current
			// objective value) in objectiveCoef[nc2].
			double[] savedObjCoef = new double[numCols];

			for (int i = 0; i < nc2; i++) { savedObjCoef[i] = -this.objectiveCoef[i]; }

			for (int i = 0; i < this.numRows; i++) // Recorrer todas las filas de restricciones
			{
				int var = (int) this.simplexProblem[i][nc1];
				double coef = savedObjCoef[var];

				for (int j = 0; j < nc1; j++) { this.objectiveCoef[j] += coef * this.simplexProblem[i][j]; }
			}
		}

		// check is there submit of zero-valuse vars in basis
		// IF @return!=-1, THEN there are zero-value artifcial_var, else - all is OK
		private int checkZeroArtifVarsInBasis() throws McNoSolutionException {
			// An artificial still basic with a nonzero value means phase 1 could not drive the
			// infeasibility to zero, so no feasible solution exists. The first zero-valued one is
			// returned so it can be pivoted out.
			int artifVarRow = -1; // if>=0, then - zero-value submited artifical_var

			for (int i = 0; i < this.numRows; i++) {
				if ((int) this.simplexProblem[i][nc1] >= nc2a) {
					if (Math.abs(this.simplexProblem[i][nc2]) > PRECISION) {
						throw new McNoSolutionException();
					}
					else {
						artifVarRow = i;
						break;
					}
				}
			}
			return artifVarRow;
		}

		private void firstStage() throws McNoSolutionException, McUnboundProblemException {
			// Ajustar artifObjectiveCoef con las filas de las variables artificiales
			correctionOfArtifObjFunc();

			int nextInVar, nextOutRow;
			// Artificial columns are cut off by nextLeadingCol and never re-enter. The loop ends
			// when no positive coefficient is left in the phase-1 row.
			while ((nextInVar = nextLeadingCol(this.artifObjectiveCoef, false)) != -1) // nextInVar entra en la base
			{
				changeBasis(nextInVar, nextLeadingRow(nextInVar), true);
			}

			// Sacar las vars artificiales de la base si es posible.
			while ((nextOutRow = checkZeroArtifVarsInBasis()) != -1) {
				nextInVar = -1;
				// Any nonzero non-artificial entry may pivot here: the row's b is zero, so even a
				// negative pivot keeps every value unchanged.
				for (int i = 0; i < nc2a; i++) {
					if (Math.abs(this.simplexProblem[nextOutRow][i]) > PRECISION) {
						nextInVar = i;
						break;
					}
				}

				// A row that is zero in every non-artificial column is redundant and is dropped,
				// which lowers numRows.
				if (nextInVar != -1) { changeBasis(nextInVar, nextOutRow, true); }
				else { excludeRedundantRow(nextOutRow); }
			}

			// Order matters: artificials must leave the basis before their columns are deleted,
			// and objectiveCoef is rebuilt against the final phase-1 basis.
			deleteArtificialVars();
			conversionOfObjFunction();
		}

		private void secondStage() throws McUnboundProblemException {
			int nextInVar, nextOutRow;
			// nextLeadingRow returning -1 makes changeBasis throw McUnboundProblemException.
			while ((nextInVar = nextLeadingCol(this.objectiveCoef, getProblem().isMaximization())) != -1) {
				nextOutRow = nextLeadingRow(nextInVar);
				changeBasis(nextInVar, nextOutRow, false);
			}
		}

		@Override public MiSolution solve()
						throws McNoSolutionException, McUnboundProblemException {
			// Once solved, later calls return the stored result without rebuilding. If a stage
			// throws, solved stays false and the next call starts again from the problem.
			if (!this.solved) {
				convertToTableForm();
				addAdditionalVariables();

				// solve 1st stage
				if (this.numArtifVars > 0) { firstStage(); }

				// 2d stage
				secondStage();
				updateSolution();
			}
			return this;
		}

		private void updateSolution() {
			// copy to solution array
			this.solution = new double[this.getProblem().getObjectiveFunction().size() + 1];
			for (int i = 0; i < this.numRows; i++) {
				// in current basis is xi-var; store it value
				int var = (int) this.simplexProblem[i][nc1];
				if (var < this.getProblem().getObjectiveFunction().size()) { this.solution[var] = this.simplexProblem[i][nc2]; }

			}
			// copy global obj. function value
			this.solution[this.getProblem().getObjectiveFunction().size()] = this.objectiveCoef[nc2];

			this.solved = true;
			// the table is not needed anymore
			this.simplexProblem = null;
		}

		// find next leading column; (if no leading col (no pivote column), return -1

		protected int nextLeadingColAlpha2(double[] objCoef, boolean maximization) {
			int leadingCol = -1; // index of pivot column and var that goes in basis
			int size = objCoef.length - 2 - this.numArtifVars;

			if (maximization) {
				double minObjCoef = Double.MAX_VALUE;
				for (int i = 0; i < size; i++) {
					if ((objCoef[i] < -PRECISION) && (minObjCoef > objCoef[i])) {
						leadingCol = i;
						minObjCoef = objCoef[i];
					}
				}
			}
			else {
				double maxObjCoef = Double.MIN_VALUE;
				for (int i = 0; i < size; i++) {
					if ((objCoef[i] > PRECISION) && (maxObjCoef < objCoef[i])) {
						leadingCol = i;
						maxObjCoef = objCoef[i];
					}
				}
			}
			return leadingCol;
		}

		// find next leading row using betta1 criteria; (if no leading raw, return -1)
		protected int nextLeadingRowBetta1(int leadingCol) {
			double minCoef = Double.MAX_VALUE, curCoef;
			int outleadingRow = -1;

			for (int i = 0; i < this.numRows; i++) {
				if (this.simplexProblem[i][leadingCol] > PRECISION) {
					curCoef = this.simplexProblem[i][nc2] / this.simplexProblem[i][leadingCol];
					if (curCoef < minCoef) {
						minCoef = curCoef;
						outleadingRow = i;
					}
				}
			}

			return outleadingRow;
		}

		// find next leading column; (if no leading col (no pivote column), return -1)
		protected int nextLeadingCol(double[] objCoef, boolean maximization) {
			int leadingCol = -1; // index of pivot column and var that goes in basis
			// size excludes b, the basis index and, while numArtifVars > 0, the artificial
			// columns.
			int size = objCoef.length - 2 - this.numArtifVars;

			if (maximization) {
				// The first eligible column by index wins, not the steepest one.
				for (int i = 0; i < size; i++) {
					if (objCoef[i] < -PRECISION) {
						leadingCol = i;
						break;
					}
				}
			}
			else {
				for (int i = 0; i < size; i++) {
					if (objCoef[i] > PRECISION) {
						leadingCol = i;
						break;
					}
				}
			}
			return leadingCol;
		}

		// find next leading raw using betta2 criteria; (if no leading raw, return -1)
		protected int nextLeadingRowBetta2(int leadingCol) {
			// Rows enumeration vector initialize
			List<Integer> indexes = new ArrayList<>(); // memory for indexes of current rows
			for (int r = 0; r < this.numRows; r++) { indexes.add(r); }

			// recorremos todos los resultados posibles
			for (int c = 0; c < this.nc2a; c++) {
				TreeMap<Double, List<Integer>> map = new TreeMap<>();
				for (int r : indexes) {
					if ((Math.abs(this.simplexProblem[r][leadingCol]) < PRECISION) || (this.simplexProblem[r][leadingCol] < 0)) { continue; }
					double value = this.simplexProblem[r][c] / this.simplexProblem[r][leadingCol];
					List<Integer> list;
					if (map.containsKey(value)) { list = map.get(value); }
					else {
						list = new ArrayList<>();
						map.put(value, list);
					}
					list.add(r);
				}
				indexes = map.get(map.firstKey());
				if (indexes.size() == 1) { return indexes.get(0); }
			}
			return -1;
		}

		// find next leading raw by minimum ratio, lowest row on ties; (if no leading raw, return -1)
		protected int nextLeadingRow(int leadingCol) {
			// Ratios are grouped by exact double key, and the TreeSet per key yields the lowest
			// row on ties. The result is -1 when no entry in the column exceeds PRECISION.
			TreeMap<Double, Set<Integer>> map = new TreeMap<>();
			for (int r = 0; r < this.numRows; r++) {
				if (this.simplexProblem[r][leadingCol] > PRECISION) {
					double value = this.simplexProblem[r][nc2] / this.simplexProblem[r][leadingCol];
					Set<Integer> rows;
					if (map.containsKey(value)) { rows = map.get(value); }
					else {
						rows = new TreeSet<>();
						map.put(value, rows);
					}
					rows.add(r);
				}
			}
			return map.isEmpty() ? -1 : ((TreeSet<Integer>) map.firstEntry().getValue()).first();
		}

		// create N new basis and enter 1 variable in basis and goes out other variable (optimized method for Simplex only)
		protected void changeBasis(int leadingCol, int leadingRow, boolean firstStage)
						throws McUnboundProblemException {
			// -1 means no row limits the entering variable.
			if (leadingRow == -1) {
				throw new McUnboundProblemException();
			}
			double[] leadingRowArray = this.simplexProblem[leadingRow];
			double leadingCoef = 1.0 / leadingRowArray[leadingCol];
			int i;
			// j < nc1 normalizes b along with the row but keeps the basis-index column out of the
			// arithmetic.
			for (i = 0; i < nc1; i++) { leadingRowArray[i] *= leadingCoef; }

			// cambiar filas superiores
			for (i = 0; i < leadingRow; i++) {
				changeBasisForRow(this.simplexProblem[i], leadingCol, leadingRowArray);
			}

			// cambiar filas inferiores
			for (i = leadingRow + 1; i < this.numRows; i++) {
				changeBasisForRow(this.simplexProblem[i], leadingCol, leadingRowArray);
			}
			// Only the active stage's objective row is eliminated; objectiveCoef is rebuilt by
			// conversionOfObjFunction after phase 1.
			if (firstStage) { changeBasisForRow(this.artifObjectiveCoef, leadingCol, leadingRowArray); }
			else { changeBasisForRow(this.objectiveCoef, leadingCol, leadingRowArray); }

			leadingRowArray[nc1] = leadingCol; // indice de variable, que esta ahora en base
		}

		// support for method changeBasis
		protected void changeBasisForRow(double[] rowToChangeAr, int leadingCol, double[] leadingRowAr) {
			double leadingCoef = rowToChangeAr[leadingCol];
			// if leading elem not 0, then needed work
			if ((leadingCoef < PRECISION) && (leadingCoef > -PRECISION)) { return; }

			for (int j = 0; j < nc1; j++) { rowToChangeAr[j] -= leadingCoef * leadingRowAr[j]; }
		}

		@Override public boolean isSolved() {
			return this.solved;
		}

		@Override
		public double getVariableValue(McVariable variable) {
			// The assert only runs with assertions enabled; before solve() solution is null and
			// the access throws NullPointerException.
			assert isSolved();
			return this.solution[variable.getColIndex()];
		}

		@Override public double getVariableValue(int variableIndex) {
			assert isSolved();
			return this.solution[variableIndex];
		}

		@Override public MiVector getSolutionVector() {
			throw McError.createNotSupported();
		}

		@Override
		public double getValueOfObjectiveFunction() {
			assert isSolved();
			return this.solution[this.solution.length - 1];
		}

		@Override
		public double getVariableTotalSolution(McConstraint constraint) {
			assert (isSolved());
			// Sums the solved values of the constraint's variables, each looked up by its column
			// index.
			List<McVariable> varList = constraint.getVariablesList();
			double totalSolution = 0.0;
			for (McVariable var : varList) { totalSolution += getVariableValue(var); }
			return totalSolution;
		}

		private void excludeRedundantRow(int excludeIdx) {
			// Shifts later rows up one place, including the b and basis-index columns. The last
			// physical row is left as is but lies beyond numRows, so no loop reads it.
			for (int r = excludeIdx + 1; r < this.numRows; r++) {
				for (int c = 0; c < this.numCols; c++) { this.simplexProblem[r - 1][c] = this.simplexProblem[r][c]; }
			}
			this.numRows--;
		}

		@Override public double getSolutionValue(int i) {
			return this.solution[i];
		}

		@Override public String solutionAsString() {
			String lineSeparator = System.getProperty("line.separator");
			StringBuilder sb = new StringBuilder();
			sb.append("Solution:").append(lineSeparator);
			// The last line, labeled with the number of objective variables, is the objective
			// value.
			for (int i = 0; i < this.solution.length; i++) { sb.append('x').append(i).append(" = ").append(this.solution[i]).append(lineSeparator); }
			return sb.toString();
		}
	}
