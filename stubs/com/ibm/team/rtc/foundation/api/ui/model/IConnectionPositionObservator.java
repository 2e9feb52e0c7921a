/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IConnectionPositionObservator of the view-model framework: tells listeners when connection positions change.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

public interface IConnectionPositionObservator {

	/** Told when the positions change. */
	interface IPositionListener {

		/** The positions have changed. */
		void onChange();
	}

	/** Adds <code>listener</code>. */
	void addObservationListener(IPositionListener listener);

	/** Removes <code>listener</code>. */
	void removeObservationListener(IPositionListener listener);
}
