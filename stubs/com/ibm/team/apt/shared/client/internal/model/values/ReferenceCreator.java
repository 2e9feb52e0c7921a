/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.ReferenceCreator of the client plan model: creates the parent link to a work item, the adapter of PARENT.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.client.IReferenceCreator;
import com.ibm.team.apt.api.common.UIItemHandle;
import com.ibm.team.apt.api.common.repository.IReference;
import com.ibm.team.apt.api.common.workitem.IWorkItem;

public final class ReferenceCreator implements IReferenceCreator {

	/** A reference to <code>target</code>; the source and the comments are not kept. */
	@Override
	public IReference createWithComments(IWorkItem source, String sourceComment, IWorkItem target, String targetComment) {
		return new Reference(UIItemHandle.itemHandleFor(target));
	}
}
