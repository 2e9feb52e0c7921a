/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.WorkflowState of the client plan model: a state of a workflow.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.workitem.IWorkflowState;

public class WorkflowState extends UIItem implements IWorkflowState {

	private final String fId;

	/** A state with the state id <code>id</code>. */
	public WorkflowState(String itemId, String id, String label) {
		super(itemId, label);
		fId = id;
	}

	@Override
	public String getId() {
		return fId;
	}
}
