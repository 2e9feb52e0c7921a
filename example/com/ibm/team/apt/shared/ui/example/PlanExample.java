/*
 * Builds an in-memory plan of six work items and prints it through two view models: a grouped,
 * filtered and sorted list, then a Kanban board. main first defines the plan's attributes, value
 * sets and plan-level values. It then adds items made by item, which defines every attribute the
 * views read, and only afterwards sets each view model's input. Configuration, COLUMN_CONTEXT and
 * CONFIGURATION_FACTORY act as the host for the view modes. print walks each view model's visible
 * content tree inside a read function and recurses by depth.
 */
package com.ibm.team.apt.shared.ui.example;

import java.util.HashMap;
import java.util.Map;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.ui.structure.IConfigurationElementFactory;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.common.workitem.IWorkflowInfo;
import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.api.common.UIItemHandle;
import com.ibm.team.apt.api.ui.essentials.IColumnContext;
import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.rtc.foundation.api.ui.essentials.IColumnPropertyDescriptor;
import com.ibm.team.apt.api.ui.essentials.IPlanColumnIdentifier;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.PlanModel;
import com.ibm.team.apt.shared.client.internal.model.attributes.DirtyAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet;
import com.ibm.team.apt.shared.client.internal.model.attributes.WorkflowInfoAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.WorkflowInfosAttribute;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.Contributor;
import com.ibm.team.apt.shared.client.internal.model.values.Iteration;
import com.ibm.team.apt.shared.client.internal.model.values.PlanInclusion;
import com.ibm.team.apt.shared.client.internal.model.values.WorkItem;
import com.ibm.team.apt.shared.client.internal.model.values.WorkItemType;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowInfo;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowState;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowStateGroup;
import com.ibm.team.apt.shared.ui.internal.columns.BoardColumnProvider;
import com.ibm.team.apt.shared.ui.internal.columns.PlanColumnProvider;
import com.ibm.team.apt.shared.ui.internal.filters.ResolvedFilter;
import com.ibm.team.apt.shared.ui.internal.sorting.GenericPlanItemSorter;
import com.ibm.team.apt.shared.ui.internal.structure.OwnerScheduleGroupProvider;
import com.ibm.team.apt.shared.ui.internal.structure.VoidGroupProvider;
import com.ibm.team.apt.shared.ui.internal.viewmodes.KanbanViewMode;
import com.ibm.team.apt.shared.ui.internal.viewmodes.ListViewMode;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelNavigator;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReadFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * Does the plan editor's part: builds a small plan, shows it as a list grouped by owner and
 * schedule with resolved items hidden and sorted by summary, then as a Kanban board.
 */
public class PlanExample {

	/**
	 * The host's configuration element: named string parameters.
	 */
	public static class Configuration implements IConfigurationElement {
		/**
		 * Parameters are keyed by name, and a later setParameter for the same name replaces the
		 * earlier value. CONFIGURATION_FACTORY reads this map directly to copy it.
		 */
		private final Map<String, String> fParameters = new HashMap<String, String>();

		public String getParameter(String name) {
			// Returns null for a name that was never set, as HashMap.get does.
			return fParameters.get(name);
		}

		public void setParameter(String name, String value) {
			fParameters.put(name, value);
		}
	}

	/**
	 * The host's column context: plan columns get a descriptor named by their identifier. The tests
	 * use it too.
	 */
	public static final IColumnContext COLUMN_CONTEXT = new IColumnContext() {
		// Returns no descriptor for a configured column description. main and the tests build
		// their column providers with an empty description array.
		public IColumnPropertyDescriptor createColumnDescriptor(IColumnDescription column) {
			return null;
		}

		// column is captured by the returned descriptor, which answers both its id and its display
		// name with the column's identifier string, read on each call.
		public IColumnPropertyDescriptor createPlanColumnDescriptor(final IPlanColumnIdentifier column) {
			return new IColumnPropertyDescriptor() {
				public String getId() {
					return column.getIdentifier();
				}

				public String getName() {
					return column.getIdentifier();
				}
			};
		}
	};

	/**
	 * The host's configuration factory: a new element with the template's parameters.
	 */
	public static final IConfigurationElementFactory CONFIGURATION_FACTORY = new IConfigurationElementFactory() {
		// template may be null, which gives an empty element. Otherwise it must be a
		// Configuration, or the cast throws ClassCastException.
		public IConfigurationElement newElement(IConfigurationElement template) {
			Configuration result = new Configuration();
			if (template != null) {
				// putAll copies the mappings into the new element's own map, so later setParameter
				// calls on either element do not reach the other.
				result.fParameters.putAll(((Configuration) template).fParameters);
			}
			return result;
		}
	};

	/**
	 * item compares a state with these constants using ==, so an item must be given one of these
	 * instances, not an equal copy.
	 */
	public static final WorkflowState NEW = new WorkflowState("state.new", "new", "New"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static final WorkflowState IN_PROGRESS = new WorkflowState("state.inprogress", "inprogress", "In Progress"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static final WorkflowState DONE = new WorkflowState("state.done", "done", "Done"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * Each group is built around exactly one of the states above. main puts the three groups, in
	 * this order, into the state group value set.
	 */
	public static final WorkflowStateGroup OPEN_GROUP = new WorkflowStateGroup("group.open", "open", "Open", NEW); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static final WorkflowStateGroup IN_PROGRESS_GROUP = new WorkflowStateGroup("group.inprogress", "inprogress", "In Progress", IN_PROGRESS); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	public static final WorkflowStateGroup DONE_GROUP = new WorkflowStateGroup("group.done", "closed", "Done", DONE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * The one iteration that every item targets; main reads only its label, for the two headings.
	 */
	private static final Iteration SPRINT = new Iteration("iteration.sprint1", "Sprint 1", null, null, true, true); //$NON-NLS-1$ //$NON-NLS-2$

	public static void main(String[] args) {
		Contributor alice = new Contributor("user.alice", "Alice"); //$NON-NLS-1$ //$NON-NLS-2$
		Contributor bob = new Contributor("user.bob", "Bob"); //$NON-NLS-1$ //$NON-NLS-2$
		WorkItemType story = new WorkItemType("type.story", "Story", "story", true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WorkItemType task = new WorkItemType("type.task", "Task", "task", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// All attributes and plan-level values are defined before any item is added.
		PlanModel plan = new PlanModel("plan.sprint1"); //$NON-NLS-1$
		Contributor[] owners = { alice, bob };
		PlanningAttribute<Contributor> owner = new PlanningAttribute<Contributor>(IPlanItem.OWNER, new AttributeDescription(PlanningAttributeType.ITEM, "owner", "Owned By")); //$NON-NLS-1$ //$NON-NLS-2$
		// Both the allowed and the listed values are the two contributors. The third argument is a
		// separate unassigned contributor that is not in that array.
		owner.setValueSet(new ValueSet<Contributor>(owners, owners, new Contributor("user.unassigned", "Unassigned"))); //$NON-NLS-1$ //$NON-NLS-2$
		plan.addAttribute(owner);
		plan.addAttribute(new PlanningAttribute<String>(IPlanItem.SUMMARY, new AttributeDescription(PlanningAttributeType.STRING, "summary", "Summary"))); //$NON-NLS-1$ //$NON-NLS-2$
		plan.addAttribute(new PlanningAttribute<Integer>(IPlanItem.ID, new AttributeDescription(PlanningAttributeType.INTEGER, "id", "Id"))); //$NON-NLS-1$ //$NON-NLS-2$
		plan.addAttribute(new PlanningAttribute<Object>(IPlanItem.SCHEDULED_TIME, new AttributeDescription(PlanningAttributeType.TIMESPAN, "scheduledTime", "Scheduled Time"))); //$NON-NLS-1$ //$NON-NLS-2$
		IWorkflowStateGroup[] stateGroups = { OPEN_GROUP, IN_PROGRESS_GROUP, DONE_GROUP };
		PlanningAttribute<IWorkflowStateGroup> stateGroup = new PlanningAttribute<IWorkflowStateGroup>(IPlanItem.WORKFLOW_STATEGROUP, new AttributeDescription(PlanningAttributeType.ITEM, "stateGroup", "State Group")); //$NON-NLS-1$ //$NON-NLS-2$
		// The state group value set lists all three groups and passes null as the third argument,
		// where the owner set has its unassigned contributor.
		stateGroup.setValueSet(new ValueSet<IWorkflowStateGroup>(stateGroups, stateGroups, null));
		plan.addAttribute(stateGroup);
		// The casts fix the static type passed to itemHandleFor as IWorkflowState, giving the
		// workflow handles to its three states.
		WorkflowInfo workflow = new WorkflowInfo("workflow.default", "default", "Default Workflow", UIItemHandle.itemHandleFor((IWorkflowState) NEW), UIItemHandle.itemHandleFor((IWorkflowState) IN_PROGRESS), UIItemHandle.itemHandleFor((IWorkflowState) DONE)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The workflow attribute knows the one workflow and the three states, and is given an
		// empty array of resolutions.
		WorkflowInfoAttribute workflows = new WorkflowInfoAttribute(new AttributeDescription(PlanningAttributeType.ITEM, "workflow", "Workflow"), new IWorkflowInfo[] { workflow }, new IWorkflowState[] { NEW, IN_PROGRESS, DONE }, new IWorkflowResolution[0]); //$NON-NLS-1$ //$NON-NLS-2$
		plan.addAttribute(workflows);
		// The workflows attribute is built from the workflow attribute added just before. The
		// plan's WORKFLOW_INFOS value is then set to the same single workflow.
		plan.addAttribute(new WorkflowInfosAttribute(new AttributeDescription(PlanningAttributeType.ITEM, "workflows", "Workflows"), workflows)); //$NON-NLS-1$ //$NON-NLS-2$
		plan.defineAttributeValue(IPlanModel.WORKFLOW_INFOS, new IWorkflowInfo[] { workflow });
		plan.defineAttributeValue(IPlanModel.REFERENCE_TIME, null);

		plan.addPlanElements(
				item(plan, 1, "Sign in with a password", story, alice, IN_PROGRESS, true), //$NON-NLS-1$
				item(plan, 2, "Remember the last user", task, alice, NEW, true), //$NON-NLS-1$
				item(plan, 3, "Export the plan", story, bob, NEW, true), //$NON-NLS-1$
				item(plan, 4, "Fix the date format", task, bob, DONE, true), //$NON-NLS-1$
				item(plan, 5, "Add a help page", task, bob, IN_PROGRESS, true), //$NON-NLS-1$
				item(plan, 6, "Rewrite the installer", story, alice, NEW, false)); //$NON-NLS-1$

		System.out.println("Plan " + SPRINT.getLabel() + " as a list, by owner and schedule, resolved items hidden, sorted by summary:"); //$NON-NLS-1$ //$NON-NLS-2$
		ViewModel list = new ViewModel(new ListViewMode(null, new Configuration(), new OwnerScheduleGroupProvider(), new PlanColumnProvider(new IColumnDescription[0], COLUMN_CONTEXT), false));
		// Following the heading, the filter hides resolved items; item 4 is the only one whose
		// RESOLVED value is true.
		list.addFilter(new ResolvedFilter(new Configuration()));
		Configuration sortBy = new Configuration();
		// The sorter takes its key from the attribute parameter, here the summary attribute's id.
		sortBy.setParameter("attribute", IPlanItem.SUMMARY.getId()); //$NON-NLS-1$
		list.addComparator(GenericPlanItemSorter.createFromConfiguration(sortBy));
		list.setInput(plan);
		print(list);

		System.out.println("Plan " + SPRINT.getLabel() + " as a Kanban board:"); //$NON-NLS-1$ //$NON-NLS-2$
		// The board has no row groups and needs the factory to create configuration elements.
		// Unlike the list, it gets no filter or comparator.
		ViewModel board = new ViewModel(new KanbanViewMode(null, new Configuration(), new VoidGroupProvider(), new BoardColumnProvider(new IColumnDescription[0], COLUMN_CONTEXT), CONFIGURATION_FACTORY));
		board.setInput(plan);
		print(board);
	}

	/**
	 * Creates a work item with the values the views read; <code>resolved</code> follows the state.
	 */
	private static PlanItem item(PlanModel plan, int id, String summary, WorkItemType type, Contributor owner, WorkflowState state, boolean inPlan) {
		// The work item's id string is built from the number, so item 3 becomes workitem.3. Every
		// attribute the views may read is then defined, with null where there is no value.
		PlanItem result = new PlanItem(plan, new WorkItem("workitem." + id, summary)); //$NON-NLS-1$
		result.defineAttributeValue(IPlanItem.ID, Integer.valueOf(id));
		result.defineAttributeValue(IPlanItem.SUMMARY, summary);
		result.defineAttributeValue(IPlanItem.ITEM_TYPE, type);
		result.defineAttributeValue(IPlanItem.OWNER, owner);
		result.defineAttributeValue(IPlanItem.TARGET, SPRINT);
		result.defineAttributeValue(IPlanItem.WORKFLOW_STATE, state);
		// NEW gives OPEN_GROUP, DONE gives DONE_GROUP, and any other state gives
		// IN_PROGRESS_GROUP. Item 1, which is IN_PROGRESS, falls through to the last branch.
		result.defineAttributeValue(IPlanItem.WORKFLOW_STATEGROUP, state == NEW ? OPEN_GROUP : state == DONE ? DONE_GROUP : IN_PROGRESS_GROUP);
		result.defineAttributeValue(IPlanItem.WORKFLOW_ACTION, null);
		result.defineAttributeValue(IPlanItem.WORKFLOW_RESOLUTION, null);
		// The value is true only when the state is DONE, so of the six items in main only item 4
		// is resolved.
		result.defineAttributeValue(IPlanItem.RESOLVED, Boolean.valueOf(state == DONE));
		// When inPlan is false, the item gets a not-included inclusion with a reason text instead
		// of INCLUDED; in main only item 6 is created that way.
		result.defineAttributeValue(IPlanItem.INCLUSION, inPlan ? PlanInclusion.INCLUDED : PlanInclusion.notIncluded("Planned for a later sprint")); //$NON-NLS-1$
		result.defineAttributeValue(IPlanItem.DIRTY, DirtyAttribute.DirtyAttributes.CLEAN);
		result.defineAttributeValue(IPlanItem.READ_ONLY_IN_PLAN, Boolean.FALSE);
		result.defineAttributeValue(IPlanItem.SEQUENCE_VALUE, null);
		result.defineAttributeValue(IPlanItem.SCHEDULED_TIME, null);
		// REFERENCE_TIME is also defined on each item, as null, just as on the plan itself.
		result.defineAttributeValue(IPlanModel.REFERENCE_TIME, null);
		return result;
	}

	/**
	 * Prints the visible entries of the content tree, indented by depth.
	 */
	private static void print(IViewModel viewModel) {
		// RuntimeException is the declared failure type, so no checked exception needs handling;
		// the function's Void result is dropped.
		viewModel.readModel(new IViewModelReadFunction<Void, RuntimeException>() {
			public Void run(IViewModelReader reader) {
				// Starts at the content root with a two-space indent, using the navigator this
				// code requests with true for visible entries.
				print(reader.getEntryNavigator(true), reader.getRootEntry(IViewModel.Domain.Content), "  "); //$NON-NLS-1$
				return null;
			}
		});
	}

	/**
	 * Depth-first: each entry is printed before its children, which get two more spaces. A group
	 * line at two spaces therefore has its items at four.
	 */
	private static void print(IViewModelNavigator navigator, IViewEntry<?> parent, String indent) {
		for (IViewEntry<?> entry : navigator.childEntries(parent)) {
			Object element = entry.getElement();
			// Plan items print their id, summary and type label. The type value is cast to
			// IUIItem, so ITEM_TYPE must hold one or the cast throws.
			if (element instanceof PlanItem) {
				PlanItem item = (PlanItem) element;
				System.out.println(indent + item.getAttributeValue(IPlanItem.ID) + " " + item.getAttributeValue(IPlanItem.SUMMARY) //$NON-NLS-1$
						+ " (" + ((IUIItem) item.getAttributeValue(IPlanItem.ITEM_TYPE)).getLabel() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (element instanceof IGroupElement) {
				System.out.println(indent + ((IGroupElement) element).getLabel());
			} else if (element instanceof IEntryColumn) {
				System.out.println(indent + ((IEntryColumn) element).getLabel());
			}
			// Recurses for every entry, printed or not, so the children of an element of any other
			// kind still appear, at the deeper indent.
			print(navigator, entry, indent + "  "); //$NON-NLS-1$
		}
	}
}
