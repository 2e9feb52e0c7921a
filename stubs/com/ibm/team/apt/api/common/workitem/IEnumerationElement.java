/*
 * Stand-in for com.ibm.team.apt.api.common.workitem.IEnumerationElement of the planning API: a literal of an enumeration, such as a priority.
 */
package com.ibm.team.apt.api.common.workitem;

import com.ibm.team.apt.api.common.IUIItem;

public interface IEnumerationElement extends IUIItem, Comparable<IEnumerationElement> {

	/** Compares by the order of the literals. */
	@Override
	int compareTo(IEnumerationElement other);
}
