/*
 * Part of the stand-in for the view-model framework: the entry columns of the in-memory view model.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

class EntryColumn extends AbstractColumn implements IEntryColumn {

	private final Object fColumnDescriptor;

	/** An entry column <code>id</code> of <code>columnList</code> carrying <code>columnDescriptor</code>. */
	EntryColumn(String id, String label, String iconUri, Object columnDescriptor, IColumnList columnList, boolean collapsible) {
		super(id, label, iconUri, columnList, collapsible);
		fColumnDescriptor = columnDescriptor;
	}

	/** A new root column: id and identifier "root", no label, icon, descriptor or list. */
	static EntryColumn createRoot() {
		return new EntryColumn("root", null, null, null, null, false); //$NON-NLS-1$
	}

	@Override
	public Object getColumnDescriptor() {
		return fColumnDescriptor;
	}

	@Override
	public IPropertyColumnList addPropertyColumnList(String id, IViewModelUpdater updateAccessor) {
		return new PropertyColumnList(id, this);
	}

	@Override
	public IEntryColumnList addEntryColumnList(String id, IViewModelUpdater updateAccessor) {
		return new EntryColumnList(id, this);
	}
}
