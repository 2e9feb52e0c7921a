/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.attributes.WorkflowInfosAttribute of the client plan model: the plan-level WORKFLOW_INFOS attribute, resolving handles through the WORKFLOW_INFO attribute.
 */
package com.ibm.team.apt.shared.client.internal.model.attributes;

import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.common.IUIItemHandle;
import com.ibm.team.apt.api.common.planning.IPlanningAttributeDescription;
import com.ibm.team.apt.api.common.workitem.IWorkflowInfo;
import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;

public class WorkflowInfosAttribute extends PlanningAttribute<IWorkflowInfo[]> implements IWorkflowInfosAttribute {

	private final WorkflowInfoAttribute fResolver;

	/** The attribute {@link IPlanModel#WORKFLOW_INFOS}, which resolves handles through <code>resolver</code>. */
	public WorkflowInfosAttribute(IPlanningAttributeDescription d, WorkflowInfoAttribute resolver) {
		super(IPlanModel.WORKFLOW_INFOS, d);
		fResolver = resolver;
	}

	@Override
	public IWorkflowState getResolvedState(IUIItemHandle<IWorkflowState> stateHandle) {
		return fResolver.getResolvedState(stateHandle);
	}

	@Override
	public IWorkflowResolution getResolvedResolution(IUIItemHandle<IWorkflowResolution> resolutionHandle) {
		return fResolver.getResolvedResolution(resolutionHandle);
	}
}
