/*
 * Combines quick query conditions with AND, OR or NOT into a tree that is itself a condition, so
 * terms can nest. Sub-conditions keep their insertion order, first from the constructor's varargs
 * and then from later add calls. evaluate short-circuits: AND stops at the first false, OR stops
 * at the first true, and NOT looks only at the first sub-condition. isEqual compares two trees
 * recursively, and getDependentAttributes joins the attributes of every sub-condition.
 */
package com.ibm.team.apt.shared.ui.internal.quickqueries;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.ui.quickquery.IQuickQueryCondition;

public class Term extends DojoObject implements IQuickQueryCondition {

    public enum Operator {
        AND, OR, NOT
    }
    
    private Operator fOperator;
    private JSArray<IQuickQueryCondition> fExpressions;

    public Term(Operator operator, IQuickQueryCondition... subterms) {
        fExpressions = new JSArray<IQuickQueryCondition>();
        fOperator = operator;
        for (IQuickQueryCondition subterm : subterms) {
            fExpressions.push(subterm);
        }
    }
    
    @Override
    public boolean evaluate(IPlanElement planItem) {
        // A term with no sub-conditions evaluates to false for every operator, including AND.
        if (fExpressions.length == 0) {
            return false;
        }
        switch (fOperator) {
        case AND:
            for (int i = 0; i < fExpressions.length; i++) {
                if (!fExpressions.get(i).evaluate(planItem)) {
                    return false;
                }
            }
            return true;
        case OR:
            for (int i = 0; i < fExpressions.length; i++) {
                if (fExpressions.get(i).evaluate(planItem)) {
                    return true;
                }
            }
            return false;
        case NOT:
            // NOT returns false when its sub-condition cannot be evaluated for the item, so an
            // inapplicable condition does not become true through negation; sub-conditions after
            // the first are ignored.
            if (!fExpressions.get(0).canEvaluate(planItem)) {
                return false;
            }
            return !fExpressions.get(0).evaluate(planItem);
        default:
            assert false : "unexpected operator for Term"; //$NON-NLS-1$
            return false;
        }
    }
    
    public void add(IQuickQueryCondition expression) {
        fExpressions.push(expression);
    }
    
    // -- IQuickQueryCondition ----------------------------------------
    
    @Override
    public boolean isEqual(IQuickQueryCondition other) {
        if (this == other) { return true; }
        if (other == null) { return false; }
        if (getClass() != other.getClass()) { return false; }
        // Operators are enum constants, so an identity comparison is enough.
        if (fOperator != ((Term)other).fOperator) { return false; }
        if (fExpressions.length != ((Term)other).fExpressions.length) { return false; }
        // Sub-conditions are compared position by position, so AND(a, b) is not equal to AND(b,
        // a).
        for (int i = 0; i < fExpressions.length; i++) {
            if (!fExpressions.get(i).isEqual(((Term)other).fExpressions.get(i))) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public IPlanningAttributeIdentifier[] getDependentAttributes() {
        IPlanningAttributeIdentifier[] result = new IPlanningAttributeIdentifier[0];
        for (IQuickQueryCondition evaluatable : fExpressions.toArray()) {
            // The results are appended without removing duplicates; an attribute used by two
            // sub-conditions appears twice.
            result = JSArrays.pushArray(result, evaluatable.getDependentAttributes());
        }
        return result;
    }

    // -- Term --------------------------------------------------------
    
    public Operator getOperator() {
        return fOperator;
    }

    public IQuickQueryCondition[] getSubConditions() {
        return fExpressions.toArray();
    }
    
    @Override
    public boolean canEvaluate(IPlanElement planItem) {
        // Returns true whatever the sub-conditions are.
        return true;
    }

}
