/*
 * Stand-in for com.ibm.team.apt.api.common.planning.IColumnDescription of the planning API: the host's configuration of one plan column.
 */
package com.ibm.team.apt.api.common.planning;

public interface IColumnDescription {

	/** A handle of the attribute a column shows. */
	interface IAttributeHandle {

		/** The handle's value. */
		String getHandleValue();
	}

	/** The attribute the column shows. */
	IAttributeHandle getAttribute();

	/** The column parameter <code>key</code>, or <code>null</code>. */
	String getParameter(String key);
}
