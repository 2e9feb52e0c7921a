/*
 * Stand-in for com.ibm.team.apt.api.client.IPlanElementDelta of the planning API: one change to a plan element (added, removed or changed attributes).
 */
package com.ibm.team.apt.api.client;

public interface IPlanElementDelta {

	/** The kind of change. */
	enum Type {
		Added, Removed, Changed
	}

	/** The changed element; may be the plan model itself. */
	IPlanElement getPlanElement();

	/** Whether this delta is of <code>type</code>. */
	boolean isType(Type type);

	/** The attributes whose values changed. */
	IPlanningAttributeIdentifier[] getAffectedAttributes();

	/** The change of attribute <code>a</code> (looked up by id), or <code>null</code> if it did not change. */
	IPlanningAttributeDelta getAttributeDelta(IPlanningAttributeIdentifier a);
}
