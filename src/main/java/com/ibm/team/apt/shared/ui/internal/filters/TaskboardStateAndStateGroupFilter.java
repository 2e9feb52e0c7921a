/*
 * Extends the state filter with a rule for top-level items. A top-level item is kept when its
 * entry carries the primary-location tag. Otherwise it is kept only when a visible, non-top-level
 * plan element exists under its parent entry. All other plan elements go through the inherited
 * state and state-group check, and non-plan entries are always kept.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.jdojo.util.JSArrays;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.workitem.IWorkItemType;
import com.ibm.team.apt.api.ui.structure.IConfigurationElementFactory;
import com.ibm.team.apt.shared.ui.internal.viewmodes.TaskboardViewConfiguration;
import com.ibm.team.apt.shared.ui.internal.viewmodes.TaskboardViewMode;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryVisitor;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

public class TaskboardStateAndStateGroupFilter extends StateAndStateGroupFilter {

	public TaskboardStateAndStateGroupFilter(IConfigurationElement configuration, IConfigurationElementFactory factory) {
		super(configuration, factory);
		// These pushes extend arrays that the super constructor has already filled, so they must
		// come after super().
		fDependentAttrs = JSArrays.push(fDependentAttrs, IPlanItem.ITEM_TYPE);
		fDependentAttrs = JSArrays.push(fDependentAttrs, IPlanItem.INCLUSION);
		fFilterProperty = JSArrays.push(fFilterProperty, IPlanItem.ITEM_TYPE);
		fFilterProperty = JSArrays.push(fFilterProperty, IPlanItem.INCLUSION);
	}
	
	@Override
	protected TaskboardViewConfiguration getConfiguration() {
		// Created on first use and cached in the shared field, so later select calls reuse the
		// same configuration.
		if(fConfiguration==null) fConfiguration=new TaskboardViewConfiguration( fConfigurationElement, fFactory );
		return (TaskboardViewConfiguration) fConfiguration;
	}
	
	protected boolean isTopLevelItem(IPlanElement pe){
		IWorkItemType it = (IWorkItemType) pe.getAttributeValue(IPlanItem.ITEM_TYPE);
		// An element with no type counts as not top-level and therefore goes through the state
		// filter.
		return it==null ? false : it.isTopLevel();
	}
	
	protected boolean isIncluded(IViewEntry<?> entry){
		return entry.hasTag(PrimaryLocationTag.INSTANCE);
	}
	
	protected IViewEntry<?> getTopLevelContainer(IViewEntry<?> entry, IViewModelReader readAccessor){
		// Walks up the parents until it reaches an entry whose element is a top-level item
		// container. Returns null if no ancestor matches.
		IViewEntry<?> container=entry;
		while(container != null && !(container.getElement() instanceof TaskboardViewMode.TopLevelItemContainer)) container = readAccessor.getParent(container);
		return container;
	}
	
	protected boolean checkIfTopLevelItemHasVisibleElements(IViewEntry<?> entry, IViewModelReader readAccessor){
		// The search covers the item's immediate parent, not the container found by
		// getTopLevelContainer.
		IViewEntry<?> container = readAccessor.getParent(entry);
		if(container!=null) {
			// A one-element array lets the anonymous visitor set a result that this method then
			// reads.
			final Boolean[] resultContainer=new Boolean[]{Boolean.FALSE};
			readAccessor.accept(new IViewEntryVisitor(){
				public boolean visit(IViewEntry<?> child) {
					// Only visible, non-top-level plan elements count, so top-level siblings
					// cannot keep each other shown. The visitor returns false at the first match
					// and true otherwise.
					if( (child.getElement() instanceof IPlanElement) && child.isVisible() && !isTopLevelItem((IPlanElement) child.getElement()) ){
						resultContainer[0]=true;
						return false;
					} else return true;
				}
			}, container);
			return resultContainer[0];
		} else return false;
	}
	
	public boolean select(IViewEntry<?> entry, IViewModelReader readAccessor) {
		Object element=entry.getElement();
		if (element instanceof IPlanElement){
			IPlanElement pe = (IPlanElement) element;
			if(isTopLevelItem(pe)){
				// Example: a top-level item shown outside its primary location is kept only if a
				// visible child-level item lies under its parent.
				if(isIncluded(entry)) return true;
				else return checkIfTopLevelItemHasVisibleElements(entry, readAccessor);
			} else return super.select(entry, readAccessor);
		} else return true;
	}
}
