/*
 * Dense matrix stored as an array of row vectors, each created by the factory only when first
 * accessed. The created rows have columnCount entries. getRow and getMatrixRow both return the
 * stored row object, so callers mutate the matrix in place. setRow swaps in a row reference
 * directly.
 */
package com.zalralix.odt.simplex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McGenericMatrix implements MiMatrix {
	private static final Logger logger = LoggerFactory
			.getLogger(McGenericMatrix.class);

	private final MiVector matrix[];
	private final int rowCount;
	private final int columnCount;

	private static final MiMatrixFactory factory = new McSolverFactory();

	public McGenericMatrix(final int numberOfRows, final int numberOfColumns) {
		if (logger.isDebugEnabled()) {
			logger.debug("Rows: {}, columns: {}", numberOfRows, numberOfColumns);
		}
		rowCount = numberOfRows;
		columnCount = numberOfColumns;
		matrix = new MiVector[rowCount];
	}
	
	/**
	 * Creates the row on its first access and stores it, so later calls return the same object.
	 */
	private MiVector initilizeVector(final int r) {
		if(matrix[r] == null) {
			matrix[r] = factory.createVector(columnCount);
		}
		return matrix[r];
	}

	@Override
	public MiVector getMatrixRow(final int r) {
		return initilizeVector(r);
	}

	@Override
	public MiValueVector getRow(final int r) {
		return getMatrixRow(r);
	}

	
	/**
	 * Stores the reference as given, with no length check. The solver uses this to shift rows up
	 * when it drops one.
	 */
	@Override
	public void setRow(final int r,final MiVector row) {
		matrix[r] = row;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		int n = 0;
		sb.append('[');	
		sb.append("size(").append(rowCount).append(" x ").append(columnCount).append("):\n");	
		
		// Rows are numbered from 1; a row not made yet prints as zeros.
		for( MiVector r : matrix) {
			n++;
			sb.append(n).append(": ").append(r == null ? factory.createVector(columnCount) : r);
			if (n < matrix.length) {
				sb.append(",\n");
			}
		}
		sb.append(']');
		return sb.toString();
	}

}
