package com.zalralix.odt.simplex;

public interface MiMatrixFactory {

	public abstract MiMatrix createMatrix(final int rows, final int cols);

	public abstract MiVector createVector(final int size);

	/**
	 * Same as createVector(size), but the caller also passes checkOverflow.
	 */
	public abstract MiVector createVector(final int size, final boolean checkOverflow);

}
