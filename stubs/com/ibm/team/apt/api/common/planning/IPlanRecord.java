/*
 * Stand-in for com.ibm.team.apt.api.common.planning.IPlanRecord of the planning API: the stored record of a plan.
 */
package com.ibm.team.apt.api.common.planning;

public interface IPlanRecord {

	/** The plan's item id. */
	String getItemId();
}
