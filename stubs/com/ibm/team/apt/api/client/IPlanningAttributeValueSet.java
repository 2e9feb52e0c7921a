/*
 * Stand-in for com.ibm.team.apt.api.client.IPlanningAttributeValueSet of the planning API: the values an attribute may take, and its "unset" value.
 */
package com.ibm.team.apt.api.client;

public interface IPlanningAttributeValueSet<T> {

	/** The selectable values, in an array of the witness's type. */
	@SuppressWarnings("unchecked")
	T[] getValues(T... witness);

	/** All values, in an array of the witness's type. */
	@SuppressWarnings("unchecked")
	T[] getAllValues(T... witness);

	/** The value that stands for "unset"; the same instance every time. */
	T getNullValue();
}
