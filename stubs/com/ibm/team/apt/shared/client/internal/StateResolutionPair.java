/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.StateResolutionPair of the client plan model: a workflow state together with an optional resolution, as tested against a state group.
 */
package com.ibm.team.apt.shared.client.internal;

import com.ibm.team.apt.api.common.IUIItemHandle;
import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;

public final class StateResolutionPair {

	private final IUIItemHandle<IWorkflowState> fState;
	private final IUIItemHandle<IWorkflowResolution> fResolution;

	/** The pair of <code>state</code> and <code>resolution</code>, which may be <code>null</code>. */
	public StateResolutionPair(IUIItemHandle<IWorkflowState> state, IUIItemHandle<IWorkflowResolution> resolution) {
		fState = state;
		fResolution = resolution;
	}

	/** The state. */
	public IUIItemHandle<IWorkflowState> getState() {
		return fState;
	}

	/** The resolution, or <code>null</code>. */
	public IUIItemHandle<IWorkflowResolution> getResolution() {
		return fResolution;
	}
}
