/*
 * Stand-in for com.ibm.team.apt.api.client.IPlanItem of the planning API: a plan element for a work item, and the ids of the work-item attributes.
 */
package com.ibm.team.apt.api.client;

import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.workitem.IEnumerationElement;
import com.ibm.team.apt.api.common.workitem.IWorkItem;
import com.ibm.team.apt.api.common.workitem.IWorkItemType;

public interface IPlanItem extends IPlanElement {

	/** The work-item number, an <code>Integer</code>. */
	IPlanningAttributeIdentifier ID = new PlanningAttributeIdentifierImpl("id"); //$NON-NLS-1$

	/** The summary, a <code>String</code>. */
	IPlanningAttributeIdentifier SUMMARY = new PlanningAttributeIdentifierImpl("summary"); //$NON-NLS-1$

	/** The description, a <code>String</code>. */
	IPlanningAttributeIdentifier DESCRIPTION = new PlanningAttributeIdentifierImpl("description"); //$NON-NLS-1$

	/** The unsaved-change state of the element. */
	IPlanningAttributeIdentifier DIRTY = new PlanningAttributeIdentifierImpl("dirty"); //$NON-NLS-1$

	/** Whether the item is resolved, a <code>Boolean</code>. */
	IPlanningAttributeIdentifier RESOLVED = new PlanningAttributeIdentifierImpl("resolved"); //$NON-NLS-1$

	/** Whether and how the element is in the plan, an <code>IPlanInclusion</code>. */
	IPlanningAttributeIdentifier INCLUSION = new PlanningAttributeIdentifierImpl("inclusion"); //$NON-NLS-1$

	/** Whether the element is read-only in the plan. */
	IPlanningAttributeIdentifier READ_ONLY_IN_PLAN = new PlanningAttributeIdentifierImpl("readOnlyInPlan"); //$NON-NLS-1$

	/** The owner, an <code>IContributor</code>; <code>null</code> when unassigned. */
	IPlanningAttributeIdentifier OWNER = new PlanningAttributeIdentifierImpl("owner"); //$NON-NLS-1$

	/** The category, an <code>ICategory</code>. */
	IPlanningAttributeIdentifier CATEGORY = new PlanningAttributeIdentifierImpl("category"); //$NON-NLS-1$

	/** The planned-for iteration, an <code>IIteration</code>. */
	IPlanningAttributeIdentifier TARGET = new PlanningAttributeIdentifierImpl("target"); //$NON-NLS-1$

	/** The project area, an <code>IProjectArea</code>. */
	IPlanningAttributeIdentifier PROJECT_AREA = new PlanningAttributeIdentifierImpl("projectArea"); //$NON-NLS-1$

	/** The team area of the item, an <code>IProcessArea</code>. */
	IPlanningAttributeIdentifier TEAM_MEMBER_AREA = new PlanningAttributeIdentifierImpl("teamMemberArea"); //$NON-NLS-1$

	/** The work-item type, an <code>IWorkItemType</code>. */
	IPlanningAttributeIdentifier ITEM_TYPE = new PlanningAttributeIdentifierImpl("itemType"); //$NON-NLS-1$

	/** The estimate, a <code>Duration</code>. */
	IPlanningAttributeIdentifier ESTIMATE = new PlanningAttributeIdentifierImpl("estimate"); //$NON-NLS-1$

	/** The complexity, a <code>Double</code>. */
	IPlanningAttributeIdentifier COMPLEXITY = new PlanningAttributeIdentifierImpl("complexity"); //$NON-NLS-1$

	/** Whether the item is blocked; <code>null</code> means not blocked. */
	IPlanningAttributeIdentifier BLOCKED = new PlanningAttributeIdentifierImpl("blocked"); //$NON-NLS-1$

	/** The primary tag, a <code>String</code>. */
	IPlanningAttributeIdentifier PRIMARY_TAG = new PlanningAttributeIdentifierImpl("primaryTag"); //$NON-NLS-1$

	/** The folder the item is filed in. */
	IPlanningAttributeIdentifier FOLDER = new PlanningAttributeIdentifierImpl("folder"); //$NON-NLS-1$

	/** The custom-sort positions, by group id. */
	IPlanningAttributeIdentifier CUSTOM_SORT = new PlanningAttributeIdentifierImpl("customSort"); //$NON-NLS-1$

	/** The rank. */
	IPlanningAttributeIdentifier NEW_RANKING = new PlanningAttributeIdentifierImpl("newRanking"); //$NON-NLS-1$

	/** The readable rank; non-null means ranked. */
	IPlanningAttributeIdentifier HUMAN_READABLE_RANKING = new PlanningAttributeIdentifierImpl("humanReadableRanking"); //$NON-NLS-1$

	/** The readable form of the new rank. */
	IPlanningAttributeIdentifier HUMAN_READABLE_NEW_RANKING = new PlanningAttributeIdentifierImpl("humanReadableNewRanking"); //$NON-NLS-1$

	/** The position in the schedule sequence. */
	IPlanningAttributeIdentifier SEQUENCE_VALUE = new PlanningAttributeIdentifierImpl("sequenceValue"); //$NON-NLS-1$

	/** The scheduled time, an <code>ITimespan</code>. */
	IPlanningAttributeIdentifier SCHEDULED_TIME = new PlanningAttributeIdentifierImpl("scheduledTime"); //$NON-NLS-1$

	/** The planned time, an <code>ITimespan</code>. */
	IPlanningAttributeIdentifier PLANNED_TIME = new PlanningAttributeIdentifierImpl("plannedTime"); //$NON-NLS-1$

	/** The proposed time, an <code>ITimespan</code>. */
	IPlanningAttributeIdentifier PROPOSED_TIME = new PlanningAttributeIdentifierImpl("proposedTime"); //$NON-NLS-1$

	/** The accumulated time, an <code>ITimespan</code>. */
	IPlanningAttributeIdentifier ACCUMULATED_TIME = new PlanningAttributeIdentifierImpl("accumulatedTime"); //$NON-NLS-1$

	/** The parent link, an <code>IReferences</code>. */
	IPlanningAttributeIdentifier PARENT = new PlanningAttributeIdentifierImpl("parent"); //$NON-NLS-1$

	/** The workflow, an <code>IWorkflowInfo</code>. */
	IPlanningAttributeIdentifier WORKFLOW_INFO = new PlanningAttributeIdentifierImpl("workflowInfo"); //$NON-NLS-1$

	/** The workflow state, an <code>IWorkflowState</code>. */
	IPlanningAttributeIdentifier WORKFLOW_STATE = new PlanningAttributeIdentifierImpl("workflowState"); //$NON-NLS-1$

	/** The state group, an <code>IWorkflowStateGroup</code>. */
	IPlanningAttributeIdentifier WORKFLOW_STATEGROUP = new PlanningAttributeIdentifierImpl("workflowStateGroup"); //$NON-NLS-1$

	/** The pending workflow action, an <code>IWorkflowAction</code>. */
	IPlanningAttributeIdentifier WORKFLOW_ACTION = new PlanningAttributeIdentifierImpl("workflowAction"); //$NON-NLS-1$

	/** The resolution, an <code>IWorkflowResolution</code>. */
	IPlanningAttributeIdentifier WORKFLOW_RESOLUTION = new PlanningAttributeIdentifierImpl("workflowResolution"); //$NON-NLS-1$

	/** The work-item number. */
	int getId();

	/** The summary; never <code>null</code>. */
	String getSummary();

	/** The work item's UUID. */
	String getUuid();

	/** The work-item type; never <code>null</code>. */
	IWorkItemType getWorkItemType();

	/** The work item. */
	IWorkItem getWorkItem();

	/** The value of the secondary-sort <code>attribute</code>, such as the priority. */
	IEnumerationElement getSecondarySortAttribute(IPlanningAttributeIdentifier attribute);

	/** Sets the value of the secondary-sort <code>attribute</code>. */
	void setSecondarySortAttribute(IPlanningAttributeIdentifier attribute, IEnumerationElement value);
}
