/*
 * Stand-in for com.ibm.team.apt.api.common.process.IIteration of the planning API: an iteration of a development timeline.
 */
package com.ibm.team.apt.api.common.process;

import com.ibm.team.apt.api.common.IInstant;
import com.ibm.team.apt.api.common.IUIItem;

public interface IIteration extends IUIItem {

	/** Whether the iteration has a deliverable. */
	boolean hasDeliverable();

	/** The start date, or <code>null</code>. */
	IInstant getStartDate();

	/** The end date, or <code>null</code>. */
	IInstant getEndDate();

	/** Whether this is the current iteration. */
	boolean isCurrent();
}
