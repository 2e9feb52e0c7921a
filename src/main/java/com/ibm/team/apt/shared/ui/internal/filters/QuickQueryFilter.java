/*
 * Hides plan elements that a parsed quick query condition matches. The constructor parses the
 * "expression" parameter once with a QuickQueryParser built from the given definition.
 * getDependentAttributes and isFilterProperty derive their answers from that condition's dependent
 * attributes, with dirty always added, and doSelect evaluates the condition for each element.
 * Without an expression the condition stays null, so the filter keeps everything and reports no
 * filter property.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.jdojo.util.JSArray;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.ui.quickquery.IQuickQueryCondition;
import com.ibm.team.apt.shared.ui.internal.quickqueries.QuickQueryDefinition;
import com.ibm.team.apt.shared.ui.internal.quickqueries.QuickQueryParser;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

/**
 *	A filter that takes a quickquery string and hides the plan elements for which the query evaluates to true.
 */
public class QuickQueryFilter extends AbstractPlanElementFilter implements IPlanningAttributeDependent {

	/**
	 * Null when no expression was configured; every method that reads it checks for that first.
	 */
	protected IQuickQueryCondition fCondition;

	public QuickQueryFilter(IConfigurationElement filter, QuickQueryDefinition quickQueryDefinition) {
		// No attributes go to the base, so the inherited fFilterProperty is empty and the
		// overrides below answer from the condition instead.
		super();
		assert filter != null && quickQueryDefinition != null;
		String expression = filter.getParameter("expression");
		if(expression != null){
			QuickQueryParser parser = new QuickQueryParser(quickQueryDefinition);
			this.fCondition = parser.getExpression(expression);
		}
	}

	@Override
	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		JSArray<IPlanningAttributeIdentifier> result = JSArray.create();
		// Dirty is always a dependency, matching the inherited select, which never hides dirty
		// elements.
		result.push(IPlanItem.DIRTY);
		if(this.fCondition != null) {
			result.pushArray(this.fCondition.getDependentAttributes());
		}
		return result.toArray();
	}

	@Override
	public boolean isFilterProperty(IViewEntry<?> entry, String property) {
		if (this.fCondition == null)
			return false;

		for(IPlanningAttributeIdentifier attr: this.fCondition.getDependentAttributes()){
			if(property.equals(attr.getId())){
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean doSelect(IViewEntry<IPlanElement> entry, IViewModelReader readAccessor) {
		// The condition is inverted: an element is kept when the condition is absent or evaluates
		// false, so the elements it matches are the ones hidden.
		if (this.fCondition == null || !this.fCondition.evaluate(entry.getElement())) {
			return true;
		}
		return false;
	}



}
