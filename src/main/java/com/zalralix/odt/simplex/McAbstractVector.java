/*
 * Base class for vectors that builds its whole-vector operations on per-index primitives (neg, sub
 * and add) and on get/put. Loops over two vectors stop at the shorter length. An optional size
 * argument caps that range further. N holds the logical length that len() reports.
 */
package com.zalralix.odt.simplex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class McAbstractVector implements MiVector {
	private static final Logger logger = LoggerFactory
			.getLogger(McAbstractVector.class);

	/**
	 * Logical length that bounds every whole-vector loop here; setSize only reassigns it.
	 */
	protected int N;

	abstract MiVector neg(int idx);

	abstract MiVector sub(int idx, double val);

	abstract MiVector add(int idx, double val);

	abstract MiVector mult(int idx, double val);

	public McAbstractVector(int n) {
		N = n;
	}

	void setSize(int size) {
		N = size;
	}

	/**
	 * True when val lies strictly inside (-eps, eps); toString prints such entries as 0.0.
	 */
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
	 * A size of zero or below means no cap, so the vector's own length is used; otherwise the
	 * smaller of the two is used.
	 */
	private static int minLen(MiValueVector v, int size) {
		if(size <=0){
			return v.len();
		}
		
		return Math.min(v.len(), size);
	}

	private static MiValueVector minLen(MiValueVector v, MiValueVector w) {
		if (v.len() < w.len()) {
			return v;
		}
		return w;
	}

	private static int minLen(MiValueVector v, MiValueVector w, int size) {
		return minLen(minLen(v, w), size);
	}

	/**
	 * Subtracts factor times w element by element over the smallest of this length, w's length and
	 * size. For example, this [5,4], w [1,2] and factor 2 give [3,0]. Returns this for chaining.
	 */
	@Override
	public MiVector scaledSub(MiValueVector w, double factor, int size) {
		int count = minLen(this,w,size);
		for (int i = 0; i < count; i++) {
			sub(i, w.get(i) * factor);
		}
		return this;
	}

	@Override
	public MiVector sub(MiValueVector w) {
		sub(w, 0);
		return this;
	}

	private MiVector sub(MiValueVector w, int size) {
		int count = minLen(this, w, size);
		for (int i = 0; i < count; i++) {
			sub(i, w.get(i));
		}
		return this;
	}

	@Override
	public MiVector add(MiValueVector w, int size) {
		int count = minLen(this, w, size);
		for (int i = 0; i < count; i++) {
			add(i, w.get(i));
		}
		return this;
	}

	@Override
	public MiVector neg() {

		for (int i = 0; i < len(); i++) {
			neg(i);
		}
		return this;
	}

	@Override
	public MiVector mult(double val) {
		mult(val,0);
		return this;
	}

	/**
	 * Scales in place through get/put rather than the per-index mult primitive; mult(val) passes
	 * size 0 to cover the whole length.
	 */
	@Override
	public MiVector mult(double val, int size) {
		int count = minLen(this, size);
		for (int i = 0; i < count; i++) {
			put(i, val * get(i));
		}
		return this;	
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		sb.append("size:(");
		sb.append(len());
		sb.append(") ");

		for (int i = 0; i < len(); i++) {
			if (!isZero(i)) {
				sb.append(get(i));
			} else {
				sb.append("0.0");
			}
			if (i != len() - 1) {
				sb.append(", ");
			}
		}
		sb.append(']');
		return sb.toString();
	}
	
	
}
