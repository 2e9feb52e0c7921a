/*
 * Stand-in for com.ibm.team.apt.api.ui.essentials.IWorkItemCreateRequest of the planning API: a create request for a new work item of a given type.
 */
package com.ibm.team.apt.api.ui.essentials;

import com.ibm.team.apt.api.common.workitem.IWorkItemType;
import com.ibm.team.rtc.foundation.api.ui.essentials.ICreateHandler;

public interface IWorkItemCreateRequest extends ICreateHandler.ICreateRequest {

	/** The type of the work item to create; never <code>null</code>. */
	IWorkItemType getWorkItemType();
}
