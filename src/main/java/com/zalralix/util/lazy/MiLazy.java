package com.zalralix.util.lazy;

import java.util.function.Supplier;

/**
 * A value made on first use and kept afterwards.
 */
public interface MiLazy<T> {

	/**
	 * The first call makes the value with the supplier; later calls return the kept value.
	 */
	public abstract T get(final Supplier<T> supplier);

	/**
	 * The kept value, or null before the first get(supplier).
	 */
	public abstract T get();

}
