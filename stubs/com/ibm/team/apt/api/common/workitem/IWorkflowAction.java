/*
 * Stand-in for com.ibm.team.apt.api.common.workitem.IWorkflowAction of the planning API: a workflow action that moves a work item to a state.
 */
package com.ibm.team.apt.api.common.workitem;

import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHandle;

public interface IWorkflowAction extends IUIItem {

	/** The state the action leads to. */
	IUIItemHandle<IWorkflowState> getEndState();

	/** The resolutions the action allows; may be <code>null</code> or empty. */
	IUIItemHandle<IWorkflowResolution>[] getResolutions();
}
