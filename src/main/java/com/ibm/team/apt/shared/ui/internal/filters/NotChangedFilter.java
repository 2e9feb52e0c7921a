/*
 * Keeps only plan elements with changes: entries holding anything other than a plan element always
 * pass, and a plan element passes unless its dirty value is present and reports not dirty. It
 * depends on the dirty attribute alone and repeats the dirty test of AbstractPlanElementFilter
 * without its context rules.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.shared.client.internal.model.attributes.DirtyAttribute;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryFilter;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

public class NotChangedFilter extends DojoObject implements IPlanningAttributeDependent, IViewEntryFilter {
	public NotChangedFilter(IConfigurationElement filterConfiguration) {
	}

	@Override
	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		// A new array on each call, holding only the dirty attribute.
		return new IPlanningAttributeIdentifier[] { IPlanItem.DIRTY };
	}

	@Override
	public boolean isFilterProperty(IViewEntry<?> entry, String property) {
		// Only a change to the dirty attribute counts as filter-relevant.
		return property == IPlanItem.DIRTY.getId();
	}

	@Override
	public boolean select(IViewEntry<?> entry, IViewModelReader readAccessor) {
		Object element = entry.getElement();
		if (!(element instanceof IPlanElement)) {
			return true;
		}

		IPlanElement planElement = (IPlanElement) element;
		DirtyAttribute.DirtyAttributes dirtyAttrs = (DirtyAttribute.DirtyAttributes) planElement.getAttributeValue(IPlanItem.DIRTY);
		// A null dirty value yields true, so elements without dirty state are kept.
		return !(dirtyAttrs != null && !dirtyAttrs.isDirty());
	}

}
