/*
 * Checks the list view grouped by an item-valued priority attribute: which groups it shows and in
 * what order, how a move or a create into a group writes that group's value onto the item, and
 * when a drop or create is refused. Each test gets a fresh plan: field initialisers make the
 * enumeration values and four items, then the constructor adds the attribute with its value set,
 * adds the items, and builds the view mode and view model over that plan. The create helper runs
 * the same create request the host sends. Expected trees list the top-level groups in order, each
 * followed by its items in brackets.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import static com.ibm.team.apt.shared.ui.TestPlan.child;
import static com.ibm.team.apt.shared.ui.TestPlan.entry;
import static com.ibm.team.apt.shared.ui.TestPlan.move;
import static com.ibm.team.apt.shared.ui.TestPlan.outplaceReasons;
import static com.ibm.team.apt.shared.ui.TestPlan.root;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.ui.structure.IOutplaceMessageProvider.Reason;
import com.ibm.team.apt.api.ui.structure.IOutplaceMessageProvider.Scope;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.EnumerationElement;
import com.ibm.team.apt.shared.client.internal.model.values.UIItem;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.internal.viewmodes.ListViewMode;
import com.ibm.team.rtc.foundation.api.ui.essentials.CreateRequest;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * The list view grouped by a work-item attribute (a priority), as the host sets it up.
 */
public class GroupByWorkItemAttributeTest {

	/**
	 * One identifier is shared by the attribute added in the constructor, the values each item
	 * defines and the group provider, so all three must name the same id for the grouping to find
	 * the values.
	 */
	private static final IPlanningAttributeIdentifier PRIORITY = new PlanningAttributeIdentifierImpl("internalPriority"); //$NON-NLS-1$

	private final TestPlan fTestPlan = new TestPlan();
	/**
	 * The expected trees list High, Medium, Low, the reverse of the order the value set is given
	 * in the constructor, with Unassigned after them and Not Applicable last.
	 */
	private final EnumerationElement fUnassigned = new EnumerationElement("prio.none", "Unassigned", 0); //$NON-NLS-1$ //$NON-NLS-2$
	private final EnumerationElement fLow = new EnumerationElement("prio.low", "Low", 1); //$NON-NLS-1$ //$NON-NLS-2$
	private final EnumerationElement fMedium = new EnumerationElement("prio.medium", "Medium", 2); //$NON-NLS-1$ //$NON-NLS-2$
	private final EnumerationElement fHigh = new EnumerationElement("prio.high", "High", 3); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Field initialisers run in textual order, so fTestPlan must stay declared above these items
	 * because item() calls it; the items get their priorities before the constructor has added the
	 * attribute to the plan.
	 */
	private final PlanItem fLogin = item(1, "Login", fHigh); //$NON-NLS-1$
	private final PlanItem fDocs = item(2, "Docs", fLow); //$NON-NLS-1$
	private final PlanItem fDeploy = item(3, "Deploy", fUnassigned); //$NON-NLS-1$
	/**
	 * A null priority is not the value set's null value: Legacy lands in "Not Applicable", while
	 * Deploy, which holds fUnassigned, lands in the Unassigned group.
	 */
	private final PlanItem fLegacy = item(4, "Legacy", null); //$NON-NLS-1$
	private final ListViewMode fViewMode;
	private final ViewModel fViewModel;

	public GroupByWorkItemAttributeTest() {
		// Unassigned is not among the listed values; it is passed separately as the value set's
		// null value and still gets its own group, after Low.
		IUIItem[] values = { fLow, fMedium, fHigh };
		fTestPlan.fPlan.addAttribute(attribute(PRIORITY, new ValueSet<IUIItem>(values, values, fUnassigned)));
		fTestPlan.fPlan.addPlanElements(fLogin, fDocs, fDeploy, fLegacy);
		fViewMode = TestPlan.listViewMode(new UIItemAttributeGroupProvider(PRIORITY));
		fViewModel = fTestPlan.list(fViewMode);
	}

	/**
	 * The description uses the identifier's id as both name and label; with a null valueSet the
	 * attribute gets none, which the test of attributes without a value set relies on.
	 */
	private static PlanningAttribute<IUIItem> attribute(IPlanningAttributeIdentifier id, ValueSet<IUIItem> valueSet) {
		PlanningAttribute<IUIItem> result = new PlanningAttribute<IUIItem>(id, new AttributeDescription(PlanningAttributeType.ITEM, id.getId(), id.getId()));
		if (valueSet != null) {
			result.setValueSet(valueSet);
		}
		return result;
	}

	private PlanItem item(int id, String summary, IUIItem priority) {
		PlanItem result = fTestPlan.item(id, summary);
		result.defineAttributeValue(PRIORITY, priority);
		return result;
	}

	/** Creates a new item into <code>target</code> as the host does; answers whether it was created. */
	private boolean create(final PlanItem newItem, IViewEntry<?> target) {
		// The factory adds the item to the plan and returns it; in the refused case further down,
		// the tree shows no Search at all, so the factory does not run when the target is refused
		// and the result is null.
		return fViewModel.requestCreate(new CreateRequest(target, IModificationPolicy.Location.Child), () -> {
			fTestPlan.fPlan.addPlanElements(newItem);
			return newItem;
		}) != null;
	}

	@Test
	public void groupByWorkItemAttribute() {
		// Medium is shown though empty because it belongs to the value set; an item whose value is
		// null sits under "Not Applicable".
		assertEquals("[High [Login], Medium, Low [Docs], Unassigned [Deploy], Not Applicable [Legacy]]", tree(fViewModel)); //$NON-NLS-1$

		// Child 1 of the root is Medium; the move writes that group's value onto the item, so
		// Login's priority becomes fMedium and it leaves High.
		assertTrue(move(fViewModel, fLogin, child(fViewModel, null, 1)));
		assertSame(fMedium, fLogin.getAttributeValue(PRIORITY));

		// Search starts with a null priority and outside the plan; created into child 2, Low, it
		// gets fLow, becomes the revealed entry and shows after Docs.
		PlanItem search = item(5, "Search", null); //$NON-NLS-1$
		assertTrue(create(search, child(fViewModel, null, 2)));
		assertSame(fLow, search.getAttributeValue(PRIORITY));
		assertSame(entry(fViewModel, search), fViewModel.getRevealedEntry());
		assertEquals("[High, Medium [Login], Low [Docs, Search], Unassigned [Deploy], Not Applicable [Legacy]]", tree(fViewModel)); //$NON-NLS-1$
	}

	@Test
	public void outplaceReasonNamesTheGroupOfAnEntryOutsideItsPrimaryLocation() {
		// Docs sits in Low, its own group, so asking the view mode about that entry gives no
		// reason; the helper's call still yields exactly one NotInGroup reason that names 'Low'.
		assertEquals(0, fViewMode.getOutplaceReason(entry(fViewModel, fDocs)).length);
		Reason[] reasons = outplaceReasons(fViewMode, fViewModel, fDocs);
		assertEquals(1, reasons.length);
		assertEquals(Scope.NotInGroup, reasons[0].scope);
		assertEquals("This work item belongs to the group 'Low'.", reasons[0].message); //$NON-NLS-1$
	}

	@Test
	public void dropOutsideAnyGroupIsNoMove() {
		// The root is no group, so the move is refused and Login keeps fHigh.
		assertFalse(move(fViewModel, fLogin, root(fViewModel)));
		assertSame(fHigh, fLogin.getAttributeValue(PRIORITY));
	}

	@Test
	public void dropOrCreateOnNotApplicableIsRefused() {
		// Index 4 is the fifth top-level group, "Not Applicable", which holds items with a null
		// value.
		IViewEntry<?> notApplicable = child(fViewModel, null, 4);
		assertFalse(move(fViewModel, fLogin, notApplicable));
		assertSame(fHigh, fLogin.getAttributeValue(PRIORITY));

		PlanItem search = item(5, "Search", fLow); //$NON-NLS-1$
		// The create's result is not checked here; the unchanged tree without Search and the kept
		// fLow show that the create on "Not Applicable" was refused.
		create(search, notApplicable);
		assertSame(fLow, search.getAttributeValue(PRIORITY));
		assertEquals("[High [Login], Medium, Low [Docs], Unassigned [Deploy], Not Applicable [Legacy]]", tree(fViewModel)); //$NON-NLS-1$
	}

	@Test
	public void createAtTheRootSetsTheNullValue() {
		PlanItem search = item(5, "Search", fHigh); //$NON-NLS-1$
		// A create at the root rather than in a group writes the value set's null value, so the
		// fHigh defined beforehand is replaced by fUnassigned.
		assertTrue(create(search, root(fViewModel)));
		assertSame(fUnassigned, search.getAttributeValue(PRIORITY));
	}

	@Test
	public void withoutValueSetOnlyTheUsedGroupsAreShown() {
		// Without a value set only values that items hold make groups: High holds Login and Docs
		// in plan order, Low holds Legacy, and Medium and Unassigned do not appear; Deploy's null
		// goes to "Not Applicable".
		IPlanningAttributeIdentifier type = new PlanningAttributeIdentifierImpl("noValueSet"); //$NON-NLS-1$
		fTestPlan.fPlan.addAttribute(attribute(type, null));
		fLogin.defineAttributeValue(type, fHigh);
		fDocs.defineAttributeValue(type, fHigh);
		fDeploy.defineAttributeValue(type, null);
		fLegacy.defineAttributeValue(type, fLow);
		assertEquals("[High [Login, Docs], Low [Legacy], Not Applicable [Deploy]]", tree(fTestPlan.list(new UIItemAttributeGroupProvider(type)))); //$NON-NLS-1$
	}

	/**
	 * P10: a second view grouped by another attribute does not take the null value group's last
	 * place before "Not Applicable" from the first view; a value outside the value set gets a group
	 * of its own.
	 */
	@Test
	public void nullValueGroupStaysLastWithTwoProviders() {
		// A second view grouped by item type shows its own null value "No Type" last; since every
		// item is a story, that group is empty.
		UIItem story = new UIItem("type.story", "Story"); //$NON-NLS-1$ //$NON-NLS-2$
		IUIItem[] types = { story };
		fTestPlan.fPlan.addAttribute(attribute(IPlanItem.ITEM_TYPE, new ValueSet<IUIItem>(types, types, new UIItem("type.none", "No Type")))); //$NON-NLS-1$ //$NON-NLS-2$
		for (PlanItem item : new PlanItem[] { fLogin, fDocs, fDeploy, fLegacy }) {
			item.defineAttributeValue(IPlanItem.ITEM_TYPE, story);
		}
		assertEquals("[Story [Login, Docs, Deploy, Legacy], No Type]", tree(fTestPlan.list(new UIItemAttributeGroupProvider(IPlanItem.ITEM_TYPE)))); //$NON-NLS-1$

		// Critical is outside the value set, yet it gets its own group, shown before High, while
		// Unassigned stays directly before "Not Applicable" in the first view despite the second
		// provider.
		fDocs.setAttributeValue(PRIORITY, new EnumerationElement("prio.critical", "Critical", 4)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Critical [Docs], High [Login], Medium, Low, Unassigned [Deploy], Not Applicable [Legacy]]", tree(fViewModel)); //$NON-NLS-1$
	}
}
