/*
 * Holds a linear programming problem while it is being built: the objective as a list of
 * monomials, every constraint in insertion order, the same constraints split into less-equal,
 * equal and greater-equal lists, the optimization direction and a variable counter. Constraints
 * are created through addConstraint, so each one lands in the full list and in the list for its
 * type. getVariableCounter hands out consecutive numbers. Equality and hashing cover all of this
 * state, so problems built from equal constraints and monomials in the same order compare equal.
 */
package com.zalralix.odt.simplex;

import com.zalralix.odt.simplex.exception.McNotCorrectValueException;
import com.zalralix.odt.simplex.exception.McVariableExistsException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

//--------------------------------------------------
// The class represents the Linear Programming problem
//--------------------------------------------------
public class McProblem implements MiProblem {
  /**
   * Kept in insertion order, and the same variable may appear in several monomials because nothing
   * checks for repeats.
   */
  private final List<McMonomial> objectiveFunction;
  /**
   * Every constraint in creation order; each one also sits in at most one of the typed lists
   * below.
   */
  private final List<McConstraint> constraints;
  private final List<McConstraint> lessConstrList;
  private final List<McConstraint> equalConstrList;
  private final List<McConstraint> greaterConstrList;

  // If true then it is a maximization problem
  // else it is an minimization problem
  private boolean maximization = false;

  /**
   * The next number that getVariableCounter(true) hands out; it starts at 0.
   */
  private int variableCounter;

  //--------------------------------------------------
  //    Constructor
  //--------------------------------------------------
  public McProblem() {
    objectiveFunction = new LinkedList<McMonomial>();
    constraints = new LinkedList<McConstraint>();
    lessConstrList = new LinkedList<McConstraint>();
    equalConstrList = new LinkedList<McConstraint>();
    greaterConstrList = new LinkedList<McConstraint>();

    variableCounter = 0;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((getConstraints() == null) ? 0 : getConstraints().hashCode());
    result = prime * result + ((getEqualConstrList() == null) ? 0 : getEqualConstrList().hashCode());
    result = prime * result + ((getGreaterConstrList() == null) ? 0 : getGreaterConstrList().hashCode());
    result = prime * result + ((getLessConstrList() == null) ? 0 : getLessConstrList().hashCode());
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    result = prime * result + (maximization ? 1231 : 1237);
    result = prime * result + ((getObjectiveFunction() == null) ? 0 : getObjectiveFunction().hashCode());
    result = prime * result + variableCounter;
    return result;
  }

  /**
   * Depends on every list, so the value changes whenever a constraint or monomial is added; it
   * cannot serve as a stable key for a problem still being built.
   */
  int getProblemHash() {
    return hashCode();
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
    // Lists are compared element by element in order, so the same constraints added in a different
    // order make two problems unequal.
    final McProblem other = (McProblem) obj;
    if (getConstraints() == null) {
      if (other.getConstraints() != null) {
        return false;
      }
    }
    else if (!getConstraints().equals(other.getConstraints())) {
      return false;
    }
    if (getEqualConstrList() == null) {
      if (other.getEqualConstrList() != null) {
        return false;
      }
    }
    else if (!getEqualConstrList().equals(other.getEqualConstrList())) {
      return false;
    }
    if (getGreaterConstrList() == null) {
      if (other.getGreaterConstrList() != null) {
        return false;
      }
    }
    else if (!getGreaterConstrList().equals(other.getGreaterConstrList())) {
      return false;
    }
    if (getLessConstrList() == null) {
      if (other.getLessConstrList() != null) {
        return false;
      }
    }
    else if (!getLessConstrList().equals(other.getLessConstrList())) {
      return false;
    }
    if (maximization != other.maximization) {
      return false;
    }
    if (getObjectiveFunction() == null) {
      if (other.getObjectiveFunction() != null) {
        return false;
      }
    }
    else if (!getObjectiveFunction().equals(other.getObjectiveFunction())) {
      return false;
    }
    if (variableCounter != other.variableCounter) {
      return false;
    }
    return true;
  }

  //--------------------------------------------------
  //	 Setter/Getters
  //--------------------------------------------------
  public boolean isMaximization() {
    return maximization;
  }

  @Override
  public void setMaximization(final boolean maximization) {
    this.maximization = maximization;
  }

  //--------------------------------------------------
  //  Method to add a constraint to the problem
  //--------------------------------------------------
  @Override
  public McConstraint addConstraint(final McConstraint.McConstrType type, final double rightSide) throws McNotCorrectValueException {
    // Constraints added through the public method always have transientConstraint false.
    return addConstraint(type, rightSide, false);
  }

  //--------------------------------------------------
  //  Method to add a constraint to the problem
  //--------------------------------------------------
  private McConstraint addConstraint(final McConstraint.McConstrType type, final double rightSide, final boolean transientConstraint) throws McNotCorrectValueException {
    // The constraint is created here rather than passed in, so a caller cannot add one that is
    // missing from the typed lists.
    final McConstraint constraint = new McConstraint(type, rightSide, transientConstraint);
    getConstraints().add(constraint);

    // Add to the correct kind of constraint list
    if (constraint.getType() == McConstraint.McConstrType.GREATER_EQUAL) {
      getGreaterConstrList().add(constraint);
    }
    if (constraint.getType() == McConstraint.McConstrType.LESS_EQUAL) {
      getLessConstrList().add(constraint);
    }
    if (constraint.getType() == McConstraint.McConstrType.EQUAL) {
      getEqualConstrList().add(constraint);
    }
    return constraint;
  }

  //--------------------------------------------------
  //  Method to create a McMonomial with a new variable
  //--------------------------------------------------
  @Override
  public McMonomial createMonomial(final double coef) {
    // Makes a new variable for this problem through McVariable.create; to reuse an existing
    // variable, call the overload that takes one.
    final McVariable variable = McVariable.create(this);
    return new McMonomial(variable, coef);
  }

  //--------------------------------------------------
  //	Method to create a McMonomial with the given variable
  //--------------------------------------------------
  @Override
  public McMonomial createMonomial(final McVariable variable, final double coef) {
    // Only builds the monomial; it is not added to the objective or to any constraint.
    return new McMonomial(variable, coef);
  }

  //--------------------------------------------------
  //	Method to add a McMonomial to the objective
  //  function with the given variable
  //--------------------------------------------------
  @Override
  public void addMonomialToProblem(final McVariable variable, final double coef) {
    // Appends to the objective without merging, so adding one variable twice with coefficients 2
    // and 3 leaves two terms, not one term of 5.
    final McMonomial monomial = new McMonomial(variable, coef);
    getObjectiveFunction().add(monomial);
  }

  //--------------------------------------------------
  //	Method to add a McMonomial with the given
  //  variable to a constraint
  //--------------------------------------------------
  @Override
  public void addMonomialToConstraint(final McConstraint constraint, final McVariable variable, final double coef) throws McVariableExistsException {
    final McMonomial monomial = new McMonomial(variable, coef);
    // McVariableExistsException comes from the constraint's addMonomial and passes on to the
    // caller.
    constraint.addMonomial(monomial);
  }

  //--------------------------------------------------
  //    Returns the number of variables in the objective
  //  function, i.e monomials
  //--------------------------------------------------
  @Override
  public int getNumObjectiveFunctionMonomials() {
    // Counts terms, not distinct variables, because repeated variables stay as separate monomials.
    return getObjectiveFunction().size();
  }

  //--------------------------------------------------
  //    Returns the number of constraints
  //--------------------------------------------------
  int getNumConstraints() {
    return getConstraints().size();
  }

  //--------------------------------------------------
  //    Returns a List that contains only greater
  //  than constraints
  //--------------------------------------------------
  @Override
  public List<McConstraint> getGreaterConstrList() {
    // Returns the live list, not a copy, so changing it changes this problem and its equality and
    // hash.
    return greaterConstrList;
  }

  @Override
  public String toString() {
    final String lineSeparator = System.getProperty("line.separator");
    final StringBuilder sb = new StringBuilder();
    if (maximization) {
      sb.append("Maximize: ");
    }
    else {
      sb.append("Minimize: ");
    }
    sb.append(lineSeparator);
    // Terms are joined with " + " whatever their sign, so a term with coefficient -2 appears as "+
    // -2.0*" followed by the variable; an empty objective leaves a blank line.
    if (!getObjectiveFunction().isEmpty()) {
      final Iterator<McMonomial> terms = getObjectiveFunction().iterator();
      do {
        sb.append(terms.next());
        if (terms.hasNext()) {
          sb.append(" + ");
        }
      } while (terms.hasNext());
    }
    sb.append(lineSeparator);
    sb.append("Subject to: ");
    sb.append(lineSeparator);
    for (final McConstraint constraint : getConstraints()) {
      sb.append(constraint);
      sb.append(lineSeparator);
    }
    return sb.toString();
  }

  @Override
  public int getVariableCounter(final boolean increase) {
    if (increase) {
      // Post-increment returns the current value and then advances it; from 3 it returns 3 and
      // leaves the counter at 4, while false only reads the value.
      return variableCounter++;
    }
    return variableCounter;
  }

  public List<McMonomial> getObjectiveFunction() {
    return objectiveFunction;
  }

  public List<McConstraint> getConstraints() {
    return constraints;
  }

  public List<McConstraint> getLessConstrList() {
    return lessConstrList;
  }

  public List<McConstraint> getEqualConstrList() {
    return equalConstrList;
  }
}
