/*
 * Stand-in for com.ibm.team.apt.api.client.internal.IExecutionEnvironment of the planning API: the host service that runs work later, outside the caller.
 */
package com.ibm.team.apt.api.client.internal;

import com.ibm.team.apt.api.common.planning.IProgressMonitor;

public interface IExecutionEnvironment {

	/** A piece of work with a result. */
	interface ICallable<T> {
		T run();
	}

	/** A piece of work with a result that reports progress. */
	interface ICallableWithProgress<T> {
		T run(IProgressMonitor monitor);
	}

	/** Runs a callable when scheduled. */
	interface IWorker<T> {

		/** Runs the callable after <code>delayMillis</code>, never inside the caller. */
		void schedule(long delayMillis);
	}

	/** A worker that runs <code>callable</code> once scheduled. */
	<T> IWorker<T> newWorkerWithProgress(ICallableWithProgress<T> callable);
}
