/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IViewModelNavigator of the view-model framework: moves through the entry tree, filtered or not.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

import java.util.List;

public interface IViewModelNavigator {

	/** The children of <code>entry</code> this navigator sees. */
	List<IViewEntry<?>> childEntries(IViewEntry<?> entry);

	/** The elements of {@link #childEntries(IViewEntry)}. */
	List<Object> children(IViewEntry<?> entry);

	/** The children of the parent of <code>entry</code>, including <code>entry</code>. */
	List<IViewEntry<?>> siblingEntries(IViewEntry<?> entry);

	/** The position of <code>entry</code> among its siblings, or -1. */
	int index(IViewEntry<?> entry);

	/** The parent of <code>entry</code>. */
	IViewEntry<?> parentEntry(IViewEntry<?> entry);

	/** <code>entry</code> or its nearest ancestor whose element is a <code>type</code>, or <code>null</code>. */
	<T> IViewEntry<T> parentEntryOfType(IViewEntry<?> entry, Class<T> type);

	/** The first entry for <code>element</code> in the subtree of <code>subtreeRoot</code>, or <code>null</code>. */
	<T> IViewEntry<T> findFirstEntryInSubtree(Object element, IViewEntry<?> subtreeRoot);

	/** The entry that shows <code>element</code> at its primary location, or <code>null</code>. */
	IViewEntry<?> findPrimaryEntry(Object element);
}
