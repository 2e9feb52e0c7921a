/*
 * Hides group entries that have no visible plan element below them and keeps all other entries.
 * For a group, it walks the view model from that entry with a visitor and records whether any
 * visible plan element is reached.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryVisitor;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

public class ScrumBoardEmptyGroupsFilter extends EmptyGroupsFilter {
	
	public ScrumBoardEmptyGroupsFilter (IConfigurationElement filterConfiguration) {
		super(filterConfiguration);
	}

	@Override
	public boolean isFilterProperty(IViewEntry<?> entry, String property) {
		return false;
	}

	@Override
	public boolean select(IViewEntry<?> entry, IViewModelReader readAccessor) {
		if  (entry.getElement() instanceof IGroupElement) {
			return checkGroupForVisiblePlanElements(entry, readAccessor);
		}
		
		return true;
	}
	
	/**
	 * Check if a group has any of its children visible.
	 * 
	 * @param entry
	 * 
	 * @return true if the group has children which are not filtered
	 */
	private boolean checkGroupForVisiblePlanElements(IViewEntry<?> entry, IViewModelReader readAccessor) {
		// A one-slot array lets the anonymous visitor write the result, since locals captured by
		// the inner class must be final.
		final Boolean[] resultContainer = new Boolean[] { false };

		readAccessor.accept(new IViewEntryVisitor() {
			public boolean visit(IViewEntry<?> child) {
				// Only plan elements count, so a nested group alone does not keep its parent
				// group.
				if (child.getElement() instanceof IPlanElement) {
					if  (child.isVisible()) {
						resultContainer[0] = true;
						return false;
					}					
				}
				return true;
			}
		}, entry);

		// Stays false for a group with no visible plan element beneath it, so that group is
		// filtered out.
		return resultContainer[0];
	}
}
