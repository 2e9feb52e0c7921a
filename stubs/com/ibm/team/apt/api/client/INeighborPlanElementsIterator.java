/*
 * Stand-in for com.ibm.team.apt.api.client.INeighborPlanElementsIterator of the planning API: walks the plan elements next to a position in one direction.
 */
package com.ibm.team.apt.api.client;

public interface INeighborPlanElementsIterator {

	/** Whether another element follows. */
	boolean hasNext();

	/** The next element, or <code>null</code> when exhausted. */
	IPlanElement next();
}
