/*
 * Checks the list view grouped first by owner and then into Past and Upcoming, as
 * OwnerScheduleGroupProvider builds it. The constructor sets up an owner attribute with a value
 * set of Alice and Bob, plus a scheduled-time attribute, and marks Docs resolved. Only after
 * adding the items does it build the shared view model. Tests read the printed tree and the owner
 * value after moves or direct attribute changes.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import static com.ibm.team.apt.shared.ui.TestPlan.child;
import static com.ibm.team.apt.shared.ui.TestPlan.entry;
import static com.ibm.team.apt.shared.ui.TestPlan.move;
import static com.ibm.team.apt.shared.ui.TestPlan.root;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.Contributor;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

/**
 * The list view grouped by owner and schedule, as the host sets it up.
 */
public class GroupByOwnerAndScheduleTest {

	private final TestPlan fTestPlan = new TestPlan();
	private final Contributor fAlice = new Contributor("alice", "Alice"); //$NON-NLS-1$ //$NON-NLS-2$
	private final Contributor fBob = new Contributor("bob", "Bob"); //$NON-NLS-1$ //$NON-NLS-2$
	private final PlanItem fLogin = item(1, "Login", fAlice); //$NON-NLS-1$
	private final PlanItem fDocs = item(2, "Docs", fAlice); //$NON-NLS-1$
	private final PlanItem fDeploy = item(3, "Deploy", fBob); //$NON-NLS-1$
	private final ViewModel fViewModel;

	public GroupByOwnerAndScheduleTest() {
		Contributor[] owners = { fAlice, fBob };
		PlanningAttribute<Contributor> owner = new PlanningAttribute<Contributor>(IPlanItem.OWNER, new AttributeDescription(PlanningAttributeType.ITEM, "owner", "Owner")); //$NON-NLS-1$ //$NON-NLS-2$
		// With this value set the owner groups are Alice and Bob;
		// itemWithoutOwnerOrValueSetHasNoGroup removes it to show an ownerless item outside the
		// groups.
		owner.setValueSet(new ValueSet<Contributor>(owners, owners, null));
		fTestPlan.fPlan.addAttribute(owner);
		fTestPlan.fPlan.addAttribute(new PlanningAttribute<Object>(IPlanItem.SCHEDULED_TIME, new AttributeDescription(PlanningAttributeType.TIMESPAN, "scheduled", "Scheduled"))); //$NON-NLS-1$ //$NON-NLS-2$
		// The only resolved item; the tree shows it under Past, while the unresolved items are
		// Upcoming.
		fDocs.defineAttributeValue(IPlanItem.RESOLVED, Boolean.TRUE);
		fTestPlan.fPlan.addPlanElements(fLogin, fDocs, fDeploy);
		// Built after the items are added and shared by every test on this instance.
		fViewModel = fTestPlan.list(new OwnerScheduleGroupProvider());
	}

	private PlanItem item(int id, String summary, Contributor owner) {
		PlanItem result = fTestPlan.item(id, summary);
		result.defineAttributeValue(IPlanItem.OWNER, owner);
		// Defines these three values as null so each item carries them before it is added to the
		// plan.
		result.defineAttributeValue(IPlanItem.SEQUENCE_VALUE, null);
		result.defineAttributeValue(IPlanItem.SCHEDULED_TIME, null);
		result.defineAttributeValue(IPlanModel.REFERENCE_TIME, null);
		return result;
	}

	@Test
	public void groupByOwnerAndSchedule() {
		assertEquals("[Alice [Past [Docs], Upcoming [Login]], Bob [Past, Upcoming [Deploy]]]", tree(fViewModel)); //$NON-NLS-1$
		assertTrue(entry(fViewModel, fLogin).hasTag(PrimaryLocationTag.INSTANCE));

		// child(null, 1) is Bob and its child 1 is Upcoming; the drop reassigns the owner to Bob.
		assertTrue(move(fViewModel, fLogin, child(fViewModel, child(fViewModel, null, 1), 1)));
		assertEquals(fBob, fLogin.getAttributeValue(IPlanItem.OWNER));
		assertEquals("[Alice [Past [Docs], Upcoming], Bob [Past, Upcoming [Deploy, Login]]]", tree(fViewModel)); //$NON-NLS-1$

		// Bob's child 0 is Past; dropping the unresolved Deploy there is refused.
		assertFalse(move(fViewModel, fDeploy, child(fViewModel, child(fViewModel, null, 1), 0)));
	}

	/**
	 * After an owner change the cache holds the new values, so resolving the item next moves it
	 * from the new owner's Upcoming to the new owner's Past.
	 */
	@Test
	public void laterChangesStartFromTheNewValues() {
		// No move here: the owner and resolved values are set directly on the item, and the tree
		// follows both changes.
		fLogin.setAttributeValue(IPlanItem.OWNER, fBob);
		fLogin.setAttributeValue(IPlanItem.RESOLVED, Boolean.TRUE);
		assertEquals("[Alice [Past [Docs], Upcoming], Bob [Past [Login], Upcoming [Deploy]]]", tree(fViewModel)); //$NON-NLS-1$
	}

	@Test
	public void dropOutsideAnyGroupIsNoMove() {
		// The root is no group row, so the move returns false.
		assertFalse(move(fViewModel, fLogin, root(fViewModel)));
	}

	/** Without a value set for the owner, an item without owner is shown outside the groups. */
	@Test
	public void itemWithoutOwnerOrValueSetHasNoGroup() {
		((PlanningAttribute<?>) fTestPlan.fPlan.findAttribute(IPlanItem.OWNER)).setValueSet(null);
		// Search has a null owner; the expected tree lists it first, ahead of the owner groups.
		fTestPlan.fPlan.addPlanElements(item(4, "Search", null)); //$NON-NLS-1$
		assertEquals("[Search, Alice [Past [Docs], Upcoming [Login]], Bob [Past, Upcoming [Deploy]]]", tree(fViewModel)); //$NON-NLS-1$
	}
}
