/*
 * Tests that the Kanban and task board state filters hide items whose workflow state group or
 * state the board configuration filters, and that the result follows later changes to an item. The
 * constructor registers a state group attribute, one workflow over four states and the plan's
 * workflow infos. item() adds typed items, and kanban() wires a view mode and a filter to the same
 * configuration before setting the plan as input. Each test builds its filters through a
 * KanbanViewConfiguration, or from stored parameters, and compares the rendered tree string.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.jdojo.base.dojo;
import com.ibm.jdojo.util.JSMap;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.UIItemHandle;
import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.common.workitem.IWorkflowAction;
import com.ibm.team.apt.api.common.workitem.IWorkflowInfo;
import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet;
import com.ibm.team.apt.shared.client.internal.model.attributes.WorkflowInfoAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.WorkflowInfosAttribute;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.WorkItemType;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowAction;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowInfo;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowState;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowStateGroup;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.example.PlanExample;
import com.ibm.team.apt.shared.ui.internal.columns.BoardColumnProvider;
import com.ibm.team.apt.shared.ui.internal.structure.VoidGroupProvider;
import com.ibm.team.apt.shared.ui.internal.viewmodes.KanbanViewConfiguration;
import com.ibm.team.apt.shared.ui.internal.viewmodes.KanbanViewMode;
import com.ibm.team.apt.shared.ui.internal.viewmodes.ScrumBoardViewMode;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * Board filters that hide the items of the state groups and states the board configuration
 * filters, as the host sets them up.
 */
public class FilterBoardStatesTest {

	private static final WorkflowState NEW = new WorkflowState("state.new", "new", "New"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final WorkflowState REOPENED = new WorkflowState("state.reopened", "reopened", "Reopened"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final WorkflowState IN_PROGRESS = new WorkflowState("state.inprogress", "inprogress", "In Progress"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final WorkflowState DONE = new WorkflowState("state.done", "done", "Done"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * OPEN_GROUP holds two states, so filtering REOPENED alone still leaves its NEW items visible,
	 * as "Open [Login]" in the first test shows.
	 */
	private static final WorkflowStateGroup OPEN_GROUP = new WorkflowStateGroup("group.open", "open", "Open", NEW, REOPENED); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final WorkflowStateGroup IN_PROGRESS_GROUP = new WorkflowStateGroup("group.inprogress", "inprogress", "In Progress", IN_PROGRESS); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * The second argument "closed" differs from the label "Done"; the stored key "State Group
	 * <closed>" in loadedConfigurationFilters uses this value to pick the group.
	 */
	private static final WorkflowStateGroup DONE_GROUP = new WorkflowStateGroup("group.done", "closed", "Done", DONE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * REOPEN leads to REOPENED, so an item in NEW with this action pending is hidden when REOPENED
	 * is filtered.
	 */
	private static final IWorkflowAction REOPEN = new WorkflowAction("action.reopen", "Reopen", UIItemHandle.itemHandleFor((IWorkflowState) REOPENED)); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * START leads to IN_PROGRESS, which moves a REOPENED item with this action into the In
	 * Progress column.
	 */
	private static final IWorkflowAction START = new WorkflowAction("action.start", "Start", UIItemHandle.itemHandleFor((IWorkflowState) IN_PROGRESS)); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * STORY is built with true and TASK with false; on the task board the STORY item stays in a
	 * filtered group, while the typeless item is hidden.
	 */
	private static final WorkItemType STORY = new WorkItemType("type.story", "Story", "story", true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final WorkItemType TASK = new WorkItemType("type.task", "Task", "task", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * JUnit Jupiter creates a new test instance per test method by default, so each test starts
	 * from a fresh plan filled by the constructor.
	 */
	private final TestPlan fTestPlan = new TestPlan();

	public FilterBoardStatesTest() {
		IWorkflowStateGroup[] groups = { OPEN_GROUP, IN_PROGRESS_GROUP, DONE_GROUP };
		PlanningAttribute<IWorkflowStateGroup> stateGroup = new PlanningAttribute<IWorkflowStateGroup>(IPlanItem.WORKFLOW_STATEGROUP, new AttributeDescription(PlanningAttributeType.ITEM, "stateGroup", "State Group")); //$NON-NLS-1$ //$NON-NLS-2$
		// The same array is passed as both of the first two arguments, so all three groups are in
		// the value set.
		stateGroup.setValueSet(new ValueSet<IWorkflowStateGroup>(groups, groups, null));
		fTestPlan.fPlan.addAttribute(stateGroup);
		WorkflowInfo workflow = new WorkflowInfo("workflow.default", "default", "Default Workflow", UIItemHandle.itemHandleFor((IWorkflowState) NEW), UIItemHandle.itemHandleFor((IWorkflowState) REOPENED), UIItemHandle.itemHandleFor((IWorkflowState) IN_PROGRESS), UIItemHandle.itemHandleFor((IWorkflowState) DONE)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The workflow attribute gets the single workflow, all four states and no resolutions.
		WorkflowInfoAttribute workflows = new WorkflowInfoAttribute(new AttributeDescription(PlanningAttributeType.ITEM, "workflow", "Workflow"), new IWorkflowInfo[] { workflow }, new IWorkflowState[] { NEW, REOPENED, IN_PROGRESS, DONE }, new IWorkflowResolution[0]); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addAttribute(workflows);
		fTestPlan.fPlan.addAttribute(new WorkflowInfosAttribute(new AttributeDescription(PlanningAttributeType.ITEM, "workflows", "Workflows"), workflows)); //$NON-NLS-1$ //$NON-NLS-2$
		// WORKFLOW_INFOS is one of the attributes the task board filter declares it depends on, as
		// the last test checks.
		fTestPlan.fPlan.defineAttributeValue(IPlanModel.WORKFLOW_INFOS, new IWorkflowInfo[] { workflow });
	}

	/**
	 * Every item is typed TASK here; a null group, state or action is stored as null, and callers
	 * that need another type overwrite ITEM_TYPE afterwards.
	 */
	private PlanItem item(int id, String summary, IWorkflowStateGroup group, IWorkflowState state, IWorkflowAction action) {
		PlanItem result = fTestPlan.item(id, summary);
		result.defineAttributeValue(IPlanItem.ITEM_TYPE, TASK);
		result.defineAttributeValue(IPlanItem.WORKFLOW_STATEGROUP, group);
		result.defineAttributeValue(IPlanItem.WORKFLOW_STATE, state);
		result.defineAttributeValue(IPlanItem.WORKFLOW_ACTION, action);
		// Without this step the item is not part of the plan and never appears in the tree.
		fTestPlan.fPlan.addPlanElements(result);
		return result;
	}

	private ViewModel kanban(IConfigurationElement configuration) {
		// The view mode and the filter read the same configuration object, so the columns and the
		// hidden items agree; the column provider starts with no column descriptions.
		ViewModel result = new ViewModel(new KanbanViewMode(null, configuration, new VoidGroupProvider(), new BoardColumnProvider(new IColumnDescription[0], PlanExample.COLUMN_CONTEXT), PlanExample.CONFIGURATION_FACTORY));
		result.addFilter(new KanbanBoardStateAndStateGroupFilter(configuration, PlanExample.CONFIGURATION_FACTORY));
		// The filter is added before the input is set, so the first tree the test reads is already
		// filtered.
		result.setInput(fTestPlan.fPlan);
		return result;
	}

	@Test
	public void filterBoardStates() {
		// Login is kept in a variable so the second half of the test can move it to another state.
		PlanItem login = item(1, "Login", OPEN_GROUP, NEW, null); //$NON-NLS-1$
		item(2, "Crash", OPEN_GROUP, REOPENED, null); //$NON-NLS-1$
		item(3, "Docs", IN_PROGRESS_GROUP, IN_PROGRESS, null); //$NON-NLS-1$
		item(4, "Release", DONE_GROUP, DONE, null); //$NON-NLS-1$
		// Legacy has neither group nor state; its presence adds the "Items with unknown states"
		// entry, listed with no children in the expected tree.
		item(5, "Legacy", null, null, null); //$NON-NLS-1$
		KanbanViewConfiguration board = new KanbanViewConfiguration(new PlanExample.Configuration(), PlanExample.CONFIGURATION_FACTORY);
		board.filterStateGroup(DONE_GROUP, true);
		// Filtering REOPENED inside OPEN_GROUP hides Crash while Login, in NEW, stays.
		board.filterState(OPEN_GROUP, REOPENED, true);
		ViewModel viewModel = kanban(board.getUpdatedConfiguration());
		// Release is hidden by the filtered Done group, yet the Done column is still listed, only
		// empty.
		assertEquals("[Open [Login], In Progress [Docs], Done, Items with unknown states]", tree(viewModel)); //$NON-NLS-1$

		// The view model is not rebuilt; setting the group and then the state moves Login into the
		// filtered Done group, and the next assertion expects the Open column to be empty.
		login.setAttributeValue(IPlanItem.WORKFLOW_STATEGROUP, DONE_GROUP);
		login.setAttributeValue(IPlanItem.WORKFLOW_STATE, DONE);
		assertEquals("[Open, In Progress [Docs], Done, Items with unknown states]", tree(viewModel)); //$NON-NLS-1$
	}

	/**
	 * A pending workflow action counts by the state it leads to.
	 */
	@Test
	public void pendingActionDecidesTheState() {
		// Login sits in NEW, which is not filtered, but its pending REOPEN leads to the filtered
		// REOPENED, so it is hidden.
		item(1, "Login", OPEN_GROUP, NEW, REOPEN); //$NON-NLS-1$
		// Crash sits in the filtered REOPENED, yet its pending START leads to IN_PROGRESS, so it
		// is shown there.
		item(2, "Crash", OPEN_GROUP, REOPENED, START); //$NON-NLS-1$
		KanbanViewConfiguration board = new KanbanViewConfiguration(new PlanExample.Configuration(), PlanExample.CONFIGURATION_FACTORY);
		board.filterState(OPEN_GROUP, REOPENED, true);
		assertEquals("[Open, In Progress [Crash], Done]", tree(kanban(board.getUpdatedConfiguration()))); //$NON-NLS-1$
	}

	/**
	 * A state group that hides its states lets its filtered states through.
	 */
	@Test
	public void groupHidingStatesIgnoresStateFilters() {
		item(2, "Crash", OPEN_GROUP, REOPENED, null); //$NON-NLS-1$
		KanbanViewConfiguration board = new KanbanViewConfiguration(new PlanExample.Configuration(), PlanExample.CONFIGURATION_FACTORY);
		board.filterState(OPEN_GROUP, REOPENED, true);
		// The state filter set just before stays in the configuration; the expected tree shows
		// Crash anyway, because the group now hides its states.
		board.hideStateGroupStates(OPEN_GROUP, true);
		assertEquals("[Open [Crash], In Progress, Done]", tree(kanban(board.getUpdatedConfiguration()))); //$NON-NLS-1$
	}

	/**
	 * H (BoardColumnsAndLimitsViewConfiguration:237): a configuration the host loads back from its
	 * stored text filters as it did when saved; an old-format state key still counts.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void loadedConfigurationFilters() {
		item(2, "Crash", OPEN_GROUP, REOPENED, null); //$NON-NLS-1$
		item(3, "Docs", IN_PROGRESS_GROUP, IN_PROGRESS, null); //$NON-NLS-1$
		item(4, "Release", DONE_GROUP, DONE, null); //$NON-NLS-1$
		// Both stored values are strings, not booleans, as stored text parameters would be;
		// "open-Reopened" pairs the group's second argument with the state's label.
		JSMap<Object> stored = (JSMap<Object>) dojo.fromJson("{\"State Group <closed>\": \"true\", \"open-Reopened\": \"true\"}"); //$NON-NLS-1$
		PlanExample.Configuration loaded = new PlanExample.Configuration();
		for (String key : stored.keys()) {
			// The configuration is used without a KanbanViewConfiguration, so the filter reads the
			// raw parameter names.
			loaded.setParameter(key, (String) stored.get(key));
		}
		// Crash (REOPENED) and Release (Done group) are hidden, while Docs, in an unfiltered group
		// and state, stays.
		assertEquals("[Open, In Progress [Docs], Done]", tree(kanban(loaded))); //$NON-NLS-1$
	}

	/**
	 * On the task board, top-level items in the plan stay whatever their state; other items, and
	 * items without a type, are filtered as on the Kanban board.
	 */
	@Test
	public void taskboardKeepsTopLevelItems() {
		item(3, "Docs", IN_PROGRESS_GROUP, IN_PROGRESS, null); //$NON-NLS-1$
		// Release loses its type, so it is filtered like a Kanban item and disappears with the
		// Done group.
		item(4, "Release", DONE_GROUP, DONE, null).setAttributeValue(IPlanItem.ITEM_TYPE, null); //$NON-NLS-1$
		// Checkout becomes a STORY and is kept in the filtered Done group, listed as "Done
		// [Checkout]".
		item(6, "Checkout", DONE_GROUP, DONE, null).setAttributeValue(IPlanItem.ITEM_TYPE, STORY); //$NON-NLS-1$
		KanbanViewConfiguration board = new KanbanViewConfiguration(new PlanExample.Configuration(), PlanExample.CONFIGURATION_FACTORY);
		board.filterStateGroup(DONE_GROUP, true);
		IConfigurationElement configuration = board.getUpdatedConfiguration();
		// The task board uses ScrumBoardViewMode with the same empty column provider, and again
		// the filter is added before the input.
		ViewModel viewModel = new ViewModel(new ScrumBoardViewMode(null, configuration, new VoidGroupProvider(), new BoardColumnProvider(new IColumnDescription[0], PlanExample.COLUMN_CONTEXT), PlanExample.CONFIGURATION_FACTORY));
		viewModel.addFilter(new TaskboardStateAndStateGroupFilter(configuration, PlanExample.CONFIGURATION_FACTORY));
		viewModel.setInput(fTestPlan.fPlan);
		assertEquals("[Open, In Progress [Docs], Done [Checkout]]", tree(viewModel)); //$NON-NLS-1$
	}

	/**
	 * H (TaskboardStateAndStateGroupFilter:22-25): the task board filter also depends on the item
	 * type and the inclusion, which decide whether an item is a row kept in the plan.
	 */
	@Test
	public void taskboardDependsOnTypeAndInclusion() {
		List<IPlanningAttributeIdentifier> dependent = Arrays.asList(new TaskboardStateAndStateGroupFilter(new PlanExample.Configuration(), PlanExample.CONFIGURATION_FACTORY).getDependentAttributes());
		// containsAll checks membership only, so the order of the attributes and any extra ones do
		// not matter.
		assertTrue(dependent.containsAll(Arrays.asList(IPlanModel.WORKFLOW_INFOS, IPlanItem.WORKFLOW_STATE, IPlanItem.ITEM_TYPE, IPlanItem.INCLUSION)));
	}
}
