/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.essentials.IModificationHandlerProvider of the view-model framework: gives the move and create handlers of a model part.
 */
package com.ibm.team.rtc.foundation.api.ui.essentials;

public interface IModificationHandlerProvider {

	/** The move handler, or <code>null</code>. */
	IMoveHandler getMoveHandler();

	/** The create handler, or <code>null</code>. */
	ICreateHandler getCreateHandler();
}
