package com.ibm.team.apt.shared.ui.internal.structure;

import static com.ibm.team.apt.shared.ui.TestPlan.child;
import static com.ibm.team.apt.shared.ui.TestPlan.move;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.ibm.jdojo.util.JSArray;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.ui.essentials.tags.ColorizeTag;
import com.ibm.team.apt.shared.ui.QueryTestPlan;
import com.ibm.team.apt.shared.ui.internal.structure.QuickQueryGroupProvider.QQExpression;
import com.ibm.team.apt.shared.ui.internal.structure.QuickQueryGroupProvider.QQGroupElement;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * The list view grouped by quick queries, as the host sets it up.
 */
public class GroupByQuickQueriesTest {

	private final QueryTestPlan fTestPlan = new QueryTestPlan();

	/**
	 * The host's groups: label, colour and query of each, in order, with rising priorities.
	 */
	private ViewModel list(String... labelsColorsAndQueries) {
		JSArray<QQExpression> expressions = JSArray.create();
		// Arguments come in threes; a count that is not a multiple of three overruns the array at
		// i + 1 or i + 2.
		for (int i = 0; i < labelsColorsAndQueries.length; i += 3) {
			QQExpression expression = new QQExpression();
			expression.label = labelsColorsAndQueries[i];
			expression.color = labelsColorsAndQueries[i + 1];
			expression.expression = labelsColorsAndQueries[i + 2];
			// Priority is the group's index: the fourth group, at i = 9, gets 3.
			expression.priority = i / 3;
			expressions.push(expression);
		}
		return fTestPlan.list(new QuickQueryGroupProvider(expressions, fTestPlan.fDefinition));
	}

	/**
	 * First match wins; the last group stays empty. After a change the old entry is removed by
	 * evaluating the query on the old values.
	 */
	@Test
	public void groupByQuickQueries() {
		// An item that matches no query, here Help page, stays at the top level after all groups.
		ViewModel viewModel = list("Mine", "#FF0000", "owner:alice", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Busy tasks", "#00FF00", "state:\"In Progress\" type:task", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Login", "#0000FF", "summary:login", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"Stories", "#FFFF00", "type:story state:\"In Progress\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("[Mine [Fix the date format], Busy tasks [Export the plan], Login [Login page], Stories, Help page]", tree(viewModel)); //$NON-NLS-1$
		// Child 1 is the second group, so its colorize tag carries priority 1.
		ColorizeTag tag = ((QQGroupElement) child(viewModel, null, 1).getElement()).getColorizeTag();
		assertEquals("Busy tasks #00FF00 1", tag.label + " " + tag.color + " " + tag.priority); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// Only the state changes; the open view must move Help page into Busy tasks by itself.
		fTestPlan.fHelp.setAttributeValue(IPlanItem.WORKFLOW_STATE, fTestPlan.fInProgress);
		assertEquals("[Mine [Fix the date format], Busy tasks [Export the plan, Help page], Login [Login page], Stories]", tree(viewModel)); //$NON-NLS-1$
		// A drop on a quick query group is refused, since no query value can be written back.
		assertFalse(move(viewModel, fTestPlan.fLogin, child(viewModel, null, 0)));
	}

	/**
	 * A bare word among the segments is left out of the pre-check; the whole query still
	 * decides.
	 */
	@Test
	public void bareWordsTakePartInTheQuery() {
		// The bare word "page" still narrows the match along with owner:bob.
		assertEquals("[Bob's pages [Login page, Help page], Fix the date format, Export the plan]", tree(list("Bob's pages", "#FF0000", "page owner:bob"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * P14: an empty query gives an empty group and no failure.
	 */
	@Test
	public void emptyQueryGivesAnEmptyGroup() {
		// The empty group keeps its place first, and the later query still matches.
		assertEquals("[Nothing, Mine [Fix the date format], Login page, Export the plan, Help page]", tree(list("Nothing", "#FF0000", "", "Mine", "#00FF00", "owner:alice"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
	}
}
