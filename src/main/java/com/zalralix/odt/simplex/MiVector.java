/*
 * Modifiable vector that adds element writes and arithmetic to MiValueVector; every operation is
 * declared to return an MiVector, so calls can be chained.
 */
package com.zalralix.odt.simplex;

public interface MiVector extends MiValueVector {

	/**
	 * Holds 1e-9, the same value as MiSolver.PRECISION, but declared separately.
	 */
	public static final double eps = 1e-9;

	public abstract MiVector put(final int i, final double value);

	public abstract MiVector neg();

	public abstract MiVector sub(final MiValueVector v);

	public abstract MiVector scaledSub(final MiValueVector v, final double scale, final int size);

	public abstract MiVector add(final MiValueVector v, final int size);

	public abstract MiVector mult(final double scale);

	public abstract MiVector mult(final double scale, final int size);

	public abstract MiVector resize(final int newLen);

	public abstract int size();

}
