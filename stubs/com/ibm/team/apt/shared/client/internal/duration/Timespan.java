/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.duration.Timespan of the client plan model: an immutable span between a start and an end instant.
 */
package com.ibm.team.apt.shared.client.internal.duration;

import com.ibm.team.apt.api.common.IInstant;
import com.ibm.team.apt.api.common.ITimespan;
import com.ibm.team.apt.api.common.workitem.Duration;
import com.ibm.team.apt.api.common.workitem.IDuration;

public final class Timespan implements ITimespan {

	private final IInstant fStart;
	private final IInstant fEnd;

	/** The span from <code>start</code> to <code>end</code>; either may be <code>null</code> for an undated span. */
	public Timespan(IInstant start, IInstant end) {
		fStart = start;
		fEnd = end;
	}

	@Override
	public IInstant getStart() {
		return fStart;
	}

	@Override
	public IInstant getEnd() {
		return fEnd;
	}

	/** The end minus the start; needs both ends. */
	@Override
	public IDuration getDuration() {
		return new Duration(fEnd.getTime() - fStart.getTime());
	}
}
