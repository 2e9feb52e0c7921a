/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IViewModelTransformer of the view-model framework: turns the model's input into entries and columns.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

import java.util.List;

public interface IViewModelTransformer {

	/** Called when the model gets a new input. */
	void inputChanged(IViewModel model, Object newInput);

	/** Fills the model on a refresh. */
	void refreshModel(IViewModelUpdater updateAccessor);

	/** The columns to show for <code>entry</code>, or <code>null</code>. */
	ColumnTag provideColumnInfo(IViewEntry<?> entry, IViewModelReader readAccessor);

	/** The entries to expand when first shown. */
	List<IViewEntry<?>> getElementsToExpandInitially();
}
