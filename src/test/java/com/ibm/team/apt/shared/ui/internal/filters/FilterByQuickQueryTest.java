package com.ibm.team.apt.shared.ui.internal.filters;

import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.shared.ui.QueryTestPlan;
import com.ibm.team.apt.shared.ui.example.PlanExample.Configuration;

/**
 * A list view filtered by a quick query, as the host sets it up.
 */
public class FilterByQuickQueryTest {

	private final QueryTestPlan fTestPlan = new QueryTestPlan();

	private static Configuration expression(String expression) {
		Configuration result = new Configuration();
		result.setParameter("expression", expression); //$NON-NLS-1$
		return result;
	}

	private static QuickQueryTextFilter text(String expression) {
		QuickQueryTextFilter result = new QuickQueryTextFilter();
		result.setExpression(expression);
		return result;
	}

	/**
	 * The text filter keeps the items whose id or summary holds every word; the query filters hide
	 * the items the query matches.
	 */
	@Test
	public void filterByQuickQuery() {
		// "PAGE" still matches "page" and the double space adds no extra word, so words are
		// compared without case and split on runs of spaces.
		assertEquals("[Login page]", tree(fTestPlan.list(text("PAGE  2")))); //$NON-NLS-1$ //$NON-NLS-2$
		QuickQueryFilter query = new QuickQueryFilter(expression("owner:bob state:new"), fTestPlan.fDefinition); //$NON-NLS-1$
		assertEquals("[Fix the date format, Export the plan]", tree(fTestPlan.list(query))); //$NON-NLS-1$
		assertTrue(query.isFilterProperty(null, IPlanItem.WORKFLOW_STATE.getId()));
		// The quotes keep "In Progress" as one value despite its space.
		assertEquals("[Login page, Help page]", tree(fTestPlan.list(new CustomQuickQueryFilter(expression("state:\"In Progress\""), fTestPlan.fDefinition)))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * P5: an item without a summary is matched on its id only; spaces alone keep everything.
	 */
	@Test
	public void textFilterSkipsAMissingSummary() {
		fTestPlan.fLogin.defineAttributeValue(IPlanItem.SUMMARY, null);
		assertEquals("[Help page]", tree(fTestPlan.list(text("page")))); //$NON-NLS-1$ //$NON-NLS-2$
		// Login now has no summary, but "12" still matches it through its id, and the tree shows
		// it as "null".
		assertEquals("[null]", tree(fTestPlan.list(text("12")))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[null, Fix the date format, Export the plan, Help page]", tree(fTestPlan.list(text("  ")))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Expressions with the same words, in any order and case, are equal.
	 */
	@Test
	public void textFiltersCompareTheirWords() {
		// Order and case are ignored, but "login" alone is a different word set, so it is not
		// equal.
		assertTrue(text("Login page").isEqualTo(text("PAGE login"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(text("Login page").isEqualTo(text("login"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Without an expression, or with a name and no value, the query filter keeps everything.
	 */
	@Test
	public void queryFilterWithoutAValueKeepsEverything() {
		String all = "[Login page, Fix the date format, Export the plan, Help page]"; //$NON-NLS-1$
		assertEquals(all, tree(fTestPlan.list(new QuickQueryFilter(new Configuration(), fTestPlan.fDefinition))));
		assertEquals(all, tree(fTestPlan.list(new QuickQueryFilter(expression("owner:"), fTestPlan.fDefinition)))); //$NON-NLS-1$
	}
}
