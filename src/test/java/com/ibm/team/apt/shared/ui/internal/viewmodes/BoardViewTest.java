/*
 * Builds a plan whose items carry an owner and a workflow state group, then checks the scrum board
 * built on it: rows come from the group provider, each row holds one cell per state group, and
 * column headers come from one shared column provider. Constants describe a single workflow of
 * four states in three state groups with two resolutions; the constructor registers the state
 * group, workflow and owner attributes, item() adds each item to the plan at once, and board()
 * builds a view over the plan. Because fColumns is reused, its columns reflect the board built
 * last, so tests read them only after building one. Another test writes a board configuration and
 * reads it back through BoardColumnsAndLimitsViewConfiguration.
 */
package com.ibm.team.apt.shared.ui.internal.viewmodes;

import static com.ibm.team.apt.shared.ui.TestPlan.child;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.jdojo.dom.BrowserEnvironment;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.UIItemHandle;
import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.common.workitem.IWorkflowInfo;
import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet;
import com.ibm.team.apt.shared.client.internal.model.attributes.WorkflowInfoAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.WorkflowInfosAttribute;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.Contributor;
import com.ibm.team.apt.shared.client.internal.model.values.PlanInclusion;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowInfo;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowResolution;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowState;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowStateGroup;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.example.PlanExample;
import com.ibm.team.apt.shared.ui.internal.columns.BoardColumnProvider;
import com.ibm.team.apt.shared.ui.internal.columns.BoardColumnsAndLimitsContainerFactory;
import com.ibm.team.apt.shared.ui.internal.structure.UIItemAttributeGroupProvider;
import com.ibm.team.apt.shared.ui.internal.structure.VoidGroupProvider;
import com.ibm.team.rtc.foundation.api.ui.model.ColumnTag;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReadFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * The board view, rows by owner and one cell per state group, as the host sets it up; its
 * configuration read and written. The plan and board built here serve MoveCardsTest too.
 */
public class BoardViewTest {

	/**
	 * The third argument is the label shown by the state columns.
	 */
	static final WorkflowState NEW = new WorkflowState("state.new", "new", "New"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	static final WorkflowState IN_PROGRESS = new WorkflowState("state.inprogress", "inprogress", "In Progress"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	static final WorkflowState DONE = new WorkflowState("state.done", "done", "Done"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	static final WorkflowState VERIFIED = new WorkflowState("state.verified", "verified", "Verified"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * A state group lists its states after the label; DONE_GROUP holds two, Done and Verified, so
	 * four states map onto three cells.
	 */
	static final WorkflowStateGroup OPEN_GROUP = new WorkflowStateGroup("group.open", "open", "Open", NEW); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	static final WorkflowStateGroup IN_PROGRESS_GROUP = new WorkflowStateGroup("group.inprogress", "inprogress", "In Progress", IN_PROGRESS); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	static final WorkflowStateGroup DONE_GROUP = new WorkflowStateGroup("group.done", "closed", "Done", DONE, VERIFIED); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	static final WorkflowResolution FIXED = new WorkflowResolution("resolution.fixed", "Fixed"); //$NON-NLS-1$ //$NON-NLS-2$
	static final WorkflowResolution DUPLICATE = new WorkflowResolution("resolution.duplicate", "Duplicate"); //$NON-NLS-1$ //$NON-NLS-2$

	static {
		// Done is reached only as Fixed.
		DONE_GROUP.restrictResolutions(DONE, FIXED);
	}

	/**
	 * Owners become the board's rows, labelled by the second argument.
	 */
	static final Contributor ALICE = new Contributor("user.alice", "Alice"); //$NON-NLS-1$ //$NON-NLS-2$
	static final Contributor BOB = new Contributor("user.bob", "Bob"); //$NON-NLS-1$ //$NON-NLS-2$

	final TestPlan fTestPlan = new TestPlan();
	/**
	 * One provider for every board this class builds; the empty description array means no extra
	 * columns are given beyond the board's own.
	 */
	final BoardColumnProvider fColumns = new BoardColumnProvider(new IColumnDescription[0], PlanExample.COLUMN_CONTEXT);

	public BoardViewTest() {
		IWorkflowStateGroup[] groups = { OPEN_GROUP, IN_PROGRESS_GROUP, DONE_GROUP };
		// The state group attribute gets no description and a value set with a null null value;
		// its three groups give each row its three cells.
		PlanningAttribute<IWorkflowStateGroup> stateGroup = new PlanningAttribute<IWorkflowStateGroup>(IPlanItem.WORKFLOW_STATEGROUP, null);
		stateGroup.setValueSet(new ValueSet<IWorkflowStateGroup>(groups, groups, null));
		fTestPlan.fPlan.addAttribute(stateGroup);
		// The workflow names its four states by handle in this order, the order the state columns
		// list them.
		WorkflowInfo workflow = new WorkflowInfo("workflow.default", "default", "Default Workflow", UIItemHandle.itemHandleFor((IWorkflowState) NEW), UIItemHandle.itemHandleFor((IWorkflowState) IN_PROGRESS), UIItemHandle.itemHandleFor((IWorkflowState) DONE), UIItemHandle.itemHandleFor((IWorkflowState) VERIFIED)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WorkflowInfoAttribute workflows = new WorkflowInfoAttribute(new AttributeDescription(PlanningAttributeType.ITEM, "workflow", "Workflow"), new IWorkflowInfo[] { workflow }, new IWorkflowState[] { NEW, IN_PROGRESS, DONE, VERIFIED }, new IWorkflowResolution[] { FIXED, DUPLICATE }); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addAttribute(workflows);
		// The plan-level list of workflows wraps the workflow attribute, and the plan's
		// WORKFLOW_INFOS value is set to the single workflow, one of the attributes the columns
		// depend on.
		fTestPlan.fPlan.addAttribute(new WorkflowInfosAttribute(new AttributeDescription(PlanningAttributeType.ITEM, "workflows", "Workflows"), workflows)); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.defineAttributeValue(IPlanModel.WORKFLOW_INFOS, new IWorkflowInfo[] { workflow });
		Contributor[] owners = { ALICE, BOB };
		PlanningAttribute<Contributor> owner = new PlanningAttribute<Contributor>(IPlanItem.OWNER, null);
		// The owner value set's null value gives an "Unassigned" row that shows even when no item
		// has it.
		owner.setValueSet(new ValueSet<Contributor>(owners, owners, new Contributor("user.unassigned", "Unassigned"))); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addAttribute(owner);
	}

	/** An item of <code>owner</code> in <code>group</code>, without pending action; added to the plan. */
	PlanItem item(int id, String summary, Contributor owner, IWorkflowStateGroup group) {
		// Action and resolution are defined as null so no pending transition affects the card; the
		// item is added to the plan here, so a board already built picks it up.
		PlanItem result = fTestPlan.item(id, summary);
		result.defineAttributeValue(IPlanItem.OWNER, owner);
		result.defineAttributeValue(IPlanItem.WORKFLOW_STATEGROUP, group);
		result.defineAttributeValue(IPlanItem.WORKFLOW_ACTION, null);
		result.defineAttributeValue(IPlanItem.WORKFLOW_RESOLUTION, null);
		fTestPlan.fPlan.addPlanElements(result);
		return result;
	}

	ViewModel board(IConfigurationElement configuration, IGroupProvider groupProvider) {
		// The board takes the configuration, the row grouping, the shared fColumns and the example
		// configuration factory; the first argument is left null.
		return fTestPlan.list(new ScrumBoardViewMode(null, configuration, groupProvider, fColumns, PlanExample.CONFIGURATION_FACTORY));
	}

	/**
	 * Collects column labels in column order, for comparison with expected lists.
	 */
	private static List<String> labels(IEntryColumn[] columns) {
		List<String> result = new ArrayList<String>();
		for (IEntryColumn column : columns) {
			result.add(column.getLabel());
		}
		return result;
	}

	@Test
	public void boardView() {
		item(1, "Login", ALICE, OPEN_GROUP); //$NON-NLS-1$
		PlanItem docs = item(2, "Docs", BOB, IN_PROGRESS_GROUP); //$NON-NLS-1$
		item(3, "Release", ALICE, DONE_GROUP); //$NON-NLS-1$
		item(4, "Legacy", BOB, null); //$NON-NLS-1$
		final ScrumBoardViewMode viewMode = new ScrumBoardViewMode(null, new PlanExample.Configuration(), new UIItemAttributeGroupProvider(IPlanItem.OWNER), fColumns, PlanExample.CONFIGURATION_FACTORY);
		ViewModel viewModel = fTestPlan.list(viewMode);
		// Three rows, each with Open, In Progress and Done cells; Legacy has a null state group,
		// so only the second row, which holds it, gains an "Items with unknown states" cell.
		assertEquals("[Alice [Open [Login], In Progress, Done [Release]], Bob [Open, In Progress [Docs], Done, Items with unknown states [Legacy]], Unassigned [Open, In Progress, Done]]", tree(viewModel)); //$NON-NLS-1$
		assertEquals(Arrays.asList("Open", "In Progress", "Done"), labels(fColumns.getColumns().getStateGroupColumns())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(Arrays.asList("New", "In Progress", "Done", "Verified"), labels(fColumns.getColumns().getStateColumns())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		final IViewEntry<?> row = child(viewModel, null, 1);
		// provideColumnInfo needs a reader, so it runs inside readModel; row is the second
		// top-level entry, and its first header column is the very state group column list of
		// fColumns.
		ColumnTag rowHeader = viewModel.readModel(new IViewModelReadFunction<ColumnTag, RuntimeException>() {
			public ColumnTag run(IViewModelReader reader) {
				return viewMode.provideColumnInfo(row, reader);
			}
		});
		assertSame(fColumns.getColumns().getStateGroupColumnList(), rowHeader.getHeaderColumns()[0]);

		// Docs moves to the Done cell. Search is added with a null owner, which creates a "Not
		// Applicable" row; after its owner is set it sits in the first row's Open cell, yet that
		// row stays, with empty cells.
		docs.setAttributeValue(IPlanItem.WORKFLOW_STATEGROUP, DONE_GROUP);
		item(5, "Search", null, OPEN_GROUP).setAttributeValue(IPlanItem.OWNER, ALICE); //$NON-NLS-1$
		assertEquals("[Alice [Open [Login, Search], In Progress, Done [Release]], Bob [Open, In Progress, Done [Docs], Items with unknown states [Legacy]], Unassigned [Open, In Progress, Done], Not Applicable [Open, In Progress, Done]]", tree(viewModel)); //$NON-NLS-1$
	}

	/**
	 * What is written goes to a copy that the host stores and hands to the next board; the board
	 * built on it leaves out the state column of a removed container.
	 */
	@Test
	@SuppressWarnings("deprecation")
	public void configurationWrittenIsReadBack() {
		// The configuration object is read and written through
		// BoardColumnsAndLimitsViewConfiguration; it is left unchanged by the writes below.
		PlanExample.Configuration original = new PlanExample.Configuration();
		BoardColumnsAndLimitsViewConfiguration written = new BoardColumnsAndLimitsViewConfiguration(original, PlanExample.CONFIGURATION_FACTORY);
		// Filtering a null state group records no change, so no updated configuration exists yet.
		written.filterStateGroup(null, true);
		assertNull(written.getUpdatedConfiguration());
		written.filterStateGroup(DONE_GROUP, true);
		written.filterState(OPEN_GROUP, NEW, true);
		written.removeContainer(BoardColumnsAndLimitsContainerFactory.INSTANCE.<IUIItem> createContainer(VERIFIED));
		written.setContainerColor(BoardColumnsAndLimitsContainerFactory.INSTANCE.<IUIItem> createContainer(DONE), "#00ff00"); //$NON-NLS-1$

		// A second view configuration built on the updated copy reads back each write: Done
		// filtered, Open not, New filtered within Open, the Verified container gone and Done
		// coloured.
		BoardColumnsAndLimitsViewConfiguration read = new BoardColumnsAndLimitsViewConfiguration(written.getUpdatedConfiguration(), PlanExample.CONFIGURATION_FACTORY);
		assertTrue(read.isStateGroupFiltered(DONE_GROUP));
		assertFalse(read.isStateGroupFiltered(OPEN_GROUP));
		assertTrue(read.isStateFiltered(OPEN_GROUP, NEW));
		assertFalse(read.isContainerExists(BoardColumnsAndLimitsContainerFactory.INSTANCE.createContainer(VERIFIED)));
		assertEquals("#00ff00", read.getContainerColor(BoardColumnsAndLimitsContainerFactory.INSTANCE.<IUIItem> createContainer(DONE))); //$NON-NLS-1$
		// A view configuration built again on the original shows Done unfiltered, so the writes
		// went only to the updated copy.
		assertFalse(new BoardColumnsAndLimitsViewConfiguration(original, PlanExample.CONFIGURATION_FACTORY).isStateGroupFiltered(DONE_GROUP));

		// A board built on the written configuration drops the Verified state column, leaving
		// three of the four.
		board(written.getUpdatedConfiguration(), new VoidGroupProvider());
		assertEquals(Arrays.asList("New", "In Progress", "Done"), labels(fColumns.getColumns().getStateColumns())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * H (BoardColumnsAndLimitsViewConfiguration:89): <code>?newboard=true</code> keeps the new board
	 * with its state columns; any other value turns it off.
	 */
	@Test
	public void newboardParameterSelectsTheBoard() {
		try {
			// The query string selects the board: "true" gives all four state columns, "false"
			// gives none; finally resets it to empty so later tests start without the parameter.
			BrowserEnvironment.window.location.search = "?newboard=true"; //$NON-NLS-1$
			board(new PlanExample.Configuration(), new VoidGroupProvider());
			assertEquals(4, fColumns.getColumns().getStateColumns().length);
			BrowserEnvironment.window.location.search = "?newboard=false"; //$NON-NLS-1$
			board(new PlanExample.Configuration(), new VoidGroupProvider());
			assertEquals(0, fColumns.getColumns().getStateColumns().length);
		} finally {
			BrowserEnvironment.window.location.search = ""; //$NON-NLS-1$
		}
	}

	/**
	 * H (BoardColumnProvider:43-48): the host loads and watches the workflow attributes the board
	 * columns name.
	 */
	@Test
	public void columnsDependOnTheWorkflow() {
		// containsAll checks only that these four are named; order and any further dependent
		// attributes do not matter.
		assertTrue(Arrays.asList(fColumns.getDependentAttributes()).containsAll(Arrays.asList(IPlanItem.RESOLVED, IPlanItem.WORKFLOW_STATEGROUP, IPlanItem.WORKFLOW_INFO, IPlanModel.WORKFLOW_INFOS)));
	}

	/** An item taken into the plan shows its card in its column. */
	@Test
	public void anItemTakenIntoThePlanShowsOnTheBoard() {
		// Docs is marked as not included before the board is built, so the board shows only the
		// three empty cells; with the void group provider there are no rows, and cells sit at the
		// top level.
		PlanItem docs = item(2, "Docs", BOB, IN_PROGRESS_GROUP); //$NON-NLS-1$
		docs.defineAttributeValue(IPlanItem.INCLUSION, PlanInclusion.notIncluded());
		ViewModel viewModel = board(new PlanExample.Configuration(), new VoidGroupProvider());
		assertEquals("[Open, In Progress, Done]", tree(viewModel)); //$NON-NLS-1$
		// Setting the inclusion on the shown item places its card in In Progress without
		// rebuilding the board.
		docs.setAttributeValue(IPlanItem.INCLUSION, PlanInclusion.INCLUDED);
		assertEquals("[Open, In Progress [Docs], Done]", tree(viewModel)); //$NON-NLS-1$
	}
}
