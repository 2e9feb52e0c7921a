/*
 * Stand-in for com.ibm.team.apt.api.client.IPlanModificationRunnable of the planning API: a unit of changes run through IPlanModel.compoundChange.
 */
package com.ibm.team.apt.api.client;

public interface IPlanModificationRunnable<T, E extends Throwable> {

	/** Makes the changes and returns a result. */
	T run(IPlanModelDeltaBuilder builder) throws E;
}
