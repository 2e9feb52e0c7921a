/*
 * Stand-in for com.ibm.team.apt.api.client.IAttributeValueComparator of the planning API: compares two plan elements by the values of one attribute.
 */
package com.ibm.team.apt.api.client;

public interface IAttributeValueComparator {

	/** Negative, zero or positive as <code>e1</code>'s value comes before, with or after <code>e2</code>'s, in ascending order. */
	int compareTo(IPlanElement e1, IPlanElement e2);
}
