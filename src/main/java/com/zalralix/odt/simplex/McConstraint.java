/*
 * A linear constraint made of monomial terms, a relation type and a right side, plus a flag
 * marking it as transient. Terms are kept twice: in insertion order for printing and the tableau,
 * and in a map keyed by variable so a second term for the same variable is refused. The
 * constructor rejects a null type and a negative right side. After that the right side can only
 * grow, through maximizeConstraintRightSide.
 */
package com.zalralix.odt.simplex;

import com.zalralix.odt.simplex.exception.McNotCorrectValueException;
import com.zalralix.odt.simplex.exception.McVariableExistsException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class McConstraint {

	public enum McConstrType {
		EQUAL, GREATER_EQUAL, LESS_EQUAL
	}
	/**
	 * Monomials in insertion order. monomialMap indexes the same objects by variable, so the two
	 * collections always hold the same terms.
	 */
	private final List<McMonomial> polynom = new LinkedList<McMonomial>();
	private final Map<McVariable,McMonomial> monomialMap = new HashMap<McVariable,McMonomial>();
	private final McConstrType type;
	private double rightSide;
	
	/**
	 * Indicates if the constraint is to be considered a transient one (i.e. to be found in the 
	 * intermediate results only) 
	 */
	private final boolean transientConstraint;

	/**
	 * Throws McNotCorrectValueException for a null type or a negative right side, so rightSide
	 * starts at zero or above.
	 */
	McConstraint(final McConstrType type, final double rightSide, final boolean transientConstraint) throws McNotCorrectValueException {
		if (type == null) {
			throw new McNotCorrectValueException();
		}
		this.type = type;
		if (rightSide < 0) {
			throw new McNotCorrectValueException();
		}
		this.rightSide = rightSide;
		this.transientConstraint = transientConstraint;
	}

	/**
	 * Built from the same five fields that equals compares, so equal constraints hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((monomialMap == null) ? 0 : monomialMap.hashCode());
		result = prime * result + ((polynom == null) ? 0 : polynom.hashCode());
		long temp;
		temp = Double.doubleToLongBits(rightSide);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + (transientConstraint ? 1231 : 1237);
		result = prime * result + ((type == null) ? 0 : type.hashCode());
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
		final McConstraint other = (McConstraint) obj;
		if (monomialMap == null) {
			if (other.monomialMap != null) {
				return false;
			}
		} else if (!monomialMap.equals(other.monomialMap)) {
			return false;
		}
		if (polynom == null) {
			if (other.polynom != null) {
				return false;
			}
		} else if (!polynom.equals(other.polynom)) {
			return false;
		}
		if (Double.doubleToLongBits(rightSide) != Double.doubleToLongBits(other.rightSide)) {
			return false;
		}
		if (transientConstraint != other.transientConstraint) {
			return false;
		}
		if (type != other.type) {
			return false;
		}
		return true;
	}

	/**
	 * A second monomial for a variable that is already present throws McVariableExistsException
	 * and leaves both collections unchanged. A monomial without a variable is skipped.
	 */
	void addMonomial(final McMonomial monomial) throws McVariableExistsException {
		final McVariable variable = monomial.getVariable();
		
		if (monomial != null && variable != null) {
			if (monomialMap.get(variable) != null) {
				throw new McVariableExistsException(variable.toString());
			}

			polynom.add(monomial);
			monomialMap.put(variable,monomial);
		}
	}

	McMonomial getMonomial(final int index) {
		return polynom.get(index);
	}

	/**
	 * Returns the live list, so changes made by callers bypass the duplicate check in addMonomial.
	 */
	public List<McMonomial> getPolynom() {
		return polynom;
	}

	/**
	 * Returns a new list, so callers may change it freely. Its order follows the HashMap, not the
	 * polynom order.
	 */
	public List<McVariable> getVariablesList() {
		List<McVariable> varList = new LinkedList<McVariable>();
		
		varList.addAll(monomialMap.keySet());
		return varList;
	}

	int getSize() {
		return polynom.size();
	}

	public double getRightSide() {
		return rightSide;
	}

	/**
	 * Only ever raises the right side: with rightSide 5, a totalSolution of 7 sets it to 7, while
	 * 3 leaves it at 5.
	 */
	public void maximizeConstraintRightSide(final double totalSolution) throws McNotCorrectValueException {
		rightSide = Math.max(rightSide, totalSolution);
	}

	McConstrType getType() {
		return type;
	}

	/**
	 * Joins the terms with " + ", then adds the relation and the right side, as in "a + b >= 5.0".
	 * An empty polynom prints only " >= 5.0".
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		if (!polynom.isEmpty()) {
			for (final Iterator<McMonomial> iterator = polynom.iterator();;) {
				sb.append(iterator.next());
				if (iterator.hasNext()) {
					sb.append(" + ");
				} else {
					break;
				}
			}
		}

		switch (type) {
		case EQUAL:
			sb.append(" == ");
			break;
		case GREATER_EQUAL:
			sb.append(" >= ");
			break;
		case LESS_EQUAL:
			sb.append(" <= ");
			break;
		default:
			break;
		}
		sb.append(rightSide);
		return sb.toString();
	}

	public boolean isTransient() {
		return transientConstraint;
	}

	/**
	 * Live key-set view of the map, unlike the copy from getVariablesList, so it reflects later
	 * additions.
	 */
	public Iterable<McVariable> variables() {
		return monomialMap.keySet();
	}
}
