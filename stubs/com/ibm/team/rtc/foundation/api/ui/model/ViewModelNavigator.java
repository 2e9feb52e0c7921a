/*
 * Part of the stand-in for the view-model framework: walks the entry tree of the in-memory view model, all entries
 * or only the visible ones.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

class ViewModelNavigator implements IViewModelNavigator {

	private final ViewModelAccessor fAccessor;
	private final boolean fFiltered;

	ViewModelNavigator(ViewModelAccessor accessor, boolean filtered) {
		fAccessor = accessor;
		fFiltered = filtered;
	}

	@Override
	public List<IViewEntry<?>> childEntries(IViewEntry<?> entry) {
		final List<IViewEntry<?>> result = new ArrayList<IViewEntry<?>>();
		for (final ViewEntry<?> child : ((ViewEntry<?>) entry).fChildren) {
			if (!fFiltered || child.isVisible()) {
				result.add(child);
			}
		}
		return result;
	}

	@Override
	public List<Object> children(IViewEntry<?> entry) {
		final List<Object> result = new ArrayList<Object>();
		for (final IViewEntry<?> child : childEntries(entry)) {
			result.add(child.getElement());
		}
		return result;
	}

	@Override
	public List<IViewEntry<?>> siblingEntries(IViewEntry<?> entry) {
		if (entry.isRootEntry()) {
			return new ArrayList<IViewEntry<?>>(Collections.singletonList(entry));
		}
		return childEntries(parentEntry(entry));
	}

	@Override
	public int index(IViewEntry<?> entry) {
		return siblingEntries(entry).indexOf(entry);
	}

	/** The parent, whatever the filters say of it. */
	@Override
	public IViewEntry<?> parentEntry(IViewEntry<?> entry) {
		return fAccessor.getParent(entry);
	}

	/** <code>entry</code> itself or its nearest ancestor whose element is a <code>type</code>, filters ignored. */
	@SuppressWarnings("unchecked")
	@Override
	public <T> IViewEntry<T> parentEntryOfType(IViewEntry<?> entry, Class<T> type) {
		for (IViewEntry<?> current = entry; current != null; current = parentEntry(current)) {
			if (type.isInstance(current.getElement())) {
				return (IViewEntry<T>) current;
			}
		}
		return null;
	}

	@Override
	public <T> IViewEntry<T> findFirstEntryInSubtree(Object element, IViewEntry<?> subtreeRoot) {
		final List<IViewEntry<T>> found = new ArrayList<IViewEntry<T>>();
		ViewModelAccessor.collect((ViewEntry<?>) subtreeRoot, element, fFiltered, found);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first Content entry for <code>element</code> tagged as its primary location, else the first one. */
	@Override
	public IViewEntry<?> findPrimaryEntry(Object element) {
		final List<IViewEntry<Object>> found = new ArrayList<IViewEntry<Object>>();
		ViewModelAccessor.collect((ViewEntry<?>) fAccessor.getRootEntry(IViewModel.Domain.Content), element, fFiltered, found);
		for (final IViewEntry<?> entry : found) {
			if (entry.hasTag(PrimaryLocationTag.INSTANCE)) {
				return entry;
			}
		}
		return found.isEmpty() ? null : found.get(0);
	}
}
