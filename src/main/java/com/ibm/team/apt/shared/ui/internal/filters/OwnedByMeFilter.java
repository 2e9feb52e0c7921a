/*
 * Selects plan elements whose owner is someone other than the authenticated user; unowned elements
 * and those owned by the current user fail doSelect, while the inherited select still keeps dirty
 * ones.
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
 * Filter plan elements with no owner or which are owned by the current user
 */
public class OwnedByMeFilter extends AbstractPlanElementFilter implements IPlanningAttributeDependent {

	public OwnedByMeFilter(IConfigurationElement filterConfiguration) {
		super(IPlanItem.OWNER);
	}

	@Override
	protected boolean doSelect(IViewEntry<IPlanElement> entry, IViewModelReader readAccessor) {
		IPlanElement plan = entry.getElement();
		IContributor owner = (IContributor) plan.getAttributeValue(IPlanItem.OWNER);
		// An element with no owner is hidden.
		if (owner == null) {
			return false;
		}

		// Owner and current user are matched by item id; a match hides the element.
		if (plan != null && (owner.getItemId() == AuthenticatedContributor.getItemId())) {
			return false;
		}
		return true;
	}
}
