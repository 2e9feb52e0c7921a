/*
 * Wraps workflow states as scrum board item containers, which BoardColumns hands to the board
 * configuration to ask whether a state column exists. Only the shared INSTANCE exists, since the
 * constructor is private. createContainer wraps a state and returns null for any other item.
 */
package com.ibm.team.apt.shared.ui.internal.columns;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.ui.structure.IScrumBoardItemContainer;

public class BoardColumnsAndLimitsContainerFactory extends DojoObject {

    public static class StateItemContainer extends DojoObject implements IScrumBoardItemContainer<IWorkflowState> {

        private final IWorkflowState fState;

        public StateItemContainer(IWorkflowState state) {
            fState = state;
        }

        @Override
        public String getIdentifier() {
            // The label, not the item id, is the identity, so equally labelled states from
            // different workflows match the same container.
            return fState.getLabel();
        }

        @Override
        public IWorkflowState getItem() {
            return fState;
        }
    }

    public static final BoardColumnsAndLimitsContainerFactory INSTANCE = new BoardColumnsAndLimitsContainerFactory();

    private BoardColumnsAndLimitsContainerFactory() {
        // singleton
    }

    @SuppressWarnings("unchecked")
    public <T extends IUIItem> IScrumBoardItemContainer<T> createContainer(T item) {
        if (item instanceof IWorkflowState) {
            return (IScrumBoardItemContainer<T>) new StateItemContainer((IWorkflowState) item);
        }
        // Null for any item that is not a workflow state.
        return null;
    }

}
