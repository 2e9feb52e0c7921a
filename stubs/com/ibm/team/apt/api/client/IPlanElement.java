/*
 * Stand-in for com.ibm.team.apt.api.client.IPlanElement of the planning API: an element of a plan model, carrying attribute values by attribute id.
 */
package com.ibm.team.apt.api.client;

import com.ibm.jdojo.util.IMappable;

public interface IPlanElement extends IMappable {

	/** The unique, stable identifier; the same String instance on every call. */
	String getIdentifier();

	/** The value of <code>attribute</code> (looked up by id), or <code>Undefined.VALUE()</code> if it is not defined. */
	<T> T getAttributeValue(IPlanningAttributeIdentifier attribute);

	/** Replaces the value of <code>attribute</code> and notifies the model's listeners. */
	void setAttributeValue(IPlanningAttributeIdentifier attribute, Object value);

	/** Whether the value of <code>attribute</code> is loaded. */
	boolean isDefined(IPlanningAttributeIdentifier attribute);

	/** This element seen as <code>adapter</code>, or <code>null</code>. */
	<T> T getAdapter(Class<T> adapter);

	/** The model this element belongs to; never <code>null</code>. */
	IPlanModel getPlanModel();
}
