/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IViewModelFunction of the view-model framework: code run after the current update.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

public interface IViewModelFunction {

	/** Runs the function. */
	void run();
}
