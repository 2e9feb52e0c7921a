/*
 * Stand-in for com.ibm.team.apt.api.client.ICmChangeRequest of the planning API: a plan element for a change request, used as an adapter key.
 */
package com.ibm.team.apt.api.client;

import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;

public interface ICmChangeRequest extends IPlanElement {

	/** The title of a change request, a <code>String</code>. */
	IPlanningAttributeIdentifier DC_TITLE = new PlanningAttributeIdentifierImpl("dcterms:title"); //$NON-NLS-1$
}
