/*
 * Orders view entries for the owner and schedule grouping. Plain entries sort ahead of group
 * elements. Schedule groups follow the order of their GroupType, and item groups sort by label,
 * ignoring case. Any other pair yields Undefined.INT() instead of a number.
 * OwnerScheduleGroupProvider.inputChanged adds it to a view model and removes it again.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.shared.ui.structure.ScheduleGroupElement;
import com.ibm.team.apt.shared.ui.structure.UIItemGroupElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryComparator;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

@SuppressWarnings("nls")
class GroupElementSorter extends DojoObject implements IViewEntryComparator {
	public static final int DEFAULT_SORT_PRIORITY = 100;

	public int getPriority() {
		return DEFAULT_SORT_PRIORITY;
	}
	
	public void inputChanged(IViewModel model, Object newInput) {}
	
	/**
	 * No property id is reported as one this order depends on.
	 */
	public boolean isComparatorProperty(String propertyId) {
		return false;
	}
	
	public int compare(IViewEntry<?> e1, IViewEntry<?> e2, IViewModelReader readAccessor, boolean forceResort) {
		Object o1= e1.getElement();
		Object o2= e2.getElement();
		boolean g1= o1 instanceof IGroupElement;
		boolean g2= o2 instanceof IGroupElement;
		if (g1 != g2) {
			// Example: o1 is a group and o2 is not, so the result is 1 - 0 = 1 and the group sorts
			// after the plain entry.
			return (g1 ? 1 : 0) - (g2 ? 1 : 0);
		}
		if (g1 && g2) {
			if (o1 instanceof ScheduleGroupElement && o2 instanceof ScheduleGroupElement) {
				// The difference of ordinals follows the declaration order of GroupType.
				return ((ScheduleGroupElement)o1).getType().ordinal() - ((ScheduleGroupElement)o2).getType().ordinal();
			}
			if (o1 instanceof UIItemGroupElement && o2 instanceof UIItemGroupElement) {
				return ((UIItemGroupElement)o1).getLabel().compareToIgnoreCase(((UIItemGroupElement)o2).getLabel());
			}
		}
		// Reached for two plain entries, for mixed group kinds, and for group elements of other
		// classes.
		return Undefined.INT();
	}

}
