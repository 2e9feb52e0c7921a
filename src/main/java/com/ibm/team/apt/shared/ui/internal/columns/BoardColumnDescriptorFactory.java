/*
 * Turns workflow UI items into the descriptor objects that BoardColumns attaches to each board
 * column. createDescriptor dispatches on the item's runtime type: a state group gets a
 * StateGroupColumnDescriptor that also carries the view configuration held by the factory, a
 * single state gets a StateColumnDescriptor, and any other item gets null. The two protected
 * create methods let a subclass supply richer descriptors while keeping the same dispatch.
 */
package com.ibm.team.apt.shared.ui.internal.columns;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.shared.ui.internal.viewmodes.BoardColumnsAndLimitsViewConfiguration;

public class BoardColumnDescriptorFactory extends DojoObject {
    private final BoardColumnsAndLimitsViewConfiguration fConfig;

    public BoardColumnDescriptorFactory(BoardColumnsAndLimitsViewConfiguration config) {
        fConfig = config;
    }

    public Object createDescriptor(IUIItem item) {
        // The state group test runs first, so an item implementing both interfaces would get a
        // group descriptor.
        if (item instanceof IWorkflowStateGroup) {
            return createStateGroupDescriptor((IWorkflowStateGroup) item, fConfig);
        } else if (item instanceof IWorkflowState) {
            return createStateDescriptor((IWorkflowState) item);
        }
        // BoardColumns passes this result straight into column creation, so unrelated items
        // produce columns with a null descriptor.
        return null;
    }

    protected Object createStateGroupDescriptor(IWorkflowStateGroup stateGroup,  BoardColumnsAndLimitsViewConfiguration config) {
        return new StateGroupColumnDescriptor(stateGroup, config);
    }

    protected Object createStateDescriptor(IWorkflowState state) {
        return new StateColumnDescriptor(state);
    }

    /**
     * Pairs a state group with the board configuration; the Kanban subclass reads its expected
     * work limit from that configuration.
     */
    public static class StateGroupColumnDescriptor extends DojoObject {


        private final IWorkflowStateGroup fStateGroup;
        private final BoardColumnsAndLimitsViewConfiguration fConfig;

        public StateGroupColumnDescriptor(IWorkflowStateGroup stateGroup, BoardColumnsAndLimitsViewConfiguration config) {
            fStateGroup = stateGroup;
            fConfig = config;
        }

        public IWorkflowStateGroup getStateGroup() {
            return fStateGroup;
        }

        public BoardColumnsAndLimitsViewConfiguration getConfiguration() {
            return fConfig;
        }
    }

    public static class StateColumnDescriptor extends DojoObject {
        private final IWorkflowState fState;

        public StateColumnDescriptor(IWorkflowState state) {
            fState = state;
        }

        public IWorkflowState getState() {
            return fState;
        }
    }

}
