/*
 * Fixed plan view columns, each with an identifier and a display label; PlanColumnProvider uses
 * the identifiers as keys for its fixed descriptors and for the hidden-column map.
 */
package com.ibm.team.apt.shared.ui.internal.columns;

import com.ibm.jdojo.util.IMappable;
import com.ibm.team.apt.api.ui.essentials.IPlanColumnIdentifier;

public enum PlanColumns implements IPlanColumnIdentifier, IMappable {
	
	ACTION("com.ibm.team.apt.ui.columns.actions", "Actions"), //$NON-NLS-1$ //$NON-NLS-2$
	MARKER("com.ibm.team.apt.ui.columns.marker", ""), //$NON-NLS-1$ //$NON-NLS-2$
    GROUP_INFO("com.ibm.team.apt.ui.columns.group.info", "Info"), //$NON-NLS-1$ //$NON-NLS-2$
    GROUP_PROGRESS("com.ibm.team.apt.ui.columns.group.progress", "Progress"); //$NON-NLS-1$ //$NON-NLS-2$
	
	private final String fId;
	private final String fLabel;
	
	private PlanColumns(String id, String label) {
		fId = id;
		fLabel = label;
	}
	
	public String getIdentifier() {
		return fId;
	}
	
	public String getLabel() {
		return fLabel;
	}
}
