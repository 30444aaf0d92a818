package com.zalralix.util.caching;

import com.zalralix.util.MiOpt;

/**
 * Keys are compared by equals and hashCode.
 */
public interface MiCache<K, V> {

	/**
	 * None when no value is stored for an equal key.
	 */
	public abstract MiOpt<V> fetch(final K key);

	public abstract void store(final K key, final V value);

}
