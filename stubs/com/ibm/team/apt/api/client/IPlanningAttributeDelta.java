/*
 * Stand-in for com.ibm.team.apt.api.client.IPlanningAttributeDelta of the planning API: the old and new value of one changed attribute.
 */
package com.ibm.team.apt.api.client;

public interface IPlanningAttributeDelta {

	/** The value before the change, or <code>Undefined.VALUE()</code> if it was not loaded. */
	Object getOldValue();

	/** The value after the change. */
	Object getNewValue();
}
