/*
 * Exercises a comparator that orders a list view by positions stored on each item's CUSTOM_SORT
 * attribute, with entries reordered through the view model's move and create requests. Every test
 * builds a view with sorted(...) over the same three items, all owned by one contributor, and
 * checks the displayed order with tree(...). Because positions are written to the plan items, a
 * second view built over the same plan reads the order left by an earlier drag. One test reverses
 * the order by configuration, and one groups entries by owner and schedule so that positions are
 * kept per group.
 */
package com.ibm.team.apt.shared.ui.internal.sorting;

import static com.ibm.team.apt.shared.ui.TestPlan.entry;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.ibm.jdojo.util.JSMap;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.CustomSortAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.Contributor;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.example.PlanExample.Configuration;
import com.ibm.team.apt.shared.ui.internal.structure.OwnerScheduleGroupProvider;
import com.ibm.team.apt.shared.ui.internal.structure.VoidGroupProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.CreateRequest;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy.Location;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * The list view in custom order, reordered by drag, as the host sets it up.
 */
public class CustomSortTest {

	/**
	 * Each sorter these tests create gets this same key, so a freshly built view reads the
	 * positions an earlier view wrote.
	 */
	private static final String STORE = "plan.customSort"; //$NON-NLS-1$

	private final TestPlan fTestPlan = new TestPlan();
	private final Contributor fAlice = new Contributor("alice", "Alice"); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Field initializers run in declaration order, so fTestPlan and fAlice already exist when
	 * item(...) reads them; declaring these three fields above them would hand item(...) nulls.
	 */
	private final PlanItem fLogin = item(1, "Login"); //$NON-NLS-1$
	private final PlanItem fDocs = item(2, "Docs"); //$NON-NLS-1$
	private final PlanItem fDeploy = item(3, "Deploy"); //$NON-NLS-1$

	/**
	 * The custom sort and id attributes are registered on the plan before the items are added to
	 * it.
	 */
	public CustomSortTest() {
		fTestPlan.fPlan.addAttribute(new CustomSortAttribute(new AttributeDescription(PlanningAttributeType.STRING, "customSort", "Custom Sort"))); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addAttribute(new PlanningAttribute<Integer>(IPlanItem.ID, new AttributeDescription(PlanningAttributeType.INTEGER, "id", "Id"))); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addPlanElements(fLogin, fDocs, fDeploy);
	}

	/**
	 * Every item gets the same owner, so the owner grouping puts all three under one group;
	 * sequence value, scheduled time and reference time are defined with null values.
	 */
	private PlanItem item(int id, String summary) {
		PlanItem result = fTestPlan.item(id, summary);
		result.defineAttributeValue(IPlanItem.OWNER, fAlice);
		result.defineAttributeValue(IPlanItem.SEQUENCE_VALUE, null);
		result.defineAttributeValue(IPlanItem.SCHEDULED_TIME, null);
		result.defineAttributeValue(IPlanModel.REFERENCE_TIME, null);
		return result;
	}

	/** An item created after the view was opened, with no position loaded from the store. */
	private PlanItem newItem(int id, String summary) {
		// The explicit null makes positions(...) return null for this item, which the descending
		// test asserts before checking where the item sorts.
		PlanItem result = item(id, summary);
		result.defineAttributeValue(IPlanItem.CUSTOM_SORT, null);
		return result;
	}

	/** A view grouped by <code>groupProvider</code> in the custom order of the store. */
	private ViewModel sorted(IGroupProvider groupProvider, String sortOrder) {
		// A null sort order gives the ascending order; one test passes "descending" instead.
		Configuration config = new Configuration();
		config.setParameter("sortorder", sortOrder); //$NON-NLS-1$
		ViewModel result = new ViewModel(TestPlan.listViewMode(groupProvider));
		// The comparator is attached before setInput, so the first tree(...) already shows the
		// custom order.
		result.addComparator(new CustomSorter(config, STORE));
		result.setInput(fTestPlan.fPlan);
		return result;
	}

	private static void drag(ViewModel viewModel, Object element, Object target, Location location) {
		// Fails at the drag itself if requestMove returns null, rather than leaving the later
		// order checks to fail.
		assertNotNull(viewModel.requestMove(Collections.<IViewEntry<?>> singletonList(entry(viewModel, element)), entry(viewModel, target), location));
	}

	/**
	 * The cast is unchecked because the attribute value is typed only as Object; the map holds
	 * integer positions.
	 */
	@SuppressWarnings("unchecked")
	private static JSMap<Integer> positions(PlanItem item) {
		return (JSMap<Integer>) item.getAttributeValue(IPlanItem.CUSTOM_SORT);
	}

	@Test
	public void customSort() {
		ViewModel viewModel = sorted(new VoidGroupProvider(), null);
		assertEquals("[Login, Docs, Deploy]", tree(viewModel)); //$NON-NLS-1$

		drag(viewModel, fDeploy, fLogin, Location.Before);
		assertEquals("[Deploy, Login, Docs]", tree(viewModel)); //$NON-NLS-1$
		// After the drag the view reads Deploy, Login, Docs, and the stored positions count from 1
		// in that order: Deploy 1, so Docs, third, holds 3.
		assertEquals(Integer.valueOf(1), positions(fDeploy).values()[0]);
		assertEquals(Integer.valueOf(3), positions(fDocs).values()[0]);

		drag(viewModel, fLogin, fDocs, Location.After);
		assertEquals("[Deploy, Docs, Login]", tree(viewModel)); //$NON-NLS-1$
		// A new view with a new sorter shows the same order, so the drag wrote its result to the
		// items and not only into this view.
		assertEquals("[Deploy, Docs, Login]", tree(sorted(new VoidGroupProvider(), null))); //$NON-NLS-1$

		final PlanItem search = newItem(4, "Search"); //$NON-NLS-1$
		// The supplier adds Search to the plan and returns it; the request places it before Docs,
		// and the fresh view below agrees, so the new item was given a stored position too.
		assertNotNull(viewModel.requestCreate(new CreateRequest(entry(viewModel, fDocs), Location.Before), () -> {
			fTestPlan.fPlan.addPlanElements(search);
			return search;
		}));
		assertEquals("[Deploy, Search, Docs, Login]", tree(viewModel)); //$NON-NLS-1$
		assertEquals("[Deploy, Search, Docs, Login]", tree(sorted(new VoidGroupProvider(), null))); //$NON-NLS-1$
	}

	/**
	 * P11: descending reverses the stored positions (a configuration value read at run time, not
	 * a literal); items without positions still come last.
	 */
	@Test
	public void descendingKeepsItemsWithoutPositionsLast() {
		ViewModel viewModel = sorted(new VoidGroupProvider(), null);
		drag(viewModel, fDeploy, fLogin, Location.Before);
		PlanItem search = newItem(4, "Search"); //$NON-NLS-1$
		fTestPlan.fPlan.addPlanElements(search);
		// Search was added after the drag without a position; it still sorts last both ascending
		// (Deploy, Login, Docs, Search) and descending (Docs, Login, Deploy, Search).
		assertNull(positions(search));
		assertEquals("[Deploy, Login, Docs, Search]", tree(viewModel)); //$NON-NLS-1$
		assertEquals("[Docs, Login, Deploy, Search]", tree(sorted(new VoidGroupProvider(), new String("descending")))); //$NON-NLS-1$
	}

	/**
	 * The positions are kept under the schedule group's identifier, built anew for each entry.
	 */
	@Test
	public void orderIsKeptPerOwnerAndScheduleGroup() {
		// A value set holding only Alice and a timespan attribute for the scheduled time let
		// OwnerScheduleGroupProvider build the Alice group with Past and Upcoming under it; items
		// with a null scheduled time appear in Upcoming.
		Contributor[] owners = { fAlice };
		PlanningAttribute<Contributor> owner = new PlanningAttribute<Contributor>(IPlanItem.OWNER, new AttributeDescription(PlanningAttributeType.ITEM, "owner", "Owner")); //$NON-NLS-1$ //$NON-NLS-2$
		owner.setValueSet(new ValueSet<Contributor>(owners, owners, null));
		fTestPlan.fPlan.addAttribute(owner);
		fTestPlan.fPlan.addAttribute(new PlanningAttribute<Object>(IPlanItem.SCHEDULED_TIME, new AttributeDescription(PlanningAttributeType.TIMESPAN, "scheduled", "Scheduled"))); //$NON-NLS-1$ //$NON-NLS-2$
		ViewModel viewModel = sorted(new OwnerScheduleGroupProvider(), null);
		assertEquals("[Alice [Past, Upcoming [Login, Docs, Deploy]]]", tree(viewModel)); //$NON-NLS-1$
		drag(viewModel, fDeploy, fLogin, Location.Before);
		// The fresh view shows the dragged order inside the Upcoming group, so positions written
		// inside a group are read back for that group.
		assertEquals("[Alice [Past, Upcoming [Deploy, Login, Docs]]]", tree(sorted(new OwnerScheduleGroupProvider(), null))); //$NON-NLS-1$
	}
}
