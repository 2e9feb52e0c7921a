/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IColumnList of the view-model framework: an ordered list of columns, shown as one header row.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

import com.ibm.jdojo.util.IMappable;

public interface IColumnList extends IMappable {

	/** The id within its column. */
	String getId();

	/** The columns, in order, in a new array. */
	IColumn[] getColumns(IViewModelReader readAccessor);
}
