/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.attributes.WorkflowInfoAttribute of the client plan model: the WORKFLOW_INFO attribute, holding the loaded workflows and resolving state and resolution handles.
 */
package com.ibm.team.apt.shared.client.internal.model.attributes;

import java.util.HashMap;
import java.util.Map;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeValueSet;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHandle;
import com.ibm.team.apt.api.common.planning.IPlanningAttributeDescription;
import com.ibm.team.apt.api.common.workitem.IWorkflowInfo;
import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;

public class WorkflowInfoAttribute extends PlanningAttribute<IWorkflowInfo> implements IWorkflowInfosAttribute {

	private final IPlanningAttributeValueSet<IWorkflowInfo> fLoadedWorkflows;
	private final Map<String, IWorkflowState> fStates;
	private final Map<String, IWorkflowResolution> fResolutions;

	/**
	 * The attribute {@link IPlanItem#WORKFLOW_INFO} for the plan's canonical <code>workflows</code>, <code>states</code> and
	 * <code>resolutions</code>; the workflows are also its plan-wide value set.
	 */
	public WorkflowInfoAttribute(IPlanningAttributeDescription d, IWorkflowInfo[] workflows, IWorkflowState[] states, IWorkflowResolution[] resolutions) {
		super(IPlanItem.WORKFLOW_INFO, d);
		fLoadedWorkflows = new ValueSet<IWorkflowInfo>(workflows, workflows, null);
		fStates = byItemId(states);
		fResolutions = byItemId(resolutions);
		setValueSet(fLoadedWorkflows);
	}

	/** The workflows of the plan. */
	public IPlanningAttributeValueSet<IWorkflowInfo> getLoadedWorkflows() {
		return fLoadedWorkflows;
	}

	@Override
	public IWorkflowState getResolvedState(IUIItemHandle<IWorkflowState> stateHandle) {
		return stateHandle != null ? fStates.get(stateHandle.getItemId()) : null;
	}

	@Override
	public IWorkflowResolution getResolvedResolution(IUIItemHandle<IWorkflowResolution> resolutionHandle) {
		return resolutionHandle != null ? fResolutions.get(resolutionHandle.getItemId()) : null;
	}

	private static <T extends IUIItem> Map<String, T> byItemId(T[] items) {
		Map<String, T> result = new HashMap<String, T>();
		for (T item : items) {
			result.put(item.getItemId(), item);
		}
		return result;
	}
}
