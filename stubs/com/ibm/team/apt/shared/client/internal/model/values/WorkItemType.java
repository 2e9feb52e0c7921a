/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.WorkItemType of the client plan model: the type of a work item.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.workitem.IWorkItemType;

public class WorkItemType extends UIItem implements IWorkItemType {

	private final String fIdentifier;
	private final boolean fTopLevel;

	/** A type with the type id <code>identifier</code>. */
	public WorkItemType(String itemId, String label, String identifier, boolean topLevel) {
		super(itemId, label);
		fIdentifier = identifier;
		fTopLevel = topLevel;
	}

	@Override
	public String getIdentifier() {
		return fIdentifier;
	}

	@Override
	public boolean isTopLevel() {
		return fTopLevel;
	}
}
