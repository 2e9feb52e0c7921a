/*
 * Stand-in for com.ibm.team.apt.api.client.IPlanModel of the planning API: the loaded plan, holding its elements and attributes and notifying listeners of changes.
 */
package com.ibm.team.apt.api.client;

import com.ibm.team.apt.api.client.internal.IFuture;
import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHandle;

public interface IPlanModel extends IPlanElement {

	/** The plan's "now", an <code>IInstant</code>. */
	IPlanningAttributeIdentifier REFERENCE_TIME = new PlanningAttributeIdentifierImpl("referenceTime"); //$NON-NLS-1$

	/** The workflows of the plan, an <code>IWorkflowInfo[]</code>. */
	IPlanningAttributeIdentifier WORKFLOW_INFOS = new PlanningAttributeIdentifierImpl("workflowInfos"); //$NON-NLS-1$

	/** The process area of each category, keyed by category item id. */
	IPlanningAttributeIdentifier CATEGORY_2_PROCESS_AREA = new PlanningAttributeIdentifierImpl("category2ProcessArea"); //$NON-NLS-1$

	/** The categories of each process area, an <code>IUIItemMapping</code>. */
	IPlanningAttributeIdentifier PROCESS_AREA_2_CATEGORIES = new PlanningAttributeIdentifierImpl("processArea2Categories"); //$NON-NLS-1$

	/** The process-area hierarchy, an <code>IUIItemHierarchy</code>. */
	IPlanningAttributeIdentifier PROCESS_AREA_HIERARCHY = new PlanningAttributeIdentifierImpl("processAreaHierarchy"); //$NON-NLS-1$

	/** All categories. */
	IPlanningAttributeIdentifier ALL_CATEGORIES = new PlanningAttributeIdentifierImpl("allCategories"); //$NON-NLS-1$

	/** The attribute with the id of <code>attribute</code>, or <code>null</code> if unknown. */
	<T extends IPlanningAttribute<?>> T findAttribute(IPlanningAttributeIdentifier attribute);

	/** All attributes of the model. */
	IPlanningAttribute<?>[] getAllAttributes();

	/** The element of the work item <code>itemId</code>, or <code>null</code>. */
	IPlanElement getPlanElement(String itemId);

	/** Runs <code>runnable</code> so that its changes are notified in one batch; returns its result. */
	<T, E extends Throwable> T compoundChange(IPlanModificationRunnable<T, E> runnable) throws E;

	/** Adds a listener for changes. */
	void addListener(IPlanModelListener listener);

	/** Removes a listener. */
	void removeListener(IPlanModelListener listener);

	/** The handles of the items not loaded yet. */
	IUIItemHandle<?>[] getDelayedItemHandles();

	/** Creates elements for <code>items</code> with <code>attributes</code> defined, then completes <code>future</code> with them. */
	void createPlanElements(IUIItem[] items, IPlanningAttributeIdentifier[] attributes, IFuture<IPlanElement[], Object> future);
}
