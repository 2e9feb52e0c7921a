/*
 * Groups work items by category, keeping only the categories linked to the plan owner's process
 * area and to all its descendant areas. inputChanged rebuilds fCategoriesMap, keyed by item id,
 * from the plan model's process-area-to-categories mapping and process area hierarchy.
 * getDefaultGroupIds, getGroupId and the identifiers' getParent then consult that map. Elements
 * whose category is missing or not in the map fall into the Not Applicable group.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.JSMap;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.IResolvedPlan;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHierarchy;
import com.ibm.team.apt.api.common.IUIItemMapping;
import com.ibm.team.apt.api.common.process.IProcessArea;
import com.ibm.team.apt.api.common.workitem.ICategory;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IElementInfo;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.shared.ui.structure.UIItemGroupElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;

public class CategoryGroupProvider2 extends UIItemHierarchyAttributeGroupProvider {

	/**
	 * Starts empty, so lookups made before any input find no categories. It is replaced, not
	 * cleared, on each input that has a plan model.
	 */
	private JSMap<ICategory> fCategoriesMap = new JSMap<ICategory>();
	
	public CategoryGroupProvider2(IPlanningAttributeIdentifier hierarchyAttribute,
			IPlanningAttributeIdentifier attribute, IPlanningAttributeIdentifier focusAttribute) {
		super(hierarchyAttribute, attribute, focusAttribute);
	}
	
	@Override
	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		IPlanningAttributeIdentifier[] dependentAttrs = super.getDependentAttributes();
		// Adds the plan model attributes that inputChanged reads, so that changes to them are
		// reported to this provider.
		dependentAttrs = JSArrays.pushArray(dependentAttrs, new IPlanningAttributeIdentifier[] { IPlanModel.PROCESS_AREA_2_CATEGORIES,
			IResolvedPlan.PLAN_OWNER, IPlanModel.ALL_CATEGORIES, IPlanModel.PROCESS_AREA_HIERARCHY });

		return dependentAttrs;
	}
	
	@Override
	public void inputChanged(IViewModel model, Object newInput) {
		super.inputChanged(model, newInput);
		
		// With a null input, the map from the previous input is kept.
		if (fPlanModel == null)
			return;
		
		IProcessArea processArea = fPlanModel.getAttributeValue(IResolvedPlan.PLAN_OWNER);
		IUIItemMapping<IProcessArea, ICategory> p2c = fPlanModel
				.getAttributeValue(IPlanModel.PROCESS_AREA_2_CATEGORIES);
		JSArray<ICategory> suitableCategories = JSArray.create();

		// The owner's own categories are collected first, then those of its descendants.
		suitableCategories.pushArray(p2c.getValues(processArea));
		
		IUIItemHierarchy<IProcessArea> processAreaHierarchy = fPlanModel
				.getAttributeValue(IPlanModel.PROCESS_AREA_HIERARCHY);
		
		IProcessArea[] children = processAreaHierarchy.getChildren(processArea);
		
		getSuitableCategories(children, suitableCategories);
		
		fCategoriesMap = new JSMap<ICategory>();

		// If an id appears twice, the later put overwrites the earlier one, so a category linked
		// to several areas appears only once.
		for (int i = 0; i < suitableCategories.length; i++) {
			fCategoriesMap.put(suitableCategories.get(i).getItemId(), suitableCategories.get(i));
		}
	}
	
	/**
	 * Walks the process area hierarchy depth-first and stops at null or empty child arrays. For
	 * example, with owner A, child B and grandchild C, B's categories are pushed before C's.
	 */
	private void getSuitableCategories(IProcessArea[] children, JSArray<ICategory> suitableCategories) {
		IUIItemMapping<IProcessArea, ICategory> p2c = fPlanModel
				.getAttributeValue(IPlanModel.PROCESS_AREA_2_CATEGORIES);
		IUIItemHierarchy<IProcessArea> processAreaHierarchy = fPlanModel
				.getAttributeValue(IPlanModel.PROCESS_AREA_HIERARCHY);
		
		if (children == null || children.length == 0)
			return;
		
		for (IProcessArea child : children) {
			suitableCategories.pushArray(p2c.getValues(child));

			getSuitableCategories(processAreaHierarchy.getChildren(child), suitableCategories);
		}
	}
	
	@Override
    public GroupElementIdentifier[] getDefaultGroupIds() {
    	GroupElementIdentifier[] result = JSArrays.<GroupElementIdentifier>create();
    	
    	if (fCategoriesMap == null)
    		return result;
    	

	    	ICategory[] suitableCategories = fCategoriesMap.values();
	    	
	    	for (int i = 0; i < suitableCategories.length; i++) {
	    		// Only the categories for which isPrimaryItem holds become default groups.
	    		if (isPrimaryItem(suitableCategories[i])) {
	    			result = JSArrays.push(result, new HierarchalGroupElementIdentifier(this, suitableCategories[i]));
	    		}
	    	}
    	return result;
    }
	
	@SuppressWarnings("unused")
	@Override
	public GroupElementIdentifier getGroupId(IElementInfo subject) {
		IUIItem value = subject.getAttributeValue(fAttribute);
		// A missing value, or a category outside the owner's area tree, maps to the shared Not
		// Applicable identifier.
		if (value == null || fCategoriesMap == null || !fCategoriesMap.contains(value.getItemId())) {
			return new CategoryGroupProvider2.HierarchalGroupElementIdentifier(this, NOT_APPLICABLE_ITEM);
		}

		return new CategoryGroupProvider2.HierarchalGroupElementIdentifier(this, value);
	}

	@Override
	public IGroupElement createElement(GroupElementIdentifier groupIdPath) {
		// Assumes the identifier was created by this provider; any other identifier type fails the
		// cast.
		return new UIItemGroupElement(groupIdPath, ((HierarchalGroupElementIdentifier)groupIdPath).fUIItem);
	}
	
	/**
	 * Identifies a group by its category's item id. It links to the outer provider to read its
	 * hierarchy and category map.
	 */
	private static class HierarchalGroupElementIdentifier extends DojoObject implements GroupElementIdentifier {
		public final IUIItem fUIItem;
		private final CategoryGroupProvider2 fOuter;

		public HierarchalGroupElementIdentifier(CategoryGroupProvider2 outer, IUIItem item) {
			fOuter = outer;
			fUIItem = item;
		}
		
		@Override
		public String getIdentifier() {
			return fUIItem.getItemId();
		}

		@Override
		public GroupElementIdentifier getParent() {
			IUIItemHierarchy<IUIItem> hierarchy = fOuter.fHierarchy;
			IUIItem parent = hierarchy.getParent(fUIItem);
			// The parent chain is followed only while the parent is in the map, so a category
			// whose parent is outside the owner's categories becomes a top-level group.
			if (parent != null  && fOuter.fCategoriesMap.contains(parent.getItemId())) {
				return new HierarchalGroupElementIdentifier(fOuter, parent);
			}
			return null;
		}
	}


}
