/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.tags.EntryTag of the view-model framework: a tag that carries a value.
 */
package com.ibm.team.rtc.foundation.api.ui.tags;

import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryTag;

public class EntryTag<T> implements IViewEntryTag<T> {

	private final T fValue;

	/** A tag carrying <code>value</code>. */
	public EntryTag(T value) {
		fValue = value;
	}

	/** The value carried. */
	public T getValue() {
		return fValue;
	}
}
