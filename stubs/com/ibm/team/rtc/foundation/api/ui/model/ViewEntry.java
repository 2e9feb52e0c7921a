/*
 * Part of the stand-in for the view-model framework: one node of the in-memory entry tree.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

import java.util.ArrayList;
import java.util.List;

class ViewEntry<T> implements IViewEntry<T> {

	final ViewModel fModel;
	final String fIdentifier;
	final T fElement;
	final List<ViewEntry<?>> fChildren = new ArrayList<ViewEntry<?>>();
	final List<IViewEntryTag<?>> fTags = new ArrayList<IViewEntryTag<?>>();
	ViewEntry<?> fParent;
	/** Stands for an element named in a path that was not added itself. */
	boolean fPlaceholder;
	boolean fAttached = true;
	Object fChildrenResolver;

	ViewEntry(ViewModel model, T element, ViewEntry<?> parent, boolean placeholder) {
		fModel = model;
		fIdentifier = model.nextIdentifier();
		fElement = element;
		fParent = parent;
		fPlaceholder = placeholder;
	}

	@Override
	public String getIdentifier() {
		return fIdentifier;
	}

	@Override
	public T getElement() {
		return fElement;
	}

	@Override
	public boolean isRootEntry() {
		return fParent == null;
	}

	@Override
	public boolean isVisible() {
		return fModel.isVisible(this);
	}

	@Override
	public boolean hasTag(IViewEntryTag<?> tag) {
		return fTags.contains(tag);
	}

	@Override
	public <X> List<X> getTags(Class<X> tagType) {
		final List<X> result = new ArrayList<X>();
		for (final IViewEntryTag<?> tag : fTags) {
			if (tagType.isInstance(tag)) {
				result.add(tagType.cast(tag));
			}
		}
		return result;
	}

	@Override
	public IViewModel getModel() {
		return fModel;
	}

	@Override
	public void setChildrenResolver(Object childrenResolver) {
		fChildrenResolver = childrenResolver;
	}

	/** Marks this entry and its subtree as no longer in the tree. */
	void detach() {
		fAttached = false;
		for (final ViewEntry<?> child : fChildren) {
			child.detach();
		}
	}
}
