/*
 * Holds the range start, range end and upper scale name that GanttState saves.
 */
package com.ibm.team.apt.shared.ui.internal.gantt;

public class GanttStateData {
	public String rangeStart;
	public String rangeEnd;
	public String majorScaleName;
}
