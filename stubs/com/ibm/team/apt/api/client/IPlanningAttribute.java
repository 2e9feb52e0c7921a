/*
 * Stand-in for com.ibm.team.apt.api.client.IPlanningAttribute of the planning API: an attribute of the plan model, with its value set, description and adapters.
 */
package com.ibm.team.apt.api.client;

import com.ibm.team.apt.api.common.planning.IPlanningAttributeDescription;

public interface IPlanningAttribute<T> extends IPlanningAttributeIdentifier {

	/** The values <code>element</code> may take, or the plan-wide set for a <code>null</code> element; may be <code>null</code>. */
	IPlanningAttributeValueSet<T> getValueSet(IPlanElement element);

	/** The description, or <code>null</code>. */
	IPlanningAttributeDescription getDescription();

	/** This attribute seen as <code>adapter</code>, or <code>null</code>. */
	<A> A getAdapter(Class<A> adapter);
}
