/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IViewEntry of the view-model framework: one node of the entry tree, holding an element and tags.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

import java.util.List;

import com.ibm.jdojo.util.IMappable;

public interface IViewEntry<T> extends IMappable {

	/** The element shown by this entry. */
	T getElement();

	/** Whether this is the root entry of a domain. */
	boolean isRootEntry();

	/** Whether the filters keep this entry. */
	boolean isVisible();

	/** Whether this entry carries <code>tag</code>. */
	boolean hasTag(IViewEntryTag<?> tag);

	/** The tags of this entry that are instances of <code>tagType</code>, in a new list. */
	<X> List<X> getTags(Class<X> tagType);

	/** The model this entry belongs to. */
	IViewModel getModel();

	/** Sets the object that resolves the children of this entry. */
	void setChildrenResolver(Object childrenResolver);
}
