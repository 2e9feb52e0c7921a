/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.attributes.HumanReadableNewRankingAttribute of the client plan model: the readable rank attribute, numbered along a reference attribute.
 */
package com.ibm.team.apt.shared.client.internal.model.attributes;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.planning.IPlanningAttributeDescription;

public class HumanReadableNewRankingAttribute extends PlanningAttribute<String> {

	private IPlanningAttributeIdentifier fReferenceAttribute;

	/** The attribute of <code>IPlanItem.HUMAN_READABLE_NEW_RANKING</code>. */
	public HumanReadableNewRankingAttribute(IPlanningAttributeDescription description) {
		super(IPlanItem.HUMAN_READABLE_NEW_RANKING, description);
	}

	/** Sets the attribute the numbering follows; <code>null</code> numbers flat. */
	public void setReferenceAttribute(IPlanningAttributeIdentifier reference) {
		fReferenceAttribute = reference;
	}

	/** The attribute the numbering follows, or <code>null</code> for flat numbering. */
	public IPlanningAttributeIdentifier getReferenceAttribute() {
		return fReferenceAttribute;
	}
}
