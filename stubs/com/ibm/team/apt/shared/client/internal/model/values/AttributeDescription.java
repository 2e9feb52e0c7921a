/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription of the client plan model: the type, query name and label of a planning attribute.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.planning.IPlanningAttributeDescription;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;

public final class AttributeDescription implements IPlanningAttributeDescription {

	private final PlanningAttributeType fType;
	private final String fQueryId;
	private final String fLabel;

	/** A description; <code>queryId</code> is <code>null</code> for an attribute that cannot be queried. */
	public AttributeDescription(PlanningAttributeType type, String queryId, String label) {
		fType = type;
		fQueryId = queryId;
		fLabel = label;
	}

	@Override
	public PlanningAttributeType getAttributeType() {
		return fType;
	}

	@Override
	public String getQueryId() {
		return fQueryId;
	}

	@Override
	public String getLabel() {
		return fLabel;
	}
}
