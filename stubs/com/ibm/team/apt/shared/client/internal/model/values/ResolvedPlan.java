/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.ResolvedPlan of the client plan model: the plan behind a plan model, its project area, iteration and record.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.client.IResolvedPlan;
import com.ibm.team.apt.api.common.planning.IPlanRecord;
import com.ibm.team.apt.api.common.process.IIteration;
import com.ibm.team.apt.api.common.process.IProjectArea;

public final class ResolvedPlan implements IResolvedPlan {

	private final IProjectArea fProjectArea;
	private final IIteration fIteration;
	private final IPlanRecord fPlanRecord;

	/** A plan of <code>projectArea</code> for <code>iteration</code> (may be <code>null</code>). */
	public ResolvedPlan(IProjectArea projectArea, IIteration iteration, IPlanRecord planRecord) {
		fProjectArea = projectArea;
		fIteration = iteration;
		fPlanRecord = planRecord;
	}

	@Override
	public IProjectArea getProjectArea() {
		return fProjectArea;
	}

	@Override
	public IIteration getIteration() {
		return fIteration;
	}

	@Override
	public IPlanRecord getPlanRecord() {
		return fPlanRecord;
	}
}
