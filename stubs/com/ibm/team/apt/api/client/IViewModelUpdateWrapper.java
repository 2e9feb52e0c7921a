/*
 * Stand-in for com.ibm.team.apt.api.client.IViewModelUpdateWrapper of the planning API: wraps a callback so that it runs inside a view-model update.
 */
package com.ibm.team.apt.api.client;

import com.ibm.team.apt.api.client.internal.IExecutionEnvironment;

public interface IViewModelUpdateWrapper {

	/** A callable that runs <code>modelCallback</code> inside a view-model update. */
	IExecutionEnvironment.ICallable<Integer> wrap(IExecutionEnvironment.ICallable<Integer> modelCallback);
}
