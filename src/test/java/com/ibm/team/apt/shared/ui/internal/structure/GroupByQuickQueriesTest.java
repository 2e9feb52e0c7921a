package com.ibm.team.apt.shared.ui.internal.structure;

import static com.ibm.team.apt.shared.ui.TestPlan.child;
import static com.ibm.team.apt.shared.ui.TestPlan.move;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.ibm.jdojo.util.JSArray;
import com.ibm.team.apt.api.client.ICmChangeRequest;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.ui.essentials.tags.ColorizeTag;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.Contributor;
import com.ibm.team.apt.shared.client.internal.model.values.WorkItemType;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowState;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.internal.quickqueries.QuickQueryDefinition;
import com.ibm.team.apt.shared.ui.internal.structure.QuickQueryGroupProvider.QQExpression;
import com.ibm.team.apt.shared.ui.internal.structure.QuickQueryGroupProvider.QQGroupElement;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * J8: the list view grouped by quick queries, as the host sets it up.
 */
public class GroupByQuickQueriesTest {

	private final TestPlan fTestPlan = new TestPlan();
	private final Contributor fAlice = new Contributor("alice", "Alice"); //$NON-NLS-1$ //$NON-NLS-2$
	private final Contributor fBob = new Contributor("bob", "Bob"); //$NON-NLS-1$ //$NON-NLS-2$
	private final WorkflowState fNew = new WorkflowState("state.new", "new", "New"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final WorkflowState fInProgress = new WorkflowState("state.inprogress", "inprogress", "In Progress"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final WorkItemType fStory = new WorkItemType("type.story", "Story", "story", true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final WorkItemType fTask = new WorkItemType("type.task", "Task", "task", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final PlanItem fLogin = item(1, "Login page", fBob, fNew, fStory); //$NON-NLS-1$
	private final PlanItem fDates = item(2, "Fix the date format", fAlice, fInProgress, fTask); //$NON-NLS-1$
	private final PlanItem fExport = item(3, "Export the plan", fBob, fInProgress, fTask); //$NON-NLS-1$
	private final PlanItem fHelp = item(4, "Help page", fBob, fNew, fTask); //$NON-NLS-1$

	public GroupByQuickQueriesTest() {
		Contributor[] owners = { fAlice, fBob };
		PlanningAttribute<Contributor> owner = new PlanningAttribute<Contributor>(IPlanItem.OWNER, new AttributeDescription(PlanningAttributeType.ITEM, "owner", "Owned By")); //$NON-NLS-1$ //$NON-NLS-2$
		owner.setValueSet(new ValueSet<Contributor>(owners, owners, null));
		IWorkflowState[] states = { fNew, fInProgress };
		PlanningAttribute<IWorkflowState> state = new PlanningAttribute<IWorkflowState>(IPlanItem.WORKFLOW_STATE, new AttributeDescription(PlanningAttributeType.WORKFLOW_STATE, "state", "Status")); //$NON-NLS-1$ //$NON-NLS-2$
		state.setValueSet(new ValueSet<IWorkflowState>(states, states, null));
		fTestPlan.fPlan.addAttribute(owner);
		fTestPlan.fPlan.addAttribute(state);
		fTestPlan.fPlan.addAttribute(new PlanningAttribute<Object>(IPlanItem.ITEM_TYPE, new AttributeDescription(PlanningAttributeType.WORKITEM_TYPE, "type", "Type"))); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addAttribute(new PlanningAttribute<String>(IPlanItem.SUMMARY, new AttributeDescription(PlanningAttributeType.STRING, "summary", "Summary"))); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addAttribute(new PlanningAttribute<String>(IPlanItem.DESCRIPTION, new AttributeDescription(PlanningAttributeType.HTML, "description", "Description"))); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addAttribute(new PlanningAttribute<String>(ICmChangeRequest.DC_TITLE, new AttributeDescription(PlanningAttributeType.STRING, "title", "Title"))); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addPlanElements(fLogin, fDates, fExport, fHelp);
	}

	private PlanItem item(int id, String summary, Contributor owner, WorkflowState state, WorkItemType type) {
		PlanItem result = fTestPlan.item(id, summary);
		result.defineAttributeValue(IPlanItem.OWNER, owner);
		result.defineAttributeValue(IPlanItem.WORKFLOW_STATE, state);
		result.defineAttributeValue(IPlanItem.ITEM_TYPE, type);
		result.defineAttributeValue(IPlanItem.DESCRIPTION, null);
		result.defineAttributeValue(ICmChangeRequest.DC_TITLE, null);
		return result;
	}

	/**
	 * The host's groups: label, colour and query of each, in order, with rising priorities.
	 */
	private ViewModel list(String... labelsColorsAndQueries) {
		JSArray<QQExpression> expressions = JSArray.create();
		for (int i = 0; i < labelsColorsAndQueries.length; i += 3) {
			QQExpression expression = new QQExpression();
			expression.label = labelsColorsAndQueries[i];
			expression.color = labelsColorsAndQueries[i + 1];
			expression.expression = labelsColorsAndQueries[i + 2];
			expression.priority = i / 3;
			expressions.push(expression);
		}
		return fTestPlan.list(new QuickQueryGroupProvider(expressions, new QuickQueryDefinition(() -> fTestPlan.fPlan)));
	}

	/**
	 * First match wins; the last group stays empty. After a change the old entry is removed by
	 * evaluating the query on the old values.
	 */
	@Test
	public void groupByQuickQueries() {
		ViewModel viewModel = list("Mine", "#FF0000", "owner:alice", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Busy tasks", "#00FF00", "state:\"In Progress\" type:task", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Login", "#0000FF", "summary:login", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Stories", "#FFFF00", "type:story state:\"In Progress\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("[Mine [Fix the date format], Busy tasks [Export the plan], Login [Login page], Stories, Help page]", tree(viewModel)); //$NON-NLS-1$
		ColorizeTag tag = ((QQGroupElement) child(viewModel, null, 1).getElement()).getColorizeTag();
		assertEquals("Busy tasks #00FF00 1", tag.label + " " + tag.color + " " + tag.priority); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		fHelp.setAttributeValue(IPlanItem.WORKFLOW_STATE, fInProgress);
		assertEquals("[Mine [Fix the date format], Busy tasks [Export the plan, Help page], Login [Login page], Stories]", tree(viewModel)); //$NON-NLS-1$
		assertFalse(move(viewModel, fLogin, child(viewModel, null, 0)));
	}

	/**
	 * H7: a bare word among the segments is left out of the pre-check; the whole query still
	 * decides.
	 */
	@Test
	public void bareWordsTakePartInTheQuery() {
		assertEquals("[Bob's pages [Login page, Help page], Fix the date format, Export the plan]", tree(list("Bob's pages", "#FF0000", "page owner:bob"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * P14: an empty query gives an empty group and no failure.
	 */
	@Test
	public void emptyQueryGivesAnEmptyGroup() {
		assertEquals("[Nothing, Mine [Fix the date format], Login page, Export the plan, Help page]", tree(list("Nothing", "#FF0000", "", "Mine", "#00FF00", "owner:alice"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	}
}
