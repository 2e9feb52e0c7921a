/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IPropertyColumnList of the view-model framework: a column list of property columns.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

public interface IPropertyColumnList extends IColumnList {

	/** Appends a property column. */
	IPropertyColumn addColumn(String id, String label, String iconUri, Object propertyDescriptor, IViewModelUpdater updateAccessor);
}
