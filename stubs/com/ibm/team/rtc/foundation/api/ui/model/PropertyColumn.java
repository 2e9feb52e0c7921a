/*
 * Part of the stand-in for the view-model framework: the property columns of the in-memory view model.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

class PropertyColumn extends AbstractColumn implements IPropertyColumn {

	private final Object fPropertyDescriptor;

	/** A property column <code>id</code> of <code>columnList</code> showing <code>propertyDescriptor</code>. */
	PropertyColumn(String id, String label, String iconUri, Object propertyDescriptor, IColumnList columnList) {
		super(id, label, iconUri, columnList, false);
		fPropertyDescriptor = propertyDescriptor;
	}

	@Override
	public Object getPropertyDescriptor() {
		return fPropertyDescriptor;
	}
}
