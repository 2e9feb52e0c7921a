/*
 * Stand-in for com.ibm.team.apt.api.common.workitem.IWorkItem of the planning API: a work item.
 */
package com.ibm.team.apt.api.common.workitem;

import com.ibm.team.apt.api.common.IUIItem;

public interface IWorkItem extends IUIItem {
}
