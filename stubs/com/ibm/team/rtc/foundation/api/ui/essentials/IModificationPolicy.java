/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy of the view-model framework: the common base of move and create handlers.
 */
package com.ibm.team.rtc.foundation.api.ui.essentials;

public interface IModificationPolicy {

	/** Where a move or create goes, relative to its target entry. */
	enum Location {
		Before, After, Child
	}
}
