/*
 * Narrows the inherited state and state-group filter so that its configuration is built as a
 * KanbanViewConfiguration from the same configuration element and factory.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.ui.structure.IConfigurationElementFactory;
import com.ibm.team.apt.shared.ui.internal.viewmodes.KanbanViewConfiguration;

/**
 * State and state group filter using the kanban view configuration.
 */
public class KanbanBoardStateAndStateGroupFilter extends StateAndStateGroupFilter {

	public KanbanBoardStateAndStateGroupFilter(IConfigurationElement filterConfiguration, IConfigurationElementFactory factory) {
		super(filterConfiguration, factory);
	}

	@Override
	protected KanbanViewConfiguration getConfiguration() {
		// Built lazily on first call and cached in the inherited field, so later calls return the
		// same instance.
		if (fConfiguration == null) {
			fConfiguration = new KanbanViewConfiguration(fConfigurationElement, fFactory);
		}
		// This method only ever stores a KanbanViewConfiguration, which is what makes the cast
		// hold here.
		return (KanbanViewConfiguration) fConfiguration;
	}
}
