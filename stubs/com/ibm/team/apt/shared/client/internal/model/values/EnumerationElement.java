/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.EnumerationElement of the client plan model: a literal of an enumeration, ordered by its ordinal.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.workitem.IEnumerationElement;

public class EnumerationElement extends UIItem implements IEnumerationElement {

	private final int fOrdinal;

	/** A literal at position <code>ordinal</code> of its enumeration. */
	public EnumerationElement(String itemId, String label, int ordinal) {
		super(itemId, label);
		fOrdinal = ordinal;
	}

	/** Compares the ordinals. */
	@Override
	public int compareTo(IEnumerationElement other) {
		return Integer.compare(fOrdinal, ((EnumerationElement) other).fOrdinal);
	}
}
