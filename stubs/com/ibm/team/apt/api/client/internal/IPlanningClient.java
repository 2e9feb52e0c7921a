/*
 * Stand-in for com.ibm.team.apt.api.client.internal.IPlanningClient of the planning API: the host's entry to its services, handed to every view mode.
 */
package com.ibm.team.apt.api.client.internal;

public interface IPlanningClient {

	/** The environment that runs background work. */
	IExecutionEnvironment getExecutionEnvironment();

	/** The service of type <code>serviceType</code>. */
	<T> T getService(Class<T> serviceType);

	/** The store that loads items. */
	IPlanningItemStore getItemStore();
}
