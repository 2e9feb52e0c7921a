/*
 * Part of the stand-in for the view-model framework: the common base of the column lists of the in-memory view model.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractColumnList implements IColumnList {

	private final String fId;
	private final String fIdentifier;
	private final List<IColumn> fColumns = new ArrayList<IColumn>();

	/** A list <code>id</code> of <code>column</code>; its identifier is the column's identifier + "/" + <code>id</code>. */
	AbstractColumnList(String id, IEntryColumn column) {
		fId = id;
		fIdentifier = (column.getIdentifier() + "/" + id).intern(); //$NON-NLS-1$
	}

	/** Appends <code>column</code> and returns it. */
	<C extends IColumn> C add(C column) {
		fColumns.add(column);
		return column;
	}

	@Override
	public String getId() {
		return fId;
	}

	/** The columns in order, in a new array; the reader is ignored. */
	@Override
	public IColumn[] getColumns(IViewModelReader readAccessor) {
		return fColumns.toArray(new IColumn[0]);
	}

	@Override
	public String getIdentifier() {
		return fIdentifier;
	}
}
