/*
 * Stand-in for com.ibm.team.apt.api.common.workitem.IWorkItemType of the planning API: the type of a work item.
 */
package com.ibm.team.apt.api.common.workitem;

import com.ibm.team.apt.api.common.IUIItem;

public interface IWorkItemType extends IUIItem {

	/** The type id. */
	String getIdentifier();

	/** Whether this is a top-level type, not a child type. */
	boolean isTopLevel();
}
