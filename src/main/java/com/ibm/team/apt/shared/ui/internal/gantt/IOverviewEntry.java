package com.ibm.team.apt.shared.ui.internal.gantt;

import com.ibm.jdojo.util.IMappable;
import com.ibm.team.apt.shared.client.internal.duration.Timespan;

/**
 * Represents an entry of the Gantt overview.
 */
public interface IOverviewEntry extends IMappable {
	/**
	 * Time range the entry covers in the overview.
	 */
	public Timespan getTimespan();
	public String getColor();
	public String getHoverHtml();
}
