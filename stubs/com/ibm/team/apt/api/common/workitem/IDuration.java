/*
 * Stand-in for com.ibm.team.apt.api.common.workitem.IDuration of the planning API: a length of time, such as an estimate.
 */
package com.ibm.team.apt.api.common.workitem;

public interface IDuration {

	/** The length in milliseconds. */
	long getMilliseconds();

	/** Whether the duration is set; <code>false</code> means not estimated. */
	boolean isSpecified();

	/** Whether the duration is valid. */
	boolean isValid();
}
