/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.WorkItem of the client plan model: a work item as a UI item.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.workitem.IWorkItem;

public class WorkItem extends UIItem implements IWorkItem {

	/** A work item with <code>itemId</code> and <code>label</code>. */
	public WorkItem(String itemId, String label) {
		super(itemId, label);
	}
}
