/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.ColumnTag of the view-model framework: a tag giving the columns and header rows of an entry.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

public class ColumnTag implements IViewEntryTag<ColumnTag> {

	private final IColumnList fPropertyColumns;
	private final IColumnList[] fHeaderColumns;

	/** Columns <code>propertyColumns</code> (may be <code>null</code>) with header rows <code>headerColumns</code> (may be <code>null</code>). */
	public ColumnTag(IColumnList propertyColumns, IColumnList... headerColumns) {
		fPropertyColumns = propertyColumns;
		fHeaderColumns = headerColumns != null ? headerColumns : new IColumnList[0];
	}

	/** The columns of the entry, or <code>null</code>. */
	public IColumnList getPropertyColumns() {
		return fPropertyColumns;
	}

	/** The header rows; empty when none were given. */
	public IColumnList[] getHeaderColumns() {
		return fHeaderColumns;
	}
}
