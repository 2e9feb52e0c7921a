/*
 * Stand-in for com.ibm.team.apt.api.ui.structure.IConfigurationElementFactory of the planning API: the host service that makes writable copies of configuration elements.
 */
package com.ibm.team.apt.api.ui.structure;

import com.ibm.team.apt.api.common.planning.IConfigurationElement;

public interface IConfigurationElementFactory {

	/** A new writable copy of <code>template</code>. */
	IConfigurationElement newElement(IConfigurationElement template);
}
