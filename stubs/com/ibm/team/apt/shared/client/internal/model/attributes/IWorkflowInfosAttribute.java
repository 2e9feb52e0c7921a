/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.attributes.IWorkflowInfosAttribute of the client plan model: resolves workflow state and resolution handles to the plan's canonical items.
 */
package com.ibm.team.apt.shared.client.internal.model.attributes;

import com.ibm.team.apt.api.common.IUIItemHandle;
import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;

public interface IWorkflowInfosAttribute {

	/** The plan's state with the item id of <code>stateHandle</code>, or <code>null</code> for a <code>null</code> handle or an unknown id. */
	IWorkflowState getResolvedState(IUIItemHandle<IWorkflowState> stateHandle);

	/** The plan's resolution with the item id of <code>resolutionHandle</code>, or <code>null</code> for a <code>null</code> handle or an unknown id. */
	IWorkflowResolution getResolvedResolution(IUIItemHandle<IWorkflowResolution> resolutionHandle);
}
