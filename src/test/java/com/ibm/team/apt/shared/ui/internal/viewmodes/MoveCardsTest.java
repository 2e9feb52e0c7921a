/*
 * Tests the board's card moves along a workflow. Each card is an item of Alice in a state group
 * column, with its own ordered list of workflow actions, and a drop on a column is answered by
 * picking an action whose target state lies in that column's group. Every test builds the cards
 * first and the board after, drives moves through the view model, then checks the item's action
 * and resolution and the rendered tree. BoardViewTest supplies the plan, states, groups and board
 * helpers; this class only adds the action attribute, whose value set is defined per card.
 */
package com.ibm.team.apt.shared.ui.internal.viewmodes;

import static com.ibm.team.apt.shared.ui.TestPlan.child;
import static com.ibm.team.apt.shared.ui.TestPlan.entry;
import static com.ibm.team.apt.shared.ui.TestPlan.move;
import static com.ibm.team.apt.shared.ui.TestPlan.root;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static com.ibm.team.apt.shared.ui.internal.viewmodes.BoardViewTest.ALICE;
import static com.ibm.team.apt.shared.ui.internal.viewmodes.BoardViewTest.DONE;
import static com.ibm.team.apt.shared.ui.internal.viewmodes.BoardViewTest.DUPLICATE;
import static com.ibm.team.apt.shared.ui.internal.viewmodes.BoardViewTest.FIXED;
import static com.ibm.team.apt.shared.ui.internal.viewmodes.BoardViewTest.IN_PROGRESS;
import static com.ibm.team.apt.shared.ui.internal.viewmodes.BoardViewTest.IN_PROGRESS_GROUP;
import static com.ibm.team.apt.shared.ui.internal.viewmodes.BoardViewTest.OPEN_GROUP;
import static com.ibm.team.apt.shared.ui.internal.viewmodes.BoardViewTest.VERIFIED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.common.UIItemHandle;
import com.ibm.team.apt.api.common.workitem.IWorkflowAction;
import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowAction;
import com.ibm.team.apt.shared.ui.example.PlanExample;
import com.ibm.team.apt.shared.ui.internal.structure.VoidGroupProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * Cards dragged between the cells of the board get the workflow action into the target's
 * state group, through the view model as the host drives it.
 */
public class MoveCardsTest {

	/**
	 * START leads into In Progress, RESOLVE into Done with two resolutions, and VERIFY into
	 * Verified, which the tests expect to lie in the Done column's group.
	 */
	private static final IWorkflowAction START = new WorkflowAction("action.start", "Start", UIItemHandle.itemHandleFor((IWorkflowState) IN_PROGRESS)); //$NON-NLS-1$ //$NON-NLS-2$
	private static final IWorkflowAction RESOLVE = new WorkflowAction("action.resolve", "Resolve", UIItemHandle.itemHandleFor((IWorkflowState) DONE), UIItemHandle.itemHandleFor((IWorkflowResolution) DUPLICATE), UIItemHandle.itemHandleFor((IWorkflowResolution) FIXED)); //$NON-NLS-1$ //$NON-NLS-2$
	private static final IWorkflowAction VERIFY = new WorkflowAction("action.verify", "Verify", UIItemHandle.itemHandleFor((IWorkflowState) VERIFIED)); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Reused for its plan, example states and groups, and its item and board helpers, so these
	 * cards land on the same columns as in BoardViewTest.
	 */
	private final BoardViewTest fBoard = new BoardViewTest();
	/**
	 * Registered with no description; each card sets its own value set on it, so cards can offer
	 * different actions.
	 */
	private final PlanningAttribute<IWorkflowAction> fActions = new PlanningAttribute<IWorkflowAction>(IPlanItem.WORKFLOW_ACTION, null);

	public MoveCardsTest() {
		// Must happen before any card is made, since card sets a value set on this attribute for
		// the new item.
		fBoard.fTestPlan.fPlan.addAttribute(fActions);
	}

	/** A card of Alice in <code>group</code> that offers <code>actions</code>, in this order. */
	private PlanItem card(int id, String summary, IWorkflowStateGroup group, IWorkflowAction... actions) {
		PlanItem result = fBoard.item(id, summary, ALICE, group);
		// The order of actions given here is the order that decides which action a drop picks, as
		// firstActionIntoTheGroupWins shows.
		fActions.setValueSet(result, new ValueSet<IWorkflowAction>(actions, actions, null));
		return result;
	}

	private ViewModel board() {
		// Built after the cards so the tree already holds them; with no grouping the columns are
		// Open, In Progress and Done, plus a column for unknown states when such a card exists.
		return fBoard.board(new PlanExample.Configuration(), new VoidGroupProvider());
	}

	/**
	 * Login offers RESOLVE into Done, so its drop there succeeds; Docs offers only START, whose
	 * target lies in In Progress, so a drop on Done finds no action and is refused.
	 */
	@Test
	public void moveCards() {
		PlanItem login = card(1, "Login", OPEN_GROUP, START, RESOLVE); //$NON-NLS-1$
		PlanItem docs = card(2, "Docs", IN_PROGRESS_GROUP, START); //$NON-NLS-1$
		ViewModel viewModel = board();

		// Column index 2 is Done; the resolution set is FIXED, although RESOLVE lists DUPLICATE
		// first.
		assertTrue(move(viewModel, login, child(viewModel, null, 2)));
		assertSame(RESOLVE, login.getAttributeValue(IPlanItem.WORKFLOW_ACTION));
		assertSame(FIXED, login.getAttributeValue(IPlanItem.WORKFLOW_RESOLUTION));
		assertEquals("[Open, In Progress [Docs], Done [Login]]", tree(viewModel)); //$NON-NLS-1$

		// requestMove is called directly, not through the move helper, to read the refusal's
		// feedback text.
		IMoveHandler.IMoveResponse refusal = viewModel.requestMove(Collections.<IViewEntry<?>> singletonList(entry(viewModel, docs)), child(viewModel, null, 2), IModificationPolicy.Location.Child);
		assertFalse(refusal.canMove());
		assertEquals("Unsupported transition", ((BoardCardMoveHandler.MoveFeedback) refusal.getData()).getFeedBack()); //$NON-NLS-1$
		// A refused move sets no pending action and leaves the card where it was.
		assertNull(docs.getAttributeValue(IPlanItem.WORKFLOW_ACTION));
		assertEquals("[Open, In Progress [Docs], Done [Login]]", tree(viewModel)); //$NON-NLS-1$
	}

	/**
	 * The first action into any state of the group is taken; an action without resolutions sets
	 * none.
	 */
	@Test
	public void firstActionIntoTheGroupWins() {
		// START is skipped because it leads out of the Done group; VERIFY is listed before RESOLVE
		// and wins.
		PlanItem login = card(1, "Login", OPEN_GROUP, START, VERIFY, RESOLVE); //$NON-NLS-1$
		ViewModel viewModel = board();
		assertTrue(move(viewModel, login, child(viewModel, null, 2)));
		assertSame(VERIFY, login.getAttributeValue(IPlanItem.WORKFLOW_ACTION));
		assertNull(login.getAttributeValue(IPlanItem.WORKFLOW_RESOLUTION));
	}

	/**
	 * A card dropped on the cell it is in, by its state group or by its pending action, is left
	 * as it is.
	 */
	@Test
	public void cardAlreadyInTheCellStays() {
		PlanItem login = card(1, "Login", OPEN_GROUP, START, RESOLVE); //$NON-NLS-1$
		PlanItem docs = card(2, "Docs", OPEN_GROUP, START, RESOLVE); //$NON-NLS-1$
		// A pending START puts Docs in the In Progress cell, so column 1 counts as its own cell
		// even though its state group is Open.
		docs.setAttributeValue(IPlanItem.WORKFLOW_ACTION, START);
		ViewModel viewModel = board();
		// Neither drop counts as a move, and neither card's action is changed by it.
		assertFalse(move(viewModel, login, child(viewModel, null, 0)));
		assertFalse(move(viewModel, docs, child(viewModel, null, 1)));
		assertNull(login.getAttributeValue(IPlanItem.WORKFLOW_ACTION));
		assertSame(START, docs.getAttributeValue(IPlanItem.WORKFLOW_ACTION));
	}

	/**
	 * Only the state group cells take cards: a drop on the cell of unknown states, on another card
	 * or outside any cell changes nothing.
	 */
	@Test
	public void dropOutsideAStateGroupCellIsNoMove() {
		PlanItem login = card(1, "Login", OPEN_GROUP, START, RESOLVE); //$NON-NLS-1$
		// A null state group puts this card in a fourth column, index 3, for unknown states.
		card(2, "Legacy", null, START); //$NON-NLS-1$
		ViewModel viewModel = board();
		assertEquals("[Open [Login], In Progress, Done, Items with unknown states [Legacy]]", tree(viewModel)); //$NON-NLS-1$
		assertFalse(move(viewModel, login, child(viewModel, null, 3)));
		// The target here is the Legacy card inside that column, not a cell.
		assertFalse(move(viewModel, login, child(viewModel, child(viewModel, null, 3), 0)));
		// The root entry lies outside every cell.
		assertFalse(move(viewModel, login, root(viewModel)));
		assertNull(login.getAttributeValue(IPlanItem.WORKFLOW_ACTION));
	}
}
