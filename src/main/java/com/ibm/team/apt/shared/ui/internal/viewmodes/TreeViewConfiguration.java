package com.ibm.team.apt.shared.ui.internal.viewmodes;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;

/**
 * Base of the view configurations that are backed by a configuration element.
 */
public class TreeViewConfiguration extends DojoObject {

	private final IConfigurationElement fConfig;

	public TreeViewConfiguration(IConfigurationElement config) {
		// Kept as given, with no check or copy. getConfiguration returns this same element.
		fConfig = config;
	}

	/**
	 * Gets the configuration element this configuration was created with.
	 * 
	 * @return the configuration element
	 */
	public IConfigurationElement getConfiguration() {
		return fConfig;
	}
}
