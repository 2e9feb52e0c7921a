/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater of the view-model framework: read and write access to the entries during an update.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

public interface IViewModelUpdater extends IViewModelReader {

	/** Adds an entry for <code>element</code> below the entries of <code>path</code>. */
	<T> IViewEntry<T> addEntry(IViewModel.Domain domain, Object[] path, T element);

	/** The entry for <code>element</code> below the entries of <code>path</code>, or <code>null</code>. */
	<T> IViewEntry<T> getElementEntry(IViewModel.Domain domain, Object[] path, T element);

	/** Detaches <code>entry</code>. */
	void removeEntry(IViewEntry<?> entry);

	/** Removes the entry for <code>element</code> below the entries of <code>path</code>, if there is one. */
	void removeElement(IViewModel.Domain domain, Object[] path, Object element);

	/** Marks <code>entry</code> as changed in <code>properties</code> (may be <code>null</code>). */
	void update(IViewEntry<?> entry, String[] properties);

	/** Adds <code>tag</code> to <code>entry</code>. */
	void setTag(IViewEntry<?> entry, IViewEntryTag<?> tag);

	/** Removes <code>tag</code> from <code>entry</code>. */
	void clearTag(IViewEntry<?> entry, IViewEntryTag<?> tag);

	/** Moves <code>entry</code> to <code>newIndex</code> among its siblings. */
	void move(IViewEntry<?> entry, int newIndex);

	/** Whether <code>entry</code> was added, updated or moved in the current update. */
	boolean isModified(IViewEntry<?> entry);

	/** Runs <code>function</code> after the current update. */
	void executeAfterUpdate(IViewModelFunction function);
}
