/*
 * Stand-in for com.ibm.team.apt.api.client.IReferenceCreator of the planning API: creates the link between two work items.
 */
package com.ibm.team.apt.api.client;

import com.ibm.team.apt.api.common.repository.IReference;
import com.ibm.team.apt.api.common.workitem.IWorkItem;

public interface IReferenceCreator {

	/** A reference from <code>source</code> to <code>target</code>, with a comment for each end. */
	IReference createWithComments(IWorkItem source, String sourceComment, IWorkItem target, String targetComment);
}
