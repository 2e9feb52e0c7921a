/*
 * Stand-in for com.ibm.team.apt.api.common.planning.IPlanInclusion of the planning API: whether an element belongs to the plan, and why not.
 */
package com.ibm.team.apt.api.common.planning;

public interface IPlanInclusion {

	/** Whether the element belongs to the plan. */
	boolean isIncluded();

	/** Why the element does not belong to the plan. */
	String[] getReasons();
}
