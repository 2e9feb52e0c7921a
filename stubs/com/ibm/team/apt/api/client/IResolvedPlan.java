/*
 * Stand-in for com.ibm.team.apt.api.client.IResolvedPlan of the planning API: the plan itself behind a plan model, and the ids of its plan-level attributes.
 */
package com.ibm.team.apt.api.client;

import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.planning.IPlanRecord;
import com.ibm.team.apt.api.common.process.IIteration;
import com.ibm.team.apt.api.common.process.IProjectArea;

public interface IResolvedPlan {

	/** The plan's owner, an <code>IProcessArea</code>. */
	IPlanningAttributeIdentifier PLAN_OWNER = new PlanningAttributeIdentifierImpl("planOwner"); //$NON-NLS-1$

	/** The plan's iteration, an <code>IIteration</code>. */
	IPlanningAttributeIdentifier PLAN_ITERATION = new PlanningAttributeIdentifierImpl("planIteration"); //$NON-NLS-1$

	/** The timelines and their iterations, an <code>IUIItemHierarchy</code>. */
	IPlanningAttributeIdentifier PLAN_ITERATION_HIERARCHY = new PlanningAttributeIdentifierImpl("planIterationHierarchy"); //$NON-NLS-1$

	/** The project area; never <code>null</code>. */
	IProjectArea getProjectArea();

	/** The plan's iteration, or <code>null</code>. */
	IIteration getIteration();

	/** The stored plan. */
	IPlanRecord getPlanRecord();
}
