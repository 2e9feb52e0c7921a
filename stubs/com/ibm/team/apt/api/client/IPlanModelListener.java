/*
 * Stand-in for com.ibm.team.apt.api.client.IPlanModelListener of the planning API: is told of each batch of changes to a plan model.
 */
package com.ibm.team.apt.api.client;

public interface IPlanModelListener {

	/** Called with the deltas of one batch of changes. */
	void onChanges(IPlanElementDelta[] deltas);
}
