/*
 * Keeps only top-level plan items, or only non-top-level ones when the "invert" parameter is true.
 * Elements that do not adapt to a plan item are always kept.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.jdojo.util.JSBoolean;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

public class TopLevelTypeFilter extends AbstractPlanElementFilter implements IPlanningAttributeDependent {

	private boolean fInvert;
	
	public TopLevelTypeFilter(IConfigurationElement configuration) {
		super(IPlanItem.ITEM_TYPE);
		String parameter = configuration.getParameter("invert");
		// The parameter string is converted with JSBoolean.toBoolean.
		fInvert=JSBoolean.toBoolean(parameter);
	}

	
	@Override
	protected boolean doSelect(IViewEntry<IPlanElement> entry, IViewModelReader readAccessor) {
		IPlanElement pe=entry.getElement();
		IPlanItem pi=pe.getAdapter(IPlanItem.class);
		if(fInvert){
			// Example: with invert set, a top-level item makes the condition false and the item is
			// hidden.
			if(pi==null || !pi.getWorkItemType().isTopLevel()) return true;
		} else {
			// Without invert, a plan item is kept only when its work item type is top-level.
			if(pi==null || pi.getWorkItemType().isTopLevel()) return true;
		}
		return false;
	}

}
