/*
 * Hides group elements that have no child entries in the navigator. It also hides plan elements
 * shown outside their primary location unless some ancestor entry carries the primary-location
 * tag. All other entries are kept.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

public class TreeViewEmptyGroupsFilter extends EmptyGroupsFilter {

	public TreeViewEmptyGroupsFilter(IConfigurationElement configuration) {
		super(configuration);
	}
	
	public boolean isFilterProperty(IViewEntry<?> entry, String property) {
		// No attribute change is reported as affecting this filter.
		return false;
	}
	
	public boolean select(IViewEntry<?> entry, IViewModelReader readAccessor) {
		if (entry.getElement() instanceof IGroupElement) {
			if (readAccessor.getEntryNavigator(true).childEntries(entry).size() > 0) {
				return true;
			}
			return false;
		} else if (entry.getElement() instanceof IPlanElement) {
			if(!entry.hasTag(PrimaryLocationTag.INSTANCE)) {
				// An entry outside its primary location is kept only beneath an ancestor that is
				// in its primary location.
				return hasVisibleParent(entry, readAccessor);
			}
			return true;
		} else {
			return true;
		}
	}
	
	private boolean hasVisibleParent(IViewEntry<?> entry, IViewModelReader readAccessor) {
		// Recursion ends with false once the walk runs past the root, where the parent is null.
		if (entry == null) {
			return false;
		}
		
		IViewEntry<?> parent = readAccessor.getEntryNavigator(true).parentEntry(entry);
		if (parent != null && parent.hasTag(PrimaryLocationTag.INSTANCE)) {
			return true;
		}
		
		// Moves up one level and repeats the check from the parent.
		return hasVisibleParent(readAccessor.getEntryNavigator(true).parentEntry(entry), readAccessor);
	}

}
