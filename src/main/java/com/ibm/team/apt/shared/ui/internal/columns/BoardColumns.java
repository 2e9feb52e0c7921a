/*
 * Builds and indexes a two-level board header: one column per workflow state group and, nested
 * under each, one column per workflow state of that group. prepareStateGroupColumns must run
 * before prepareStateColumns, because the second looks up the group columns the first stores in
 * fStateGroupColumns. Group columns and state column lists are keyed by group id, state columns by
 * a key built from STATE_ID, so the getters can find them later. Mode decides whether columns are
 * collapsible (PLAN) and whether the configuration filters the state columns (everything except
 * CONFIG).
 */
package com.ibm.team.apt.shared.ui.internal.columns;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.JSMap;
import com.ibm.jdojo.util.NLS;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.common.IUIItemHandle;
import com.ibm.team.apt.api.common.workitem.IWorkflowInfo;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.shared.client.internal.model.attributes.IWorkflowInfosAttribute;
import com.ibm.team.apt.shared.ui.internal.viewmodes.BoardColumnsAndLimitsViewConfiguration;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumnList;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

public class BoardColumns extends DojoObject {

    private final BoardColumnsAndLimitsViewConfiguration fConfig;
    private final IWorkflowStateGroup[] fStateGroups;
    private final Mode fMode;

    private IEntryColumnList fStateGroupColumnList;
    private final JSMap<IEntryColumn> fStateGroupColumns;

    private final JSMap<IEntryColumnList> fStateColumnList;
    private final JSMap<IEntryColumn> fStateColumns;

    private final IWorkflowInfo[] fWorkflows;

    /**
     * Key template for fStateColumns: group id "g1" and state label "Done" give "StateGroup <g1>
     * State <Done>", so states with the same label in one group share a single column.
     */
    public static final String STATE_ID = "StateGroup <${0}> State <${1}>"; //$NON-NLS-1$

    public BoardColumns(BoardColumnsAndLimitsViewConfiguration boardConfiguration, IWorkflowStateGroup[] stateGroups, IWorkflowInfo[] workflows, Mode mode) {
        fConfig = boardConfiguration;
        fStateGroups = stateGroups;
        fMode = mode;
        // A null workflow array becomes empty, so the workflow loop in prepareStateColumns runs
        // zero times and each group gets an empty state column list.
        fWorkflows = workflows != null ? workflows : new IWorkflowInfo[0];

        fStateGroupColumns = new JSMap<IEntryColumn>();

        fStateColumnList = new JSMap<IEntryColumnList>();
        fStateColumns = new JSMap<IEntryColumn>();
    }

    public IEntryColumnList getStateGroupColumnList() {
        return fStateGroupColumnList;
    }

    public IEntryColumn[] getStateGroupColumns() {
        return fStateGroupColumns.values();
    }

    public IEntryColumnList getStateColumnList(IWorkflowStateGroup stateGroup) {
        // Null until prepareStateColumns has run, or for a group that was not passed to the
        // constructor.
        return fStateColumnList.get(stateGroup.getId());
    }

    public IEntryColumn[] getStateColumns() {
        return fStateColumns.values();
    }

    public IEntryColumn getStateColumn(IWorkflowStateGroup stateGroup, IWorkflowState state) {
        // Builds the same key as prepareStateColumns; null when that state was filtered out or
        // never seen.
        return fStateColumns.get(NLS.bind(STATE_ID, stateGroup.getId(), state.getLabel()));
    }

    public void prepareStateGroupColumns(BoardColumnDescriptorFactory descriptorProvider, IViewModelUpdater updateAccessor) {
        // The group list hangs off the root column under the workflow state attribute's id.
        fStateGroupColumnList = updateAccessor.getRootColumn().addEntryColumnList(IPlanItem.WORKFLOW_STATE.getId(), updateAccessor);
        for (IWorkflowStateGroup stateGroup : fStateGroups) {
            IEntryColumn stateColumn;
            if (Mode.PLAN == fMode) {
                stateColumn = fStateGroupColumnList.addCollapsibleColumn(stateGroup.getId(), stateGroup.getLabel(), stateGroup.getIconUri(), descriptorProvider
                        .createDescriptor(stateGroup), updateAccessor);
            } else {
                stateColumn = fStateGroupColumnList.addColumn(stateGroup.getId(), stateGroup.getLabel(), stateGroup.getIconUri(), descriptorProvider
                        .createDescriptor(stateGroup), updateAccessor);
            }

            stateColumn.setSize(null, null, 100.0, updateAccessor);

            // Keyed by group id; a repeated id replaces the map entry, though both columns stay in
            // the list.
            fStateGroupColumns.put(stateGroup.getId(), stateColumn);
        }
    }

    public void prepareStateColumns(IWorkflowInfosAttribute workflowsAttribute, BoardColumnDescriptorFactory descriptorProvider, IViewModelUpdater updateAccessor) {
        for (IWorkflowStateGroup stateGroup : fStateGroups) {
            IEntryColumn parentColumn = fStateGroupColumns.get(stateGroup.getId());
            IEntryColumnList stateColumnList = parentColumn.addEntryColumnList(stateGroup.getId(), updateAccessor);

            for (IWorkflowInfo workflow : fWorkflows) {

                for (IUIItemHandle<IWorkflowState> stateHandle : workflow.getStates()) {
                    // Only states belonging to the current group are considered; each workflow is
                    // scanned once per group.
                    if (stateGroup.containsState(stateHandle)) {
                        IWorkflowState state = workflowsAttribute.getResolvedState(stateHandle);
                        // In CONFIG mode every state gets a column; otherwise only states whose
                        // container the configuration holds, and that container's identifier is
                        // the state label.
                        if (Mode.CONFIG == fMode || fConfig.isContainerExists(BoardColumnsAndLimitsContainerFactory.INSTANCE.createContainer(state))) {
                            String stateId = NLS.bind(STATE_ID, stateGroup.getId(), state.getLabel());
                            // The first state met under a given label creates the column; the same
                            // label in later workflows reuses it.
                            if (!fStateColumns.contains(stateId)) {
                                IEntryColumn stateColumn = createStateColumn(state, stateColumnList, descriptorProvider, updateAccessor);
                                fStateColumns.put(stateId, stateColumn);
                            }
                        }
                    }
                }
            }
            // Stored even when no state passed the filter, so getStateColumnList returns an empty
            // list rather than null for known groups.
            fStateColumnList.put(stateGroup.getId(), stateColumnList);
        }
    }

    private IEntryColumn createStateColumn(IWorkflowState state, IEntryColumnList stateColumnList, BoardColumnDescriptorFactory descriptorProvider, IViewModelUpdater updateAccessor) {
        IEntryColumn stateColumn;
        if (Mode.PLAN == fMode) {
            // The column id is the state's item id, while the lookup key in fStateColumns uses its
            // label.
            stateColumn = stateColumnList.addCollapsibleColumn(state.getItemId(), state.getLabel(), state.getIconUri(), descriptorProvider
                    .createDescriptor(state), updateAccessor);
        } else {
            stateColumn = stateColumnList.addColumn(state.getItemId(), state.getLabel(), state.getIconUri(), descriptorProvider
                    .createDescriptor(state), updateAccessor);
        }

        stateColumn.setSize(null, null, 100.0, updateAccessor);

        return stateColumn;
    }

    public enum Mode {
        CONFIG, PLAN
    }
}
