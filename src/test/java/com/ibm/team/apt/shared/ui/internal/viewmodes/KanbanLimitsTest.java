package com.ibm.team.apt.shared.ui.internal.viewmodes;

import static com.ibm.team.apt.shared.ui.example.PlanExample.DONE;
import static com.ibm.team.apt.shared.ui.example.PlanExample.DONE_GROUP;
import static com.ibm.team.apt.shared.ui.example.PlanExample.IN_PROGRESS;
import static com.ibm.team.apt.shared.ui.example.PlanExample.IN_PROGRESS_GROUP;
import static com.ibm.team.apt.shared.ui.example.PlanExample.NEW;
import static com.ibm.team.apt.shared.ui.example.PlanExample.OPEN_GROUP;
import static com.ibm.team.apt.shared.ui.TestPlan.child;
import static com.ibm.team.apt.shared.ui.TestPlan.entry;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.jdojo.base.dojo;
import com.ibm.jdojo.util.JSMap;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanModelDeltaBuilder;
import com.ibm.team.apt.api.client.IPlanModificationRunnable;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.UIItemHandle;
import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.common.workitem.Duration;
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
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowAction;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowInfo;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowState;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.example.PlanExample;
import com.ibm.team.apt.shared.ui.internal.columns.BoardColumnProvider;
import com.ibm.team.apt.shared.ui.internal.columns.KanbanStateGroupColumnDescriptor;
import com.ibm.team.apt.shared.ui.internal.structure.VoidGroupProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * A Kanban board that totals the work of each state group column against its limit, and the
 * limit part of card moves: under the ERROR strategy a move past the limit is refused.
 */
public class KanbanLimitsTest {

	private static final IWorkflowAction START = new WorkflowAction("action.start", "Start", UIItemHandle.itemHandleFor((IWorkflowState) IN_PROGRESS)); //$NON-NLS-1$ //$NON-NLS-2$
	private static final IWorkflowAction FINISH = new WorkflowAction("action.finish", "Finish", UIItemHandle.itemHandleFor((IWorkflowState) DONE)); //$NON-NLS-1$ //$NON-NLS-2$

	private final TestPlan fTestPlan = new TestPlan();

	public KanbanLimitsTest() {
		IWorkflowStateGroup[] groups = { OPEN_GROUP, IN_PROGRESS_GROUP, DONE_GROUP };
		PlanningAttribute<IWorkflowStateGroup> stateGroup = new PlanningAttribute<IWorkflowStateGroup>(IPlanItem.WORKFLOW_STATEGROUP, new AttributeDescription(PlanningAttributeType.ITEM, "stateGroup", "State Group")); //$NON-NLS-1$ //$NON-NLS-2$
		stateGroup.setValueSet(new ValueSet<IWorkflowStateGroup>(groups, groups, null));
		fTestPlan.fPlan.addAttribute(stateGroup);
		IWorkflowAction[] actions = { START, FINISH };
		PlanningAttribute<IWorkflowAction> action = new PlanningAttribute<IWorkflowAction>(IPlanItem.WORKFLOW_ACTION, new AttributeDescription(PlanningAttributeType.ITEM, "action", "Action")); //$NON-NLS-1$ //$NON-NLS-2$
		action.setValueSet(new ValueSet<IWorkflowAction>(actions, actions, null));
		fTestPlan.fPlan.addAttribute(action);
		WorkflowInfo workflow = new WorkflowInfo("workflow.default", "default", "Default Workflow", UIItemHandle.itemHandleFor((IWorkflowState) NEW), UIItemHandle.itemHandleFor((IWorkflowState) IN_PROGRESS), UIItemHandle.itemHandleFor((IWorkflowState) DONE)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WorkflowInfoAttribute workflows = new WorkflowInfoAttribute(new AttributeDescription(PlanningAttributeType.ITEM, "workflow", "Workflow"), new IWorkflowInfo[] { workflow }, new IWorkflowState[] { NEW, IN_PROGRESS, DONE }, new IWorkflowResolution[0]); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addAttribute(workflows);
		fTestPlan.fPlan.addAttribute(new WorkflowInfosAttribute(new AttributeDescription(PlanningAttributeType.ITEM, "workflows", "Workflows"), workflows)); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.defineAttributeValue(IPlanModel.WORKFLOW_INFOS, new IWorkflowInfo[] { workflow });
	}

	/**
	 * An item in the plan in <code>state</code>; its work is defined for <code>measure</code> unless
	 * that is <code>null</code>.
	 */
	private PlanItem item(int id, String summary, WorkflowState state, IPlanningAttributeIdentifier measure, Object work) {
		PlanItem result = fTestPlan.item(id, summary);
		result.defineAttributeValue(IPlanItem.WORKFLOW_STATEGROUP, state == NEW ? OPEN_GROUP : state == DONE ? DONE_GROUP : IN_PROGRESS_GROUP);
		result.defineAttributeValue(IPlanItem.WORKFLOW_STATE, state);
		result.defineAttributeValue(IPlanItem.WORKFLOW_ACTION, null);
		result.defineAttributeValue(IPlanItem.WORKFLOW_RESOLUTION, null);
		if (measure != null) {
			result.defineAttributeValue(measure, work);
		}
		fTestPlan.fPlan.addPlanElements(result);
		return result;
	}

	private ViewModel board(IConfigurationElement configuration) {
		return fTestPlan.list(new KanbanViewMode(null, configuration, new VoidGroupProvider(), new BoardColumnProvider(new IColumnDescription[0], PlanExample.COLUMN_CONTEXT), PlanExample.CONFIGURATION_FACTORY));
	}

	/** Board settings written by the configuration, kept by the host as JSON text, read back. */
	private static IConfigurationElement settings(KanbanViewConfiguration.Limit measure, KanbanViewConfiguration.LimitStrategy strategy, int inProgressLimit) {
		KanbanViewConfiguration settings = new KanbanViewConfiguration(new PlanExample.Configuration(), PlanExample.CONFIGURATION_FACTORY);
		settings.setLimit(IN_PROGRESS_GROUP, Integer.valueOf(inProgressLimit));
		settings.setLimitBy(measure);
		settings.setLimitStrategy(strategy);
		JSMap<String> stored = new JSMap<String>();
		for (String key : new String[] { KanbanViewConfiguration.CONFIG, KanbanViewConfiguration.CONFIG_LIMIT, KanbanViewConfiguration.CONFIG_LIMIT_STRATEGY }) {
			stored.put(key, settings.getUpdatedConfiguration().getParameter(key));
		}
		JSMap<?> read = (JSMap<?>) dojo.fromJson(dojo.toJson(stored, false));
		PlanExample.Configuration result = new PlanExample.Configuration();
		for (String key : read.keys()) {
			result.setParameter(key, (String) read.get(key));
		}
		return result;
	}

	private static KanbanStateGroupColumnDescriptor column(ViewModel board, int index) {
		return (KanbanStateGroupColumnDescriptor) ((IEntryColumn) child(board, null, index).getElement()).getColumnDescriptor();
	}

	/** Each column as the host shows it: actual work / expected limit. */
	private static String work(ViewModel board) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			result.add(column(board, i).getActual() + "/" + column(board, i).getExpected()); //$NON-NLS-1$
		}
		return result.toString();
	}

	/** Drops the cards together into the column at <code>index</code>: "moved" or the refusal. */
	private static String move(ViewModel board, int index, PlanItem... items) {
		List<IViewEntry<?>> source = new ArrayList<IViewEntry<?>>();
		for (PlanItem item : items) {
			source.add(entry(board, item));
		}
		IMoveHandler.IMoveResponse response = board.requestMove(source, child(board, null, index), IModificationPolicy.Location.Child);
		return response.canMove() ? "moved" : ((BoardCardMoveHandler.MoveFeedback) response.getData()).getFeedBack(); //$NON-NLS-1$
	}

	@Test
	public void kanbanBoardWithWorkLimits() {
		IConfigurationElement settings = settings(KanbanViewConfiguration.Limit.Complexity, KanbanViewConfiguration.LimitStrategy.ERROR, 5);
		assertEquals("{\"inprogress\":5}", settings.getParameter(KanbanViewConfiguration.CONFIG)); //$NON-NLS-1$
		PlanItem login = item(1, "Login", NEW, IPlanItem.COMPLEXITY, Double.valueOf(1)); //$NON-NLS-1$
		PlanItem crash = item(2, "Crash", NEW, IPlanItem.COMPLEXITY, Double.valueOf(2)); //$NON-NLS-1$
		item(3, "Docs", IN_PROGRESS, IPlanItem.COMPLEXITY, Double.valueOf(3)); //$NON-NLS-1$
		item(4, "Release", DONE, IPlanItem.COMPLEXITY, Double.valueOf(5)); //$NON-NLS-1$
		ViewModel board = board(settings);
		assertEquals("[3.0/-1, 3.0/5, 5.0/-1]", work(board)); //$NON-NLS-1$

		assertEquals("moved", move(board, 1, crash)); //$NON-NLS-1$
		assertEquals("[1.0/-1, 5.0/5, 5.0/-1]", work(board)); //$NON-NLS-1$
		assertEquals("Limit is exceeded", move(board, 1, login)); //$NON-NLS-1$
		assertEquals("[Open [Login], In Progress [Docs, Crash], Done [Release]]", tree(board)); //$NON-NLS-1$
	}

	/**
	 * H (KanbanViewConfiguration:105-107): an unestimated item adds no hours, and estimating it
	 * later adds its hours; whole hours are counted.
	 */
	@Test
	public void unestimatedItemCountsNothing() {
		PlanItem crash = item(2, "Crash", IN_PROGRESS, IPlanItem.ESTIMATE, new Duration(0, false)); //$NON-NLS-1$
		item(3, "Docs", IN_PROGRESS, IPlanItem.ESTIMATE, new Duration(5400000)); //$NON-NLS-1$
		ViewModel board = board(settings(KanbanViewConfiguration.Limit.Estimate, KanbanViewConfiguration.LimitStrategy.ERROR, 8));
		assertEquals("[0.0/-1, 1.0/8, 0.0/-1]", work(board)); //$NON-NLS-1$
		crash.setAttributeValue(IPlanItem.ESTIMATE, new Duration(3 * 3600000));
		assertEquals("[0.0/-1, 4.0/8, 0.0/-1]", work(board)); //$NON-NLS-1$
	}

	/**
	 * H (KanbanViewMode:79): the board depends on the measure, so an item whose complexity is not
	 * loaded yet stays off the board.
	 */
	@Test
	public void itemWithoutLoadedWorkStaysOff() {
		item(1, "Login", NEW, null, null); //$NON-NLS-1$
		item(3, "Docs", IN_PROGRESS, IPlanItem.COMPLEXITY, Double.valueOf(3)); //$NON-NLS-1$
		ViewModel board = board(settings(KanbanViewConfiguration.Limit.Complexity, KanbanViewConfiguration.LimitStrategy.ERROR, 5));
		assertEquals("[Open, In Progress [Docs], Done]", tree(board)); //$NON-NLS-1$
		assertEquals("[0.0/-1, 3.0/5, 0.0/-1]", work(board)); //$NON-NLS-1$
	}

	/**
	 * P9: a strategy set on the board's configuration holds for the next move, a measure for the
	 * next refresh.
	 */
	@Test
	public void settingsChangedOnTheBoard() {
		PlanItem login = item(1, "Login", NEW, IPlanItem.COMPLEXITY, Double.valueOf(1)); //$NON-NLS-1$
		PlanItem crash = item(2, "Crash", NEW, IPlanItem.COMPLEXITY, Double.valueOf(2)); //$NON-NLS-1$
		item(3, "Docs", IN_PROGRESS, IPlanItem.COMPLEXITY, Double.valueOf(3)); //$NON-NLS-1$
		ViewModel board = board(settings(KanbanViewConfiguration.Limit.Count, KanbanViewConfiguration.LimitStrategy.WARN, 1));
		assertEquals("moved", move(board, 1, crash)); //$NON-NLS-1$
		column(board, 1).getKanbanConfiguration().setLimitStrategy(KanbanViewConfiguration.LimitStrategy.ERROR);
		assertEquals("Limit is exceeded", move(board, 1, login)); //$NON-NLS-1$
		column(board, 1).getKanbanConfiguration().setLimitBy(KanbanViewConfiguration.Limit.Complexity);
		board.refresh();
		assertEquals("[1.0/-1, 5.0/1, 0.0/-1]", work(board)); //$NON-NLS-1$
	}

	/** P8: a dragged card already in the target column is not counted twice. */
	@Test
	public void cardAlreadyInTheColumnCountsOnce() {
		PlanItem login = item(1, "Login", NEW, IPlanItem.COMPLEXITY, Double.valueOf(1)); //$NON-NLS-1$
		PlanItem crash = item(2, "Crash", IN_PROGRESS, IPlanItem.COMPLEXITY, Double.valueOf(2)); //$NON-NLS-1$
		item(3, "Docs", IN_PROGRESS, IPlanItem.COMPLEXITY, Double.valueOf(3)); //$NON-NLS-1$
		ViewModel board = board(settings(KanbanViewConfiguration.Limit.Count, KanbanViewConfiguration.LimitStrategy.ERROR, 3));
		assertEquals("moved", move(board, 1, crash, login)); //$NON-NLS-1$
		assertEquals("[0.0/-1, 3.0/3, 0.0/-1]", work(board)); //$NON-NLS-1$
	}

	/**
	 * H (KanbanStateGroupColumnDescriptor:55): fractional complexities moved out leave the column
	 * empty, up to rounding.
	 */
	@Test
	public void fractionalWorkMovedOut() {
		PlanItem small = item(1, "Login", IN_PROGRESS, IPlanItem.COMPLEXITY, Double.valueOf(0.1)); //$NON-NLS-1$
		PlanItem large = item(2, "Crash", IN_PROGRESS, IPlanItem.COMPLEXITY, Double.valueOf(0.7)); //$NON-NLS-1$
		ViewModel board = board(settings(KanbanViewConfiguration.Limit.Complexity, KanbanViewConfiguration.LimitStrategy.ERROR, 1));
		assertEquals("moved", move(board, 2, large, small)); //$NON-NLS-1$
		assertEquals(0, column(board, 1).getActual(), 1e-9);
	}

	/** A card moved and re-estimated in one compound change leaves each column's total right. */
	@Test
	public void cardMovedAndReestimatedInOneChange() {
		final PlanItem login = item(1, "Login", NEW, IPlanItem.COMPLEXITY, Double.valueOf(1)); //$NON-NLS-1$
		item(3, "Docs", IN_PROGRESS, IPlanItem.COMPLEXITY, Double.valueOf(3)); //$NON-NLS-1$
		ViewModel board = board(settings(KanbanViewConfiguration.Limit.Complexity, KanbanViewConfiguration.LimitStrategy.ERROR, 5));
		fTestPlan.fPlan.compoundChange(new IPlanModificationRunnable<Void, RuntimeException>() {
			public Void run(IPlanModelDeltaBuilder builder) {
				login.setAttributeValue(IPlanItem.WORKFLOW_STATEGROUP, DONE_GROUP);
				login.setAttributeValue(IPlanItem.COMPLEXITY, Double.valueOf(2));
				return null;
			}
		});
		assertEquals("[0.0/-1, 3.0/5, 2.0/-1]", work(board)); //$NON-NLS-1$
	}

	/**
	 * Work changed while a card is excluded counts once, when the card is included again. Exclusion
	 * reaches the columns of every board built so far, so the card's id is used by no other case.
	 */
	@Test
	public void workChangedWhileExcludedCountsOnceOnInclusion() {
		PlanItem docs = item(9, "Docs", IN_PROGRESS, IPlanItem.COMPLEXITY, Double.valueOf(3)); //$NON-NLS-1$
		ViewModel board = board(settings(KanbanViewConfiguration.Limit.Complexity, KanbanViewConfiguration.LimitStrategy.ERROR, 5));
		KanbanStateGroupColumnDescriptor.updateExcludedElements(docs, true);
		docs.setAttributeValue(IPlanItem.COMPLEXITY, Double.valueOf(4));
		KanbanStateGroupColumnDescriptor.updateExcludedElements(docs, false);
		assertEquals("[0.0/-1, 4.0/5, 0.0/-1]", work(board)); //$NON-NLS-1$
	}
}
