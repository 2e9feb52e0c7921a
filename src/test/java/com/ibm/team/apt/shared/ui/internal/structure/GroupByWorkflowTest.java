/*
 * Checks the list view grouped by each item's workflow. Groups come from the workflows listed in
 * the workflow attribute, so a workflow no item uses still shows, and items without a workflow
 * fall into an "Unassigned" group. The test traces how a changed value regroups an item, why a
 * drop on another workflow's group is refused, which outplace reason an entry outside its primary
 * location gets, and that clearing the input leaves no groups. Field initialisers make the
 * workflows and items; the constructor then registers the attribute, adds the items and builds the
 * view.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import static com.ibm.team.apt.shared.ui.TestPlan.child;
import static com.ibm.team.apt.shared.ui.TestPlan.entry;
import static com.ibm.team.apt.shared.ui.TestPlan.move;
import static com.ibm.team.apt.shared.ui.TestPlan.outplaceReasons;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.common.workitem.IWorkflowInfo;
import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.ui.structure.IOutplaceMessageProvider.Reason;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.WorkflowInfoAttribute;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowInfo;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.internal.viewmodes.ListViewMode;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * The list view grouped by workflow, as the host sets it up.
 */
public class GroupByWorkflowTest {

	private final TestPlan fTestPlan = new TestPlan();
	/**
	 * The third argument is the label that the groups show in the expected trees.
	 */
	private final WorkflowInfo fDefault = new WorkflowInfo("workflow.default", "default", "Default Workflow"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final WorkflowInfo fBug = new WorkflowInfo("workflow.bug", "bug", "Bug Workflow"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final WorkflowInfo fEpic = new WorkflowInfo("workflow.epic", "epic", "Epic Workflow"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final PlanItem fLogin = item(1, "Login", fDefault); //$NON-NLS-1$
	private final PlanItem fCrash = item(2, "Crash", fBug); //$NON-NLS-1$
	private final PlanItem fDocs = item(3, "Docs", fDefault); //$NON-NLS-1$
	/**
	 * With a null workflow this item is placed under "Unassigned", not under any workflow group.
	 */
	private final PlanItem fLegacy = item(4, "Legacy", null); //$NON-NLS-1$
	private final ListViewMode fViewMode;
	private final ViewModel fViewModel;

	public GroupByWorkflowTest() {
		// The state and resolution lists are empty; only the three workflows feed these groups,
		// and Epic shows although no item uses it.
		fTestPlan.fPlan.addAttribute(new WorkflowInfoAttribute(new AttributeDescription(PlanningAttributeType.ITEM, "workflow", "Workflow"), new IWorkflowInfo[] { fDefault, fBug, fEpic }, new IWorkflowState[0], new IWorkflowResolution[0])); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addPlanElements(fLogin, fCrash, fDocs, fLegacy);
		fViewMode = TestPlan.listViewMode(new WorkflowGroupProvider());
		fViewModel = fTestPlan.list(fViewMode);
	}

	private PlanItem item(int id, String summary, IWorkflowInfo workflow) {
		PlanItem result = fTestPlan.item(id, summary);
		result.defineAttributeValue(IPlanItem.WORKFLOW_INFO, workflow);
		return result;
	}

	@Test
	public void groupByWorkflow() {
		// The groups come out as Bug, Default, Epic, not in the order the workflows are listed to
		// the attribute.
		assertEquals("[Bug Workflow [Crash], Default Workflow [Login, Docs], Epic Workflow, Unassigned [Legacy]]", tree(fViewModel)); //$NON-NLS-1$

		// Changing the value of a shown item regroups it at once: Legacy moves from Unassigned to
		// Epic, and Unassigned stays as an empty group.
		fLegacy.setAttributeValue(IPlanItem.WORKFLOW_INFO, fEpic);
		assertEquals("[Bug Workflow [Crash], Default Workflow [Login, Docs], Epic Workflow [Legacy], Unassigned]", tree(fViewModel)); //$NON-NLS-1$
	}

	/**
	 * P16: an entry in its primary location gets no outplace reason; one outside it is told its
	 * workflow's group.
	 */
	@Test
	public void outplaceReasonOnlyOutsideThePrimaryLocation() {
		// Crash sits in Bug Workflow, its own group, so the entry itself gets no reason, while the
		// helper's call yields one reason naming 'Bug Workflow'.
		assertEquals(0, fViewMode.getOutplaceReason(entry(fViewModel, fCrash)).length);
		Reason[] reasons = outplaceReasons(fViewMode, fViewModel, fCrash);
		assertEquals(1, reasons.length);
		assertEquals("This work item belongs to the group 'Bug Workflow'.", reasons[0].message); //$NON-NLS-1$
	}

	@Test
	public void dropOnAnotherWorkflowIsRefused() {
		// Child 1 is Default Workflow; unlike a priority group, the drop does not write the
		// group's workflow, so it is refused and Crash keeps fBug.
		assertFalse(move(fViewModel, fCrash, child(fViewModel, null, 1)));
		assertSame(fBug, fCrash.getAttributeValue(IPlanItem.WORKFLOW_INFO));
	}

	/** When the host clears the view, there is no plan model and no group. */
	@Test
	public void clearingTheInputLeavesNoGroups() {
		// A null input leaves an empty tree, with not even the "Unassigned" group.
		fViewModel.setInput(null);
		assertEquals("[]", tree(fViewModel)); //$NON-NLS-1$
	}
}
