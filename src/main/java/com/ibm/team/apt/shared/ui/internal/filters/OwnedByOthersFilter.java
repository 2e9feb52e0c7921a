/*
 * Selects plan elements owned by the authenticated user; unowned elements and those owned by
 * someone else fail doSelect, and the inherited select still keeps dirty elements and applies the
 * context rules.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.repository.IContributor;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.workitem.shared.common.AuthenticatedContributor;

/**
 * Filter plan elements with no owner or which are owned by others
 */
public class OwnedByOthersFilter extends AbstractPlanElementFilter implements IPlanningAttributeDependent{
	
	public OwnedByOthersFilter(IConfigurationElement filterConfiguration) {
		// Registering the owner makes isFilterProperty answer true for the owner attribute id.
		super(IPlanItem.OWNER);
	}
	
	@Override
	protected boolean doSelect(IViewEntry<IPlanElement> entry, IViewModelReader readAccessor) {
		IPlanElement plan = entry.getElement();
		IContributor owner = (IContributor) plan.getAttributeValue(IPlanItem.OWNER);
		if (owner == null) {
			return false;
		}
		
		// A differing item id means another user owns the element, so it is hidden.
		if (plan != null && (owner.getItemId() != AuthenticatedContributor.getItemId())) {
			return false;
		}
		return true;
	}
	
}
