/*
 * Stand-in for com.ibm.team.apt.api.ui.essentials.IGanttColumnPropertyDescriptor of the planning API: the descriptor of a Gantt column, which gives its schedule information.
 */
package com.ibm.team.apt.api.ui.essentials;

import com.ibm.team.apt.api.client.IScheduleInfoProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.IColumnPropertyDescriptor;

public interface IGanttColumnPropertyDescriptor extends IColumnPropertyDescriptor {

	/** The schedule information of the column; may be <code>null</code>. */
	IScheduleInfoProvider getScheduleInfoProvider();
}
