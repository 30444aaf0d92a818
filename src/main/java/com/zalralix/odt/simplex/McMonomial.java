/*
 * Pairs a variable with a coefficient to form one term of an objective or constraint. Equality and
 * hashing use the exact bit pattern of the coefficient together with the variable's own equals and
 * hashCode. toString writes the term compactly by leaving out unit coefficients.
 */
package com.zalralix.odt.simplex;

//--------------------------------------------------
// This class stores one monomial of the objective
// function or of one constraint
// e.g 1*x1: coefficient 1, variable x1
// e.g 2*x3: coefficient 2, variable x3
//--------------------------------------------------
public class McMonomial {
  // The variable and coefficient in the monomial
  private final McVariable variable;
  /**
   * Can be changed through setCoef. Because hashCode and equals depend on it, a monomial should
   * not be changed while it is held in a hash-based collection.
   */
  private double coef;

  //--------------------------------------------------
  //    Constructor
  //--------------------------------------------------
  public McMonomial(final McVariable variable, final double coef) {
    this.variable = variable;
    this.coef = coef;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    final long temp = Double.doubleToLongBits(coef);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + ((variable == null) ? 0 : variable.hashCode());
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
    final McMonomial other = (McMonomial) obj;
    // Comparing bit patterns makes 0.0 and -0.0 unequal and NaN equal to itself, which matches
    // hashCode.
    if (Double.doubleToLongBits(coef) != Double.doubleToLongBits(other.coef)) {
      return false;
    }
    if (variable == null) {
      if (other.variable != null) {
        return false;
      }
    }
    else if (!variable.equals(other.variable)) {
      return false;
    }
    return true;
  }

  //--------------------------------------------------
  //  Getters/Setters
  //--------------------------------------------------
  public final double getCoef() {
    return coef;
  }

  final void setCoef(final double coef) {
    this.coef = coef;
  }

  final McVariable getVariable() {
    return variable;
  }

  public final int getVariableIndex() {
    // Throws NullPointerException for a monomial built with a null variable, a case that equals
    // and hashCode do handle.
    return variable.getColIndex();
  }

  //--------------------------------------------------
  //  This returns the monomial as a String
  //--------------------------------------------------
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    // A coefficient of exactly -1 prints only a minus sign, and exactly 1 prints nothing; any
    // other, such as 2.5, prints "2.5*" before the variable.
    if (coef == -1) {
      sb.append('-');
    }
    else if (coef != 1) {
      sb.append(coef).append('*');
    }
    sb.append(variable);
    return sb.toString();
  }
}
