/*
 * Stand-in for com.ibm.team.apt.api.common.IMessageService of the planning API: the host service that shows or logs status messages.
 */
package com.ibm.team.apt.api.common;

public interface IMessageService {

	/** Shows or logs <code>status</code>. */
	void showMessage(Status status);
}
