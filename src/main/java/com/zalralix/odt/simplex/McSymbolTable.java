/*
 * A sparse vector of doubles indexed by int keys below N, backed by McIntDoubleHashMap. put and
 * remove clear the cached key list and key-to-slot index list, which getKeyList and
 * getKeyIndexList rebuild on demand. The ByIndex methods work on map slots found with getIndex,
 * and they take the key as well so the minimum can be kept up to date. When optimize is set,
 * minKey follows the smallest key whose value is above 1e-9, and getMinKey serves it to callers.
 */
package com.zalralix.odt.simplex;

import com.zalralix.util.errorhandling.McError;

import lombok.SneakyThrows;

public final class McSymbolTable {
	private final int N;
	private final McIntDoubleHashMap map;
	private int[] keys = null;
	private int[] indexList = null;
	private final boolean optimize;
	private final boolean maximize;
	/**
	 * Integer.MAX_VALUE means no key currently holds a value above 1e-9.
	 */
	private int minKey = Integer.MAX_VALUE;

	McSymbolTable(final int n){
		this.N = n;
		this.maximize = false;
		this.optimize = false;
		this.map = new McIntDoubleHashMap();
	}
	McSymbolTable(final int n, final boolean maximize){
		this.N = n;
		this.maximize = maximize;
		// Only the two-argument constructor with maximize false turns on min tracking; the
		// one-argument constructor leaves it off.
		this.optimize = !maximize;
		this.map = new McIntDoubleHashMap();
	}

	@SneakyThrows
	McSymbolTable(final McSymbolTable st){
		this.N = st.N;
		this.map = (McIntDoubleHashMap) st.map.clone();
		// Sharing the cached arrays is possible because put and remove replace them with null
		// instead of writing into them.
		this.keys = st.keys;
		this.indexList = st.indexList;
		this.maximize = st.maximize;
		this.optimize = st.optimize;
		this.minKey = st.minKey;

	}
	/**
	 * When the current minimum drops to 1e-9 or below, or is removed, the scan moves upward from
	 * key+1. Example: values 0.5 at key 2 and 3.0 at key 5, then put(2, 0) sets minKey to 5.
	 */
	private void removeMin(final int key) {
		if(key==this.minKey && this.minKey!=Integer.MAX_VALUE){
			this.minKey = Integer.MAX_VALUE;
			for(int i=key+1;i<this.N;i++){
				if(this.map.get(i)>1e-9){
					this.minKey = i;
					break;
				}
			}

		}
	}
	private void updateMin(final int key, final double value) {
		if(!this.maximize){
			if(value>1e-9){
				this.minKey = Math.min(key, this.minKey);
			}else{
				removeMin(key);
			}
		}
	}
	void put(final int key, final double value) {
		this.keys = null;
		this.indexList = null;
		this.map.put(key, value);
		if(this.optimize){
			updateMin(key, value);
		}
	}
	double get(final int key) {
		return this.map.get(key);
	}
	void remove(final int key) {
		this.keys = null;
		this.indexList = null;
		this.map.removeKey(key);
		if(this.optimize){
			removeMin(key);
		}
	}
	int getIndex(final int key) {
		return this.map.getIndex(key);
	}
	void putExistingByIndex(final int index, final double v, final int key) {
		final double value = this.map.putByIndex(index, v);
		if(this.optimize){
			updateMin(key, value);
		}
	}
	double getByIndex(final int index) {
		return this.map.getByIndex(index);
	}
	void addByIndex(final int index, final double v, final int key) {
		final double value = this.map.addByIndex(index, v);
		if(this.optimize){
			updateMin(key, value);
		}
	}
	void subByIndex(final int index, final double v, final int key) {
		final double value = this.map.subByIndex(index, v);
		if(this.optimize){
			updateMin(key, value);
		}

	}
	void multByIndex(final int index, final double v, final int key) {
		final double value = this.map.multByIndex(index, v);
		if(this.optimize){
			updateMin(key, value);
		}
	}
	void negByIndex(final int index, final int key) {
		final double value = this.map.negByIndex(index);
		if(this.optimize){
			updateMin(key, value);
		}
	}
	boolean contains(final int key) {
		return this.map.containsKey(key);
	}
	boolean containsByIndex(final int index) {
		return this.map.containsKeyByIndex(index);
	}
	int[] getKeyList() {
		if(this.keys==null){
			this.keys = this.map.getTrimmedKeyList();
		}
		return this.keys;
	}
	/**
	 * Holds N entries indexed by key, each the map slot of that key; entries for keys that are
	 * absent stay 0.
	 */
	int[] getKeyIndexList() {
		if(this.indexList==null){
			final int[] keyList = getKeyList();
			this.indexList = new int[this.N];
			for(final int key : keyList){
				this.indexList[key] = getIndex(key);
			}
		}
		return this.indexList;
	}
	int size() {
		return this.map.size();
	}
	/**
	 * Callers limit the search to keys below size. With minKey 5, getMinKey(4) returns -1.
	 */
	int getMinKey(final int size) {
		if(!this.optimize){
			throw McError.create("Not an optimized vector");
		}
		if(this.minKey>=size){
			return -1;
		}
		return this.minKey;
	}
	public void sub(final int key, final double value) {
		put(key, get(key)-value);
	}
	public void add(final int key, final double value) {
		put(key, get(key)+value);
	}
	public void mult(final int key, final double value) {
		put(key, get(key)*value);
	}
	public void neg(final int key) {
		put(key, -get(key));
	}
	public McSymbolTable cloneTS() {
		return new McSymbolTable(this);
	}
}
