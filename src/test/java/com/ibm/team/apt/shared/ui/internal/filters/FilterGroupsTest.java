/*
 * Builds a small plan whose items are grouped by a priority attribute, then checks which groups
 * the empty-group and archived-group filters remove on a grouped list and on a scrum board. On the
 * board the rows are priorities and the cells are state groups. The constructor registers the
 * priority, state-group and workflow attributes before adding the four items. Each test builds
 * fresh view models over that plan, adds filters and compares the tree text. Items changed after a
 * view exists are expected to regroup at once, as the later assertions in filterGroups show.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.UIItemHandle;
import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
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
import com.ibm.team.apt.shared.client.internal.model.values.EnumerationElement;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowInfo;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowState;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowStateGroup;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.example.PlanExample;
import com.ibm.team.apt.shared.ui.internal.columns.BoardColumnProvider;
import com.ibm.team.apt.shared.ui.internal.structure.PrimaryTagGroupProvider;
import com.ibm.team.apt.shared.ui.internal.structure.UIItemAttributeGroupProvider;
import com.ibm.team.apt.shared.ui.internal.viewmodes.ScrumBoardViewMode;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdateFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

/**
 * Filters that hide empty groups and archived groups, on a list and on a board.
 */
public class FilterGroupsTest {

	/**
	 * Identifier of the priority attribute that both the list and the board group by; item()
	 * stores each item's priority element under it.
	 */
	private static final IPlanningAttributeIdentifier PRIORITY = new PlanningAttributeIdentifierImpl("internalPriority"); //$NON-NLS-1$
	private static final WorkflowState NEW = new WorkflowState("state.new", "new", "New"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final WorkflowState DONE = new WorkflowState("state.done", "done", "Done"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * Each state group holds exactly one state, so item() can derive an item's group from its
	 * state alone.
	 */
	private static final WorkflowStateGroup OPEN = new WorkflowStateGroup("group.open", "open", "Open", NEW); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final WorkflowStateGroup CLOSED = new WorkflowStateGroup("group.done", "closed", "Closed", DONE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * A new plan per test, since JUnit Jupiter creates a fresh instance of the test class for each
	 * test method by default, so attribute changes made in one test don't reach another.
	 */
	private final TestPlan fTestPlan = new TestPlan();
	/**
	 * Passed as the third ValueSet argument rather than among the listed values; it still shows as
	 * an empty Unassigned group, while an item whose priority is null lands in Not Applicable
	 * instead.
	 */
	private final EnumerationElement fUnassigned = new EnumerationElement("prio.none", "Unassigned", 0); //$NON-NLS-1$ //$NON-NLS-2$
	private final EnumerationElement fLow = new EnumerationElement("prio.low", "Low", 1); //$NON-NLS-1$ //$NON-NLS-2$
	private final EnumerationElement fMedium = new EnumerationElement("prio.medium", "Medium", 2); //$NON-NLS-1$ //$NON-NLS-2$
	private final EnumerationElement fHigh = new EnumerationElement("prio.high", "High", 3); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Kept as a field so tests can change its attributes after a view exists; its null priority
	 * places it in the Not Applicable group.
	 */
	private final PlanItem fDeploy = item(3, "Deploy", null, DONE); //$NON-NLS-1$

	/**
	 * Items by priority, Medium archived, in the states New and Done of one workflow; Deploy has no
	 * priority.
	 */
	public FilterGroupsTest() {
		// Archiving affects only the archived-group filter, which hides the group even though Docs
		// sits in it, as the filtered list shows.
		fMedium.setArchived(true);
		// The unfiltered list shows these groups High first, then Medium, Low and Unassigned, so
		// the tree order is not the array order.
		IUIItem[] values = { fLow, fMedium, fHigh };
		PlanningAttribute<IUIItem> priority = new PlanningAttribute<IUIItem>(PRIORITY, new AttributeDescription(PlanningAttributeType.ITEM, "priority", "Priority")); //$NON-NLS-1$ //$NON-NLS-2$
		priority.setValueSet(new ValueSet<IUIItem>(values, values, fUnassigned));
		fTestPlan.fPlan.addAttribute(priority);
		IWorkflowStateGroup[] stateGroups = { OPEN, CLOSED };
		PlanningAttribute<IWorkflowStateGroup> stateGroup = new PlanningAttribute<IWorkflowStateGroup>(IPlanItem.WORKFLOW_STATEGROUP, new AttributeDescription(PlanningAttributeType.ITEM, "stateGroup", "State Group")); //$NON-NLS-1$ //$NON-NLS-2$
		// Unlike priority, the state-group value set has no default element, the third argument
		// being null.
		stateGroup.setValueSet(new ValueSet<IWorkflowStateGroup>(stateGroups, stateGroups, null));
		fTestPlan.fPlan.addAttribute(stateGroup);
		// One workflow whose states are New and Done; below it is registered as a workflow
		// attribute, wrapped in a workflows attribute and set as the plan-level workflow infos
		// value.
		WorkflowInfo workflow = new WorkflowInfo("workflow", "default", "Workflow", UIItemHandle.itemHandleFor((IWorkflowState) NEW), UIItemHandle.itemHandleFor((IWorkflowState) DONE)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WorkflowInfoAttribute workflows = new WorkflowInfoAttribute(new AttributeDescription(PlanningAttributeType.ITEM, "workflow", "Workflow"), new IWorkflowInfo[] { workflow }, new IWorkflowState[] { NEW, DONE }, new IWorkflowResolution[0]); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addAttribute(workflows);
		fTestPlan.fPlan.addAttribute(new WorkflowInfosAttribute(new AttributeDescription(PlanningAttributeType.ITEM, "workflows", "Workflows"), workflows)); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.defineAttributeValue(IPlanModel.WORKFLOW_INFOS, new IWorkflowInfo[] { workflow });
		// Attributes are all added before the items. Login and Legacy share High but differ in
		// state, which gives one High row on the board with an item in each cell.
		fTestPlan.fPlan.addPlanElements(item(1, "Login", fHigh, NEW), item(2, "Docs", fMedium, NEW), fDeploy, item(4, "Legacy", fHigh, DONE)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Defines every attribute the list and the board read: the priority element, the state, and
	 * the state group derived from the state (New gives Open, any other state Closed); workflow
	 * action and resolution are defined explicitly as null.
	 */
	private PlanItem item(int id, String summary, IUIItem priority, WorkflowState state) {
		PlanItem result = fTestPlan.item(id, summary);
		result.defineAttributeValue(PRIORITY, priority);
		// The primary tag mirrors the priority label, for example High for Login, and is null when
		// there is no priority; groupValuesOtherThanUIItemsAreNotArchived groups by this tag.
		result.defineAttributeValue(IPlanItem.PRIMARY_TAG, priority == null ? null : priority.getLabel());
		result.defineAttributeValue(IPlanItem.WORKFLOW_STATE, state);
		result.defineAttributeValue(IPlanItem.WORKFLOW_STATEGROUP, state == NEW ? OPEN : CLOSED);
		result.defineAttributeValue(IPlanItem.WORKFLOW_ACTION, null);
		result.defineAttributeValue(IPlanItem.WORKFLOW_RESOLUTION, null);
		return result;
	}

	/** A board with a row per priority and a cell per state group. */
	private ViewModel board() {
		// The column provider gets an empty array of column descriptions; the rows come from the
		// priority group provider.
		return fTestPlan.list(new ScrumBoardViewMode(null, new PlanExample.Configuration(), new UIItemAttributeGroupProvider(PRIORITY), new BoardColumnProvider(new IColumnDescription[0], PlanExample.COLUMN_CONTEXT), PlanExample.CONFIGURATION_FACTORY));
	}

	@Test
	public void filterGroups() {
		// Unfiltered, every value of the value set gets a group, even an empty one, plus Not
		// Applicable for Deploy's null priority.
		ViewModel list = fTestPlan.list(new UIItemAttributeGroupProvider(PRIORITY));
		assertEquals("[High [Login, Legacy], Medium [Docs], Low, Unassigned, Not Applicable [Deploy]]", tree(list)); //$NON-NLS-1$
		// With both filters the empty-groups filter drops Low and Unassigned, and the archived
		// filter drops Medium although it holds Docs.
		list.addFilter(new TreeViewEmptyGroupsFilter(null));
		list.addFilter(new ArchivedGroupsFilter(null));
		assertEquals("[High [Login, Legacy], Not Applicable [Deploy]]", tree(list)); //$NON-NLS-1$
		// Set after the filters were added: Deploy moves into Low, so Low now appears and the
		// emptied Not Applicable group disappears.
		fDeploy.setAttributeValue(PRIORITY, fLow);
		assertEquals("[High [Login, Legacy], Low [Deploy]]", tree(list)); //$NON-NLS-1$

		ViewModel board = board();
		// The board takes its own empty-groups filter. Only whole rows go, here Medium (archived),
		// Unassigned and the now empty Not Applicable. An empty cell such as Low's Open stays.
		board.addFilter(new ScrumBoardEmptyGroupsFilter(null));
		board.addFilter(new ArchivedGroupsFilter(null));
		assertEquals("[High [Open [Login], Closed [Legacy]], Low [Open, Closed [Deploy]]]", tree(board)); //$NON-NLS-1$
	}

	/**
	 * A group whose items are all hidden by another filter counts as empty, on the list and on the
	 * board (where the items sit in cells below the row).
	 */
	@Test
	public void groupWithOnlyHiddenItemsIsEmpty() {
		// Resolved before the views are built, so the resolved filter hides Deploy and its Not
		// Applicable group is left with no visible item.
		fDeploy.defineAttributeValue(IPlanItem.RESOLVED, Boolean.TRUE);
		ViewModel list = fTestPlan.list(new UIItemAttributeGroupProvider(PRIORITY));
		list.addFilter(new ResolvedFilter(null));
		// Without the archived filter Medium stays; Low and Unassigned go because they never held
		// an item, and Not Applicable goes because its only item is hidden.
		list.addFilter(new TreeViewEmptyGroupsFilter(null));
		assertEquals("[High [Login, Legacy], Medium [Docs]]", tree(list)); //$NON-NLS-1$

		ViewModel board = board();
		board.addFilter(new ResolvedFilter(null));
		// On the board Deploy sat in the Closed cell of the Not Applicable row; with it hidden the
		// whole row goes, while Medium's empty Closed cell stays.
		board.addFilter(new ScrumBoardEmptyGroupsFilter(null));
		assertEquals("[High [Open [Login], Closed [Legacy]], Medium [Open [Docs], Closed]]", tree(board)); //$NON-NLS-1$
	}

	/**
	 * An item outside its primary location has no ancestor in its primary location here, so the
	 * tree filter hides it, and its group goes with it.
	 */
	@Test
	public void itemOutsideItsPrimaryLocationIsHidden() {
		ViewModel list = fTestPlan.list(new UIItemAttributeGroupProvider(PRIORITY));
		list.addFilter(new TreeViewEmptyGroupsFilter(null));
		// Looked up before the update so the anonymous function can reach the entry through a
		// final local.
		final IViewEntry<?> deploy = TestPlan.entry(list, fDeploy);
		list.updateModel(new IViewModelUpdateFunction<Void, RuntimeException>() {
			public Void run(IViewModelUpdater updater) {
				// The tag is cleared through the updater that updateModel hands to the function,
				// so the filter sees the change when the update runs.
				updater.clearTag(deploy, PrimaryLocationTag.INSTANCE);
				return null;
			}
		});
		assertEquals("[High [Login, Legacy], Medium [Docs]]", tree(list)); //$NON-NLS-1$
	}

	/**
	 * Group values that are no UI items (here tags, Strings) are never archived.
	 */
	@Test
	public void groupValuesOtherThanUIItemsAreNotArchived() {
		// Only High and Low are listed as tag values. The tree still shows Medium after them for
		// Docs, and Deploy, whose tag is null, falls in None.
		String[] tags = { "High", "Low" }; //$NON-NLS-1$ //$NON-NLS-2$
		PlanningAttribute<String> primaryTag = new PlanningAttribute<String>(IPlanItem.PRIMARY_TAG, new AttributeDescription(PlanningAttributeType.STRING, "primaryTag", "Primary Tag")); //$NON-NLS-1$ //$NON-NLS-2$
		primaryTag.setValueSet(new ValueSet<String>(tags, tags, null));
		fTestPlan.fPlan.addAttribute(primaryTag);
		ViewModel list = fTestPlan.list(new PrimaryTagGroupProvider());
		// Only the archived filter is added: Low stays though it is empty, and Medium stays though
		// its enumeration element is archived, because the group value here is the label String.
		list.addFilter(new ArchivedGroupsFilter(null));
		assertEquals("[High [Login, Legacy], Low, Medium [Docs], None [Deploy]]", tree(list)); //$NON-NLS-1$
	}
}
