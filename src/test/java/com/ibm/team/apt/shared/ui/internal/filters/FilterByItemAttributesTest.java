/*
 * Tests the single-attribute filters of this package on a list of four items, each filter built
 * from a host Configuration whose parameters config() sets in pairs. The field initializers create
 * the four items with owner, type, estimate, category and target, and the constructor adds
 * priority and resolved values, the current user, the category-to-area map and the plan's owner
 * and iteration, then adds the items to the plan. Tests render a list through shown() or
 * TestPlan.list and compare the tree string, some reusing a view model to see it follow later
 * attribute changes.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import static com.ibm.team.apt.shared.ui.TestPlan.entry;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.jdojo.util.JSMap;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.IResolvedPlan;
import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.common.process.IProcessArea;
import com.ibm.team.apt.api.common.workitem.Duration;
import com.ibm.team.apt.api.common.workitem.IWorkItemType;
import com.ibm.team.apt.api.ui.essentials.IWorkItemCreateRequest;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.Category;
import com.ibm.team.apt.shared.client.internal.model.values.Contributor;
import com.ibm.team.apt.shared.client.internal.model.values.EnumerationElement;
import com.ibm.team.apt.shared.client.internal.model.values.Iteration;
import com.ibm.team.apt.shared.client.internal.model.values.ProcessArea;
import com.ibm.team.apt.shared.client.internal.model.values.WorkItemType;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.example.PlanExample.Configuration;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryFilter;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;
import com.ibm.team.workitem.shared.common.AuthenticatedContributor;

/**
 * View-model filters on item attributes, each created from a configuration and added to a
 * list view as the host does.
 */
public class FilterByItemAttributesTest {

	/**
	 * The filters name this attribute by its id text "internalPriority", which
	 * nullValueFiltersHideOrKeepTheNullValue passes as a configuration parameter.
	 */
	private static final IPlanningAttributeIdentifier PRIORITY = new PlanningAttributeIdentifierImpl("internalPriority"); //$NON-NLS-1$

	/**
	 * Fields initialize in declaration order, so fTestPlan and the value fields must come before
	 * fLogin and the other items, whose item() call reads them.
	 */
	private final TestPlan fTestPlan = new TestPlan();
	private final Contributor fMe = new Contributor("user.me", "Me"); //$NON-NLS-1$ //$NON-NLS-2$
	private final Contributor fBob = new Contributor("user.bob", "Bob"); //$NON-NLS-1$ //$NON-NLS-2$
	private final WorkItemType fStory = new WorkItemType("type.story", "Story", "story", true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final WorkItemType fTask = new WorkItemType("type.task", "Task", "task", false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final WorkItemType fDefect = new WorkItemType("type.defect", "Defect", "defect", true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final ProcessArea fTeam = new ProcessArea("area.team", "Team"); //$NON-NLS-1$ //$NON-NLS-2$
	private final Category fTeamCategory = new Category("cat.team", "Team", "Team"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final Category fSubCategory = new Category("cat.sub", "Sub", "Team/Sub"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final Iteration fSprint = new Iteration("it.sprint", "Sprint", null, null, true, true); //$NON-NLS-1$ //$NON-NLS-2$
	private final Iteration fWeek = new Iteration("it.week", "Week", null, null, true, false); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * fUnassigned is passed as the value set's third argument, and Docs is the only item holding
	 * it.
	 */
	private final EnumerationElement fUnassigned = new EnumerationElement("prio.none", "Unassigned", 0); //$NON-NLS-1$ //$NON-NLS-2$
	private final EnumerationElement fHigh = new EnumerationElement("prio.high", "High", 1); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Login belongs to fMe, is a story with an estimate, is in fTeamCategory and targets fSprint;
	 * below it, Docs is Bob's unestimated task in the sub category and fWeek, Deploy is an unowned
	 * estimated defect with no category or target, and Search is Bob's story in fSprint with no
	 * category.
	 */
	private final PlanItem fLogin = item(1, "Login", fMe, fStory, true, fTeamCategory, fSprint); //$NON-NLS-1$
	private final PlanItem fDocs = item(2, "Docs", fBob, fTask, false, fSubCategory, fWeek); //$NON-NLS-1$
	private final PlanItem fDeploy = item(3, "Deploy", null, fDefect, true, null, null); //$NON-NLS-1$
	private final PlanItem fSearch = item(4, "Search", fBob, fStory, true, null, fSprint); //$NON-NLS-1$

	public FilterByItemAttributesTest() {
		// The current user is set on a static holder, so it is shared state; each test instance
		// sets it again to fMe, which the owner filters compare against.
		AuthenticatedContributor.setItemId(fMe.getItemId());
		PlanningAttribute<IUIItem> priority = new PlanningAttribute<IUIItem>(PRIORITY, new AttributeDescription(PlanningAttributeType.ITEM, "priority", "Priority")); //$NON-NLS-1$ //$NON-NLS-2$
		IUIItem[] values = { fHigh };
		// Only fHigh is in the value set.
		priority.setValueSet(new ValueSet<IUIItem>(values, values, fUnassigned));
		fTestPlan.fPlan.addAttribute(priority);
		JSMap<IProcessArea> category2Area = new JSMap<IProcessArea>();
		// fTeamCategory maps to fTeam, the plan owner, while fSubCategory maps to a different
		// area; the sub-team test expects only Docs, in the sub category, to be hidden.
		category2Area.put(fTeamCategory.getItemId(), fTeam);
		category2Area.put(fSubCategory.getItemId(), new ProcessArea("area.sub", "Sub")); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.defineAttributeValue(IPlanModel.CATEGORY_2_PROCESS_AREA, category2Area);
		fTestPlan.fPlan.defineAttributeValue(IResolvedPlan.PLAN_OWNER, fTeam);
		// The plan iteration is fSprint, so Docs, targeting fWeek, is the item the sub-iteration
		// filter hides.
		fTestPlan.fPlan.defineAttributeValue(IResolvedPlan.PLAN_ITERATION, fSprint);
		fLogin.defineAttributeValue(PRIORITY, fHigh);
		fDocs.defineAttributeValue(PRIORITY, fUnassigned);
		// Docs is the only resolved item at the start, which is why ResolvedFilter removes it from
		// the first tree.
		fDocs.defineAttributeValue(IPlanItem.RESOLVED, Boolean.TRUE);
		fSearch.defineAttributeValue(PRIORITY, fHigh);
		// The values are defined before the items join the plan, so they count as the items'
		// initial state and not as changes.
		fTestPlan.fPlan.addPlanElements(fLogin, fDocs, fDeploy, fSearch);
	}

	private PlanItem item(int id, String summary, Contributor owner, WorkItemType type, boolean estimated, Category category, Iteration target) {
		PlanItem result = fTestPlan.item(id, summary);
		result.defineAttributeValue(IPlanItem.OWNER, owner);
		result.defineAttributeValue(IPlanItem.ITEM_TYPE, type);
		// An estimated item gets a nonzero duration with the flag true, and any other item gets
		// zero with the flag false; NoEstimateFilter keeps only Docs.
		result.defineAttributeValue(IPlanItem.ESTIMATE, new Duration(estimated ? 3600000 : 0, estimated));
		result.defineAttributeValue(IPlanItem.CATEGORY, category);
		result.defineAttributeValue(IPlanItem.TARGET, target);
		return result;
	}

	/** A host configuration element with the given parameters, as name, value, name, value... */
	private static Configuration config(String... parameters) {
		Configuration result = new Configuration();
		// Parameters are read as name and value pairs; an odd count makes parameters[i + 1] run
		// past the array end and throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < parameters.length; i += 2) {
			result.setParameter(parameters[i], parameters[i + 1]);
		}
		return result;
	}

	private String shown(IViewEntryFilter... filters) {
		return tree(fTestPlan.list(filters));
	}

	private boolean isFilterProperty(IViewEntryFilter filter, IPlanningAttributeIdentifier attribute) {
		// The first argument is passed as null, and the attribute is named by its string id.
		return filter.isFilterProperty(null, attribute.getId());
	}

	@Test
	public void filterByItemAttributes() {
		ResolvedFilter resolved = new ResolvedFilter(config());
		WorkItemTypeFilter types = new WorkItemTypeFilter(config("exclude-types", "defect")); //$NON-NLS-1$ //$NON-NLS-2$
		ViewModel viewModel = fTestPlan.list(resolved, types);
		// Docs is hidden as resolved, and Deploy is hidden as a defect.
		assertEquals("[Login, Search]", tree(viewModel)); //$NON-NLS-1$

		// The same view model is read again after Docs is renamed through setAttributeValue and
		// Search is marked resolved through defineAttributeValue.
		fDocs.setAttributeValue(IPlanItem.SUMMARY, "Docs!"); //$NON-NLS-1$
		fSearch.defineAttributeValue(IPlanItem.RESOLVED, Boolean.TRUE);
		assertEquals("[Login, Docs!]", tree(viewModel)); //$NON-NLS-1$

		assertTrue(isFilterProperty(resolved, IPlanItem.RESOLVED));
		assertTrue(isFilterProperty(types, IPlanItem.ITEM_TYPE));
		assertFalse(isFilterProperty(types, IPlanItem.RESOLVED));
	}

	@Test
	public void ownerFiltersHideUnownedItemsAndOneSide() {
		// OwnedByMeFilter hides Login, owned by fMe, and Deploy, which has no owner;
		// OwnedByOthersFilter hides both of Bob's items and Deploy.
		assertEquals("[Docs, Search]", shown(new OwnedByMeFilter(config()))); //$NON-NLS-1$
		assertEquals("[Login]", shown(new OwnedByOthersFilter(config()))); //$NON-NLS-1$
		assertTrue(isFilterProperty(new OwnedByMeFilter(config()), IPlanItem.OWNER));
	}

	@Test
	public void notChangedFilterKeepsOnlyChangedItems() {
		NotChangedFilter filter = new NotChangedFilter(config());
		ViewModel viewModel = fTestPlan.list(filter);
		// No item has been changed yet, since all values were defined, so the list is empty.
		assertEquals("[]", tree(viewModel)); //$NON-NLS-1$
		// setAttributeValue changes Search's owner, and the same view model then shows Search.
		fSearch.setAttributeValue(IPlanItem.OWNER, fMe);
		assertEquals("[Search]", tree(viewModel)); //$NON-NLS-1$
		assertTrue(isFilterProperty(filter, IPlanItem.DIRTY));
	}

	@Test
	public void noEstimateFilterKeepsOnlyUnestimatedItems() {
		assertEquals("[Docs]", shown(new NoEstimateFilter(config()))); //$NON-NLS-1$
	}

	@Test
	public void nullValueFiltersHideOrKeepTheNullValue() {
		// new String gives a distinct object with the same text, so the filter has to match the
		// attribute by its text, not by reference.
		String stored = new String("internalPriority"); //$NON-NLS-1$
		NullValueFilter nullValue = new NullValueFilter(config("attribute", stored)); //$NON-NLS-1$
		NonNullValueFilter nonNullValue = new NonNullValueFilter(config("attribute", stored)); //$NON-NLS-1$
		// Deploy has no priority value at all: only the null value counts as null.
		assertEquals("[Login, Deploy, Search]", shown(nullValue)); //$NON-NLS-1$
		// Deploy, which has no priority at all, is hidden by the non-null filter but kept by the
		// null filter.
		assertEquals("[Docs]", shown(nonNullValue)); //$NON-NLS-1$
		assertTrue(isFilterProperty(nullValue, PRIORITY));
		assertTrue(isFilterProperty(nonNullValue, PRIORITY));
	}

	@Test
	public void nullValueFiltersKeepEverythingForAnAttributeThePlanLacks() {
		// Both an empty attribute name and a missing parameter name no plan attribute, and every
		// item stays.
		assertEquals("[Login, Docs, Deploy, Search]", shown(new NullValueFilter(config("attribute", "")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("[Login, Docs, Deploy, Search]", shown(new NonNullValueFilter(config()))); //$NON-NLS-1$
	}

	@Test
	public void workItemTypeFilterIncludesBeforeItExcludes() {
		// Stories are listed under "types" and also under "exclude-types", yet Login and Search
		// stay, so inclusion wins; Deploy, a defect, is included nowhere and is hidden, and the
		// trailing ";" after "task" is tolerated.
		assertEquals("[Login, Docs, Search]", shown(new WorkItemTypeFilter(config("types", "story", "include-types", "task;", "exclude-types", "story")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		// Excluding story and task with no inclusion list leaves only the defect Deploy.
		assertEquals("[Deploy]", shown(new WorkItemTypeFilter(config("exclude-types", "story;task")))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** An empty type list, read from a stored configuration, includes no type and hides nothing. */
	@Test
	public void workItemTypeFilterIgnoresAnEmptyTypeList() {
		String stored = new String(new char[0]);
		assertEquals("[Login, Docs, Deploy, Search]", shown(new WorkItemTypeFilter(config("types", stored)))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void workItemTypeFilterRefusesToCreateAnExcludedType() {
		// Stories and tasks are included, so only Deploy is hidden to begin with.
		ViewModel viewModel = fTestPlan.list(new WorkItemTypeFilter(config("include-types", "story;task"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(create(viewModel, fTask, 5));
		assertFalse(create(viewModel, fDefect, 6));
		// New 5 appears at the end of the tree; the refused defect never shows up as "New 6".
		assertEquals("[Login, Docs, Search, New 5]", tree(viewModel)); //$NON-NLS-1$
	}

	/** Asks the view model to create an item of <code>type</code> at the root; answers whether it was created. */
	private boolean create(ViewModel viewModel, final IWorkItemType type, final int id) {
		// The request targets the root entry of the view model and asks for a child there.
		final IViewEntry<?> root = TestPlan.root(viewModel);
		IWorkItemCreateRequest request = new IWorkItemCreateRequest() {
			public IViewEntry<?> getTarget() {
				return root;
			}

			public IModificationPolicy.Location getLocation() {
				return IModificationPolicy.Location.Child;
			}

			public IWorkItemType getWorkItemType() {
				return type;
			}
		};
		// The supplier builds an item owned by fMe, with no estimate, category or target, and adds
		// it to the plan; only canCreate() of the answer is returned.
		return viewModel.requestCreate(request, () -> {
			PlanItem result = item(id, "New " + id, fMe, (WorkItemType) type, false, null, null); //$NON-NLS-1$
			fTestPlan.fPlan.addPlanElements(result);
			return result;
		}).canCreate();
	}

	@Test
	public void topLevelTypeFilterKeepsTopLevelItemsOrTheOthers() {
		// Types built with true (story and defect) count as top-level, so Login, Deploy and Search
		// stay; invert keeps only the task Docs.
		assertEquals("[Login, Deploy, Search]", shown(new TopLevelTypeFilter(config()))); //$NON-NLS-1$
		assertEquals("[Docs]", shown(new TopLevelTypeFilter(config("invert", "true")))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void subTeamAndSubIterationFiltersHideItemsOfOtherAreasAndIterations() {
		SubTeamFilter subTeam = new SubTeamFilter(config());
		SubIterationFilter subIteration = new SubIterationFilter(config());
		// Deploy and Search have no category and stay, while Docs, whose category maps to another
		// area, is hidden.
		assertEquals("[Login, Deploy, Search]", shown(subTeam)); //$NON-NLS-1$
		// Deploy has no target and stays, while Docs, targeting fWeek instead of the plan's
		// fSprint, is hidden.
		assertEquals("[Login, Deploy, Search]", shown(subIteration)); //$NON-NLS-1$
		assertTrue(isFilterProperty(subTeam, IPlanItem.CATEGORY));
		assertTrue(isFilterProperty(subIteration, IPlanItem.TARGET));
	}
}
