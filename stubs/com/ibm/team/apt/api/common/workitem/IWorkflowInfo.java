/*
 * Stand-in for com.ibm.team.apt.api.common.workitem.IWorkflowInfo of the planning API: a workflow and its states.
 */
package com.ibm.team.apt.api.common.workitem;

import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHandle;

public interface IWorkflowInfo extends IUIItem {

	/** The workflow id. */
	String getId();

	/** The workflow's states, in order. */
	IUIItemHandle<IWorkflowState>[] getStates();
}
