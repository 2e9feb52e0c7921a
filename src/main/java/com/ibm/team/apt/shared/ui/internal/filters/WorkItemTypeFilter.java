/*
 * Selects plan elements by work item type identifier, using semicolon-separated lists from the
 * configuration. It also denies requests to create work items of types it would hide. The legacy
 * "types" parameter and "include-types" both fill the include set, and "exclude-types" fills the
 * exclude set. A non-empty include set decides alone; the exclude set is used only when no
 * includes exist.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.jdojo.util.JSSet;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.workitem.IWorkItemType;
import com.ibm.team.apt.api.ui.essentials.IWorkItemCreateRequest;
import com.ibm.team.apt.shared.ui.internal.utils.CreateResponse;
import com.ibm.team.rtc.foundation.api.ui.essentials.ICreateHandler;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationHandlerProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

/*
 * Note that this filter does NOT enforce work item type hierarchy.
 */
public class WorkItemTypeFilter extends AbstractPlanElementFilter implements IPlanningAttributeDependent, IModificationHandlerProvider, ICreateHandler {

	private static String LEGACY_TYPES="types";
	private static String INCLUDE_TYPES="include-types";
	private static String EXCLUDE_TYPES="exclude-types";
	
	private JSSet fIncludedTypes=new JSSet();
	private JSSet fExcludedTypes= new JSSet();
	
	public WorkItemTypeFilter(IConfigurationElement configuration) {
		// Both include parameters are merged into one set, with duplicates skipped.
		String parameter = configuration.getParameter(LEGACY_TYPES);
		fetchTypes(parameter, this.fIncludedTypes);
		parameter = configuration.getParameter(INCLUDE_TYPES);
		fetchTypes(parameter, this.fIncludedTypes);
		parameter = configuration.getParameter(EXCLUDE_TYPES);
		fetchTypes(parameter, this.fExcludedTypes);
	}

	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		// DIRTY is a dependency because select keeps dirty elements regardless of type.
		return new IPlanningAttributeIdentifier[] {IPlanItem.ITEM_TYPE, IPlanItem.DIRTY};
	}

	public boolean isFilterProperty(IViewEntry<?> entry, String property) {
		if (property==IPlanItem.ITEM_TYPE.getId()) return true;
		return false;
	}

	public boolean select(IViewEntry<?> entry, IViewModelReader readAccessor) {
		Object element=entry.getElement();
		if (element instanceof IPlanElement){
			IPlanElement pe = (IPlanElement) element;
			// Dirty elements are kept before the type is even read.
			if(isDirty(pe)) return true;
			IWorkItemType type = (IWorkItemType) pe.getAttributeValue(IPlanItem.ITEM_TYPE);
			// A plan element with no type is hidden, unlike entries that are not plan elements at
			// all.
			if (type==null) return false;
			return selectType(type.getIdentifier());
		}
		return true;
	}

	public IMoveHandler getMoveHandler() {
		return null;
	}
	
	public ICreateResponse canCreate(ICreateRequest request, IViewModelReader readAccessor) {
		// Requests that are not for work items get null rather than a denial.
		if(!(request instanceof IWorkItemCreateRequest)) return null;
		IWorkItemType type=((IWorkItemCreateRequest) request).getWorkItemType();
		// Example: with include-types "A", a request for type A is allowed with that type, while
		// type B gets DENY.
		if(selectType(type.getIdentifier())) return new CreateResponse(type);
		return CreateResponse.DENY;
	}

	/**
	 * Nothing needs to happen after an allowed creation.
	 */
	public void onCreate(ICreateResponse response, Object newItem, IViewModelUpdater updateAccessor) {
	}
	
	public ICreateHandler getCreateHandler() {
		return this;
	}
	
	private void fetchTypes(String parameter, JSSet types) {
		if(parameter != null) {
			//separate the work item type identifiers
			int start = 0;
			// Example: "a;b" adds "a", moves start to 2, then adds "b" and sets start to 3. A
			// trailing ';', as in "a;", ends the loop at start 2. An empty parameter runs once and
			// adds nothing.
			do {
				int end = parameter.indexOf(';', start);
				if(end==-1) {
					String type = parameter.substring(start);
					// Only the final segment is checked for emptiness before it is added.
					if(!type.isEmpty() && !types.contains(type)) {
						types.add(type);
					}
					start=parameter.length();
				} else {
					String type = parameter.substring(start, end);
					if(!types.contains(type)) {
						types.add(type);
					}
					start = end +1;
				}
			} while(start < parameter.length());
		}
	}
	
	private boolean selectType(String identifier) {
		// Include takes precedence. Example: include {A} with exclude {A, B} keeps only A, and the
		// exclude set is ignored.
		if(this.fIncludedTypes.keys().length > 0) {
			return fIncludedTypes.contains(identifier);
		} else if(this.fExcludedTypes.keys().length > 0) {
			return !fExcludedTypes.contains(identifier);
		} else {
			// With neither list configured, every type passes.
			return true;
		}
	}
}
