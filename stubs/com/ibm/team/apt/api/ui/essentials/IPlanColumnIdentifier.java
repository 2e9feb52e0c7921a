/*
 * Stand-in for com.ibm.team.apt.api.ui.essentials.IPlanColumnIdentifier of the planning API: the identifier and label of one of the fixed plan columns.
 */
package com.ibm.team.apt.api.ui.essentials;

public interface IPlanColumnIdentifier {

	/** The column id. */
	String getIdentifier();

	/** The column label. */
	String getLabel();
}
