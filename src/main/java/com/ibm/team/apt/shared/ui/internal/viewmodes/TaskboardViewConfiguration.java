package com.ibm.team.apt.shared.ui.internal.viewmodes;

import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.ui.structure.IConfigurationElementFactory;

/**
 * The column and limits configuration of the task board.
 */
public class TaskboardViewConfiguration extends BoardColumnsAndLimitsViewConfiguration {

	/**
	 * Adds nothing to the base class: the configuration and the factory pass straight through.
	 */
	public TaskboardViewConfiguration(IConfigurationElement config, IConfigurationElementFactory factory) {
		super(config, factory);
	}
}
