package com.zalralix.util;

/**
 * An optional value: either none or defined with a value.
 */
public interface MiOpt<T> {

	public abstract boolean isNone();

	public abstract boolean isDefined();

	/**
	 * Fails with NoSuchElementException when none.
	 */
	public abstract T get();

	public abstract T getElse(final T other);

}
