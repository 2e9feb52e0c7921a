/*
 * Presents one iteration as a band of the Gantt overview. Its timespan comes from the iteration's
 * dates, its color from its status, and its hover from its icon, its label and its formatted
 * dates. GanttState creates these entries only for iterations that have both dates.
 */
package com.ibm.team.apt.shared.ui.internal.gantt;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.NLS;
import com.ibm.team.apt.api.common.IInstant;
import com.ibm.team.apt.api.common.process.IIteration;
import com.ibm.team.apt.shared.client.internal.duration.Timespan;

public class IterationOverviewEntry extends DojoObject implements IOverviewEntry {
	private final IIteration fIteration;
	private Timespan fTimespan;
	private final boolean fIsConfiguredIteration;
	
	public IterationOverviewEntry(IIteration iteration, boolean isConfiguredIteration) {
		fIteration= iteration;
		fIsConfiguredIteration= isConfiguredIteration;
		// Built once, so later changes to the iteration's dates are not reflected.
		fTimespan= new Timespan(fIteration.getStartDate(), fIteration.getEndDate());
	}

	@Override
	public String getIdentifier() {
		return fIteration.getItemId();
	}

	@Override
	public Timespan getTimespan() {
		return fTimespan;
	}

	@Override
	public String getColor() {
		// Checks run in order: the plan's own iteration and the current iteration share one color,
		// then archived ones get theirs, and all others a third.
		if (fIsConfiguredIteration) {
			return "#569feb";
		}
		if (fIteration.isCurrent()) {
			return "#569feb";
		}
		if (fIteration.isArchived()) {
			return "#cccccc";
		}
		return "#699cd1";
	}

	@Override
	public String getHoverHtml() {
		IInstant.InstantFormatOptions options= new IInstant.InstantFormatOptions();
		options.formatLength= "medium"; //$NON-NLS-1$
		options.selector= "date"; //$NON-NLS-1$
		// Medium length with the date selector formats the date without the time of day.
		String duration= NLS.bind(Messages.IterationOverviewEntry_DURATION, fIteration.getStartDate().format(options), fIteration.getEndDate().format(options));
		String hover= "<div class=\"com-ibm-team-apt-iterationhover\">"; //$NON-NLS-1$
		hover+= "<div>"; //$NON-NLS-1$
		hover+= "<img src=\"" + escapeHtml(fIteration.getIconUri()) + "\" class=\"icon\"/>";  //$NON-NLS-1$//$NON-NLS-2$
		hover+= "<span class=\"name\">" + escapeHtml(fIteration.getLabel()) + "</span>"; //$NON-NLS-1$ //$NON-NLS-2$
		hover+= "</div>"; //$NON-NLS-1$
		hover+= "<div class=\"duration\">" + duration + "</div>";  //$NON-NLS-1$//$NON-NLS-2$
		hover+= "</div>"; //$NON-NLS-1$
		return hover;
	}

	private static String escapeHtml(String text) {
		// Null gives an empty string; each of the five characters below becomes an entity, so the
		// label R&D <1> becomes R&amp;D &lt;1&gt;.
		if (text == null) {
			return ""; //$NON-NLS-1$
		}
		StringBuilder builder= new StringBuilder();
		for (int i= 0; i < text.length(); i++) {
			char c= text.charAt(i);
			switch (c) {
				case '&': builder.append("&amp;"); break; //$NON-NLS-1$
				case '<': builder.append("&lt;"); break; //$NON-NLS-1$
				case '>': builder.append("&gt;"); break; //$NON-NLS-1$
				case '"': builder.append("&quot;"); break; //$NON-NLS-1$
				case '\'': builder.append("&#39;"); break; //$NON-NLS-1$
				default: builder.append(c);
			}
		}
		return builder.toString();
	}
}
