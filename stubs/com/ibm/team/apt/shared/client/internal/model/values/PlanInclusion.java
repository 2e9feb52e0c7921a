/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.PlanInclusion of the client plan model: whether an element belongs to the plan, and the reasons why not.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.planning.IPlanInclusion;

public final class PlanInclusion implements IPlanInclusion {

	/** The element belongs to the plan. */
	public static final PlanInclusion INCLUDED = new PlanInclusion(true, new String[0]);

	private final boolean fIncluded;
	private final String[] fReasons;

	private PlanInclusion(boolean included, String[] reasons) {
		fIncluded = included;
		fReasons = reasons;
	}

	/** The element does not belong to the plan, for <code>reasons</code>. */
	public static PlanInclusion notIncluded(String... reasons) {
		return new PlanInclusion(false, reasons.clone());
	}

	@Override
	public boolean isIncluded() {
		return fIncluded;
	}

	@Override
	public String[] getReasons() {
		return fReasons.clone();
	}
}
