/*
 * Stand-in for com.ibm.team.apt.api.ui.structure.IScrumBoardItemContainer of the planning API: a board container that holds one UI item, such as a workflow state.
 */
package com.ibm.team.apt.api.ui.structure;

import com.ibm.jdojo.util.IMappable;
import com.ibm.team.apt.api.common.IUIItem;

public interface IScrumBoardItemContainer<T extends IUIItem> extends IMappable {

	/** The identifier of the container. */
	String getIdentifier();

	/** The item held. */
	T getItem();
}
