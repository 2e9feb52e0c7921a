package com.ibm.team.apt.shared.ui.internal.gantt;

import com.ibm.jdojo.lang.IJSFunction;
import com.ibm.team.apt.api.common.ITimespan;

/**
 * Holds the range of the Gantt chart
 */
public interface IRangeMediator {
	/**
	 * A JS function type, so a plain function can serve as listener.
	 */
	public interface IRangeListener extends IJSFunction {
		void rangeChanged (ITimespan range);
	}
	/**
	 * @return The current range.
	 */
	ITimespan getRange();
	/**
	 * Sets the range for the Gantt chart (and informs listeners).
	 * @param selected
	 */
	void setRange(ITimespan selected);
	/**
	 * Sets default time range for the Gantt chart
	 */
	void setDefault();
	/**
	 * Adding the same listener twice has no effect.
	 */
	void addRangeListener(IRangeListener listener);
	void removeRangeListener(IRangeListener listener);
}
