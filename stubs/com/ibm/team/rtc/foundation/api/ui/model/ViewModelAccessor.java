/*
 * Part of the stand-in for the view-model framework: the reader and updater handed to the read and update functions
 * of the in-memory view model.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

import java.util.ArrayList;
import java.util.List;

class ViewModelAccessor implements IViewModelUpdater {

	private final ViewModel fModel;

	ViewModelAccessor(ViewModel model) {
		fModel = model;
	}

	@Override
	public IViewEntry<?> getRootEntry(IViewModel.Domain domain) {
		return fModel.fRoots.get(domain);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> IViewEntry<T> getParent(IViewEntry<?> entry) {
		return (IViewEntry<T>) ((ViewEntry<?>) entry).fParent;
	}

	@Override
	public List<IViewEntry<?>> getChildren(IViewEntry<?> entry) {
		return new ArrayList<IViewEntry<?>>(((ViewEntry<?>) entry).fChildren);
	}

	/** Every entry for <code>element</code>, hidden ones and placeholders included: Content first, then Connection, each in pre-order. */
	@Override
	public <T> List<IViewEntry<T>> getElementEntries(Object element) {
		final List<IViewEntry<T>> result = new ArrayList<IViewEntry<T>>();
		for (final ViewEntry<IViewModel.Domain> root : fModel.fRoots.values()) {
			collect(root, element, false, result);
		}
		return result;
	}

	/** Adds the entries for <code>element</code> in the subtree of <code>entry</code> in pre-order; when <code>filtered</code>, hidden subtrees are skipped. */
	@SuppressWarnings("unchecked")
	static <T> void collect(ViewEntry<?> entry, Object element, boolean filtered, List<IViewEntry<T>> result) {
		if (filtered && !entry.isVisible()) {
			return;
		}
		if (LinkElement.matches(entry.fElement, element)) {
			result.add((IViewEntry<T>) entry);
		}
		for (final ViewEntry<?> child : entry.fChildren) {
			collect(child, element, filtered, result);
		}
	}

	@Override
	public IViewModelNavigator getEntryNavigator(boolean filtered) {
		return new ViewModelNavigator(this, filtered);
	}

	/** Walks from <code>start</code> (<code>null</code>: the Content root, then the Connection root) in pre-order; <code>false</code> skips the children. */
	@Override
	public void accept(IViewEntryVisitor visitor, IViewEntry<?> start) {
		if (start == null) {
			for (final ViewEntry<IViewModel.Domain> root : fModel.fRoots.values()) {
				accept(visitor, root);
			}
		} else if (visitor.visit(start)) {
			for (final IViewEntry<?> child : getChildren(start)) {
				accept(visitor, child);
			}
		}
	}

	@Override
	public IEntryColumn getRootColumn() {
		return fModel.fRootColumn;
	}

	/**
	 * Adds an entry for <code>element</code> below <code>path</code>, creating placeholders for path elements not
	 * found. A placeholder for <code>element</code> becomes the entry; otherwise a new entry goes directly after the
	 * entries already there for <code>element</code>, or else at its sorted position.
	 */
	@Override
	public <T> IViewEntry<T> addEntry(IViewModel.Domain domain, Object[] path, T element) {
		final ViewEntry<?> parent = resolve(domain, path, true);
		int last = -1;
		for (int i = 0; i < parent.fChildren.size(); i++) {
			final ViewEntry<?> child = parent.fChildren.get(i);
			if (LinkElement.matches(child.fElement, element)) {
				if (child.fPlaceholder) {
					child.fPlaceholder = false;
					return added(child);
				}
				last = i;
			}
		}
		final ViewEntry<T> entry = new ViewEntry<T>(fModel, element, parent, false);
		if (last >= 0) {
			parent.fChildren.add(last + 1, entry);
		} else {
			fModel.insertSorted(parent, entry);
		}
		return added(entry);
	}

	@SuppressWarnings("unchecked")
	private <T> IViewEntry<T> added(ViewEntry<?> entry) {
		fModel.fModified.add(entry);
		fModel.changed();
		return (IViewEntry<T>) entry;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> IViewEntry<T> getElementEntry(IViewModel.Domain domain, Object[] path, T element) {
		final ViewEntry<?> parent = resolve(domain, path, false);
		return parent != null ? (IViewEntry<T>) findChild(parent, element) : null;
	}

	/** The entry of the last element of <code>path</code>; with <code>create</code>, placeholders stand for path elements not found, else <code>null</code> is returned. */
	private ViewEntry<?> resolve(IViewModel.Domain domain, Object[] path, boolean create) {
		ViewEntry<?> parent = fModel.fRoots.get(domain);
		for (int i = 0; parent != null && i < path.length; i++) {
			ViewEntry<?> child = findChild(parent, path[i]);
			if (child == null && create) {
				child = new ViewEntry<Object>(fModel, path[i], parent, true);
				fModel.insertSorted(parent, child);
				fModel.fModified.add(child);
			}
			parent = child;
		}
		return parent;
	}

	private static ViewEntry<?> findChild(ViewEntry<?> parent, Object element) {
		for (final ViewEntry<?> child : parent.fChildren) {
			if (LinkElement.matches(child.fElement, element)) {
				return child;
			}
		}
		return null;
	}

	/** Detaches <code>entry</code>; its children move to the end of a remaining entry for the same element, or go with it. */
	@Override
	public void removeEntry(IViewEntry<?> entry) {
		final ViewEntry<?> removed = (ViewEntry<?>) entry;
		if (removed.isRootEntry() || !removed.fAttached) {
			return;
		}
		final ViewEntry<?> parent = removed.fParent;
		parent.fChildren.remove(removed);
		final ViewEntry<?> twin = findChild(parent, removed.fElement);
		if (twin != null) {
			for (final ViewEntry<?> child : removed.fChildren) {
				child.fParent = twin;
				twin.fChildren.add(child);
			}
			removed.fChildren.clear();
		}
		removed.detach();
		fModel.changed();
	}

	@Override
	public void removeElement(IViewModel.Domain domain, Object[] path, Object element) {
		final IViewEntry<?> entry = getElementEntry(domain, path, element);
		if (entry != null) {
			removeEntry(entry);
		}
	}

	/** Marks <code>entry</code> modified; a property that a comparator sorts by has its siblings re-sorted at the finish. */
	@Override
	public void update(IViewEntry<?> entry, String[] properties) {
		final ViewEntry<?> updated = (ViewEntry<?>) entry;
		fModel.fModified.add(updated);
		fModel.changed();
		if (properties != null && updated.fParent != null) {
			for (final String property : properties) {
				if (fModel.isComparatorProperty(property)) {
					fModel.markForSort(updated.fParent);
				}
			}
		}
	}

	@Override
	public void setTag(IViewEntry<?> entry, IViewEntryTag<?> tag) {
		if (!entry.hasTag(tag)) {
			((ViewEntry<?>) entry).fTags.add(tag);
			fModel.changed();
		}
	}

	@Override
	public void clearTag(IViewEntry<?> entry, IViewEntryTag<?> tag) {
		((ViewEntry<?>) entry).fTags.remove(tag);
		fModel.changed();
	}

	/** Puts <code>entry</code> before the sibling now at <code>newIndex</code> (clamped), or last. */
	@Override
	public void move(IViewEntry<?> entry, int newIndex) {
		final ViewEntry<?> moved = (ViewEntry<?>) entry;
		if (moved.isRootEntry() || !moved.fAttached) {
			return;
		}
		final List<ViewEntry<?>> siblings = moved.fParent.fChildren;
		final ViewEntry<?> occupant = newIndex < siblings.size() ? siblings.get(Math.max(newIndex, 0)) : null;
		if (occupant != moved) {
			siblings.remove(moved);
			siblings.add(occupant != null ? siblings.indexOf(occupant) : siblings.size(), moved);
		}
		fModel.fModified.add(moved);
		fModel.changed();
	}

	@Override
	public boolean isModified(IViewEntry<?> entry) {
		return fModel.fModified.contains(entry);
	}

	/** Runs <code>function</code> once the outermost update has finished, or at once outside an update. */
	@Override
	public void executeAfterUpdate(IViewModelFunction function) {
		if (fModel.isUpdating()) {
			fModel.queueAfterUpdate(function);
		} else {
			function.run();
		}
	}
}
