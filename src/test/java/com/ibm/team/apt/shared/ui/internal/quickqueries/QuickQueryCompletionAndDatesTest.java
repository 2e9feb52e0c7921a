package com.ibm.team.apt.shared.ui.internal.quickqueries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.ui.QueryTestPlan;

/**
 * Content assist, date validation and date samples of the quick-query field, as the host
 * asks for them.
 */
public class QuickQueryCompletionAndDatesTest {

	private static final IPlanningAttributeIdentifier MODIFIED = new PlanningAttributeIdentifierImpl("modified"); //$NON-NLS-1$
	/**
	 * The expected text is compared verbatim, including the HTML break.
	 */
	private static final String BAD_DATE = "Use a valid format for the date expression.<br />(Examples: 2013-10-21; <2013-10-21; today-1; >today+1)"; //$NON-NLS-1$

	private final QueryTestPlan fTestPlan = new QueryTestPlan();
	/**
	 * Field initializers run in order: both attributes are added to the plan before fParser is
	 * built.
	 */
	private final PlanningAttribute<Object> fParent = attribute(IPlanItem.PARENT, new AttributeDescription(PlanningAttributeType.REFERENCE, "parent", "Parent Item")); //$NON-NLS-1$ //$NON-NLS-2$
	private final PlanningAttribute<Object> fModified = attribute(MODIFIED, new AttributeDescription(PlanningAttributeType.INSTANT, "modified", "Modified")); //$NON-NLS-1$ //$NON-NLS-2$
	private final QuickQueryParser fParser = new QuickQueryParser(fTestPlan.fDefinition);

	private PlanningAttribute<Object> attribute(IPlanningAttributeIdentifier id, AttributeDescription description) {
		PlanningAttribute<Object> result = new PlanningAttribute<Object>(id, description);
		fTestPlan.fPlan.addAttribute(result);
		return result;
	}

	/**
	 * Each proposal as label=content@start-end.
	 */
	private String proposals(String text, int cursor) {
		List<String> result = new ArrayList<String>();
		for (QuickQueryProposal proposal : fParser.getContentProposals(text, cursor)) {
			// label=content@start-end; start and end are the range of the text that the content
			// replaces.
			result.add(proposal.getLabel() + "=" + proposal.getContent() + "@" + proposal.getStart() + "-" + proposal.getEnd()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return result.toString();
	}

	/**
	 * Names at the start of a term, values after its operator; a bad date gives the error text, a
	 * good one null; parsing a date term shows the samples for its operator.
	 */
	@Test
	public void quickQueryCompletionAndDates() {
		// With empty text, every described attribute is offered, sorted by name, with ':' inserted
		// over the empty range 0-0.
		assertEquals("[description=description:@0-0, modified=modified:@0-0, owner=owner:@0-0, parent=parent:@0-0, state=state:@0-0, summary=summary:@0-0, title=title:@0-0, type=type:@0-0]", proposals("", 0)); //$NON-NLS-1$ //$NON-NLS-2$
		// Only the term under the cursor, "st" at 10-12, is replaced.
		assertEquals("[state=state:@10-12]", proposals("owner:bob st", 12)); //$NON-NLS-1$ //$NON-NLS-2$
		// A date attribute is offered with each of ':', '<' and '>'.
		assertEquals("[modified=modified:@0-3, modified=modified<@0-3, modified=modified>@0-3]", proposals("mod", 3)); //$NON-NLS-1$ //$NON-NLS-2$
		// A value containing a blank is quoted, and the whole term 0-6 is replaced.
		assertEquals("[New=state:New@0-6, \"In Progress\"=state:\"In Progress\"@0-6]", proposals("state:", 6)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[Bob=owner:Bob@0-7]", proposals("owner:b", 7)); //$NON-NLS-1$ //$NON-NLS-2$
		// The date keywords keep the '<' operator of their term.
		assertEquals("[today=modified<today@0-11, today+=modified<today+@0-11, today-=modified<today-@0-11]", proposals("modified<to", 11)); //$NON-NLS-1$ //$NON-NLS-2$

		// "yesterday" is no valid date, and one bad date term fails the whole text.
		assertEquals(BAD_DATE, fParser.evaluateExpression("owner:bob modified:yesterday")); //$NON-NLS-1$
		// Null means every date term is valid.
		assertNull(fParser.evaluateExpression("modified:today-1 modified<2013-10-21 owner:bob")); //$NON-NLS-1$
		assertEquals(BAD_DATE, fParser.validateDateExpressions("2013-13-01")); //$NON-NLS-1$
		assertNull(fParser.validateDateExpressions(">today+1")); //$NON-NLS-1$
		// Empty text is valid.
		assertNull(fParser.validateDateExpressions("")); //$NON-NLS-1$

		List<String> samples = new ArrayList<String>();
		fParser.setSampleCallback(samples::add);
		fParser.evaluateExpression("modified:today"); //$NON-NLS-1$
		fParser.getExpression("modified<today"); //$NON-NLS-1$
		fParser.getExpression("modified>today owner:bob"); //$NON-NLS-1$
		// The samples come HTML-escaped; a null handed to the callback is kept in the list and
		// prints as "null".
		assertEquals("[Examples: &lt;2013-10-21; &lt;today+1, Examples: &gt;2013-10-21; &gt;today+1, null]", samples.toString()); //$NON-NLS-1$

		// A reference attribute's label is built from its display name, "Parent Item", not from
		// its query id "parent".
		assertEquals("parentItem", QuickQueryUtil.getLabel(fParent)); //$NON-NLS-1$
		assertEquals("modified", QuickQueryUtil.getLabel(fModified)); //$NON-NLS-1$
	}

	/**
	 * Upper-case letters start the segments of an abbreviation, lower-case ones do not.
	 */
	@Test
	public void abbreviationsSplitAtCapitals() {
		attribute(IPlanItem.CATEGORY, new AttributeDescription(PlanningAttributeType.ITEM, "filedAgainst", "Filed Against")); //$NON-NLS-1$ //$NON-NLS-2$
		// Lower-case letters do not start a segment, so "sa" does not abbreviate "summary".
		assertEquals("[]", proposals("sa", 2)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[filedAgainst=filedAgainst:@0-2]", proposals("fA", 2)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The operator of a value proposal is that of the term under the cursor.
	 */
	@Test
	public void valuesTakeTheOperatorOfTheirTerm() {
		// The cursor at 21 is in the owner term starting at 15, so values use ':' and not the '<'
		// of the earlier term.
		assertEquals("[Alice=owner:Alice@15-21, Bob=owner:Bob@15-21]", proposals("modified<today owner:", 21)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A negated term completes its name without the sign.
	 */
	@Test
	public void negatedTermsComplete() {
		// The cursor is inside the name; the range 1-10 leaves the '-' in place.
		assertEquals("[state=state:@1-10]", proposals("-state:new", 4)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * An attribute without a description is not offered and has no label.
	 */
	@Test
	public void attributesWithoutDescriptionAreSkipped() {
		PlanningAttribute<Object> dirty = attribute(IPlanItem.DIRTY, null);
		assertEquals("[summary=summary:@0-3]", proposals("sum", 3)); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(QuickQueryUtil.getLabel(dirty));
	}

	/**
	 * Only '<' or '>' may precede a date.
	 */
	@Test
	public void onlyComparisonsPrecedeADate() {
		// '|' is rejected in front of a date, both in validation and in evaluation.
		assertEquals(BAD_DATE, fParser.validateDateExpressions("|2013-10-21")); //$NON-NLS-1$
		assertEquals(BAD_DATE, fParser.evaluateExpression("modified:|today")); //$NON-NLS-1$
	}

	/**
	 * A reference attribute whose label is blank gets an empty label.
	 */
	@Test
	public void blankReferenceLabelIsEmpty() {
		assertEquals("", QuickQueryUtil.getLabel(new PlanningAttribute<Object>(IPlanItem.PARENT, new AttributeDescription(PlanningAttributeType.REFERENCE, "parent", " ")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
