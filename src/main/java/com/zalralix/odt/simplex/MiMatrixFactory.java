package com.zalralix.odt.simplex;

public interface MiMatrixFactory {

	public abstract MiMatrix createMatrix(final int rows, final int cols);

	public abstract MiVector createVector(final int size);

	/**
	 * Same as createVector(size), but the vector also knows the direction of the objective.
	 */
	public abstract MiVector createVector(final int size, final boolean maximize);

}
