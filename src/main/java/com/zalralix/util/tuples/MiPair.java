/*
 * Read-only access to the two values of a pair.
 */
package com.zalralix.util.tuples;

public interface MiPair<A, B> {

	public abstract A getFirst();

	public abstract B getSecond();

}
