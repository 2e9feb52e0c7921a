/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.WorkflowAction of the client plan model: a workflow action, its end state and the resolutions it allows.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.IUIItemHandle;
import com.ibm.team.apt.api.common.workitem.IWorkflowAction;
import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;

public class WorkflowAction extends UIItem implements IWorkflowAction {

	private final IUIItemHandle<IWorkflowState> fEndState;
	private final IUIItemHandle<IWorkflowResolution>[] fResolutions;

	/** An action that leads to <code>endState</code> and allows <code>resolutions</code>. */
	@SafeVarargs
	public WorkflowAction(String itemId, String label, IUIItemHandle<IWorkflowState> endState, IUIItemHandle<IWorkflowResolution>... resolutions) {
		super(itemId, label);
		fEndState = endState;
		fResolutions = resolutions.clone();
	}

	@Override
	public IUIItemHandle<IWorkflowState> getEndState() {
		return fEndState;
	}

	@Override
	public IUIItemHandle<IWorkflowResolution>[] getResolutions() {
		return fResolutions.clone();
	}
}
