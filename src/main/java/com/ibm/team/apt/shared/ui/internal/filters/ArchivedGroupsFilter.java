package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryFilter;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

/**
 * Filter to remove archived groups and any plan elements below them.
 */
public class ArchivedGroupsFilter extends DojoObject implements IViewEntryFilter {
	public ArchivedGroupsFilter(IConfigurationElement filterConfiguration) {
	}

	@Override
	public boolean isFilterProperty(IViewEntry<?> entry, String property) {
		return false;
	}

	/**
	 * A null entry is dropped. Groups are dropped when archived, and plan elements are dropped
	 * when any ancestor is an archived group. All other entries are kept.
	 */
	@Override
	public boolean select(IViewEntry<?> entry, IViewModelReader readAccessor) {
		if (entry == null) {
			return false;
		}

		else if (entry.getElement() instanceof IGroupElement) {
			return !isArchivedGroupEntry(entry);
		}

		else if (entry.getElement() instanceof IPlanElement) {
			return !hasArchivedParent(entry, readAccessor);
		}

		return true;
	}

	/**
	 * Checks if an entry contains an archived group element.
	 * 
	 * @param entry
	 * @return true if the entry holds an archived group element
	 */
	private boolean isArchivedGroupEntry(IViewEntry<?> entry) {
		if (entry != null && entry.getElement() instanceof IGroupElement) {
			IGroupElement entryElement = (IGroupElement) entry.getElement();

			// Only a group value that is a UI item can be archived; a null value counts as not
			// archived.
			Object groupValue = entryElement.getGroupValue();

			if (groupValue instanceof IUIItem) {
				return ((IUIItem) groupValue).isArchived();
			}
		}

		return false;
	}

	/**
	 * Checks if an entry has an archived parent in the entry hierarchy.
	 * 
	 * @param entry
	 * @return true if the entry's hierarchical parent is an archived group
	 */
	private boolean hasArchivedParent(IViewEntry<?> entry, IViewModelReader readAccessor) {
		if (entry == null) {
			return false;
		}

		// Walks upward one level per call and stops when the navigator returns null for the
		// parent.
		IViewEntry<?> parent = readAccessor.getEntryNavigator(true).parentEntry(entry);

		if (isArchivedGroupEntry(parent)) {
			return true;
		}

		return hasArchivedParent(parent, readAccessor);
	}

}
