package com.ibm.team.apt.shared.ui.internal.viewmodes;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.TypedJSSet;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.internal.IPlanningClient;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.planning.IPlanInclusion;
import com.ibm.team.apt.api.common.workitem.IWorkflowAction;
import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IConfigurationElementFactory;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.shared.client.internal.model.attributes.DirtyAttribute;
import com.ibm.team.apt.shared.ui.internal.columns.BoardColumnDescriptorFactory;
import com.ibm.team.apt.shared.ui.internal.columns.BoardColumnProvider;
import com.ibm.team.apt.shared.ui.internal.columns.BoardColumns;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

/**
 * Board view. The groups of the group provider are the rows; under each row there is one cell per
 * state group column, and under each cell the cards of the items in that state group. Cards move
 * between cells through the workflow actions of the move handler.
 */
public class ScrumBoardViewMode extends CommonViewMode {

	/**
	 * A fixed id, so the unknown-states group of every board instance reports the same identifier.
	 */
	private static final String UNKNOWN_STATES_GROUP_ID = "__unknown_states_"; //$NON-NLS-1$

	/**
	 * Holds the cards of a row whose state group has no column. Nothing can be moved into it.
	 */
	public final IGroupElement UNKNOWN_STATES_GROUP = new UnknownStatesGroup();

	protected final BoardColumnsAndLimitsViewConfiguration fConfig;
	private IMoveHandler fMoveHandler;

	public ScrumBoardViewMode(IPlanningClient planningClient, IConfigurationElement configuration, IGroupProvider groupProvider, BoardColumnProvider columnProvider, IConfigurationElementFactory factory) {
		super(planningClient, configuration, groupProvider, columnProvider);
		fConfig = createBoardConfiguration(configuration, factory);
	}

	/**
	 * The handler of the board replaces the one of the group provider; it is created once.
	 */
	@Override
	public IMoveHandler getMoveHandler() {
		// Created on first request and reused after that. Subclasses choose the handler through
		// createMoveHandler.
		if (fMoveHandler == null) {
			fMoveHandler = createMoveHandler();
		}
		return fMoveHandler;
	}

	/**
	 * The state group and the pending workflow action decide the cell of a card.
	 */
	@Override
	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		// Adds these two attributes so that a change to either one is seen as a change that can
		// move the card to another cell.
		return JSArrays.pushArray(super.getDependentAttributes(), new IPlanningAttributeIdentifier[] { IPlanItem.WORKFLOW_STATEGROUP, IPlanItem.WORKFLOW_ACTION });
	}

	/**
	 * Builds the state group and state columns and installs the state group columns on the root.
	 */
	@Override
	protected void doRefreshHeader(IViewModelUpdater updateAccessor) {
		// The constructor only accepts a BoardColumnProvider, so this cast holds.
		BoardColumnProvider columnProvider = (BoardColumnProvider) fColumnProvider;
		columnProvider.refreshScrumBoardHeader(fConfig, getDescriptorFactory(), fGroupProvider, updateAccessor);
		// Must follow the header refresh, since it reads the columns that refresh built.
		columnProvider.configureScrumBoardColumns(columnProvider.getColumns().getStateGroupColumnList(), updateAccessor);
	}

	@Override
	protected void doRefreshContent(IViewModelUpdater updateAccessor, ElementInfo[] elementInfos) {
		// Cells come first, so every default row has all its cells even when no card lands in some
		// of them.
		addStateEntries(updateAccessor, elementInfos);
		for (ElementInfo elementInfo : elementInfos) {
			if (includeInView(elementInfo)) {
				doAddElement(updateAccessor, elementInfo);
			}
		}
	}

	/**
	 * As in the base class, except that the card's cell stands between the group path and the
	 * element path, and that a row gets all its cells before a card is added to it. Elements that
	 * the values at hand do not show on the board are neither added nor removed.
	 */
	@Override
	protected void modifyElement(IViewModelUpdater updateAccessor, ElementInfo elementInfo, boolean remove) {
		if (!includeInView(elementInfo)) {
			return;
		}
		final IEntryColumn stateGroupColumn = getStateGroupColumn(elementInfo);
		// A card whose state group has no column goes into the unknown-states cell.
		final Object cell = stateGroupColumn != null ? stateGroupColumn : UNKNOWN_STATES_GROUP;
		for (final IPlanElement[] elementPath : elementInfo.computePaths()) {
			// The last element is the card, and the rest is its parent path. For a path [story,
			// task], the card is task under [story].
			final IPlanElement planElement = elementPath[elementPath.length - 1];
			final IPlanElement[] planElementPath = JSArrays.slice(elementPath, 0, elementPath.length - 1);
			final TypedJSSet<GroupElementIdentifier> possibleInplaceGroups = getPossibleInplaceGroups(elementPath);
			for (final IGroupElement[] groupElementPath : getGroupElementPaths(elementPath)) {
				GroupElementIdentifier groupId = null;
				// An empty group path leaves groupId null, and the card is then always placed.
				if (groupElementPath.length > 0) {
					groupId = groupElementPath[groupElementPath.length - 1].getGroupElementIdentifier();
				}
				if (groupId == null || possibleInplaceGroups.contains(groupId)) {
					if (!remove) {
						// Cells are only added, never removed, when a card leaves.
						addStateEntry(updateAccessor, groupElementPath);
					}
					// The entry path is the groups, then the cell, then the parent items. For
					// example: [ownerGroup, cellColumn, story].
					doModifyElement(JSArrays.concat(new Object[0], groupElementPath, cell, planElementPath), planElement, elementInfo.getChildrenResolveCallback(), groupId, remove, updateAccessor);
				}
			}
		}
		// Runs once per element, after all of its paths.
		doModifyLinks(elementInfo, remove, updateAccessor);
	}

	/**
	 * Gives every default group all its cells, or the root when there are no default groups.
	 */
	protected void addStateEntries(IViewModelUpdater updateAccessor, ElementInfo[] elementInfos) {
		final GroupElementIdentifier[] groupIds = fGroupProvider.getDefaultGroupIds();
		if (groupIds.length == 0) {
			// With no default groups, the cells hang directly under the root, and the loop below
			// does nothing.
			addStateEntry(updateAccessor, new Object[0]);
		}
		for (GroupElementIdentifier groupId : groupIds) {
			addStateEntry(updateAccessor, getGroupPath(groupId));
		}
	}

	/**
	 * Adds the cells the row at the given path does not have yet. Does nothing before the header
	 * is built.
	 */
	protected void addStateEntry(IViewModelUpdater updateAccessor, Object[] groupPath) {
		final BoardColumns columns = ((BoardColumnProvider) fColumnProvider).getColumns();
		if (columns != null) {
			for (IEntryColumn column : columns.getStateGroupColumns()) {
				// Only missing cells are added, so repeated calls never duplicate a cell.
				if (updateAccessor.getElementEntry(IViewModel.Domain.Content, groupPath, column) == null) {
					updateAccessor.addEntry(IViewModel.Domain.Content, groupPath, column);
				}
			}
		}
	}

	/**
	 * Returns the group elements from the top-level group down to the group of the given id.
	 */
	protected Object[] getGroupPath(GroupElementIdentifier groupId) {
		Object[] result = new Object[0];
		while (groupId != null) {
			// Each parent is prepended, so a group C under parent P gives [P, C].
			result = JSArrays.unshift(result, getGroupElement(groupId));
			groupId = groupId.getParent();
		}
		return result;
	}

	/**
	 * Returns the column of the state group the card is in, or <code>null</code> when no column
	 * shows it or the header is not built yet. With a pending workflow action, the card is in the
	 * group of the action's end state.
	 */
	protected IEntryColumn getStateGroupColumn(ElementInfo elementInfo) {
		final BoardColumns columns = ((BoardColumnProvider) fColumnProvider).getColumns();
		if (columns == null) {
			return null;
		}
		final IWorkflowAction action = elementInfo.getAttributeValue(IPlanItem.WORKFLOW_ACTION);
		final IWorkflowStateGroup stateGroup = elementInfo.getAttributeValue(IPlanItem.WORKFLOW_STATEGROUP);
		for (IEntryColumn column : columns.getStateGroupColumns()) {
			final IWorkflowStateGroup columnGroup = ((BoardColumnDescriptorFactory.StateGroupColumnDescriptor) column.getColumnDescriptor()).getStateGroup();
			// A pending action wins over the current state group. With an action, the column must
			// contain the action's end state; without one, the ids must be equal. With no action
			// and a null state group, no column matches. The first matching column is returned.
			if (action != null ? columnGroup.containsState(action.getEndState()) : stateGroup != null && columnGroup.getId().equals(stateGroup.getId())) {
				return column;
			}
		}
		return null;
	}

	/**
	 * Items that are in the plan or changed are shown.
	 */
	protected boolean includeInView(CommonViewMode.ElementInfo elementInfo) {
		// Both INCLUSION and DIRTY must be defined on the element, because their values are
		// dereferenced here.
		return elementInfo.<IPlanInclusion> getAttributeValue(IPlanItem.INCLUSION).isIncluded() || elementInfo.<DirtyAttribute.DirtyAttributes> getAttributeValue(IPlanItem.DIRTY).isDirty();
	}

	protected BoardColumnsAndLimitsViewConfiguration createBoardConfiguration(IConfigurationElement configuration, IConfigurationElementFactory factory) {
		return new BoardColumnsAndLimitsViewConfiguration(configuration, factory);
	}

	protected BoardColumnDescriptorFactory getDescriptorFactory() {
		// A new factory on every call, built on fConfig.
		return new BoardColumnDescriptorFactory(fConfig);
	}

	protected IMoveHandler createMoveHandler() {
		return new BoardCardMoveHandler(this);
	}

	/**
	 * This board shows no state as a container of its own inside its group's column.
	 */
	@SuppressWarnings("unused")
	public boolean isGroupedByItem(IWorkflowStateGroup stateGroup, IWorkflowState state) {
		// Always false, whatever the arguments.
		return false;
	}

	@SuppressWarnings("unused")
	public boolean isGroupedByItem(IWorkflowState state) {
		return false;
	}

	/**
	 * What a move does to one card: the workflow action with its resolution, and the new parent.
	 */
	public static class WorkflowActionData extends DojoObject {
		public final IPlanElement element;
		/**
		 * The card is already where it is moved to; only its parent may change.
		 */
		public final boolean ignore;
		public final IWorkflowAction adoptAction;
		public final IWorkflowResolution resolution;
		public IPlanElement newParent;
		/**
		 * Unlike the final fields, these two are set after construction.
		 */
		public boolean setParent;

		public WorkflowActionData(IPlanElement element, boolean ignore, IWorkflowAction adoptAction, IWorkflowResolution resolution) {
			this.element = element;
			this.ignore = ignore;
			this.adoptAction = adoptAction;
			this.resolution = resolution;
		}
	}

	private static class UnknownStatesGroup extends DojoObject implements IGroupElement, GroupElementIdentifier {

		@Override
		public String getIdentifier() {
			return UNKNOWN_STATES_GROUP_ID;
		}

		@Override
		public GroupElementIdentifier getGroupElementIdentifier() {
			// The group is its own identifier. Since its parent is null, it is top-level, and
			// getGroupPath gives just [this].
			return this;
		}

		@Override
		public GroupElementIdentifier getParent() {
			return null;
		}

		@Override
		public String getLabel() {
			return Messages.TaskboardViewMode_UNKNOWN_STATES_GROUP;
		}

		@Override
		public Object getGroupValue() {
			return null;
		}

		@Override
		public <T> T getAdapter(Class<T> interfaceType) {
			return null;
		}
	}
}
