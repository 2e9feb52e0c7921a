/*
 * Stand-in for com.ibm.team.apt.api.common.ITimespan of the planning API: a span of time between a start and an end instant.
 */
package com.ibm.team.apt.api.common;

import com.ibm.team.apt.api.common.workitem.IDuration;

public interface ITimespan {

	/** The start of the span. */
	IInstant getStart();

	/** The end of the span. */
	IInstant getEnd();

	/** The end minus the start. */
	IDuration getDuration();
}
