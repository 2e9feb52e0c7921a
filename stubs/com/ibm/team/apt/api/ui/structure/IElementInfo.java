/*
 * Stand-in for com.ibm.team.apt.api.ui.structure.IElementInfo of the planning API: a snapshot of one plan element's dependent attribute values.
 */
package com.ibm.team.apt.api.ui.structure;

import com.ibm.jdojo.util.IMappable;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;

public interface IElementInfo extends IMappable {

	/** The identifier of the plan element. */
	String getIdentifier();

	/** The plan element. */
	IPlanElement getPlanElement();

	/** The value of <code>attribute</code> in the snapshot, looked up by id. */
	<T> T getAttributeValue(IPlanningAttributeIdentifier attribute);
}
