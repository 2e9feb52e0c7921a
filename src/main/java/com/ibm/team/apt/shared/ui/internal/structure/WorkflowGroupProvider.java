/*
 * Groups plan items by their workflow info attribute, with one flat group per workflow. A missing
 * workflow falls under a fixed unassigned identifier. The default groups come from the workflows
 * already loaded into the plan model's workflow attribute. Its own element type keeps the
 * identifier, supplies the label and gives the workflow as the group value. The sorter places
 * unassigned after named workflows and orders the rest by label.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.NLS;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.common.workitem.IWorkflowInfo;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IElementInfo;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.shared.client.internal.model.attributes.WorkflowInfoAttribute;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

public class WorkflowGroupProvider extends AbstractAttributeGroupProvider {

	private static class WorkflowGroupIdentifier extends DojoObject implements GroupElementIdentifier {

		private final IWorkflowInfo fWorkflowInfo;

		private WorkflowGroupIdentifier(IWorkflowInfo workflowInfo) {
			fWorkflowInfo = workflowInfo;
		}

		public IWorkflowInfo getWorkflow() {
			return fWorkflowInfo;
		}

		public String getIdentifier() {
			// A null workflow maps to UNASSINGED_WORKFLOW_ID, and the sorter relies on this to
			// find the unassigned group.
			return fWorkflowInfo != null ? fWorkflowInfo.getId() : WorkflowGroupProvider.UNASSINGED_WORKFLOW_ID;
		}

		public GroupElementIdentifier getParent() {
			return null;
		}

	}

	private static final String UNASSINGED_WORKFLOW_ID = "__unassigned_"; //$NON-NLS-1$

	public WorkflowGroupProvider() {
		super(IPlanItem.WORKFLOW_INFO);
	}

	public IGroupElement createElement(GroupElementIdentifier groupIdPath) {
		// The cast requires an identifier created by this provider.
		return new WorkFlowGroupElement((WorkflowGroupIdentifier) groupIdPath);
	}

	/**
	 * Assumes the attribute is a WorkflowInfoAttribute; no unassigned group is offered by default,
	 * and no group at all without a plan model.
	 */
	public GroupElementIdentifier[] getDefaultGroupIds() {
		GroupElementIdentifier[] groupElements = new GroupElementIdentifier[0];
		if (fPlanModel == null) {
			return groupElements;
		}

		WorkflowInfoAttribute attribute = (WorkflowInfoAttribute) fPlanModel.findAttribute(this.getAttribute());
		// Only workflows already loaded into the attribute become groups, in the order
		// getAllValues returns them.
		for (Object workflow : attribute.getLoadedWorkflows().getAllValues()) {
			groupElements = JSArrays.push(groupElements, new WorkflowGroupIdentifier((IWorkflowInfo) workflow));
		}

		return groupElements;
	}

	public GroupElementIdentifier getGroupId(IElementInfo subject) {
		// The value may be null, and that gives the unassigned group.
		return new WorkflowGroupIdentifier((IWorkflowInfo) subject.getAttributeValue(IPlanItem.WORKFLOW_INFO));
	}

	public String getOutplaceReason(IViewEntry<?> viewEntry, IElementInfo subject) {
		Object element = viewEntry.getElement();
		// Only non-primary placements of plan elements get a reason.
		if (element instanceof IPlanElement && !viewEntry.hasTag(PrimaryLocationTag.INSTANCE)) {
			IWorkflowInfo workflowInfo = (IWorkflowInfo) subject.getAttributeValue(fAttribute);
			// A null workflow is labelled "Unassigned", matching the label WorkFlowGroupElement
			// gives that group.
			String label = workflowInfo != null ? workflowInfo.getLabel() : "Unassigned"; //$NON-NLS-1$
			return NLS.bind("This work item belongs to the group '${0}'.", label); //$NON-NLS-1$
		}
		return null;
	}

	private static class WorkFlowGroupElement extends DojoObject implements IGroupElement {

		private final WorkflowGroupIdentifier fIdentifier;

		private WorkFlowGroupElement(WorkflowGroupIdentifier identifier) {
			fIdentifier = identifier;
		}

		public String getIdentifier() {
			return fIdentifier.getIdentifier();
		}

		public GroupElementIdentifier getGroupElementIdentifier() {
			return fIdentifier;
		}

		public String getLabel() {
			return fIdentifier.getWorkflow() != null ? fIdentifier.getWorkflow().getLabel() : "Unassigned"; //$NON-NLS-1$
		}

		/**
		 * Returns null for every type, so sorters that adapt to IUIItem get nothing from these
		 * elements.
		 */
		public <T> T getAdapter(Class<T> interfaceType) {
			return null;
		}

		public Object getGroupValue() {
			return fIdentifier.getWorkflow();
		}
	}

	protected GroupElementSorter getSorter() {
		return new WorkflowGroupElementSorter();
	}

	private static class WorkflowGroupElementSorter extends GroupElementSorter {
		/**
		 * {@inheritDoc}<br />
		 * This WorkflowGroupElementSorter implementation uses the following rules for comparing
		 * similarly typed groups:
		 * <ul>
		 * <li>Unassigned group always at bottom of list</li>
		 * <li>All other will be compared based on their group label</li>
		 * </ul>
		 */
		protected int compareGroupElements(IGroupElement g1, IGroupElement g2) {
			boolean f1 = g1 instanceof WorkFlowGroupElement;
			boolean f2 = g2 instanceof WorkFlowGroupElement;
			if (f1 != f2) {
				// Mixed kinds order the workflow group after the other. If g1 is a workflow group
				// and g2 is not, 1 - 0 = 1.
				return (f1 ? 1 : 0) - (f2 ? 1 : 0);
			}
			if (f1 && f2) {
				// Checking g1 first means the unassigned group sorts after any named workflow.
				if ("__unassigned_".equals(g1.getIdentifier())) {//$NON-NLS-1$
					return 1;
				} else if ("__unassigned_".equals(g2.getIdentifier())) { //$NON-NLS-1$
					return -1;
				} else {
					String label1 = g1.getLabel();
					String label2 = g2.getLabel();
					// This compareTo is case-sensitive, so "Zeta" sorts before "alpha".
					return label1.compareTo(label2);
				}
			}
			// When neither group is a workflow group, this sorter does not decide the order.
			return Undefined.INT();
		}

	}

	@Override
	protected boolean canChangeGroup(Object valueToSet, Object currentValue) {
		// Returns true only when both values are workflow infos with equal item ids. In every
		// other case, nulls included, it returns false.
		if (valueToSet != null && valueToSet instanceof IWorkflowInfo && currentValue != null
			&& currentValue instanceof IWorkflowInfo) {
			return ((IWorkflowInfo) valueToSet).getItemId().equals(((IWorkflowInfo) currentValue).getItemId());
		}
		return false;
	}
}
