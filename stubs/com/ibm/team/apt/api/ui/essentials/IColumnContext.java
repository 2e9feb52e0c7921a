/*
 * Stand-in for com.ibm.team.apt.api.ui.essentials.IColumnContext of the planning API: the host service that turns column descriptions into column property descriptors.
 */
package com.ibm.team.apt.api.ui.essentials;

import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.rtc.foundation.api.ui.essentials.IColumnPropertyDescriptor;

public interface IColumnContext {

	/**
	 * The descriptor of a configured column, an {@link IGanttColumnPropertyDescriptor} for Gantt columns;
	 * <code>null</code> if the column's attribute is missing.
	 */
	IColumnPropertyDescriptor createColumnDescriptor(IColumnDescription column);

	/** The descriptor of one of the fixed plan columns; never <code>null</code>. */
	IColumnPropertyDescriptor createPlanColumnDescriptor(IPlanColumnIdentifier column);
}
