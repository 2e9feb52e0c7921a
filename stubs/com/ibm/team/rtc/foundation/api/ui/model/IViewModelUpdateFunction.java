/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdateFunction of the view-model framework: code run inside an update of the model.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

public interface IViewModelUpdateFunction<T, E extends Throwable> {

	/** Changes the model through <code>updateAccessor</code>. */
	T run(IViewModelUpdater updateAccessor) throws E;
}
