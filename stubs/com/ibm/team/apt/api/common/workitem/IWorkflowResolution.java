/*
 * Stand-in for com.ibm.team.apt.api.common.workitem.IWorkflowResolution of the planning API: a resolution of a workflow state.
 */
package com.ibm.team.apt.api.common.workitem;

import com.ibm.team.apt.api.common.IUIItem;

public interface IWorkflowResolution extends IUIItem {
}
