/*
 * Keeps a plan element only when it has an estimate value that reports itself as not specified;
 * the inherited select still keeps dirty elements regardless of the estimate.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.workitem.IDuration;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

/**
 * Keeps only plan elements whose estimate is not specified
 */
public class NoEstimateFilter extends AbstractPlanElementFilter implements IPlanningAttributeDependent {
	
	public NoEstimateFilter(IConfigurationElement filterConfiguration) {
		// The estimate is the only filter property; the base class adds the dirty attribute to the
		// dependent set.
		super(IPlanItem.ESTIMATE);
	}
	
	@Override
	protected boolean doSelect(IViewEntry<IPlanElement> entry, IViewModelReader readAccessor) {
		IPlanElement plan = entry.getElement();
		IDuration estimate = (IDuration) plan.getAttributeValue(IPlanItem.ESTIMATE);
		// A missing estimate object counts as no match, so such elements are hidden too.
		if (estimate == null || estimate.isSpecified()) {
			return false;
		}
		
		return true;
	}
}
