/*
 * Stand-in for com.ibm.team.apt.api.common.planning.PlanningAttributeType of the planning API: the type of a planning attribute's values.
 */
package com.ibm.team.apt.api.common.planning;

public enum PlanningAttributeType {
	STRING,
	HTML,
	INTEGER,
	FLOAT,
	DECIMAL,
	BOOLEAN,
	INSTANT,
	DURATION,
	TIMESPAN,
	TAGS,
	CHECKERREPORT,
	WORKITEM_TYPE,
	ITEM,
	WORKFLOW_STATE,
	WORKFLOW_RESOLUTION,
	REFERENCE,
	ENUMERATION
}
