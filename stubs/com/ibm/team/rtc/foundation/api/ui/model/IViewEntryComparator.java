/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IViewEntryComparator of the view-model framework: one link of the chain that orders sibling entries.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

public interface IViewEntryComparator {

	/** Comparators with a higher priority are asked first. */
	int getPriority();

	/** Called when the model gets a new input. */
	void inputChanged(IViewModel model, Object newInput);

	/** Whether a change of <code>property</code> may change the order. */
	boolean isComparatorProperty(String property);

	/** Orders <code>e1</code> and <code>e2</code>; 0 leaves the decision to the next comparator. */
	int compare(IViewEntry<?> e1, IViewEntry<?> e2, IViewModelReader readAccessor, boolean forceResort);
}
