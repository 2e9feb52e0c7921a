/*
 * Stand-in for com.ibm.team.apt.api.common.workitem.IWorkflowState of the planning API: a state of a workflow.
 */
package com.ibm.team.apt.api.common.workitem;

import com.ibm.team.apt.api.common.IUIItem;

public interface IWorkflowState extends IUIItem {

	/** The state id. */
	String getId();
}
