/*
 * Turns parts of a quick query into conditions over the attributes of the context's current plan
 * model. A bare word becomes an OR of label-equals conditions on summary, description and title,
 * plus ID when the word parses as an integer. A named attribute becomes a single
 * AttributeCondition. It also tells callers whether conditions on one attribute combine with OR or
 * AND, based on the attribute type, and looks attributes up by query ID from the plan model on
 * each call.
 */
package com.ibm.team.apt.shared.ui.internal.quickqueries;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.JSNumbers;
import com.ibm.team.apt.api.client.ICmChangeRequest;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.ui.essentials.IPlanModelContext;
import com.ibm.team.apt.api.ui.quickquery.IQuickQueryCondition;

public class QuickQueryDefinition extends DojoObject {

    /**
     * Attribute types whose conditions combine with OR. Subclasses can supply another list by
     * overriding getOrAttributeTypes.
     */
    private static PlanningAttributeType[] OR_ATTRIBUTE_TYPES = new PlanningAttributeType[] {
            PlanningAttributeType.INTEGER, PlanningAttributeType.BOOLEAN,
            PlanningAttributeType.INSTANT, PlanningAttributeType.DURATION,
            PlanningAttributeType.TIMESPAN, PlanningAttributeType.WORKITEM_TYPE,
            PlanningAttributeType.ITEM, PlanningAttributeType.ENUMERATION, PlanningAttributeType.TAGS };

    private final IPlanModelContext fContext;

    public QuickQueryDefinition(IPlanModelContext context) {
        this.fContext = context;
    }

    public IQuickQueryCondition getWordExpression(String keyword) {
        Term result = new Term(Term.Operator.OR);
        IPlanModel plan = this.fContext.getPlanModel();
        addWordCondition(result, plan.findAttribute(IPlanItem.SUMMARY), keyword);
        addWordCondition(result, plan.findAttribute(IPlanItem.DESCRIPTION), keyword);
        addWordCondition(result, plan.findAttribute(ICmChangeRequest.DC_TITLE), keyword);

        // parseInt reads a leading number, so 42 and also 42abc add the ID condition, while abc
        // does not.
        if (!JSNumbers.isNaN(JSNumbers.parseInt(keyword))) {
            addWordCondition(result, plan.findAttribute(IPlanItem.ID), keyword);
        }
        return result;
    }

    /**
     * Attributes the plan model does not have are skipped.
     */
    private void addWordCondition(Term result, IPlanningAttribute<?> attribute, String keyword) {
        if (attribute != null) {
            result.add(new AttributeCondition(attribute, QuickQueryParser.Operators.Eq, "label", keyword));
        }
    }

    public IQuickQueryCondition getAttributeExpression(String queryName,
            QuickQueryParser.Operators operator, String key, String value) {
        IPlanningAttribute<?> planAttribute = getAttribute(queryName);
        // Gives null when no attribute has the query name as its query ID.
        return planAttribute != null ? new AttributeCondition(planAttribute, operator, key, value)
                : null;
    }

    public Term.Operator getAttributeCombination(String queryName) {
        IPlanningAttribute<?> planAttribute = getAttribute(queryName);
        if (planAttribute != null) {
            for (PlanningAttributeType type : getOrAttributeTypes()) {
                // getAttribute only returns attributes whose description is not null, so this call
                // has a description to read.
                if (type == planAttribute.getDescription().getAttributeType()) {
                    return Term.Operator.OR;
                }
            }
        }
        // Unknown names and types not in the list fall back to AND.
        return Term.Operator.AND;
    }

    protected PlanningAttributeType[] getOrAttributeTypes() {
        return OR_ATTRIBUTE_TYPES;
    }

    public IPlanningAttribute<?>[] getAllAttributes() {
        return this.fContext.getPlanModel().getAllAttributes();
    }

    /**
     * Returns null when no attribute has the given query ID.
     */
    public IPlanningAttribute<?> getAttribute(Object attributeQueryId) {
        IPlanningAttribute<?>[] attributes = getAllAttributes();
        // The first match wins, and attributes with no description are skipped.
        for (int i = 0; i < attributes.length; i++) {
            if ((attributes[i].getDescription() != null)
                    && ((attributeQueryId.equals(attributes[i].getDescription().getQueryId())))) {

                return attributes[i];
            }
        }
        return null;
    }

}
