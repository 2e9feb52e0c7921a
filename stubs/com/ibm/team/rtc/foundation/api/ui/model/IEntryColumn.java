/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IEntryColumn of the view-model framework: a column that holds entries and may hold further column lists.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

public interface IEntryColumn extends IColumn {

	/** The descriptor given when the column was added. */
	Object getColumnDescriptor();

	/** Adds (or replaces) the property column list <code>id</code>. */
	IPropertyColumnList addPropertyColumnList(String id, IViewModelUpdater updateAccessor);

	/** Adds (or replaces) the entry column list <code>id</code>. */
	IEntryColumnList addEntryColumnList(String id, IViewModelUpdater updateAccessor);
}
