/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IPropertyColumn of the view-model framework: a column showing one property of the entries.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

public interface IPropertyColumn extends IColumn {

	/** The descriptor of the property shown. */
	Object getPropertyDescriptor();
}
