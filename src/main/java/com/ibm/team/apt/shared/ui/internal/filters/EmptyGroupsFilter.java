/*
 * Base for filters that remove groups without visible elements. It takes a configuration element
 * it never reads, reports no property as a filter property, and leaves the per-entry decision in
 * select to subclasses.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryFilter;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

/**
 * Abstract superclass for filters removing groups without visible elements
 */
public abstract class EmptyGroupsFilter extends DojoObject implements IViewEntryFilter {
	public EmptyGroupsFilter (IConfigurationElement filterConfiguration) {
	}

	@Override
	public boolean isFilterProperty(IViewEntry<?> entry, String property) {
		return false;
	}
	
	/**
	 * Subclasses decide each entry; ScrumBoardEmptyGroupsFilter passes every non-group entry
	 * unchanged.
	 */
	@Override
	public abstract boolean select(IViewEntry<?> entry, IViewModelReader readAccessor);
	
}
