/*
 * Sets up fixture data for quick query tests. Field initializers create the contributors, states,
 * types and four items through item and fPlan, then the constructor adds the attributes and the
 * items to the plan. The query definition reaches the plan through a lambda that reads fPlan each
 * time it is called; fPlan is already set, because the base constructor runs before these
 * initializers.
 */
package com.ibm.team.apt.shared.ui;

import com.ibm.team.apt.api.client.ICmChangeRequest;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.Contributor;
import com.ibm.team.apt.shared.client.internal.model.values.WorkItemType;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowState;
import com.ibm.team.apt.shared.ui.internal.quickqueries.QuickQueryDefinition;

/**
 * A test plan for quick queries: owner, state, type, summary, description and title attributes,
 * and four items of Alice and Bob.
 */
public class QueryTestPlan extends TestPlan {

	public final Contributor fAlice = new Contributor("alice", "Alice"); //$NON-NLS-1$ //$NON-NLS-2$
	public final Contributor fBob = new Contributor("bob", "Bob"); //$NON-NLS-1$ //$NON-NLS-2$
	public final WorkflowState fNew = new WorkflowState("state.new", "new", "New"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public final WorkflowState fInProgress = new WorkflowState("state.inprogress", "inprogress", "In Progress"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public final WorkItemType fStory = new WorkItemType("type.story", "Story", "story", true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public final WorkItemType fTask = new WorkItemType("type.task", "Task", "task", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * Field initializers run in order, so the states and types above exist when item is called
	 * here. These items are not in the plan until the constructor adds them. Two items are new and
	 * two are in progress; the second contributor owns three of them, and the first owns only item
	 * 23.
	 */
	public final PlanItem fLogin = item(12, "Login page", fBob, fNew, fStory); //$NON-NLS-1$
	public final PlanItem fDates = item(23, "Fix the date format", fAlice, fInProgress, fTask); //$NON-NLS-1$
	public final PlanItem fExport = item(34, "Export the plan", fBob, fInProgress, fTask); //$NON-NLS-1$
	public final PlanItem fHelp = item(45, "Help page", fBob, fNew, fTask); //$NON-NLS-1$
	public final QuickQueryDefinition fDefinition = new QuickQueryDefinition(() -> fPlan);

	public QueryTestPlan() {
		Contributor[] owners = { fAlice, fBob };
		PlanningAttribute<Contributor> owner = new PlanningAttribute<Contributor>(IPlanItem.OWNER, new AttributeDescription(PlanningAttributeType.ITEM, "owner", "Owned By")); //$NON-NLS-1$ //$NON-NLS-2$
		// The owner value set uses the same array for its first two arguments and null as its
		// third.
		owner.setValueSet(new ValueSet<Contributor>(owners, owners, null));
		// Only the two states that the items use go into the state value set.
		IWorkflowState[] states = { fNew, fInProgress };
		PlanningAttribute<IWorkflowState> state = new PlanningAttribute<IWorkflowState>(IPlanItem.WORKFLOW_STATE, new AttributeDescription(PlanningAttributeType.WORKFLOW_STATE, "state", "Status")); //$NON-NLS-1$ //$NON-NLS-2$
		state.setValueSet(new ValueSet<IWorkflowState>(states, states, null));
		fPlan.addAttribute(owner);
		fPlan.addAttribute(state);
		fPlan.addAttribute(new PlanningAttribute<Object>(IPlanItem.ITEM_TYPE, new AttributeDescription(PlanningAttributeType.WORKITEM_TYPE, "type", "Type"))); //$NON-NLS-1$ //$NON-NLS-2$
		fPlan.addAttribute(new PlanningAttribute<String>(IPlanItem.SUMMARY, new AttributeDescription(PlanningAttributeType.STRING, "summary", "Summary"))); //$NON-NLS-1$ //$NON-NLS-2$
		fPlan.addAttribute(new PlanningAttribute<String>(IPlanItem.DESCRIPTION, new AttributeDescription(PlanningAttributeType.HTML, "description", "Description"))); //$NON-NLS-1$ //$NON-NLS-2$
		fPlan.addAttribute(new PlanningAttribute<String>(ICmChangeRequest.DC_TITLE, new AttributeDescription(PlanningAttributeType.STRING, "title", "Title"))); //$NON-NLS-1$ //$NON-NLS-2$
		// Items are added last, after every attribute is on the plan.
		fPlan.addPlanElements(fLogin, fDates, fExport, fHelp);
	}

	/**
	 * Builds on the base item(id, summary), which defines the id, summary, resolved, inclusion,
	 * dirty, read-only and project area values. It then defines owner, state and type, and sets
	 * description and title to null so that every attribute the plan declares has a value on each
	 * item.
	 */
	private PlanItem item(int id, String summary, Contributor owner, WorkflowState state, WorkItemType type) {
		PlanItem result = item(id, summary);
		result.defineAttributeValue(IPlanItem.OWNER, owner);
		result.defineAttributeValue(IPlanItem.WORKFLOW_STATE, state);
		result.defineAttributeValue(IPlanItem.ITEM_TYPE, type);
		result.defineAttributeValue(IPlanItem.DESCRIPTION, null);
		result.defineAttributeValue(ICmChangeRequest.DC_TITLE, null);
		return result;
	}
}
