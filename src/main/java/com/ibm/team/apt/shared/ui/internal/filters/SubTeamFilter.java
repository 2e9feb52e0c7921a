/*
 * Hides plan items whose category belongs to a process area other than the plan owner. The
 * category is looked up in a category-to-process-area map held on the plan model, and the owning
 * area's item id is compared with the plan owner's. Items with no category, or with a category
 * missing from the map, stay visible.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.jdojo.util.JSMap;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IResolvedPlan;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.process.IProcessArea;
import com.ibm.team.apt.api.common.workitem.ICategory;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

/*
 * Filters out all plan elements belonging to a subteam of the plan owner
 */
public class SubTeamFilter extends AbstractPlanElementFilter  implements IPlanningAttributeDependent {

	public SubTeamFilter(IConfigurationElement configuration) {
		// Three attributes are handed to the base class: the element's category, the model's
		// category map and the plan owner.
		super(IPlanItem.CATEGORY, IPlanModel.CATEGORY_2_PROCESS_AREA, IResolvedPlan.PLAN_OWNER);
	}
	
	public boolean isFilterProperty(IViewEntry<?> entry, String property) {
		if(property==IPlanItem.CATEGORY.getId()) return true;
		return false;
	}

	@Override
	protected boolean doSelect(IViewEntry<IPlanElement> entry, IViewModelReader readAccessor) {
		IPlanElement pe=entry.getElement();
		IPlanModel pm=pe.getPlanModel();
		IPlanItem pi=pe.getAdapter(IPlanItem.class);
		if(pi==null) return true; // elements that are not plan items are always selected
		
		ICategory category=(ICategory) pe.getAttributeValue(IPlanItem.CATEGORY);
		if(category==null) return true;
		
		// The map is keyed by category item id.
		JSMap<IProcessArea> category2ProcessArea=(JSMap<IProcessArea>) pm.getAttributeValue(IPlanModel.CATEGORY_2_PROCESS_AREA);
		IProcessArea owningPA=category2ProcessArea.get(category.getItemId());
		// A category with no entry in the map is treated like one of the owner's own and kept.
		if(owningPA==null) return true;
		
		IProcessArea planOwner=(IProcessArea) pm.getAttributeValue(IResolvedPlan.PLAN_OWNER);
		// Example: a category mapped to a subteam has a different item id from the plan owner, so
		// false is returned and the item is hidden.
		if(owningPA.getItemId()==planOwner.getItemId()) return true;
		return false;
	}
}
