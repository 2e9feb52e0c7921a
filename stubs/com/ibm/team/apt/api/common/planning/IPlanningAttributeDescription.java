/*
 * Stand-in for com.ibm.team.apt.api.common.planning.IPlanningAttributeDescription of the planning API: the type, query name and label of a planning attribute.
 */
package com.ibm.team.apt.api.common.planning;

public interface IPlanningAttributeDescription {

	/** The type of the attribute's values. */
	PlanningAttributeType getAttributeType();

	/** The attribute's name in quick queries; <code>null</code> if it cannot be queried. */
	String getQueryId();

	/** The attribute's label. */
	String getLabel();
}
