/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IEntryColumnList of the view-model framework: a column list of entry columns.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

public interface IEntryColumnList extends IColumnList {

	/** Appends an entry column. */
	IEntryColumn addColumn(String id, String label, String iconUri, Object columnDescriptor, IViewModelUpdater updateAccessor);

	/** Appends an entry column that can be collapsed. */
	IEntryColumn addCollapsibleColumn(String id, String label, String iconUri, Object columnDescriptor, IViewModelUpdater updateAccessor);
}
