/*
 * Tests how items in a list view sorted by the NEW_RANKING attribute get new ranks when they are
 * dragged, unranked, ranked in bulk or migrated. The fixture holds five items: four ranked 1 to 4
 * and Legacy with no rank. move(...) works in two phases, as the host's handler does: a read of
 * the view model collects the dropped items and their visible neighbours into a MoveRankingInfo,
 * then an update hands that info to the NewRankCalculator, which writes the ranks. Each test
 * checks the resulting view order with tree(...) and the rank values with ranks(...).
 */
package com.ibm.team.apt.shared.ui.internal.sorting;

import static com.ibm.team.apt.shared.ui.TestPlan.entry;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ibm.jdojo.util.JSArray;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.shared.client.internal.SequenceValue;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.NewRankingAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.NewRankingAttribute.Value;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.EnumerationElement;
import com.ibm.team.apt.shared.client.internal.model.values.ProjectArea;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.internal.filters.ResolvedFilter;
import com.ibm.team.apt.shared.ui.internal.sorting.NewRankingPlanItemSorter.SecondarySorterProvider;
import com.ibm.team.apt.shared.ui.internal.structure.VoidGroupProvider;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReadFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdateFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * Ranking the items of a list view sorted by rank, as the host's move handler does it.
 */
public class RankItemsTest {

	/**
	 * Names the attribute used as the secondary sort selection when an item is dropped next to an
	 * unranked neighbour.
	 */
	private static final IPlanningAttributeIdentifier PRIORITY = new PlanningAttributeIdentifierImpl("internalPriority"); //$NON-NLS-1$

	private final TestPlan fTestPlan = new TestPlan();
	/**
	 * Ranks are parsed from strings so that fractional ranks such as 2.5 can be compared as text
	 * in ranks(...); Legacy gets none.
	 */
	private final PlanItem fLogin = item(1, "Login", "1"); //$NON-NLS-1$ //$NON-NLS-2$
	private final PlanItem fDocs = item(2, "Docs", "2"); //$NON-NLS-1$ //$NON-NLS-2$
	private final PlanItem fDeploy = item(3, "Deploy", "3"); //$NON-NLS-1$ //$NON-NLS-2$
	private final PlanItem fSearch = item(4, "Search", "4"); //$NON-NLS-1$ //$NON-NLS-2$
	private final PlanItem fLegacy = item(5, "Legacy", null); //$NON-NLS-1$
	private final ViewModel fViewModel = new ViewModel(TestPlan.listViewMode(new VoidGroupProvider()));
	/**
	 * Created from the plan in the field initializer, before the constructor registers the rank
	 * attribute and items; every rank change in these tests goes through this one calculator.
	 */
	private final NewRankCalculator fCalculator = NewRankCalculator.fromPlan(fTestPlan.fPlan);

	public RankItemsTest() {
		fTestPlan.fPlan.addAttribute(new NewRankingAttribute(new AttributeDescription(PlanningAttributeType.STRING, "rank", "Rank"))); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addPlanElements(fLogin, fDocs, fDeploy, fSearch, fLegacy);
		// The map backs the configuration element, so a parameter the sorter sets is seen by its
		// later reads; the "attribute" key names NEW_RANKING, so the view orders by rank.
		final Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("attribute", IPlanItem.NEW_RANKING.getId()); //$NON-NLS-1$
		fViewModel.addComparator(GenericPlanItemSorter.createFromConfiguration(new IConfigurationElement() {
			public String getParameter(String key) {
				return parameters.get(key);
			}

			public void setParameter(String key, String value) {
				parameters.put(key, value);
			}
		}));
	}

	private PlanItem item(int id, String summary, String rank) {
		PlanItem result = fTestPlan.item(id, summary);
		// A null rank defines the attribute with a null value, which ranks(...) prints as "-".
		result.defineAttributeValue(IPlanItem.NEW_RANKING, rank != null ? new Value(SequenceValue.parse(rank)) : null);
		return result;
	}

	/** The ranks of <code>elements</code>, "-" for unranked. */
	private static String ranks(IPlanElement... elements) {
		StringBuilder result = new StringBuilder();
		for (IPlanElement element : elements) {
			Value value = element.getAttributeValue(IPlanItem.NEW_RANKING);
			// Prints "-" both for a null value and for one that is not specified, with ranks
			// separated by single spaces, e.g. "2 2.5 2.75 3 -".
			result.append(result.length() > 0 ? " " : "").append(value != null && value.isSpecified() ? value.getSequenceValue().toString() : "-"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return result.toString();
	}

	/**
	 * Drops <code>elements</code> before or after <code>target</code> as the host's move handler
	 * does: the neighbours are read with the reader, the ranks written during the update.
	 */
	private void move(final IPlanElement target, final boolean after, final SecondarySorterProvider provider, IPlanElement... elements) {
		final NewRankCalculator.MoveRankingInfo info = new NewRankCalculator.MoveRankingInfo();
		final JSArray<IPlanElement> toRank = new JSArray<IPlanElement>(elements);
		fViewModel.readModel(new IViewModelReadFunction<Void, RuntimeException>() {
			public Void run(IViewModelReader reader) {
				// The neighbours are read from the primary entry of the drop target, so they are
				// the entries the view currently shows around it.
				info.fillRankingInfo(reader.getEntryNavigator(false).findPrimaryEntry(target), after, toRank, reader);
				return null;
			}
		});
		fViewModel.updateModel(new IViewModelUpdateFunction<Void, RuntimeException>() {
			public Void run(IViewModelUpdater updater) {
				// The ranks are written inside updateModel so the view re-sorts its entries from
				// the new values.
				fCalculator.moveItem(info.getToRank(), info.getPredecessors(), info.getSuccessors(), provider);
				return null;
			}
		});
	}

	@Test
	public void rankItems() {
		fViewModel.setInput(fTestPlan.fPlan);
		assertEquals("[Login, Docs, Deploy, Search, Legacy]", tree(fViewModel)); //$NON-NLS-1$

		// Search and Login go after Docs (2) and before Deploy (3) in the order given: Search
		// takes the midpoint 2.5, then Login the midpoint of 2.5 and 3, 2.75.
		move(fDocs, true, null, fSearch, fLogin);
		assertEquals("[Docs, Search, Login, Deploy, Legacy]", tree(fViewModel)); //$NON-NLS-1$
		assertEquals("2 2.5 2.75 3 -", ranks(fDocs, fSearch, fLogin, fDeploy, fLegacy)); //$NON-NLS-1$

		// Deploy is dropped before Docs, which is first, so it has no ranked predecessor and gets
		// 1.
		move(fDocs, false, null, fDeploy);
		assertEquals("[Deploy, Docs, Search, Login, Legacy]", tree(fViewModel)); //$NON-NLS-1$
		assertEquals("1", ranks(fDeploy)); //$NON-NLS-1$

		// Once unranked, Docs leaves its place and sorts after every ranked item but still before
		// Legacy.
		fCalculator.removeRank(fDocs);
		assertEquals("[Deploy, Search, Login, Docs, Legacy]", tree(fViewModel)); //$NON-NLS-1$

		// Ranking above Legacy renumbers the entries shown above it as 1 to 4 in view order, so
		// Docs, unranked a moment ago, gets 4 while Legacy stays unranked.
		fCalculator.rankAbove(entry(fViewModel, fLegacy));
		assertEquals("1 2 3 4 -", ranks(fDeploy, fSearch, fLogin, fDocs, fLegacy)); //$NON-NLS-1$

		final int[] done = { 0 };
		// With every item ranked in view order (Legacy becomes 5), no entry is returned and the
		// callback runs once; the view order does not change.
		assertEquals(0, fCalculator.rankAllItems(fViewModel, () -> done[0]++).length);
		assertEquals("1 2 3 4 5", ranks(fDeploy, fSearch, fLogin, fDocs, fLegacy)); //$NON-NLS-1$
		assertEquals(1, done[0]);
		assertEquals("[Deploy, Search, Login, Docs, Legacy]", tree(fViewModel)); //$NON-NLS-1$
	}

	/** Dropped after an unranked item, items lose their rank and take its secondary sort value. */
	@Test
	public void movedAfterAnUnrankedItemTakeItsSecondarySortValue() {
		// Low has order 1 and high order 3; Login and Docs start low and Legacy high.
		EnumerationElement low = new EnumerationElement("prio.low", "Low", 1); //$NON-NLS-1$ //$NON-NLS-2$
		EnumerationElement high = new EnumerationElement("prio.high", "High", 3); //$NON-NLS-1$ //$NON-NLS-2$
		fLogin.defineAttributeValue(PRIORITY, low);
		fDocs.defineAttributeValue(PRIORITY, low);
		fLegacy.defineAttributeValue(PRIORITY, high);
		fViewModel.setInput(fTestPlan.fPlan);

		// With no secondary sorter provider, Login dropped after unranked Legacy loses its rank
		// but keeps the same low instance; Docs keeps 2.
		move(fLegacy, true, null, fLogin);
		assertEquals("- 2", ranks(fLogin, fDocs)); //$NON-NLS-1$
		assertSame(low, fLogin.getAttributeValue(PRIORITY));

		// This provider selects PRIORITY, so Docs, dropped after Legacy, loses its rank and
		// receives Legacy's high instance.
		move(fLegacy, true, new SecondarySorterProvider() {
			public boolean isUserDefined() {
				return false;
			}

			public String getSecondarySelection() {
				return PRIORITY.getId();
			}
		}, fDocs);
		assertEquals("-", ranks(fDocs)); //$NON-NLS-1$
		assertSame(high, fDocs.getAttributeValue(PRIORITY));
	}

	/** Hidden items are no neighbours, and items of another project area keep their rank. */
	@Test
	public void hiddenNeighboursAndItemsOfAnotherAreaAreSkipped() {
		// Deploy is resolved and filtered out of the view; Search belongs to another project area.
		fDeploy.defineAttributeValue(IPlanItem.RESOLVED, Boolean.TRUE);
		fSearch.defineAttributeValue(IPlanItem.PROJECT_AREA, new ProjectArea("other", "Other")); //$NON-NLS-1$ //$NON-NLS-2$
		fViewModel.addFilter(new ResolvedFilter(null));
		fViewModel.setInput(fTestPlan.fPlan);
		assertEquals("[Login, Docs, Search, Legacy]", tree(fViewModel)); //$NON-NLS-1$

		move(fDocs, true, null, fSearch, fLogin);
		// Search keeps 4 because of its project area, and Login gets 3, the same value hidden
		// Deploy holds, since Deploy is not treated as a neighbour.
		assertEquals("4 3", ranks(fSearch, fLogin)); //$NON-NLS-1$
	}

	/** Migration ranks the items with a human-readable rank in view order and unranks the others. */
	@Test
	public void migrationUnranksItemsWithoutHumanReadableRank() {
		for (PlanItem item : new PlanItem[] { fLogin, fDocs, fDeploy, fSearch, fLegacy }) {
			// Only Docs and Legacy carry a human-readable rank; the other three carry none.
			item.defineAttributeValue(IPlanItem.HUMAN_READABLE_RANKING, item == fDocs || item == fLegacy ? "1" : null); //$NON-NLS-1$
		}
		fViewModel.setInput(fTestPlan.fPlan);

		// Migration ranks Docs 1 and Legacy 2 in view order and unranks the other three, returning
		// their entries with Login, first in the view, at index 0.
		JSArray<IViewEntry<?>> unranked = fCalculator.migrateAllItems(fViewModel, null);
		assertEquals("- 1 - - 2", ranks(fLogin, fDocs, fDeploy, fSearch, fLegacy)); //$NON-NLS-1$
		assertEquals(3, unranked.length);
		assertSame(fLogin, unranked.get(0).getElement());
	}

	/** An item whose rank was removed sorts among the unranked items, by id. */
	@Test
	public void removedRankSortsWithTheUnrankedItemsById() {
		// With ids available, unranked items sort by id: Login (1) and Legacy (5) follow the
		// ranked items, and after Docs (2) loses its rank it lands between them: Deploy, Search,
		// Login, Docs, Legacy.
		fTestPlan.fPlan.addAttribute(new PlanningAttribute<Integer>(IPlanItem.ID, new AttributeDescription(PlanningAttributeType.INTEGER, "id", "Id"))); //$NON-NLS-1$ //$NON-NLS-2$
		fLogin.defineAttributeValue(IPlanItem.NEW_RANKING, null);
		fViewModel.setInput(fTestPlan.fPlan);
		fCalculator.removeRank(fDocs);
		assertEquals("[Deploy, Search, Login, Docs, Legacy]", tree(fViewModel)); //$NON-NLS-1$
	}
}
