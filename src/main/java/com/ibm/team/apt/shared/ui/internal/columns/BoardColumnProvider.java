/*
 * Extends the plan column provider so that it builds a board header out of workflow state groups
 * and their states. refreshScrumBoardHeader refreshes the inherited header, reads every state
 * group and the workflow infos from the plan input, then builds a fresh BoardColumns and fills its
 * group columns before its state columns. configureScrumBoardColumns places a column list either
 * as a tag on the root entry or in the inherited per-column tag map, depending on
 * fShowWorkItemHeadersInRoot. getDependentAttributes widens the set of attributes whose changes
 * the provider depends on.
 */
package com.ibm.team.apt.shared.ui.internal.columns;

import com.ibm.jdojo.util.JSArrays;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.apt.api.common.workitem.IWorkflowInfo;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.api.ui.essentials.IColumnContext;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.shared.client.internal.model.attributes.IWorkflowInfosAttribute;
import com.ibm.team.apt.shared.ui.internal.viewmodes.BoardColumnsAndLimitsViewConfiguration;
import com.ibm.team.rtc.foundation.api.ui.model.ColumnTag;
import com.ibm.team.rtc.foundation.api.ui.model.IColumnList;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

public class BoardColumnProvider extends PlanColumnProvider {

    /**
     * Replaced on every refreshScrumBoardHeader call and null before the first one, so getColumns
     * returns null until the header has been built.
     */
    private BoardColumns fBoardColumns;

    public BoardColumnProvider(IColumnDescription[] columns, IColumnContext columnContext) {
        super(columns, columnContext);
    }

    public BoardColumns getColumns() {
        return fBoardColumns;
    }

    /**
     * The superclass's attributes and the workflow attributes, so that changes to them refresh the
     * board.
     */
    @Override
    public IPlanningAttributeIdentifier[] getDependentAttributes() {
        IPlanningAttributeIdentifier[] dependentAttributes = super.getDependentAttributes();

        // JSArrays.push returns the extended array, so the result is reassigned after each of the
        // three pushes.
        dependentAttributes = JSArrays.push(dependentAttributes, IPlanItem.WORKFLOW_STATEGROUP);
        dependentAttributes = JSArrays.push(dependentAttributes, IPlanItem.WORKFLOW_INFO);

        dependentAttributes = JSArrays.push(dependentAttributes, IPlanModel.WORKFLOW_INFOS);
        return dependentAttributes;
    }

    public void refreshScrumBoardHeader(BoardColumnsAndLimitsViewConfiguration boardConfiguration, BoardColumnDescriptorFactory descriptorFactory,
            IGroupProvider groupProvider, IViewModelUpdater updateAccessor) {
        refreshHeader(updateAccessor);

        IPlanningAttribute<IWorkflowStateGroup> stateGroupAttribute = fInput.findAttribute(IPlanItem.WORKFLOW_STATEGROUP);
        // Every value the state group attribute offers is passed to BoardColumns, and each becomes
        // a group column.
        IWorkflowStateGroup[] stateGroups = stateGroupAttribute.getValueSet(null).getAllValues();
        IWorkflowInfosAttribute workflowsAttribute = (IWorkflowInfosAttribute) fInput.findAttribute(IPlanModel.WORKFLOW_INFOS);

        // PLAN mode makes the columns collapsible and applies the configuration's filter to state
        // columns; getWorkflows gives null for a board that is not new, which leaves BoardColumns
        // with no workflows and so with empty state column lists.
        fBoardColumns = new BoardColumns(boardConfiguration, stateGroups, getWorkflows(boardConfiguration), BoardColumns.Mode.PLAN);
        // This must run before prepareStateColumns, which looks up each group's column in the map
        // filled here and nests the state columns inside it.
        fBoardColumns.prepareStateGroupColumns(descriptorFactory, updateAccessor);
        fBoardColumns.prepareStateColumns(workflowsAttribute, descriptorFactory, updateAccessor);
    }

    public void configureScrumBoardColumns(IColumnList columns, IViewModelUpdater updateAccessor) {
        IEntryColumn rootColumn = updateAccessor.getRootColumn();
        // Read before branching; only the else branch uses it, to keep the existing property
        // columns while replacing the column lists.
        ColumnTag currentTag = fGroupElementColumns.get(rootColumn);

        if (fShowWorkItemHeadersInRoot) {
            // set the columns directly on the root
            IViewEntry<?> rootEntry = updateAccessor.getRootEntry(IViewModel.Domain.Content);

            // clear any column tags already set on the root
            for (ColumnTag columnTag : rootEntry.getTags(ColumnTag.class)) {
                // Clearing first leaves exactly one ColumnTag on the root entry, the one set
                // below.
                updateAccessor.clearTag(rootEntry, columnTag);
            }

            // The tag has no property columns, only the single board column list.
            updateAccessor.setTag(rootEntry, new ColumnTag(null, new IColumnList[] { columns }));
        } else {
            // store the column model for the root column
            fGroupElementColumns.put(rootColumn, new ColumnTag(currentTag.getPropertyColumns(), new IColumnList[] { columns }));
        }
    }

    /// Internal ///////////////////////////////////////////////////////

    private IWorkflowInfo[] getWorkflows(BoardColumnsAndLimitsViewConfiguration boardConfiguration) {
        // New boards take their workflows from the plan model; other boards pass null, which
        // BoardColumns turns into an empty array.
        if (boardConfiguration.isNewBoard()) {
            return (IWorkflowInfo[]) fInput.getAttributeValue(IPlanModel.WORKFLOW_INFOS);
        } else {
            return null;
        }
    }

}
