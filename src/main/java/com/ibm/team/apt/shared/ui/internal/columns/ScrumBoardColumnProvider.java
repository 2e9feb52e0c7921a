/*
 * Extends the plan column provider with the scrum board's nested headers: one column per workflow
 * state group and, under each, a column list per workflow holding that group's state columns.
 * refreshScrumBoardHeader refreshes the regular header, then replaces the stored ScrumBoardColumns
 * with a set built in PLAN mode from the input's state groups and the current grouping's
 * workflows. configureScrumBoardColumns attaches a given column list to the root.
 */
package com.ibm.team.apt.shared.ui.internal.columns;

import com.ibm.jdojo.util.JSArrays;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.apt.api.common.workitem.IWorkflowInfo;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.api.ui.essentials.IColumnContext;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.shared.client.internal.model.attributes.WorkflowInfoAttribute;
import com.ibm.team.apt.shared.ui.internal.structure.WorkflowGroupProvider;
import com.ibm.team.apt.shared.ui.internal.viewmodes.ScrumBoardViewConfiguration;
import com.ibm.team.rtc.foundation.api.ui.model.ColumnTag;
import com.ibm.team.rtc.foundation.api.ui.model.IColumnList;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

/**
 * Scrum Board specific column provider
 * 
 *
 */
public class ScrumBoardColumnProvider extends PlanColumnProvider {
	/**
	 * Null until refreshScrumBoardHeader first runs; each refresh replaces it with a newly built
	 * set.
	 */
	private ScrumBoardColumns fScrumBoardColumns;

	
	public ScrumBoardColumnProvider(IColumnDescription[] columns,
			IColumnContext columnContext) {
		super(columns, columnContext);
	}
	
	public ScrumBoardColumns getColumns() {
		return fScrumBoardColumns;
	}

	@Override
	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		// Appends the state group attribute to the array from the superclass and returns that same
		// array, since the board's group columns come from that attribute's values.
		IPlanningAttributeIdentifier[] dependentAttributes = super
				.getDependentAttributes();
		JSArrays.push(dependentAttributes, IPlanItem.WORKFLOW_STATEGROUP); 
		return dependentAttributes;
	}


	/** 
	 * Refreshes the header column and rebuilds the state group and state columns of the scrum board.
	 */
	public void refreshScrumBoardHeader(ScrumBoardViewConfiguration boardConfiguration, 
			ScrumBoardColumnDescriptorFactory descriptorFactory, IGroupProvider groupProvider,
			IViewModelUpdater updateAccessor) {
		
		// don't forget to refresh the regular header columns
		refreshHeader(updateAccessor);
		
		IPlanningAttribute<IWorkflowStateGroup> stateGroupAttribute = fInput.findAttribute(IPlanItem.WORKFLOW_STATEGROUP);
		// Each state group in this list becomes one group column, in this order.
		IWorkflowStateGroup[] stateGroups = stateGroupAttribute.getValueSet(null).getAllValues();
		// The cast requires this attribute to be a WorkflowInfoAttribute; it resolves state
		// handles while state columns are built.
		WorkflowInfoAttribute attribute = (WorkflowInfoAttribute) fInput.findAttribute(IPlanItem.WORKFLOW_INFO);
		
		fScrumBoardColumns = new ScrumBoardColumns(boardConfiguration, stateGroups, getWorkflows(groupProvider), ScrumBoardColumns.Mode.PLAN);
		// Group columns must exist first, because each state column list is added under the group
		// column looked up by state group id.
		fScrumBoardColumns.prepareStateGroupColumns(descriptorFactory, updateAccessor);
		fScrumBoardColumns.prepareStateColumns(attribute, descriptorFactory, updateAccessor);
	}

	/**
	 * Configure the dynamic column model for the specific input.
	 * 
	 * @param columns the column list to attach to the root
	 * @param updateAccessor the view model updater
	 */
	public void configureScrumBoardColumns(IColumnList columns, IViewModelUpdater updateAccessor) {
		IEntryColumn rootColumn = updateAccessor.getRootColumn();
		ColumnTag currentTag = fGroupElementColumns.get(rootColumn);
		// With headers in the root, every existing ColumnTag on the root content entry is cleared
		// first so only the new tag, with no property columns, remains.
		if (fShowWorkItemHeadersInRoot) {
			IViewEntry<?> rootEntry = updateAccessor.getRootEntry(IViewModel.Domain.Content);
			for (ColumnTag columnTag : rootEntry.getTags(ColumnTag.class)) {
				updateAccessor.clearTag(rootEntry, columnTag);
			}
			updateAccessor.setTag(rootEntry, new ColumnTag(null, columns));
		} else {
			// Otherwise the root column's stored tag keeps its property columns and only its
			// column list is swapped.
			fGroupElementColumns.put(rootColumn, new ColumnTag(currentTag.getPropertyColumns(), columns));
		}
		
	}
	
	/**
	 * Collects the workflows of the default groups when grouped by workflow, otherwise returns null.
	 */
	private IWorkflowInfo[] getWorkflows(IGroupProvider groupProvider) {
		if (groupProvider instanceof WorkflowGroupProvider) {
			IWorkflowInfo[] workflows = new IWorkflowInfo[0];
			// Each default group's value is collected in default-group order. A null result from a
			// non-workflow grouping becomes an empty array in ScrumBoardColumns, so no state
			// columns are built.
			for (GroupElementIdentifier groupElementIdentifier : groupProvider.getDefaultGroupIds()) {
				JSArrays.push(workflows, groupProvider.createElement(groupElementIdentifier).getGroupValue());
			}
			return workflows;
		}
		return null;
	}
}
