/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.WorkflowResolution of the client plan model: a resolution of a workflow state.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;

public class WorkflowResolution extends UIItem implements IWorkflowResolution {

	/** A resolution with <code>itemId</code> and <code>label</code>. */
	public WorkflowResolution(String itemId, String label) {
		super(itemId, label);
	}
}
