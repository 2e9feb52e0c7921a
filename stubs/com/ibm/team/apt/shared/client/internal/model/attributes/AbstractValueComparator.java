/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.attributes.AbstractValueComparator of the client plan model: compares plan elements by comparing their values of one attribute.
 */
package com.ibm.team.apt.shared.client.internal.model.attributes;

import com.ibm.team.apt.api.client.IAttributeValueComparator;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;

public abstract class AbstractValueComparator implements IAttributeValueComparator {

	private final IPlanningAttributeIdentifier fAttribute;

	/** A comparator of the values of <code>attribute</code>. */
	protected AbstractValueComparator(IPlanningAttributeIdentifier attribute) {
		fAttribute = attribute;
	}

	/** Negative, zero or positive as <code>v1</code> comes before, with or after <code>v2</code>. */
	public abstract int compareValues(Object v1, Object v2);

	/** Compares the values of the attribute that <code>e1</code> and <code>e2</code> hold. */
	@Override
	public int compareTo(IPlanElement e1, IPlanElement e2) {
		Object v1 = e1.getAttributeValue(fAttribute);
		Object v2 = e2.getAttributeValue(fAttribute);
		return compareValues(v1, v2);
	}
}
