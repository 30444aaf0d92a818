/*
 * Identifies a variable purely by its column index: equality and hashing compare only that index,
 * and toString prints x followed by it, such as x3.
 */
package com.zalralix.odt.simplex;

public final class McVariable {
	private final int colIndex;

	/**
	 * Takes its index from the problem's getVariableCounter, called with update set to true.
	 */
	public static McVariable create(final MiProblem problem) {
		final int index = problem.getVariableCounter(true);
		return new McVariable(index);
	}

	public static McVariable create(final int variableIndex) {
		return new McVariable(variableIndex);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With colIndex 4 this gives 31 * 1 + 4 = 35.
		result = prime * result + this.colIndex;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final McVariable other = (McVariable) obj;
		if (this.colIndex != other.colIndex) {
			return false;
		}
		return true;
	}

	private McVariable(final int colIndex) {
		this.colIndex = colIndex;
	}

	public int getColIndex() {
		return this.colIndex;
	}

	@Override
	public String toString() {
		return "x" + this.colIndex;
	}

}
