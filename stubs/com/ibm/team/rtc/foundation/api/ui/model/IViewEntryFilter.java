/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IViewEntryFilter of the view-model framework: decides which entries are visible.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

public interface IViewEntryFilter {

	/** Whether <code>entry</code> is kept. */
	boolean select(IViewEntry<?> entry, IViewModelReader readAccessor);

	/** Whether a change of <code>property</code> of <code>entry</code> may change the verdict. */
	boolean isFilterProperty(IViewEntry<?> entry, String property);
}
