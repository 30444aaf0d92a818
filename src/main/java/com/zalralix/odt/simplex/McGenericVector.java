/*
 * Implements a sparse numeric vector of logical length N whose entries live in a McSymbolTable,
 * and stores only values outside the tolerance band (-eps, eps). The public add, sub, scaledSub
 * and mult methods walk the table's keys and call private per-key helpers. Each helper looks up a
 * slot index once, then updates in place or inserts when the key is absent. Operations between two
 * vectors stop at the shorter length, and also at the given size when one is passed. Every mutator
 * returns this, so calls can be chained.
 */
package com.zalralix.odt.simplex;

import com.zalralix.util.errorhandling.McError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class McGenericVector implements MiVector {
  private final static Logger logger = LoggerFactory.getLogger(McGenericVector.class);
  /**
   * Keys at or above N are removed when the vector shrinks.
   */
  private final McSymbolTable ST;
  private int N;
  /**
   * True only for vectors built with the maximize argument; together with maximize it decides
   * whether getPosForFirstPositiveValue hands the search to the symbol table.
   */
  private final boolean optimize;
  private final boolean maximize;
  /**
   * Shared by all instances and not final, so changing it changes the zero test everywhere; with
   * 1E-9, the value 5E-10 counts as zero.
   */
  static double eps = 1E-9;

  McGenericVector(int n) {
    N = n;
    this.optimize = false;
    this.maximize = false;
    this.ST = new McSymbolTable(n);
  }

  McGenericVector(int n, boolean maximize) {
    N = n;
    this.optimize = true;
    this.maximize = maximize;
    this.ST = new McSymbolTable(n, maximize);
  }

  @Override
  public MiVector resize(int size) {
    // Shrinking drops every stored key in [size, N); growing, e.g. from 4 to 10, removes nothing
    // and only raises N.
    for (int key = size; key < N; key++) {
      ST.remove(key);
    }
    N = size;
    return this;
  }

  /**
   * Stores the value only when it is not near zero, and reports whether it did so that callers can
   * decide how to handle a zero.
   */
  private boolean putNew(int key, double value) {
    if (!isZero(value)) {
      ST.put(key, value);
      return true;
    }
    return false;
  }

  @Override
  public MiVector put(int key, double value) {
    // Writing a near-zero value deletes any existing entry instead of storing it, which keeps the
    // table sparse.
    if (!putNew(key, value)) {
      ST.remove(key);
    }
    return this;
  }

  @Override
  public double get(int key) {
    return ST.get(key);
  }

  private MiVector sub(int key, double value) {
    if (isZero(value)) {
      return this;
    }

    // The index is looked up once and reused, so the update does not hash the key a second time.
    int index = ST.getIndex(key);

    if (ST.containsByIndex(index)) {
      ST.subByIndex(index, value, key);
    }
    else {
      // An absent key acts as zero, so 0 - value is inserted as -value.
      putNew(key, -value);
    }
    return this;
  }

  private MiVector mult(int key, double value) {
    // Absent keys are left alone, since zero times anything stays zero.
    int index = ST.getIndex(key);

    if (ST.containsByIndex(index)) {
      ST.multByIndex(index, value, key);
    }
    return this;
  }

  private MiVector add(int key, double value) {
    if (isZero(value)) {
      return this;
    }
    int index = ST.getIndex(key);

    if (ST.containsByIndex(index)) {
      ST.addByIndex(index, value, key);
    }
    else {
      putNew(key, value);
    }
    return this;
  }

  static boolean isZero(double val) {
    if (-eps < val && val < eps) {
      return true;
    }
    return false;
  }

  boolean isZero(int i) {
    return isZero(get(i));
  }

  @Override
  public int len() {
    return N;
  }

  /**
   * A size of zero or less adds no limit: for length 10, size 4 gives 4 and size 0 gives 10.
   */
  private static int minLen(MiValueVector v, int size) {
    if (size <= 0)
      return v.len();
    return Math.min(v.len(), size);
  }

  private static MiValueVector minLen(MiValueVector v, MiValueVector w) {
    if (v.len() < w.len())
      return v;
    return w;
  }

  private static int minLen(MiValueVector v, MiValueVector w, int size) {
    return minLen(minLen(v, w), size);
  }

  @Override
  public MiVector add(MiValueVector w, int size) {
    // Only keys of w below the smallest of this length, w's length and size take part; with
    // lengths 8 and 5 and size 3, only keys 0 to 2 are added.
    int minLen = minLen(this, w, size);
    McSymbolTable wST = w.getSymbolTable();
    int[] keys = wST.getKeyList();

    for (int key : keys)
      if (key < minLen)
        add(key, wST.get(key));

    return this;
  }

  @Override
  public MiVector sub(MiValueVector w) {
    // Size 0 makes the limit just the shorter of the two lengths.
    int minLen = minLen(this, w, 0);
    McSymbolTable wST = w.getSymbolTable();
    int[] keys = wST.getKeyList();

    for (int key : keys)
      if (key < minLen)
        sub(key, wST.get(key));
    return this;
  }

  @Override
  public MiVector scaledSub(MiValueVector w, double a, int size) {
    // Subtracting a zero multiple changes nothing, so the key walk is skipped.
    if (isZero(a)) {
      return this;
    }

    int minLen = minLen(this, w, size);
    McSymbolTable wST = w.getSymbolTable();
    int[] keys = wST.getKeyList();

    for (int key : keys)
      if (key < minLen) {
        sub(key, wST.get(key) * a);
      }
    return this;
  }

  @Override
  public MiVector neg() {
    int[] keys = ST.getKeyList();
    for (int key : keys) {
      int index = ST.getIndex(key);
      ST.negByIndex(index, key);
    }
    return this;
  }

  @Override
  public MiVector mult(double val) {
    // Size 0 scales the whole vector.
    mult(val, 0);
    return this;
  }

  @Override
  public MiVector mult(double val, int size) {
    // A factor of about 1 does nothing. A factor of about -1 over the whole vector goes to neg;
    // with a positive size it falls through to per-key multiplication, so keys beyond the size
    // stay untouched.
    if (isZero(val - 1)) {
      return this;
    }
    else if (isZero(val + 1) && size <= 0) {
      return neg();
    }

    int minLen = minLen(this, size);
    int[] keys = ST.getKeyList();

    // A zero factor removes the affected entries instead of storing zeros.
    if (isZero(val)) {
      for (int key : keys) {
        if (key < minLen) {
          ST.remove(key);
        }
      }
      return this;
    }
    for (int key : keys) {
      if (key < minLen) {
        mult(key, val);
      }
    }
    return this;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[size(").append(len()).append("): ");
    for (int i = 0; i < len(); i++) {
      // Entries within eps of zero print as 0.0 rather than their stored value.
      if (!isZero(i))
        sb.append(get(i));
      else
        sb.append("0.0");
      if (i != len() - 1) {
        sb.append(", ");
      }
    }
    sb.append(']');
    return sb.toString();
  }

  @Override
  public McSymbolTable getSymbolTable() {
    return ST;
  }

  @Override
  public int size() {
    // Counts entries held in the symbol table, not the logical length from len().
    return getSymbolTable().size();
  }

  @Override
  public int getPosForFirstNegativeValue(int size) {
    // Scans positions 0 to size-1 and returns the first one below -eps, or -1 if there is none.
    for (int i = 0; i < size; i++)
      if (get(i) < -eps) {
        return i;
      }
    return -1;
  }

  @Override
  public int getPosForFirstPositiveValue(int size) {
    // For a minimizing optimization vector the search is handed to the symbol table's getMinKey;
    // otherwise it returns the first position above eps, or -1.
    if (optimize && !maximize) {
      return ST.getMinKey(size);
    }
    for (int i = 0; i < size; i++)
      if (get(i) > eps) {
        return i;
      }
    return -1;
  }

  @Override
  public MiVector cloneTS() {
    throw McError.createNotSupported();
  }
}
