/*
 * Wraps workflow states in scrum board item containers identified by the state's id;
 * ScrumBoardColumns passes these to the view configuration to decide which state columns appear in
 * plan mode.
 */
package com.ibm.team.apt.shared.ui.internal.columns;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.ui.structure.IScrumBoardItemContainer;

public class ScrumBoardContainerFactory extends DojoObject {
	
	public static class StateItemContainer extends DojoObject implements IScrumBoardItemContainer<IWorkflowState> {
		private final IWorkflowState fState;

		public StateItemContainer(IWorkflowState state) {
			fState = state;
		}

		@Override
		public String getIdentifier() {
			return fState.getId();
		}

		@Override
		public IWorkflowState getItem() {
			return fState;
		}
	}
	
	public static final ScrumBoardContainerFactory INSTANCE = new ScrumBoardContainerFactory();
	
	private ScrumBoardContainerFactory() {
	}
	
	/**
	 * Only workflow states get a container; any other item, including null, yields null.
	 */
	@SuppressWarnings("unchecked")
	public <T extends IUIItem> IScrumBoardItemContainer<T> createContainer(T item) {
		if (item instanceof IWorkflowState)
			return (IScrumBoardItemContainer<T>) new StateItemContainer(((IWorkflowState)item));
		return null;
	}
}
