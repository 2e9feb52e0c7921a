/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IViewModelReadFunction of the view-model framework: code run inside a read of the model.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

public interface IViewModelReadFunction<T, E extends Throwable> {

	/** Reads the model through <code>readAccessor</code>. */
	T run(IViewModelReader readAccessor) throws E;
}
