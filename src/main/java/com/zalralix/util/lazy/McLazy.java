/*
 * Makes the value on the first get(supplier) under the instance lock, so concurrent first calls
 * run the supplier once; a null result still counts as made.
 */
package com.zalralix.util.lazy;

import java.util.function.Supplier;

/**
 * Once made, the value is never replaced.
 */
public final class McLazy<T> implements MiLazy<T> {
	private T value;
	private boolean made = false;

	private McLazy() {
	}

	public static <T> MiLazy<T> immutable() {
		return new McLazy<>();
	}

	@Override
	public synchronized T get(final Supplier<T> supplier) {
		if (!this.made) {
			this.value = supplier.get();
			this.made = true;
		}
		return this.value;
	}

	@Override
	public synchronized T get() {
		return this.value;
	}
}
