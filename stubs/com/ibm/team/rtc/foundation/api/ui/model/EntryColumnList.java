/*
 * Part of the stand-in for the view-model framework: the entry column lists of the in-memory view model.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

class EntryColumnList extends AbstractColumnList implements IEntryColumnList {

	/** A list <code>id</code> of <code>column</code>. */
	EntryColumnList(String id, IEntryColumn column) {
		super(id, column);
	}

	@Override
	public IEntryColumn addColumn(String id, String label, String iconUri, Object columnDescriptor, IViewModelUpdater updateAccessor) {
		return add(new EntryColumn(id, label, iconUri, columnDescriptor, this, false));
	}

	@Override
	public IEntryColumn addCollapsibleColumn(String id, String label, String iconUri, Object columnDescriptor, IViewModelUpdater updateAccessor) {
		return add(new EntryColumn(id, label, iconUri, columnDescriptor, this, true));
	}
}
