/*
 * Stand-in for com.ibm.team.apt.api.common.planning.IConfigurationElement of the planning API: a host configuration element of string parameters.
 */
package com.ibm.team.apt.api.common.planning;

public interface IConfigurationElement {

	/** The parameter <code>key</code>, or <code>null</code> if absent. */
	String getParameter(String key);

	/** Sets the parameter <code>key</code>; a <code>null</code> value removes it. */
	void setParameter(String key, String value);
}
