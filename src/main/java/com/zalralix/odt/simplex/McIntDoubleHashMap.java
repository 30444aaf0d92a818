/*
 * Extends the Colt open-addressing int-to-double map with operations that take a slot index from
 * getIndex. A caller can find a key once, then read, change or remove its value without hashing it
 * again. An index stays valid only until the table rehashes.
 */
package com.zalralix.odt.simplex;

import cern.colt.list.IntArrayList;
import cern.colt.map.OpenIntDoubleHashMap;

public final class McIntDoubleHashMap extends OpenIntDoubleHashMap {
  private static final long serialVersionUID = 1L;

  McIntDoubleHashMap() {
    super();
  }

  int getIndex(int key) {
    // A negative result means the key is absent, which is how containsKeyByIndex and getByIndex
    // read it.
    return super.indexOfKey(key);
  }

  boolean containsKeyByIndex(int index) {
    if (index >= 0) {
      return true;
    }
    return false;
  }

  /**
   * Returns the value stored at the given index, or 0 if the index is negative.
   *
   * @param index
   * @return
   */
  double getByIndex(int index) {
    if (index < 0) {
      return 0;
    }
    return super.values[index];

  }

  /**
   * Overwrites the value stored at the given index and returns the new value.
   *
   * @param index
   * @param value
   * @return
   */
  double putByIndex(int index, double value) {
    // Like the other by-index updates, this needs a non-negative index from getIndex; any other
    // index makes the array access throw.
    super.values[index] = value;
    return super.values[index];
  }

  boolean removeKeyByIndex(int index) {
    if (index < 0) {
      return false;
    }
    // Marks the slot REMOVED and lowers the entry count. Falling below lowWaterMark shrinks and
    // rehashes the table, which invalidates every index obtained earlier.
    super.state[index] = REMOVED;
    super.distinct--;
    if (super.distinct < lowWaterMark) {
      final int newCapacity = chooseShrinkCapacity(super.distinct, super.minLoadFactor, super.maxLoadFactor);
      rehash(newCapacity);
    }
    return true;
  }

  double addByIndex(int index, double v) {
    super.values[index] = super.values[index] + v;
    return super.values[index];
  }

  double subByIndex(int index, double v) {
    super.values[index] = super.values[index] - v;
    return super.values[index];
  }

  double multByIndex(int index, double v) {
    super.values[index] = super.values[index] * v;
    return super.values[index];
  }

  double negByIndex(int index) {
    super.values[index] = -super.values[index];
    return super.values[index];
  }

  public int[] getTrimmedKeyList() {
    IntArrayList keys = keys();
    // Trimming makes the backing array exactly as long as the key count, so elements() can be
    // returned as it is.
    keys.trimToSize();
    return keys.elements();

  }
}
