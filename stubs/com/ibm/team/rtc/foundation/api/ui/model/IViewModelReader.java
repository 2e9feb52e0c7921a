/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader of the view-model framework: read access to the entries during a transaction.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

import java.util.List;

public interface IViewModelReader {

	/** The root entry of <code>domain</code>. */
	IViewEntry<?> getRootEntry(IViewModel.Domain domain);

	/** The parent of <code>entry</code>, or <code>null</code> for a root. */
	<T> IViewEntry<T> getParent(IViewEntry<?> entry);

	/** All children of <code>entry</code>, in order, unfiltered. */
	List<IViewEntry<?>> getChildren(IViewEntry<?> entry);

	/** Every entry whose element matches <code>element</code>. */
	<T> List<IViewEntry<T>> getElementEntries(Object element);

	/** A navigator that sees only visible entries when <code>filtered</code>. */
	IViewModelNavigator getEntryNavigator(boolean filtered);

	/** Walks the entries from <code>start</code> (<code>null</code>: all roots) in pre-order. */
	void accept(IViewEntryVisitor visitor, IViewEntry<?> start);

	/** The root column of the current refresh. */
	IEntryColumn getRootColumn();
}
