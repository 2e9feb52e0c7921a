/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.Iteration of the client plan model: an iteration of a development timeline.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.IInstant;
import com.ibm.team.apt.api.common.process.IIteration;

public class Iteration extends UIItem implements IIteration {

	private final IInstant fStartDate;
	private final IInstant fEndDate;
	private final boolean fHasDeliverable;
	private final boolean fCurrent;

	/** An iteration; the dates may be <code>null</code>. */
	public Iteration(String itemId, String label, IInstant start, IInstant end, boolean hasDeliverable, boolean current) {
		super(itemId, label);
		fStartDate = start;
		fEndDate = end;
		fHasDeliverable = hasDeliverable;
		fCurrent = current;
	}

	@Override
	public boolean hasDeliverable() {
		return fHasDeliverable;
	}

	@Override
	public IInstant getStartDate() {
		return fStartDate;
	}

	@Override
	public IInstant getEndDate() {
		return fEndDate;
	}

	@Override
	public boolean isCurrent() {
		return fCurrent;
	}
}
