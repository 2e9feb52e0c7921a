/*
 * Stand-in for com.ibm.team.apt.api.ui.essentials.IPlanModelContext of the planning API: the host service that gives the plan model being shown.
 */
package com.ibm.team.apt.api.ui.essentials;

import com.ibm.team.apt.api.client.IPlanModel;

public interface IPlanModelContext {

	/** The plan model; may be <code>null</code> before a plan is loaded. */
	IPlanModel getPlanModel();
}
