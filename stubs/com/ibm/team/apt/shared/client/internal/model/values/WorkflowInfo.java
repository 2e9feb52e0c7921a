/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.WorkflowInfo of the client plan model: a workflow and its states in order.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.IUIItemHandle;
import com.ibm.team.apt.api.common.workitem.IWorkflowInfo;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;

public class WorkflowInfo extends UIItem implements IWorkflowInfo {

	private final String fId;
	private final IUIItemHandle<IWorkflowState>[] fStates;

	/** A workflow with the workflow id <code>id</code> and <code>states</code> in order. */
	@SafeVarargs
	public WorkflowInfo(String itemId, String id, String label, IUIItemHandle<IWorkflowState>... states) {
		super(itemId, label);
		fId = id;
		fStates = states.clone();
	}

	@Override
	public String getId() {
		return fId;
	}

	@Override
	public IUIItemHandle<IWorkflowState>[] getStates() {
		return fStates.clone();
	}
}
