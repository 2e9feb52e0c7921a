package com.ibm.team.apt.shared.ui.internal.columns;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.JSMap;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.common.IUIItemHandle;
import com.ibm.team.apt.api.common.workitem.IWorkflowInfo;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.shared.client.internal.model.attributes.WorkflowInfoAttribute;
import com.ibm.team.apt.shared.ui.internal.viewmodes.ScrumBoardViewConfiguration;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumnList;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

/**
 * Container for the columns of a scrum board. A scrum board column container has the following structure:
 * <p>
 * <ul>
 * <li>the group column list for the columns of the state group</li>
 * <li>the group columns - one for each state group</li>
 * <li>the column lists for the workflow states - one for each combination of workflow and state group</li>
 * <li>the workflow state columns</li>
 * </ul>
 *
 */
public class ScrumBoardColumns extends DojoObject {
	
	public enum Mode { CONFIG, PLAN}
	
	private final ScrumBoardViewConfiguration fConfig;
	private final IWorkflowStateGroup[] fStateGroups;
	private final Mode fMode;
	
	private IEntryColumnList fStateGroupColumnList;
	private JSMap<IEntryColumn> fStateGroupColumns;
	private JSMap<IEntryColumnList> fStateColumnList;
	private JSMap<IEntryColumn> fStateColumns;
	private IWorkflowInfo[] fWorkflows; 
	
	/**
	 * Constructor
	 * 
	 * @param boardConfiguration the scrum board view configuration
	 * @param stateGroups array of state groups
	 * @param workflows array of workflows
	 * @param mode the mode the columns are created for
	 */
	public ScrumBoardColumns(ScrumBoardViewConfiguration boardConfiguration, IWorkflowStateGroup[] stateGroups, IWorkflowInfo[] workflows, Mode mode) {
		fConfig = boardConfiguration;
		fStateGroups = stateGroups;
		fMode = mode;
		// A null workflow list becomes empty, so prepareStateColumns then adds no state column
		// lists.
		fWorkflows = (workflows != null) ? workflows : new IWorkflowInfo[0];
		fStateGroupColumns = new JSMap<IEntryColumn>();
		fStateColumnList = new JSMap<IEntryColumnList>();
		fStateColumns = new JSMap<IEntryColumn>();
	}

	/**
	 * @return the column list for the state group columns
	 */
	public IEntryColumnList getStateGroupColumnList() {
		return fStateGroupColumnList;
	}

	/**
	 * @return the state group columns
	 */
	public IEntryColumn[] getStateGroupColumns() {
		return fStateGroupColumns.values();
	}
	
	/**
	 * @return the column list for the state columns
	 */
	public IEntryColumnList getStateColumnList(IWorkflowInfo workflowInfo, IWorkflowStateGroup stateGroup) {
		// The key is the plain concatenation of the two ids with no separator, as written by
		// prepareStateColumns; a lookup must build it the same way.
		return fStateColumnList.get(workflowInfo.getId() + stateGroup.getId());
	}

	/**
	 * @return the state columns
	 */
	public IEntryColumn[] getStateColumns() {
		return fStateColumns.values();
	}

	/**
	 * @param workflow
	 * @param stateGroup
	 * @param state 
	 * @return IEntryColumn
	 */
	public IEntryColumn getStateColumn(IWorkflowInfo workflow, IWorkflowStateGroup stateGroup, IWorkflowState state) {
		// Key is workflow id, state group id and state id joined with no separator, matching the
		// put in createStateColumnList. Returns null for a state that was filtered out in plan
		// mode.
		return fStateColumns.get(workflow.getId() + stateGroup.getId() + state.getId());
	}
	
	/**
	 * Prepares the columns for the workflow state groups.
	 * 
	 * @param descriptorProvider
	 * @param updateAccessor
	 */
	public void prepareStateGroupColumns(ScrumBoardColumnDescriptorFactory descriptorProvider, IViewModelUpdater updateAccessor) {

		// The state group column list is added to the root column under the workflow state
		// attribute id.
		fStateGroupColumnList = updateAccessor.getRootColumn().addEntryColumnList(IPlanItem.WORKFLOW_STATE.getId(), updateAccessor);
		
		IEntryColumn stateColumn;
		// add columns to the state group column list (base header columns in the scrum board)
		for (IWorkflowStateGroup stateGroup : fStateGroups) {
			// Plan mode gives collapsible columns; config mode gives plain ones.
			if (Mode.PLAN == fMode) {
				stateColumn = fStateGroupColumnList.addCollapsibleColumn(stateGroup.getId(), stateGroup.getLabel(), stateGroup.getIconUri(),
						descriptorProvider.createDescriptor(stateGroup), updateAccessor);
			} else {
				stateColumn = fStateGroupColumnList.addColumn(stateGroup.getId(), stateGroup.getLabel(), stateGroup.getIconUri(),
						descriptorProvider.createDescriptor(stateGroup), updateAccessor);
			}
			// Each column gets the value 100 as the third size argument; the first two stay null.
			stateColumn.setSize(null, null, Double.valueOf(100D), updateAccessor);
			// Keyed by state group id; a duplicate id replaces the earlier entry in this map.
			fStateGroupColumns.put(stateGroup.getId(), stateColumn);
		}
	}

	/**
	 * Prepares the columns for the workflow states.
	 * 
	 * @param workflowInfoAttribute
	 * @param descriptorProvider
	 * @param updateAccessor
	 */
	public void prepareStateColumns(WorkflowInfoAttribute workflowInfoAttribute, ScrumBoardColumnDescriptorFactory descriptorProvider, IViewModelUpdater updateAccessor) {
		// add columns for work item states to the group columns for each workflow defined
		for (IWorkflowInfo workflow : fWorkflows) {
			// One state column list per workflow and state group pair, so 2 workflows and 3 state
			// groups give 6 lists, each added even if it ends up with no columns.
			for (IWorkflowStateGroup stateGroup : fStateGroups) {
				fStateColumnList.put(workflow.getId() + stateGroup.getId(), createStateColumnList(workflow, stateGroup, workflowInfoAttribute, descriptorProvider, updateAccessor));
			}
		}
	}

	/**
	 * @param workflow
	 * @param stateGroup
	 * @param workflowInfoAttribute 
	 * @param descriptorProvider
	 * @param updateAccessor
	 */
	private IEntryColumnList createStateColumnList(IWorkflowInfo workflow, IWorkflowStateGroup stateGroup, 
			WorkflowInfoAttribute workflowInfoAttribute, ScrumBoardColumnDescriptorFactory descriptorProvider, IViewModelUpdater updateAccessor) {
		
		// Relies on prepareStateGroupColumns having run; otherwise this lookup yields no column.
		IEntryColumn stateGroupColumn = fStateGroupColumns.get(stateGroup.getId());
		IEntryColumnList stateColumnList = stateGroupColumn.addEntryColumnList(workflow.getId() + stateGroup.getId(), updateAccessor);
		// States are kept in the workflow's own order, limited to those belonging to this state
		// group.
		for (IUIItemHandle<IWorkflowState> stateHandle: workflow.getStates()) {
			
			if (stateGroup.containsState(stateHandle)) {
				IWorkflowState state = workflowInfoAttribute.getResolvedState(stateHandle);
				IEntryColumn stateColumn;
				// Config mode shows every state; plan mode shows a state only if the board
				// configuration has a container for it.
				if (Mode.CONFIG == fMode || fConfig.isContainerExists(ScrumBoardContainerFactory.INSTANCE.createContainer(state))) {
					stateColumn = createStateColumn(state, stateColumnList, descriptorProvider, updateAccessor);
					fStateColumns.put(workflow.getId() + stateGroup.getId() + state.getId(), stateColumn);
				}
			}
		}
		return stateColumnList;
	}

	/**
	 * @param state
	 * @param stateColumnList 
	 * @param descriptorProvider
	 * @param updateAccessor
	 */
	private IEntryColumn createStateColumn(IWorkflowState state, IEntryColumnList stateColumnList, ScrumBoardColumnDescriptorFactory descriptorProvider, IViewModelUpdater updateAccessor) {
		IEntryColumn stateColumn;
		if (Mode.PLAN == fMode) {
			stateColumn = stateColumnList.addCollapsibleColumn(state.getId(), state.getLabel(), state.getIconUri(),
					descriptorProvider.createDescriptor(state), updateAccessor);
		} else {
			stateColumn = stateColumnList.addColumn(state.getId(), state.getLabel(), state.getIconUri(),
					descriptorProvider.createDescriptor(state), updateAccessor);
		}
		// Same size setting as the state group columns.
		stateColumn.setSize(null, null, Double.valueOf(100D), updateAccessor);
		return stateColumn;
	}
}
