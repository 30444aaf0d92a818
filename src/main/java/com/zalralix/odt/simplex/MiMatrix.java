/*
 * Matrix addressed by row: getRow returns the value-only interface, getMatrixRow the full
 * MiVector.
 */
package com.zalralix.odt.simplex;

public interface MiMatrix {

	public abstract void setRow(final int i, final MiVector vector);

	public abstract MiValueVector getRow(final int i);

	public abstract MiVector getMatrixRow(final int i);

}
