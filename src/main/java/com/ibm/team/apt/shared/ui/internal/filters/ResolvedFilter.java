/*
 * Keeps plan elements whose resolved attribute is false, so resolved ones are hidden unless they
 * are dirty, because the inherited select keeps dirty elements before it calls doSelect.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

/**
 * Filter plan elements which are already resolved
 */
public class ResolvedFilter extends AbstractPlanElementFilter implements IPlanningAttributeDependent{

	public ResolvedFilter(IConfigurationElement filterConfiguration) {
		// Resolved is the only filter property, so changes to it count as filter-relevant.
		super(IPlanItem.RESOLVED);
	}

	@Override
	protected boolean doSelect(IViewEntry<IPlanElement> entry, IViewModelReader readAccessor) {
		IPlanElement plan = entry.getElement();
		return !(Boolean) plan.getAttributeValue(IPlanItem.RESOLVED);
	}
}
