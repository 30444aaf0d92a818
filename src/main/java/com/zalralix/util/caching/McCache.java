package com.zalralix.util.caching;

import com.zalralix.util.McOpt;
import com.zalralix.util.MiOpt;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most size entries; storing one more drops the least recently used.
 */
public final class McCache<K, V> implements MiCache<K, V> {
	private final Map<K, V> entries;

	public McCache(final int maxSize) {
		this.entries = new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			/**
			 * Removes through the iterator, which finds the entry by its stored hash: a solved
			 * problem's key can change afterwards (McConstraint.maximizeConstraintRightSide).
			 */
			@Override
			protected boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
				if (size() > maxSize) {
					final Iterator<K> keys = keySet().iterator();
					keys.next();
					keys.remove();
				}
				return false;
			}
		};
	}

	@Override
	public synchronized MiOpt<V> fetch(final K key) {
		final V value = this.entries.get(key);
		return value == null ? McOpt.none() : McOpt.opt(value);
	}

	@Override
	public synchronized void store(final K key, final V value) {
		this.entries.put(key, value);
	}
}
