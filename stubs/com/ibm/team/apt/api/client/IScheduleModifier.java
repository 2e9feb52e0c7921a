/*
 * Stand-in for com.ibm.team.apt.api.client.IScheduleModifier of the planning API: reschedules a plan element.
 */
package com.ibm.team.apt.api.client;

import com.ibm.team.apt.api.common.IInstant;

public interface IScheduleModifier {

	/** Schedules <code>element</code> at or after <code>targetTime</code>. */
	void doSchedule(IPlanElement element, IInstant targetTime);
}
