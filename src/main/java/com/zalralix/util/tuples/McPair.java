/*
 * Immutable holder of two values, made only through pair(); equals and hashCode are not
 * overridden, so pairs compare by identity.
 */
package com.zalralix.util.tuples;

public final class McPair<A, B> implements MiPair<A, B> {
	private final A first;
	private final B second;

	private McPair(final A first, final B second) {
		this.first = first;
		this.second = second;
	}

	public static <A, B> MiPair<A, B> pair(final A first, final B second) {
		return new McPair<>(first, second);
	}

	@Override
	public A getFirst() {
		return this.first;
	}

	@Override
	public B getSecond() {
		return this.second;
	}
}
