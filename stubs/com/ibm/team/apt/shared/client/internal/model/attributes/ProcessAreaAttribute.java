/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.attributes.ProcessAreaAttribute of the client plan model: the TEAM_MEMBER_AREA attribute, which finds the categories associated with a process area.
 */
package com.ibm.team.apt.shared.client.internal.model.attributes;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.common.IUIItemMapping;
import com.ibm.team.apt.api.common.planning.IPlanningAttributeDescription;
import com.ibm.team.apt.api.common.process.IProcessArea;
import com.ibm.team.apt.api.common.workitem.ICategory;

public class ProcessAreaAttribute extends PlanningAttribute<IProcessArea> {

	/** The attribute {@link IPlanItem#TEAM_MEMBER_AREA}. */
	public ProcessAreaAttribute(IPlanningAttributeDescription description) {
		super(IPlanItem.TEAM_MEMBER_AREA, description);
	}

	/**
	 * The categories of <code>processArea</code> in the model's {@link IPlanModel#PROCESS_AREA_2_CATEGORIES} mapping; empty,
	 * never <code>null</code>, when there are none or the mapping is missing.
	 */
	@SuppressWarnings("unchecked")
	public ICategory[] getAssociatedCategories(IProcessArea processArea) {
		Object mapping = getPlanModel().getAttributeValue(IPlanModel.PROCESS_AREA_2_CATEGORIES);
		if (mapping instanceof IUIItemMapping) {
			return ((IUIItemMapping<IProcessArea, ICategory>) mapping).getValues(processArea);
		}
		return new ICategory[0];
	}
}
