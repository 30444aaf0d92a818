/*
 * Immutable optional value in which a single shared instance stands for none and each opt() call
 * makes a new defined holder. A defined holder may carry null, so the defined flag, not the value,
 * decides what get and getElse return.
 */
package com.zalralix.util;

import java.util.NoSuchElementException;

public final class McOpt<T> implements MiOpt<T> {
	private static final McOpt<?> NONE = new McOpt<>(null, false);

	private final T value;
	private final boolean defined;

	private McOpt(final T value, final boolean defined) {
		this.value = value;
		this.defined = defined;
	}

	/**
	 * The cast holds for any T because NONE carries no value.
	 */
	@SuppressWarnings("unchecked")
	public static <T> MiOpt<T> none() {
		return (MiOpt<T>) NONE;
	}

	public static <T> MiOpt<T> opt(final T value) {
		return new McOpt<>(value, true);
	}

	@Override
	public boolean isNone() {
		return !this.defined;
	}

	@Override
	public boolean isDefined() {
		return this.defined;
	}

	@Override
	public T get() {
		if (!this.defined) {
			throw new NoSuchElementException("none");
		}
		return this.value;
	}

	@Override
	public T getElse(final T other) {
		return this.defined ? this.value : other;
	}

	@Override
	public String toString() {
		return this.defined ? "opt(" + this.value + ")" : "none";
	}
}
