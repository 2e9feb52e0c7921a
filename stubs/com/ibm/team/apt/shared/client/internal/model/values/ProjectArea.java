/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.ProjectArea of the client plan model: a project area.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.process.IProjectArea;

public class ProjectArea extends ProcessArea implements IProjectArea {

	/** A project area with <code>itemId</code> and <code>label</code>. */
	public ProjectArea(String itemId, String label) {
		super(itemId, label);
	}
}
