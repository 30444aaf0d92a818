/*
 * Read operations on a vector of doubles tied to a McSymbolTable, including sign searches and
 * copying.
 */
package com.zalralix.odt.simplex;

public interface MiValueVector {

	public abstract double get(final int i);

	public abstract int len();

	public abstract McSymbolTable getSymbolTable();

	public abstract int getPosForFirstPositiveValue(int size);

	public abstract int getPosForFirstNegativeValue(int size);

	public abstract MiVector cloneTS();

}
