/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.ProcessArea of the client plan model: a project or team area.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.process.IProcessArea;

public class ProcessArea extends UIItem implements IProcessArea {

	/** A process area with <code>itemId</code> and <code>label</code>. */
	public ProcessArea(String itemId, String label) {
		super(itemId, label);
	}
}
