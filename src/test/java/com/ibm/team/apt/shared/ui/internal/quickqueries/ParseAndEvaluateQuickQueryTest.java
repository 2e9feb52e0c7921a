package com.ibm.team.apt.shared.ui.internal.quickqueries;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.ICmChangeRequest;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.common.workitem.Duration;
import com.ibm.team.apt.api.ui.quickquery.IQuickQueryCondition;
import com.ibm.team.apt.shared.client.internal.duration.Instant;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.EnumerationElement;
import com.ibm.team.apt.shared.client.internal.model.values.Reference;
import com.ibm.team.apt.shared.client.internal.model.values.References;
import com.ibm.team.apt.shared.client.internal.model.values.WorkflowResolution;
import com.ibm.team.apt.shared.ui.QueryTestPlan;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.workitem.shared.common.BigDecimal;

/**
 * Quick-query text parsed into a condition, which is evaluated on the plan's items, as the host
 * does.
 */
public class ParseAndEvaluateQuickQueryTest {

	/**
	 * The query ids below ("modified", "priority", "spent", "points") are the names the query text
	 * uses for these attributes.
	 */
	private static final IPlanningAttributeIdentifier MODIFIED = new PlanningAttributeIdentifierImpl("modified"); //$NON-NLS-1$
	private static final IPlanningAttributeIdentifier PRIORITY = new PlanningAttributeIdentifierImpl("priority"); //$NON-NLS-1$
	private static final IPlanningAttributeIdentifier SPENT = new PlanningAttributeIdentifierImpl("spent"); //$NON-NLS-1$
	private static final IPlanningAttributeIdentifier POINTS = new PlanningAttributeIdentifierImpl("points"); //$NON-NLS-1$

	private final QueryTestPlan fTestPlan = new QueryTestPlan();
	/**
	 * The constructor loop sets values by index, so this order decides which item gets which
	 * value: 0 Login, 1 Dates, 2 Export, 3 Help.
	 */
	private final PlanItem[] fItems = { fTestPlan.fLogin, fTestPlan.fDates, fTestPlan.fExport, fTestPlan.fHelp };

	/**
	 * The query plan with id, date (modified: today, yesterday, 40 days ago, 2013-10-21), priority,
	 * duration, boolean, resolution, reference and decimal attributes; Login has no time spent and
	 * no points.
	 */
	public ParseAndEvaluateQuickQueryTest() {
		// Items take priorities[i % 2], so Dates and Help are High and Login and Export are Low.
		EnumerationElement[] priorities = { new EnumerationElement("low", "Low", 0), new EnumerationElement("high", "High", 1) }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		PlanningAttribute<Object> priority = attribute(PRIORITY, PlanningAttributeType.ENUMERATION, "priority"); //$NON-NLS-1$
		priority.setValueSet(new ValueSet<Object>(priorities, priorities, null));
		attribute(IPlanItem.ID, PlanningAttributeType.INTEGER, "id"); //$NON-NLS-1$
		attribute(MODIFIED, PlanningAttributeType.INSTANT, "modified"); //$NON-NLS-1$
		attribute(SPENT, PlanningAttributeType.DURATION, "spent"); //$NON-NLS-1$
		attribute(IPlanItem.RESOLVED, PlanningAttributeType.BOOLEAN, "resolved"); //$NON-NLS-1$
		attribute(IPlanItem.WORKFLOW_RESOLUTION, PlanningAttributeType.WORKFLOW_RESOLUTION, "resolution"); //$NON-NLS-1$
		attribute(IPlanItem.PARENT, PlanningAttributeType.REFERENCE, "parent"); //$NON-NLS-1$
		attribute(POINTS, PlanningAttributeType.DECIMAL, "points"); //$NON-NLS-1$
		// Noon leaves a margin on both sides of midnight, so a one-hour daylight-saving shift
		// never moves a whole-day offset into another local date.
		long noon = LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		// The day offsets must be long: 40 * 86,400,000 = 3,456,000,000 ms overflows an int, which
		// holds only about 24.8 days of milliseconds.
		long[] modified = { noon, noon - 86400000L, noon - 40 * 86400000L, LocalDate.of(2013, 10, 21).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() };
		for (int i = 0; i < fItems.length; i++) {
			fItems[i].defineAttributeValue(MODIFIED, Instant.time(modified[i]));
			fItems[i].defineAttributeValue(PRIORITY, priorities[i % 2]);
			// Login has no time spent; the others have i hours (1, 2, 3). Help's duration is built
			// with false, and spent:unset below counts it as unset.
			fItems[i].defineAttributeValue(SPENT, i == 0 ? null : new Duration(i * 3600000L, i != 3));
			// Only Help has a resolution.
			fItems[i].defineAttributeValue(IPlanItem.WORKFLOW_RESOLUTION, i == 3 ? new WorkflowResolution("fixed", "Fixed") : null); //$NON-NLS-1$ //$NON-NLS-2$
			// A References holding one reference counts as set even though the reference's target
			// is null; References.EMPTY counts as unset.
			fItems[i].defineAttributeValue(IPlanItem.PARENT, i == 2 ? new References(new Reference(null)) : References.EMPTY);
			// Points are 1.5, 2.5 and 3.5 for Dates, Export and Help; Login has none.
			fItems[i].defineAttributeValue(POINTS, i == 0 ? null : new BigDecimal(i + ".5")); //$NON-NLS-1$
		}
		fTestPlan.fHelp.defineAttributeValue(IPlanItem.RESOLVED, Boolean.TRUE);
		// Dates is found only through its description, and Export only through its title, in
		// keywordsMatchTextAndId.
		fTestPlan.fDates.defineAttributeValue(IPlanItem.DESCRIPTION, "Use the calendar of the user"); //$NON-NLS-1$
		fTestPlan.fExport.defineAttributeValue(ICmChangeRequest.DC_TITLE, "Backup"); //$NON-NLS-1$
	}

	private PlanningAttribute<Object> attribute(IPlanningAttributeIdentifier id, PlanningAttributeType type, String queryId) {
		PlanningAttribute<Object> result = new PlanningAttribute<Object>(id, new AttributeDescription(type, queryId, queryId));
		fTestPlan.fPlan.addAttribute(result);
		return result;
	}

	/**
	 * The summaries of the items the query matches, as the host parses and evaluates it.
	 */
	private static String matches(QuickQueryDefinition definition, String query, PlanItem... items) {
		// The text is parsed once and the same condition is then evaluated on every item.
		IQuickQueryCondition condition = new QuickQueryParser(definition).getExpression(query);
		List<String> result = new ArrayList<String>();
		for (PlanItem item : items) {
			if (condition.evaluate(item)) {
				result.add((String) item.getAttributeValue(IPlanItem.SUMMARY));
			}
		}
		// The summaries appear in the order of the given items, formatted like "[a, b]".
		return result.toString();
	}

	private String matches(String query) {
		return matches(fTestPlan.fDefinition, query, fItems);
	}

	/**
	 * Keywords, negation, terms on one attribute ORed where its type says so, quoted values,
	 * comparisons and dates; the scope definition knows only state, type and category.
	 */
	@Test
	public void parseAndEvaluateQuickQuery() {
		assertEquals("[Login page, Help page]", matches("page")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Fix the date format, Export the plan]", matches("-page")); //$NON-NLS-1$ //$NON-NLS-2$
		// The two owner terms are ORed because they share an attribute; terms on different
		// attributes are ANDed.
		assertEquals("[Fix the date format, Export the plan]", matches("owner:bob !state:new type:task owner:alice")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Fix the date format, Export the plan]", matches("state:\"In Progress\"")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Login page]", matches("id<23")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Export the plan, Help page]", matches("id>23")); //$NON-NLS-1$ //$NON-NLS-2$
		// today-1 is yesterday, so only Dates matches.
		assertEquals("[Fix the date format]", matches("modified:today-1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Help page]", matches("modified:2013-10-21")); //$NON-NLS-1$ //$NON-NLS-2$
		// Before yesterday: Export is 40 days back and Help is in 2013.
		assertEquals("[Export the plan, Help page]", matches("modified:<today-1")); //$NON-NLS-1$ //$NON-NLS-2$
		// The scope definition knows only state, type and category, so the same query gives a
		// different answer than it does with fDefinition.
		assertEquals("[Login page]", matches(new ScopeQuickQueryDefinition(() -> fTestPlan.fPlan), "owner:alice type:story", fItems)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A keyword matches summary, description or title; a number also matches the id. On a plan
	 * without description, title or id attributes only the summary is searched.
	 */
	@Test
	public void keywordsMatchTextAndId() {
		assertEquals("[Fix the date format]", matches("CALENDAR")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Export the plan]", matches("backup")); //$NON-NLS-1$ //$NON-NLS-2$
		// The number matches the id 23 of Dates, not any text.
		assertEquals("[Fix the date format]", matches("23")); //$NON-NLS-1$ //$NON-NLS-2$
		TestPlan plain = new TestPlan();
		plain.fPlan.addAttribute(new PlanningAttribute<String>(IPlanItem.SUMMARY, new AttributeDescription(PlanningAttributeType.STRING, "summary", "Summary"))); //$NON-NLS-1$ //$NON-NLS-2$
		PlanItem login = plain.item(1, "Login 1"); //$NON-NLS-1$
		plain.fPlan.addPlanElements(login);
		// Here the plan has only a summary attribute, so "1" can match only the text "Login 1".
		assertEquals("[Login 1]", matches(new QuickQueryDefinition(() -> plain.fPlan), "1", login)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Numbers compare by value, and strictly: an id is not less than itself.
	 */
	@Test
	public void numbersCompareByValue() {
		assertEquals("[Fix the date format, Export the plan]", matches("id:23 id=34")); //$NON-NLS-1$ //$NON-NLS-2$
		// 12 and 45 are the lowest and highest ids in the plan, so these strict comparisons match
		// nothing.
		assertEquals("[]", matches("id<12")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[]", matches("id>45")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A ':<' or ':>' makes only its own term a comparison.
	 */
	@Test
	public void eachTermKeepsItsOperator() {
		// The id term stays an equality even though the next term compares.
		assertEquals("[Fix the date format]", matches("id:23 modified:<today")); //$NON-NLS-1$ //$NON-NLS-2$
		// Both modified terms are ORed: today matches Login, and before today-30 matches Export
		// and Help.
		assertEquals("[Login page, Export the plan, Help page]", matches("modified:today modified:<today-30")); //$NON-NLS-1$ //$NON-NLS-2$
		// After two days back: today and yesterday.
		assertEquals("[Login page, Fix the date format]", matches("modified:>today-2")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Days back reach beyond 24 days; a short or bad date matches nothing.
	 */
	@Test
	public void relativeAndBadDates() {
		// 40 days back must not be wrapped by int overflow.
		assertEquals("[Export the plan]", matches("modified:today-40")); //$NON-NLS-1$ //$NON-NLS-2$
		// An empty or unparseable date matches nothing rather than everything.
		assertEquals("[]", matches("modified:")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[]", matches("modified:abc modified:>5")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * 'unset' finds the item without an owner; an item is also found by its id.
	 */
	@Test
	public void itemsByUnsetOrId() {
		// Help's owner is cleared so that exactly one item has no owner.
		fTestPlan.fHelp.defineAttributeValue(IPlanItem.OWNER, null);
		assertEquals("[Help page]", matches("owner:unset")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Fix the date format]", matches("owner:${id:alice}")); //$NON-NLS-1$ //$NON-NLS-2$
		// A quoted value and unset on the same attribute are ORed.
		assertEquals("[Fix the date format, Help page]", matches("owner:'alice' owner:unset")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Enumeration, boolean, resolution, reference, duration and decimal values, with items that
	 * have no value.
	 */
	@Test
	public void valuesOfEveryType() {
		// The value is matched whatever its case.
		assertEquals("[Fix the date format, Help page]", matches("priority:HIGH")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Help page]", matches("resolved:true")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Help page]", matches("resolution:fixed")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Export the plan]", matches("parent:set")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Login page, Fix the date format, Help page]", matches("parent:unset")); //$NON-NLS-1$ //$NON-NLS-2$
		// The number is read as hours: Export spent 2 hours.
		assertEquals("[Export the plan]", matches("spent:2")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Fix the date format, Export the plan]", matches("spent:set")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Login page, Help page]", matches("spent:unset")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[]", matches("spent>1000")); //$NON-NLS-1$ //$NON-NLS-2$
		// 2.5 and 3.5 are over 2; 1.5 is not, and Login has no value.
		assertEquals("[Export the plan, Help page]", matches("points>2")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
