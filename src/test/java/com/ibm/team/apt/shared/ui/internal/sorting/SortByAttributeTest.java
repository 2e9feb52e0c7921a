/*
 * Checks that a flat list view sorted by one plan attribute orders items by that attribute, and
 * that drags and creates place items at the drop position. Each test builds a fresh ViewModel
 * through sorted over the one plan the constructor fills with four items. Each test compares the
 * printed tree, in which a group's children follow it in brackets. Sorters come either from a
 * Configuration of attribute and sortorder parameters or from an attribute id alone. Moves go
 * through requestMove, and a refused drop is asserted as a null response.
 */
package com.ibm.team.apt.shared.ui.internal.sorting;

import static com.ibm.team.apt.shared.ui.TestPlan.child;
import static com.ibm.team.apt.shared.ui.TestPlan.entry;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.ibm.jdojo.util.JSArray;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.example.PlanExample.Configuration;
import com.ibm.team.apt.shared.ui.internal.quickqueries.QuickQueryDefinition;
import com.ibm.team.apt.shared.ui.internal.structure.QuickQueryGroupProvider;
import com.ibm.team.apt.shared.ui.internal.structure.QuickQueryGroupProvider.QQExpression;
import com.ibm.team.apt.shared.ui.internal.structure.VoidGroupProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.CreateRequest;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy.Location;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler.IMoveResponse;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryComparator;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * The list view sorted by an attribute, reordered by drag, as the host sets it up.
 */
public class SortByAttributeTest {

	private final TestPlan fTestPlan = new TestPlan();
	private final PlanItem fLogin = fTestPlan.item(1, "Login"); //$NON-NLS-1$
	private final PlanItem fDocs = fTestPlan.item(2, "Docs"); //$NON-NLS-1$
	private final PlanItem fDeploy = fTestPlan.item(3, "Deploy"); //$NON-NLS-1$
	/**
	 * Shares the summary Docs with fDocs, so ties on the summary fall back to id; id 10 also puts
	 * it last when sorting by id (1, 2, 3, 10).
	 */
	private final PlanItem fDocs2 = fTestPlan.item(10, "Docs"); //$NON-NLS-1$

	public SortByAttributeTest() {
		fTestPlan.fPlan.addAttribute(new PlanningAttribute<String>(IPlanItem.SUMMARY, new AttributeDescription(PlanningAttributeType.STRING, "summary", "Summary"))); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addAttribute(new PlanningAttribute<Integer>(IPlanItem.ID, new AttributeDescription(PlanningAttributeType.INTEGER, "id", "Id"))); //$NON-NLS-1$ //$NON-NLS-2$
		// Elements are added in an order that matches none of the expected trees, so each asserted
		// order comes from the sorter, not from insertion.
		fTestPlan.fPlan.addPlanElements(fDocs2, fLogin, fDocs, fDeploy);
	}

	/** A view grouped by <code>groupProvider</code>, sorted by <code>sorter</code>, as the host adds it. */
	private ViewModel sorted(IGroupProvider groupProvider, IViewEntryComparator sorter) {
		// Grouping comes from the list view mode: with VoidGroupProvider the tests expect a flat
		// list, and with QuickQueryGroupProvider a group row holding its matches.
		ViewModel result = new ViewModel(TestPlan.listViewMode(groupProvider));
		result.addComparator(sorter);
		result.setInput(fTestPlan.fPlan);
		return result;
	}

	/**
	 * sortByAttribute passes null as sortOrder here and expects ascending order, Deploy first.
	 */
	private static Configuration config(String attribute, String sortOrder) {
		Configuration result = new Configuration();
		result.setParameter("attribute", attribute); //$NON-NLS-1$
		result.setParameter("sortorder", sortOrder); //$NON-NLS-1$
		return result;
	}

	/**
	 * Wraps one element's entry as the only dragged row; the response is null when the move is
	 * refused, as groupRowsAreNotReordered asserts.
	 */
	private static IMoveResponse drag(ViewModel viewModel, Object element, IViewEntry<?> target, Location location) {
		return viewModel.requestMove(Collections.<IViewEntry<?>> singletonList(entry(viewModel, element)), target, location);
	}

	@Test
	public void sortByAttribute() {
		ViewModel viewModel = sorted(new VoidGroupProvider(), GenericPlanItemSorter.createFromConfiguration(config(IPlanItem.SUMMARY.getId(), null)));
		assertEquals("[Deploy, Docs, Docs, Login]", tree(viewModel)); //$NON-NLS-1$
		assertEquals(fDocs, child(viewModel, null, 1).getElement()); // ties by id, 2 before 10

		// After the drag Login sits before the first Docs, out of summary order, so the drop
		// position decides where the moved item shows.
		assertNotNull(drag(viewModel, fLogin, entry(viewModel, fDocs), Location.Before));
		assertEquals("[Deploy, Login, Docs, Docs]", tree(viewModel)); //$NON-NLS-1$
		// Dropping After the second Docs (id 10) puts Deploy at the end.
		assertNotNull(drag(viewModel, fDeploy, entry(viewModel, fDocs2), Location.After));
		assertEquals("[Login, Docs, Docs, Deploy]", tree(viewModel)); //$NON-NLS-1$

		final PlanItem search = fTestPlan.item(5, "Search"); //$NON-NLS-1$
		// The factory adds Search (id 5) to the plan and returns it; it appears Before fDocs
		// rather than at its summary's sorted place.
		assertNotNull(viewModel.requestCreate(new CreateRequest(entry(viewModel, fDocs), Location.Before), () -> {
			fTestPlan.fPlan.addPlanElements(search);
			return search;
		}));
		assertEquals("[Login, Search, Docs, Docs, Deploy]", tree(viewModel)); //$NON-NLS-1$
	}

	/**
	 * A configuration value read at run time, not a literal, still selects descending order.
	 */
	@Test
	public void descendingFromAReadConfiguration() {
		// new String yields an object not identical to the interned literal, yet the expected
		// order is still Z to A.
		ViewModel viewModel = sorted(new VoidGroupProvider(), GenericPlanItemSorter.createFromConfiguration(config(IPlanItem.SUMMARY.getId(), new String("descending")))); //$NON-NLS-1$
		assertEquals("[Login, Docs, Docs, Deploy]", tree(viewModel)); //$NON-NLS-1$
	}

	@Test
	public void byAttributeIdDescends() {
		// With only an attribute id and no sortorder, the expected order is descending, Login down
		// to Deploy.
		ViewModel viewModel = sorted(new VoidGroupProvider(), GenericPlanItemSorter.createFromAttributeId(IPlanItem.SUMMARY.getId()));
		assertEquals("[Login, Docs, Docs, Deploy]", tree(viewModel)); //$NON-NLS-1$
	}

	/**
	 * An empty attribute parameter names no attribute: the items sort by id.
	 */
	@Test
	public void emptyAttributeSortsById() {
		// By id 1, 2, 3, 10 the order is Login, Docs, Deploy, then the second Docs.
		ViewModel viewModel = sorted(new VoidGroupProvider(), GenericPlanItemSorter.createFromConfiguration(config("", null))); //$NON-NLS-1$
		assertEquals("[Login, Docs, Deploy, Docs]", tree(viewModel)); //$NON-NLS-1$
	}

	/**
	 * A group row as drop target or among the dragged rows is no element to reorder; the dragged
	 * items still move.
	 */
	@Test
	public void groupRowsAreNotReordered() {
		QQExpression query = new QQExpression();
		query.label = "Login"; //$NON-NLS-1$
		query.expression = "summary:login"; //$NON-NLS-1$
		// The quick query summary:login yields a group row labelled Login that holds the Login
		// item; the other items stay top level, sorted by summary.
		ViewModel viewModel = sorted(new QuickQueryGroupProvider(JSArray.create(query), new QuickQueryDefinition(() -> fTestPlan.fPlan)), GenericPlanItemSorter.createFromConfiguration(config(IPlanItem.SUMMARY.getId(), null)));
		assertEquals("[Login [Login], Deploy, Docs, Docs]", tree(viewModel)); //$NON-NLS-1$
		IViewEntry<?> group = child(viewModel, null, 0);
		// Dropping Before a group row is refused.
		assertNull(drag(viewModel, fDocs2, group, Location.Before));
		// The group row among the dragged rows does not block the move; a Docs still lands before
		// Deploy.
		assertNotNull(viewModel.requestMove(Arrays.<IViewEntry<?>> asList(group, entry(viewModel, fDocs2)), entry(viewModel, fDeploy), Location.Before));
		assertEquals("[Login [Login], Docs, Deploy, Docs]", tree(viewModel)); //$NON-NLS-1$
	}

	/** Several items dragged Before a target keep together before it, in the order dragged. */
	@Test
	public void itemsDraggedBeforeATargetKeepTogether() {
		ViewModel viewModel = sorted(new VoidGroupProvider(), GenericPlanItemSorter.createFromConfiguration(config(IPlanItem.SUMMARY.getId(), null)));
		// Login and Deploy are dragged in that order Before Docs and appear as Login, Deploy ahead
		// of both Docs.
		assertNotNull(viewModel.requestMove(Arrays.<IViewEntry<?>> asList(entry(viewModel, fLogin), entry(viewModel, fDeploy)), entry(viewModel, fDocs), Location.Before));
		assertEquals("[Login, Deploy, Docs, Docs]", tree(viewModel)); //$NON-NLS-1$
	}
}
