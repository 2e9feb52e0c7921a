/*
 * Stand-in for com.ibm.team.apt.api.client.IPlanningAttributeDependent of the planning API: something that reads plan attributes and names them.
 */
package com.ibm.team.apt.api.client;

public interface IPlanningAttributeDependent {

	/** The attributes this object reads. */
	IPlanningAttributeIdentifier[] getDependentAttributes();
}
