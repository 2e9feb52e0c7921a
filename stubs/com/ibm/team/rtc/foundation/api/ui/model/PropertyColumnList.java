/*
 * Part of the stand-in for the view-model framework: the property column lists of the in-memory view model.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

class PropertyColumnList extends AbstractColumnList implements IPropertyColumnList {

	/** A list <code>id</code> of <code>column</code>. */
	PropertyColumnList(String id, IEntryColumn column) {
		super(id, column);
	}

	@Override
	public IPropertyColumn addColumn(String id, String label, String iconUri, Object propertyDescriptor, IViewModelUpdater updateAccessor) {
		return add(new PropertyColumn(id, label, iconUri, propertyDescriptor, this));
	}
}
