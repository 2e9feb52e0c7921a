/*
 * Keeps a plan item only when its target iteration has the same item id as the plan model's
 * iteration. Items with no target, and elements that do not adapt to a plan item, stay visible.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IResolvedPlan;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.process.IIteration;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

/*
 * Filters out all plan elements planned for an iteration other than the plan iteration
 */
public class SubIterationFilter extends AbstractPlanElementFilter implements IPlanningAttributeDependent {

	public SubIterationFilter(IConfigurationElement configuration) {
		// The target attribute and the plan-iteration attribute are handed to the base class.
		super(IPlanItem.TARGET, IResolvedPlan.PLAN_ITERATION);
	}
	
	/**
	 * Only a change to the target attribute is reported as affecting this filter.
	 */
	public boolean isFilterProperty(IViewEntry<?> entry, String property) {
		if(property==IPlanItem.TARGET.getId()) return true;
		return false;
	}

	@Override
	protected boolean doSelect(IViewEntry<IPlanElement> entry, IViewModelReader readAccessor) {
		IPlanElement pe=entry.getElement();
		IPlanItem pi=pe.getAdapter(IPlanItem.class);
		if(pi==null) return true; // elements that are not plan items are always selected
		IIteration plannedIteration=(IIteration) pe.getAttributeValue(IPlanItem.TARGET);
		// Items that are not planned for any iteration are kept.
		if(plannedIteration==null) return true;
		IIteration planIteration=(IIteration) pe.getPlanModel().getAttributeValue(IResolvedPlan.PLAN_ITERATION);
		// Example: an item targeted at a child iteration has a different item id from the plan
		// iteration and is hidden.
		if(plannedIteration.getItemId()==planIteration.getItemId()) return true;
		return false;
	}
	
}
