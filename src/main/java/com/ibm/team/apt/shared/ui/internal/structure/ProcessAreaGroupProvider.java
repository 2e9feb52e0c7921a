package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IResolvedPlan;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.process.IProcessArea;
import com.ibm.team.apt.api.common.workitem.ICategory;
import com.ibm.team.apt.shared.client.internal.model.attributes.ProcessAreaAttribute;

/**
 * Extension of UIItemHierarchyAttributeGroupProvider which only allows process areas identifed as a team member
 * area (i.e., associated with a category).
 */
public class ProcessAreaGroupProvider extends UIItemHierarchyAttributeGroupProvider {

	/**
	 * Groups by the process area hierarchy, using the team member area attribute and the plan
	 * owner.
	 */
	public ProcessAreaGroupProvider() {
		super(IPlanModel.PROCESS_AREA_HIERARCHY, IPlanItem.TEAM_MEMBER_AREA, IResolvedPlan.PLAN_OWNER);
	}

	@Override
	protected boolean isValidTarget(IUIItem item) {
		// A target is only valid with a loaded plan model and a process area as the item.
		if (fPlanModel != null && item instanceof IProcessArea) {
			IPlanningAttribute<?> attr = fPlanModel.findAttribute(IPlanItem.TEAM_MEMBER_AREA);
			// Categories can only be looked up through ProcessAreaAttribute; any other attribute
			// type rejects the target.
			if (!(attr instanceof ProcessAreaAttribute)) {
				return false;
			}
			final ICategory[] categories = ((ProcessAreaAttribute)attr).getAssociatedCategories((IProcessArea)item);
			// A process area with no associated categories is not a team member area, so it cannot
			// be a group.
			if (categories.length == 0) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

}
