/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.PlanRecord of the client plan model: the stored record of a plan, known by its item id.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.planning.IPlanRecord;

public final class PlanRecord implements IPlanRecord {

	private final String fItemId;

	/** The record of the plan with <code>itemId</code>, which is interned. */
	public PlanRecord(String itemId) {
		fItemId = itemId.intern();
	}

	@Override
	public String getItemId() {
		return fItemId;
	}
}
