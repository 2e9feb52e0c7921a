/*
 * Checks two things a Gantt column takes from a plan: the levels of iteration entries in its
 * overview, built from the plan's iteration hierarchy, and the dependency links between rows. The
 * links are read from the item attribute that the column's schedule info provider names. A stub
 * column class serves as both the column description and its own property descriptor. The list
 * helpers wire it into a list view through a column context that hands the column back as its
 * descriptor. Items start with an empty blocks value, the constructor sets the resolved plan and
 * the first links before adding them, and tests change links after the view exists to check that
 * the link descriptors follow.
 */
package com.ibm.team.apt.shared.ui.internal.gantt;

import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.IResolvedPlan;
import com.ibm.team.apt.api.client.IScheduleInfoProvider;
import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.ItemType;
import com.ibm.team.apt.api.common.UIItemHandle;
import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.common.process.IIteration;
import com.ibm.team.apt.api.ui.essentials.IColumnContext;
import com.ibm.team.apt.api.ui.essentials.IGanttColumnPropertyDescriptor;
import com.ibm.team.apt.api.ui.essentials.IPlanColumnIdentifier;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.shared.client.internal.duration.Instant;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.Contributor;
import com.ibm.team.apt.shared.client.internal.model.values.Iteration;
import com.ibm.team.apt.shared.client.internal.model.values.PlanRecord;
import com.ibm.team.apt.shared.client.internal.model.values.Reference;
import com.ibm.team.apt.shared.client.internal.model.values.References;
import com.ibm.team.apt.shared.client.internal.model.values.ResolvedPlan;
import com.ibm.team.apt.shared.client.internal.model.values.UIItem;
import com.ibm.team.apt.shared.client.internal.model.values.UIItemHierarchy;
import com.ibm.team.apt.shared.client.internal.model.values.WorkItem;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.example.PlanExample;
import com.ibm.team.apt.shared.ui.internal.columns.PlanColumnProvider;
import com.ibm.team.apt.shared.ui.internal.filters.ResolvedFilter;
import com.ibm.team.apt.shared.ui.internal.structure.UIItemAttributeGroupProvider;
import com.ibm.team.apt.shared.ui.internal.structure.VoidGroupProvider;
import com.ibm.team.apt.shared.ui.internal.viewmodes.ListViewMode;
import com.ibm.team.rtc.foundation.api.ui.essentials.IColumnPropertyDescriptor;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelLinkProvider.LinkDescriptor;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * The iteration overview of a Gantt column and the dependency links between its items.
 */
public class GanttOverviewAndLinksTest {

	/**
	 * Attribute holding the References an item blocks; a column whose link attribute is this one
	 * draws its links from it.
	 */
	private static final IPlanningAttributeIdentifier BLOCKS = new PlanningAttributeIdentifierImpl("blocks"); //$NON-NLS-1$

	private final TestPlan fTestPlan = new TestPlan();
	/**
	 * Dates are read as midnight UTC; the release is the sprint's parent in the hierarchy built by
	 * ganttOverviewAndLinks.
	 */
	private final Iteration fRelease = iteration("release1", "Release 1", "2024-01-01", "2024-07-01"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	private final Iteration fSprint = iteration("sprint1", "Sprint 1", "2024-01-01", "2024-01-29"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	/**
	 * Created through item(), so each item has an empty blocks value before the constructor or a
	 * test sets one.
	 */
	private final PlanItem fLogin = item(1, "Login"); //$NON-NLS-1$
	private final PlanItem fDocs = item(2, "Docs"); //$NON-NLS-1$
	private final PlanItem fDeploy = item(3, "Deploy"); //$NON-NLS-1$

	public GanttOverviewAndLinksTest() {
		// The sprint becomes the plan iteration of the resolved plan adapter.
		fTestPlan.fPlan.setAdapter(IResolvedPlan.class, new ResolvedPlan(TestPlan.PROJECT_AREA, fSprint, new PlanRecord("plan.record"))); //$NON-NLS-1$
		// Login blocks Docs, the one link that most tests expect to see.
		fLogin.defineAttributeValue(BLOCKS, references(fDocs.getItem()));
		// Harmless mistakes: links to an item outside the plan and to no item at all are left out.
		fDeploy.defineAttributeValue(BLOCKS, new References(new Reference(UIItemHandle.itemHandleFor(new WorkItem("item99", "Elsewhere"))), new Reference(null))); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addPlanElements(fLogin, fDocs, fDeploy);
	}

	private static Iteration iteration(String id, String label, String start, String end) {
		return new Iteration(id, label, date(start), date(end), true, false);
	}

	private static Instant date(String day) {
		// A null day stays null, which gives the undated iteration no start and no end. Any other
		// day becomes epoch milliseconds at midnight UTC, so the results don't depend on the
		// default time zone.
		return day == null ? null : Instant.time(LocalDate.parse(day).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
	}

	private PlanItem item(int id, String summary) {
		PlanItem result = fTestPlan.item(id, summary);
		// Defined as EMPTY rather than left unset, so every item holds a blocks value from the
		// start.
		result.defineAttributeValue(BLOCKS, References.EMPTY);
		return result;
	}

	private static References references(IUIItem target) {
		// A References value with a single Reference to the handle of the given item.
		return new References(new Reference(UIItemHandle.itemHandleFor(target)));
	}

	/** A Gantt column, its own descriptor, whose links follow <code>fLinkAttribute</code> (none for <code>null</code>). */
	private static class GanttColumn implements IColumnDescription, IGanttColumnPropertyDescriptor {
		private final String fId;
		private final IPlanningAttributeIdentifier fLinkAttribute;

		GanttColumn(String id, IPlanningAttributeIdentifier linkAttribute) {
			fId = id;
			fLinkAttribute = linkAttribute;
		}

		/**
		 * The handle is a lambda whose id is the column id prefixed with gantt/, so columns with
		 * different ids get different handles.
		 */
		public IAttributeHandle getAttribute() {
			return () -> "gantt/" + fId; //$NON-NLS-1$
		}

		/**
		 * The stub has no parameters: every key yields null.
		 */
		public String getParameter(String key) {
			return null;
		}

		public String getId() {
			return fId;
		}

		public String getName() {
			return fId;
		}

		public IScheduleInfoProvider getScheduleInfoProvider() {
			// Null when the column has no link attribute, so that column draws no links; otherwise
			// a provider that returns the attribute to read the links from.
			return fLinkAttribute == null ? null : () -> fLinkAttribute;
		}
	}

	/** A list view showing <code>columns</code>, as the host sets it up. */
	private ViewModel list(GanttColumn... columns) {
		// VoidGroupProvider leaves the rows ungrouped.
		return list(new VoidGroupProvider(), columns);
	}

	/** The same, grouped by <code>groups</code>. */
	private ViewModel list(IGroupProvider groups, GanttColumn... columns) {
		// A column context that returns the GanttColumn itself as its descriptor, so the view sees
		// the schedule info provider above; plan columns are handed on to the example context.
		IColumnContext context = new IColumnContext() {
			public IColumnPropertyDescriptor createColumnDescriptor(IColumnDescription column) {
				// The cast holds because the list helpers only pass GanttColumn instances into the
				// column provider.
				return (GanttColumn) column;
			}

			public IColumnPropertyDescriptor createPlanColumnDescriptor(IPlanColumnIdentifier column) {
				return PlanExample.COLUMN_CONTEXT.createPlanColumnDescriptor(column);
			}
		};
		return fTestPlan.list(new ListViewMode(null, null, groups, new PlanColumnProvider(columns, context), false));
	}

	/**
	 * Renders each link descriptor as source summary, target summary and column id, for example
	 * Login -> Docs in gantt; the casts expect both ends to hold plan items.
	 */
	private static String links(ViewModel viewModel) {
		List<String> result = new ArrayList<String>();
		for (LinkDescriptor link : viewModel.getLinkDescriptors()) {
			result.add(((PlanItem) link.getSource().getElement()).getSummary() + " -> " + ((PlanItem) link.getTarget().getElement()).getSummary() + " in " + link.getColumn().getId()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return result.toString();
	}

	/**
	 * Turns the overview entries, one list per level, into their identifiers per level, for
	 * example [[release1], [sprint1, sprint3], [week1]].
	 */
	private static String levels(GanttState state) {
		List<List<String>> result = new ArrayList<List<String>>();
		for (List<IOverviewEntry> level : state.getOverviewEntries()) {
			List<String> ids = new ArrayList<String>();
			for (IOverviewEntry entry : level) {
				ids.add(entry.getIdentifier());
			}
			result.add(ids);
		}
		return result.toString();
	}

	@Test
	public void ganttOverviewAndLinks() {
		UIItem timeline = new UIItem("timeline", "Main Timeline", ItemType.Timeline); //$NON-NLS-1$ //$NON-NLS-2$
		UIItem other = new UIItem("other", "Other"); //$NON-NLS-1$ //$NON-NLS-2$
		Iteration undated = iteration("sprint2", "Sprint 2", null, null); //$NON-NLS-1$ //$NON-NLS-2$
		Iteration archived = iteration("release2", "Release 2", "2024-07-01", "2025-01-01"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		archived.setArchived(true);
		// The tree below: the timeline root holds Release 1 and the archived Release 2. Release 1
		// holds Sprint 1 and the undated Sprint 2, which holds Week 1. Release 2 holds Sprint 3,
		// and the Other root holds Elsewhere.
		UIItemHierarchy<IUIItem> hierarchy = new UIItemHierarchy<IUIItem>(IUIItem.class, IIteration.class);
		hierarchy.addRoot(timeline);
		hierarchy.addRoot(other);
		hierarchy.addChild(timeline, fRelease);
		hierarchy.addChild(timeline, archived);
		hierarchy.addChild(fRelease, fSprint);
		hierarchy.addChild(fRelease, undated);
		hierarchy.addChild(undated, iteration("week1", "Week 1", "2024-01-29", "2024-02-05")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		hierarchy.addChild(archived, iteration("sprint3", "Sprint 3", "2024-07-01", "2024-07-29")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		hierarchy.addChild(other, iteration("elsewhere", "Elsewhere", "2024-01-01", "2024-02-01")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		fTestPlan.fPlan.defineAttributeValue(IResolvedPlan.PLAN_ITERATION_HIERARCHY, hierarchy);

		// Built straight from the column and the plan, without a view. The expected levels leave
		// out the archived release2 but keep its child sprint3. They leave out the undated sprint2
		// but put its child week1 a level lower, and they show nothing from under the Other root.
		GanttState state = new GanttState(new GanttColumn("gantt", null), () -> fTestPlan.fPlan); //$NON-NLS-1$
		assertEquals("[[release1], [sprint1, sprint3], [week1]]", levels(state)); //$NON-NLS-1$
		// The first entry of the second level, sprint1, is expected to carry this color string.
		assertEquals("#569feb", state.getOverviewEntries().get(1).get(0).getColor()); //$NON-NLS-1$

		// A fresh view with a link column; from the constructor, Login blocks Docs.
		ViewModel viewModel = list(new GanttColumn("gantt", BLOCKS)); //$NON-NLS-1$
		assertEquals("[Login -> Docs in gantt]", links(viewModel)); //$NON-NLS-1$
		// Changed with setAttributeValue after the view exists; the links follow, leaving only
		// Docs -> Deploy once Login's links are emptied.
		fDocs.setAttributeValue(BLOCKS, references(fDeploy.getItem()));
		fLogin.setAttributeValue(BLOCKS, References.EMPTY);
		assertEquals("[Docs -> Deploy in gantt]", links(viewModel)); //$NON-NLS-1$
	}

	/** P18: an iteration without icon gives an empty image source, not "null". */
	@Test
	public void hoverOfAnIterationWithoutIcon() {
		// The hover is built from the overview entry alone, without a state or a view.
		String hover = new IterationOverviewEntry(fRelease, false).getHoverHtml();
		assertTrue(hover.contains("<img src=\"\" class=\"icon\"/><span class=\"name\">Release 1</span>"), hover); //$NON-NLS-1$
	}

	/** The first Gantt column has no link attribute; the second still shows its links. */
	@Test
	public void aSecondGanttColumnShowsItsLinks() {
		// Each column is checked for its own link attribute: the first has none, so the only link
		// is reported under the second column's id.
		assertEquals("[Login -> Docs in second]", links(list(new GanttColumn("first", null), new GanttColumn("second", BLOCKS)))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Grouped by owner, a link from an item of one owner to an item of another is shown. */
	@Test
	public void aLinkAcrossOwnerGroupsIsShown() {
		// The owner attribute is registered so the group provider can group rows by it.
		fTestPlan.fPlan.addAttribute(new PlanningAttribute<Object>(IPlanItem.OWNER, new AttributeDescription(PlanningAttributeType.ITEM, "owner", "Owner"))); //$NON-NLS-1$ //$NON-NLS-2$
		fLogin.defineAttributeValue(IPlanItem.OWNER, new Contributor("alice", "Alice")); //$NON-NLS-1$ //$NON-NLS-2$
		fDocs.defineAttributeValue(IPlanItem.OWNER, new Contributor("bob", "Bob")); //$NON-NLS-1$ //$NON-NLS-2$
		// With no owner Deploy falls in Not Applicable, as a null group value does in the filter
		// tests.
		fDeploy.defineAttributeValue(IPlanItem.OWNER, null);
		ViewModel viewModel = list(new UIItemAttributeGroupProvider(IPlanItem.OWNER), new GanttColumn("gantt", BLOCKS)); //$NON-NLS-1$
		assertEquals("[Alice [Login], Bob [Docs], Not Applicable [Deploy]]", tree(viewModel)); //$NON-NLS-1$
		// Login and Docs sit in different owner groups, yet the link between them is still listed.
		assertEquals("[Login -> Docs in gantt]", links(viewModel)); //$NON-NLS-1$
	}

	@Test
	public void aLinkToAHiddenItemIsNotShown() {
		ViewModel viewModel = list(new GanttColumn("gantt", BLOCKS)); //$NON-NLS-1$
		// The filter is added before Docs is resolved; resolving Docs afterwards hides it, and the
		// link into it is dropped with it.
		viewModel.addFilter(new ResolvedFilter(null));
		fDocs.defineAttributeValue(IPlanItem.RESOLVED, Boolean.TRUE);
		assertEquals("[]", links(viewModel)); //$NON-NLS-1$
	}
}
