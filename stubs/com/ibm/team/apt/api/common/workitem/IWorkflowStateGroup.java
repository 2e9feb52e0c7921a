/*
 * Stand-in for com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup of the planning API: a group of workflow states, shown as one board column.
 */
package com.ibm.team.apt.api.common.workitem;

import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHandle;

public interface IWorkflowStateGroup extends IUIItem {

	/** The stable group id. */
	String getId();

	/** Whether <code>state</code> is in the group, with any resolution. */
	boolean containsState(IUIItemHandle<IWorkflowState> state);

	/** Whether a state and resolution pair is in the group; its resolution may be <code>null</code>. */
	boolean contains(Object stateResolutionPair);
}
