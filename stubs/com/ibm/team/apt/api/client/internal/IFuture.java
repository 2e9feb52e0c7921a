/*
 * Stand-in for com.ibm.team.apt.api.client.internal.IFuture of the planning API: a result or error that arrives later, passed to callbacks.
 */
package com.ibm.team.apt.api.client.internal;

public interface IFuture<T, E> {

	/** Receives a result or an error. */
	interface IResultCallback<T> {
		void call(T result);
	}
}
