package com.ibm.team.apt.shared.ui.internal.structure;

import static com.ibm.team.apt.shared.ui.TestPlan.child;
import static com.ibm.team.apt.shared.ui.TestPlan.entry;
import static com.ibm.team.apt.shared.ui.TestPlan.move;
import static com.ibm.team.apt.shared.ui.TestPlan.outplaceReasons;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.internal.viewmodes.ListViewMode;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

/**
 * The list view grouped by primary tag, as the host sets it up.
 */
public class GroupByPrimaryTagTest {

	/**
	 * Declared first because the field initializers below run in order and item() already uses the
	 * plan.
	 */
	private final TestPlan fTestPlan = new TestPlan();
	private final PlanItem fLogin = item(1, "Login", "ui"); //$NON-NLS-1$ //$NON-NLS-2$
	private final PlanItem fDocs = item(2, "Docs", null); //$NON-NLS-1$
	private final PlanItem fDeploy = item(3, "Deploy", "ops"); //$NON-NLS-1$ //$NON-NLS-2$
	private final ListViewMode fViewMode = TestPlan.listViewMode(new PrimaryTagGroupProvider());
	private final ViewModel fViewModel = new ViewModel(fViewMode);

	public GroupByPrimaryTagTest() {
		// The expected tree lists the groups as db, ops, ui, not in this order, and db gets a
		// group though no item carries it.
		String[] tags = { "ui", "ops", "db" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		PlanningAttribute<String> primaryTag = new PlanningAttribute<String>(IPlanItem.PRIMARY_TAG, new AttributeDescription(PlanningAttributeType.STRING, "primaryTag", "Primary Tag")); //$NON-NLS-1$ //$NON-NLS-2$
		// No null value is given, so an item without a tag falls into the "None" group.
		primaryTag.setValueSet(new ValueSet<String>(tags, tags, null));
		fTestPlan.fPlan.addAttribute(primaryTag);
		fTestPlan.fPlan.addPlanElements(fLogin, fDocs, fDeploy);
		// Set last, so the first tree already holds the attribute's groups and all three items.
		fViewModel.setInput(fTestPlan.fPlan);
	}

	/** An item with the given primary tag. */
	private PlanItem item(int id, String summary, String tag) {
		PlanItem result = fTestPlan.item(id, summary);
		// A null tag leaves the item without one, which places it under "None".
		result.defineAttributeValue(IPlanItem.PRIMARY_TAG, tag);
		return result;
	}

	@Test
	public void groupByPrimaryTag() {
		// Every value of the value set has a group, even an empty one; "None" comes last.
		assertEquals("[db, ops [Deploy], ui [Login], None [Docs]]", tree(fViewModel)); //$NON-NLS-1$
		assertTrue(entry(fViewModel, fLogin).hasTag(PrimaryLocationTag.INSTANCE));

		// Child 0 at the top is the "db" group; the drop rewrites the primary tag.
		assertTrue(move(fViewModel, fLogin, child(fViewModel, null, 0)));
		assertEquals("db", fLogin.getAttributeValue(IPlanItem.PRIMARY_TAG)); //$NON-NLS-1$
		// "ui" stays as an empty group once Login leaves it.
		assertEquals("[db [Login], ops [Deploy], ui, None [Docs]]", tree(fViewModel)); //$NON-NLS-1$
		// Asked for an entry outside Login's primary place, the reason names the new tag.
		assertEquals("The primary tag of this item is 'db'.", outplaceReasons(fViewMode, fViewModel, fLogin)[0].message); //$NON-NLS-1$
	}

	/**
	 * An item without a tag sits in "None" as its primary place, and a drop on "None" clears the tag:
	 * the None group's identifier is the key JavaScript made of null, "null".
	 */
	@Test
	public void noneHoldsItemsWithoutTag() {
		assertTrue(entry(fViewModel, fDocs).hasTag(PrimaryLocationTag.INSTANCE));

		// Child 3 is "None", after db, ops and ui; dropping there sets the tag to null rather than
		// to a value.
		assertTrue(move(fViewModel, fDeploy, child(fViewModel, null, 3)));
		assertNull(fDeploy.getAttributeValue(IPlanItem.PRIMARY_TAG));
		assertEquals("[db, ops, ui [Login], None [Docs, Deploy]]", tree(fViewModel)); //$NON-NLS-1$
		assertTrue(entry(fViewModel, fDeploy).hasTag(PrimaryLocationTag.INSTANCE));
		assertEquals("This item has no tags.", outplaceReasons(fViewMode, fViewModel, fDeploy)[0].message); //$NON-NLS-1$
	}

	/** An entry at its primary place is not out of its group. */
	@Test
	public void noOutplaceReasonAtThePrimaryPlace() {
		// Asked at the primary entry itself, as opposed to outplaceReasons, which looks elsewhere.
		assertEquals(0, fViewMode.getOutplaceReason(entry(fViewModel, fLogin)).length);
	}
}
