/*
 * Stand-in for com.ibm.team.apt.api.client.IPlanningAttributeIdentifier of the planning API: names a plan attribute by its id.
 */
package com.ibm.team.apt.api.client;

public interface IPlanningAttributeIdentifier {

	/** The attribute id; one interned instance per id. */
	String getId();
}
