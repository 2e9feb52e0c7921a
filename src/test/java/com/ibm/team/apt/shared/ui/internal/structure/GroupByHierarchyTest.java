package com.ibm.team.apt.shared.ui.internal.structure;

import static com.ibm.team.apt.shared.ui.TestPlan.child;
import static com.ibm.team.apt.shared.ui.TestPlan.move;
import static com.ibm.team.apt.shared.ui.TestPlan.root;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.IResolvedPlan;
import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.ItemType;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.common.process.IIteration;
import com.ibm.team.apt.api.common.process.IProcessArea;
import com.ibm.team.apt.api.common.workitem.ICategory;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.ProcessAreaAttribute;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.Category;
import com.ibm.team.apt.shared.client.internal.model.values.Iteration;
import com.ibm.team.apt.shared.client.internal.model.values.ProcessArea;
import com.ibm.team.apt.shared.client.internal.model.values.ProjectArea;
import com.ibm.team.apt.shared.client.internal.model.values.ResolvedPlan;
import com.ibm.team.apt.shared.client.internal.model.values.UIItem;
import com.ibm.team.apt.shared.client.internal.model.values.UIItemHierarchy;
import com.ibm.team.apt.shared.client.internal.model.values.UIItemMapping;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * The list view grouped by a hierarchy (iterations, team areas, categories), as the host sets
 * it up.
 */
public class GroupByHierarchyTest {

	/**
	 * This identifier is passed to CategoryGroupProvider2 and listed in PLAN_VALUES, so every item
	 * defines it too.
	 */
	private static final IPlanningAttributeIdentifier CATEGORY_HIERARCHY = new PlanningAttributeIdentifierImpl("categoryHierarchy"); //$NON-NLS-1$
	/** The plan-level values the providers depend on; every element defines them. */
	private static final IPlanningAttributeIdentifier[] PLAN_VALUES = { IResolvedPlan.PLAN_ITERATION_HIERARCHY, IResolvedPlan.PLAN_ITERATION, IResolvedPlan.PLAN_OWNER,
			IPlanModel.PROCESS_AREA_HIERARCHY, IPlanModel.PROCESS_AREA_2_CATEGORIES, IPlanModel.ALL_CATEGORIES, CATEGORY_HIERARCHY };

	private final TestPlan fTestPlan = new TestPlan();
	private final ProjectArea fProject = TestPlan.PROJECT_AREA;

	private final UIItem fMain = new UIItem("main", "Main", ItemType.Timeline); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Backlog is the only iteration with no deliverable, and groupByHierarchy shows that a drop on
	 * it is refused.
	 */
	private final Iteration fBacklog = iteration("backlog", "Backlog", false); //$NON-NLS-1$ //$NON-NLS-2$
	private final Iteration fRelease = iteration("r1", "Release 1", true); //$NON-NLS-1$ //$NON-NLS-2$
	private final Iteration fSprint1 = iteration("s1", "Sprint 1", true); //$NON-NLS-1$ //$NON-NLS-2$
	private final Iteration fSprint2 = iteration("s2", "Sprint 2", true); //$NON-NLS-1$ //$NON-NLS-2$
	private final Iteration fSprint3 = iteration("s3", "Sprint 3", true); //$NON-NLS-1$ //$NON-NLS-2$
	private final Iteration fArchived = iteration("s0", "Sprint 0", true); //$NON-NLS-1$ //$NON-NLS-2$

	private final ProcessArea fTeamA = new ProcessArea("a", "Team A"); //$NON-NLS-1$ //$NON-NLS-2$
	private final ProcessArea fTeamA1 = new ProcessArea("a1", "Team A1"); //$NON-NLS-1$ //$NON-NLS-2$
	private final ProcessArea fTeamB = new ProcessArea("b", "Team B"); //$NON-NLS-1$ //$NON-NLS-2$
	private final Category fUI = new Category("ui", "UI", "UI/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final Category fWeb = new Category("web", "Web", "UI/Web/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final Category fTools = new Category("tools", "Tools", "Tools/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final Category fServer = new Category("server", "Server", "Server/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final Category fApi = new Category("api", "API", "Server/API/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	public GroupByHierarchyTest() {
		fTestPlan.fPlan.setAdapter(IResolvedPlan.class, new ResolvedPlan(fProject, fRelease, null));
		fArchived.setArchived(true);
		UIItemHierarchy<IUIItem> iterations = new UIItemHierarchy<IUIItem>(IUIItem.class, IIteration.class);
		iterations.addRoot(fMain);
		iterations.addChild(fMain, fBacklog);
		// The children are added as Sprint 2, Sprint 0, Sprint 1, Sprint 3. The tree keeps this
		// order, so Sprint 2 shows before Sprint 1.
		iterations.addChild(fMain, fRelease);
		iterations.addChild(fRelease, fSprint2);
		iterations.addChild(fRelease, fArchived);
		iterations.addChild(fRelease, fSprint1);
		iterations.addChild(fRelease, fSprint3);
		fTestPlan.fPlan.defineAttributeValue(IResolvedPlan.PLAN_ITERATION_HIERARCHY, iterations);
		// Release 1 is the focus, so it heads the tree with its own items and sprints.
		fTestPlan.fPlan.defineAttributeValue(IResolvedPlan.PLAN_ITERATION, fRelease);

		// Team B has no category, so it is no team member area; API belongs to Team A1, its parent
		// Server to Team B.
		UIItemHierarchy<IProcessArea> areas = new UIItemHierarchy<IProcessArea>(IProcessArea.class);
		areas.addRoot(fProject);
		areas.addChild(fProject, fTeamA);
		areas.addChild(fProject, fTeamB);
		areas.addChild(fTeamA, fTeamA1);
		// Team B gets no categories, and teamAreasWithCategoriesOnly relies on that.
		UIItemMapping<IProcessArea, ICategory> areaCategories = new UIItemMapping<IProcessArea, ICategory>(ICategory.class);
		areaCategories.put(fTeamA, fUI, fTools);
		areaCategories.put(fTeamA1, fWeb, fApi);
		UIItemHierarchy<ICategory> categories = new UIItemHierarchy<ICategory>(ICategory.class);
		categories.addRoot(fUI);
		categories.addChild(fUI, fWeb);
		categories.addRoot(fTools);
		// Server is a root whose child API belongs to Team A1. With Team A as owner, API is a
		// group but Server is not.
		categories.addRoot(fServer);
		categories.addChild(fServer, fApi);
		fTestPlan.fPlan.addAttribute(new ProcessAreaAttribute(new AttributeDescription(PlanningAttributeType.ITEM, "teamArea", "Team Area"))); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.defineAttributeValue(IPlanModel.PROCESS_AREA_HIERARCHY, areas);
		fTestPlan.fPlan.defineAttributeValue(IPlanModel.PROCESS_AREA_2_CATEGORIES, areaCategories);
		fTestPlan.fPlan.defineAttributeValue(CATEGORY_HIERARCHY, categories);
	}

	private static Iteration iteration(String id, String label, boolean hasDeliverable) {
		return new Iteration(id, label, null, null, hasDeliverable, false);
	}

	private PlanItem item(int id, String summary, IPlanningAttributeIdentifier attribute, IUIItem value) {
		PlanItem result = fTestPlan.item(id, summary);
		// Each plan-level value is defined with no value before the item's own attribute is set.
		for (IPlanningAttributeIdentifier planValue : PLAN_VALUES) {
			result.defineAttributeValue(planValue, null);
		}
		result.defineAttributeValue(attribute, value);
		// The item joins the plan at once. The view is built afterwards by fTestPlan.list.
		fTestPlan.fPlan.addPlanElements(result);
		return result;
	}

	@Test
	public void groupByHierarchy() {
		PlanItem login = item(1, "Login", IPlanItem.TARGET, fSprint1); //$NON-NLS-1$
		PlanItem docs = item(2, "Docs", IPlanItem.TARGET, fSprint2); //$NON-NLS-1$
		item(3, "Deploy", IPlanItem.TARGET, fRelease); //$NON-NLS-1$
		item(4, "Misc", IPlanItem.TARGET, null); //$NON-NLS-1$
		item(5, "Later", IPlanItem.TARGET, fBacklog); //$NON-NLS-1$
		// The third argument is the focus iteration. timelineRootsWithoutFocus passes null.
		IterationHierarchyAttributeGroupProvider provider = new IterationHierarchyAttributeGroupProvider(IResolvedPlan.PLAN_ITERATION_HIERARCHY, IPlanItem.TARGET, IResolvedPlan.PLAN_ITERATION);
		ViewModel viewModel = fTestPlan.list(provider);
		assertTrue(Arrays.asList(provider.getDependentAttributes()).contains(IResolvedPlan.PLAN_ITERATION));

		// Under the focus iteration, sprints in hierarchy order, the empty Sprint 3 too, the archived
		// Sprint 0 left out; an item outside the focus under its own ancestors; Not Applicable last.
		assertEquals("[Release 1 [Deploy, Sprint 2 [Docs], Sprint 1 [Login], Sprint 3], Main [Backlog [Later]], Not Applicable [Misc]]", tree(viewModel)); //$NON-NLS-1$

		IViewEntry<?> release = child(viewModel, null, 0);
		// The children of Release 1 are Deploy 0, Sprint 2 1, Sprint 1 2 and Sprint 3 3, so index
		// 3 is the empty Sprint 3.
		assertTrue(move(viewModel, login, child(viewModel, release, 3)));
		assertEquals(fSprint3, login.getAttributeValue(IPlanItem.TARGET));
		assertEquals("[Release 1 [Deploy, Sprint 2 [Docs], Sprint 1, Sprint 3 [Login]], Main [Backlog [Later]], Not Applicable [Misc]]", tree(viewModel)); //$NON-NLS-1$

		// No deliverable, Not Applicable, outside any group: refused or no move.
		assertFalse(move(viewModel, docs, child(viewModel, child(viewModel, null, 1), 0)));
		assertFalse(move(viewModel, docs, child(viewModel, null, 2)));
		assertFalse(move(viewModel, docs, root(viewModel)));
		assertEquals(fSprint2, docs.getAttributeValue(IPlanItem.TARGET));
	}

	/**
	 * Without a focus the walk starts at the timelines, which are no iterations and so no default
	 * groups; they still show as the parents of their iterations, ordered as in the hierarchy.
	 */
	@Test
	public void timelineRootsWithoutFocus() {
		item(1, "Later", IPlanItem.TARGET, fBacklog); //$NON-NLS-1$
		item(2, "Login", IPlanItem.TARGET, fSprint1); //$NON-NLS-1$
		ViewModel viewModel = fTestPlan.list(new IterationHierarchyAttributeGroupProvider(IResolvedPlan.PLAN_ITERATION_HIERARCHY, IPlanItem.TARGET, null));
		assertEquals("[Main [Backlog [Later], Release 1 [Sprint 2, Sprint 1 [Login], Sprint 3]]]", tree(viewModel)); //$NON-NLS-1$
	}

	/**
	 * Team areas: only areas with categories are drop targets.
	 */
	@Test
	public void teamAreasWithCategoriesOnly() {
		// With the project as plan owner, the walk starts at the project area.
		fTestPlan.fPlan.defineAttributeValue(IResolvedPlan.PLAN_OWNER, fProject);
		PlanItem login = item(1, "Login", IPlanItem.TEAM_MEMBER_AREA, fTeamA); //$NON-NLS-1$
		PlanItem docs = item(2, "Docs", IPlanItem.TEAM_MEMBER_AREA, fTeamB); //$NON-NLS-1$
		ViewModel viewModel = fTestPlan.list(new ProcessAreaGroupProvider());
		assertEquals("[Area [Team A [Login, Team A1], Team B [Docs]]]", tree(viewModel)); //$NON-NLS-1$

		IViewEntry<?> project = child(viewModel, null, 0);
		// Team A's children are Login 0 and Team A1 1, so this targets Team A1.
		assertTrue(move(viewModel, docs, child(viewModel, child(viewModel, project, 0), 1)));
		assertEquals(fTeamA1, docs.getAttributeValue(IPlanItem.TEAM_MEMBER_AREA));
		// Project child 1 is Team B, which has no categories.
		assertFalse(move(viewModel, login, child(viewModel, project, 1)));
		assertFalse(move(viewModel, login, project));
		assertEquals("[Area [Team A [Login, Team A1 [Docs]], Team B]]", tree(viewModel)); //$NON-NLS-1$
	}

	/**
	 * Categories: only those of the plan owner's areas are groups, empty ones too; a category whose
	 * parent is not one of them is at the top; any other category is Not Applicable.
	 */
	@Test
	public void categoriesOfThePlanOwner() {
		// The owner is Team A. Its categories and Team A1's (UI, Tools, Web, API) form the groups,
		// and Server's item goes to Not Applicable.
		fTestPlan.fPlan.defineAttributeValue(IResolvedPlan.PLAN_OWNER, fTeamA);
		item(1, "Login", IPlanItem.CATEGORY, fWeb); //$NON-NLS-1$
		item(2, "Docs", IPlanItem.CATEGORY, fServer); //$NON-NLS-1$
		item(3, "Deploy", IPlanItem.CATEGORY, fApi); //$NON-NLS-1$
		ViewModel viewModel = fTestPlan.list(new CategoryGroupProvider2(CATEGORY_HIERARCHY, IPlanItem.CATEGORY, null));
		assertEquals("[API [Deploy], Tools, UI [Web [Login]], Not Applicable [Docs]]", tree(viewModel)); //$NON-NLS-1$
	}
}
