/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.util.Future of the client plan model: a future that completes once, passing its result or error to the given callbacks.
 */
package com.ibm.team.apt.shared.client.internal.util;

import com.ibm.team.apt.api.client.internal.IFuture;
import com.ibm.team.apt.api.common.planning.IProgressMonitor;

public final class Future<T, E> implements IFuture<T, E> {

	private final IFuture.IResultCallback<T> fOnResult;
	private final IFuture.IResultCallback<E> fOnError;
	private boolean fDone;

	private Future(IFuture.IResultCallback<T> onResult, IFuture.IResultCallback<E> onError) {
		fOnResult = onResult;
		fOnError = onError;
	}

	/** A future that calls <code>onResult</code> or <code>onError</code> (either may be <code>null</code>); <code>monitor</code> is ignored. */
	public static <T, E> Future<T, E> newInstance(IFuture.IResultCallback<T> onResult, IFuture.IResultCallback<E> onError, IProgressMonitor monitor) {
		return new Future<T, E>(onResult, onError);
	}

	/** Completes with <code>result</code>; a future completes only once. */
	public void resolve(T result) {
		complete();
		if (fOnResult != null) {
			fOnResult.call(result);
		}
	}

	/** Completes with <code>error</code>; a future completes only once. */
	public void reject(E error) {
		complete();
		if (fOnError != null) {
			fOnError.call(error);
		}
	}

	/** Whether the future has been resolved or rejected. */
	public boolean isDone() {
		return fDone;
	}

	private void complete() {
		if (fDone) {
			throw new IllegalStateException("The future is already complete"); //$NON-NLS-1$
		}
		fDone = true;
	}
}
