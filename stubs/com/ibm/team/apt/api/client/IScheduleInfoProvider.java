/*
 * Stand-in for com.ibm.team.apt.api.client.IScheduleInfoProvider of the planning API: tells which reference attribute links the bars of a Gantt chart.
 */
package com.ibm.team.apt.api.client;

public interface IScheduleInfoProvider {

	/** The reference attribute of the Gantt links, or <code>null</code>. */
	IPlanningAttributeIdentifier getLinkAttribute();
}
