/*
 * Checks how a Gantt state picks its visible time range and the pair of time scales shown for that
 * range, and how each scale divides time into units. Every test runs with Berlin as the default
 * time zone, the German locale and a fresh local storage, all set up before and restored or
 * replaced after each test. A range chosen on one state is kept in that storage and read back by a
 * new state for the same plan mode. The constructor gives the plan a sprint iteration and
 * registers the three timespan attributes, and gantt() builds a state whose column answers only
 * the planned-time parameter.
 */
package com.ibm.team.apt.shared.ui.internal.gantt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ibm.jdojo.dom.BrowserEnvironment;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.IResolvedPlan;
import com.ibm.team.apt.api.common.ITimespan;
import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.shared.client.internal.duration.Instant;
import com.ibm.team.apt.shared.client.internal.duration.Timespan;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.Iteration;
import com.ibm.team.apt.shared.client.internal.model.values.PlanRecord;
import com.ibm.team.apt.shared.client.internal.model.values.ResolvedPlan;
import com.ibm.team.apt.shared.ui.TestPlan;

/**
 * The range and scales of a Gantt column, as the host creates its state; in Berlin, with
 * weeks starting on Monday.
 */
public class GanttRangeAndScalesTest {

	/**
	 * Every local time in these tests is read in this zone, which matches the default zone set in
	 * setUp.
	 */
	private static final ZoneId BERLIN = ZoneId.of("Europe/Berlin"); //$NON-NLS-1$

	private final TestPlan fTestPlan = new TestPlan();
	private TimeZone fZone;
	private Locale fLocale;

	public GanttRangeAndScalesTest() {
		// The sprint starts on a Monday at midnight; its span is the expected default range when a
		// plan iteration exists.
		plan(new Iteration("sprint", "Sprint 1", at("2024-03-04T00:00"), at("2024-03-29T00:00"), true, true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Timespan attributes the state looks up: with the planned-time parameter set it reports a
		// planned-time attribute and no current-time one, and without it a current-time attribute.
		for (IPlanningAttributeIdentifier id : new IPlanningAttributeIdentifier[] { IPlanItem.PLANNED_TIME, IPlanItem.PROPOSED_TIME, IPlanItem.ACCUMULATED_TIME }) {
			fTestPlan.fPlan.addAttribute(new PlanningAttribute<Object>(id, new AttributeDescription(PlanningAttributeType.TIMESPAN, id.getId(), id.getId())));
		}
	}

	@BeforeEach
	public void setUp() {
		// Saved so tearDown can restore the JVM-wide defaults for whatever runs next.
		fZone = TimeZone.getDefault();
		fLocale = Locale.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone(BERLIN));
		Locale.setDefault(Locale.GERMANY);
		// A new storage per test, so a range saved by one test is not restored by another.
		BrowserEnvironment.window.localStorage = new BrowserEnvironment.Storage();
	}

	@AfterEach
	public void tearDown() {
		TimeZone.setDefault(fZone);
		Locale.setDefault(fLocale);
		// Cleared because one test sets a plan mode in the hash; the next test starts without one.
		BrowserEnvironment.window.location.hash = ""; //$NON-NLS-1$
	}

	/**
	 * A null iteration leaves the resolved plan without a plan iteration.
	 */
	private void plan(Iteration iteration) {
		fTestPlan.fPlan.setAdapter(IResolvedPlan.class, new ResolvedPlan(TestPlan.PROJECT_AREA, iteration, new PlanRecord("plan.record"))); //$NON-NLS-1$
	}

	private static Instant at(String localDateTime) {
		// Reads a local date-time as Berlin wall-clock time and turns it into epoch milliseconds.
		return Instant.time(LocalDateTime.parse(localDateTime).atZone(BERLIN).toInstant().toEpochMilli());
	}

	private static String span(String start, String end) {
		// Both span helpers print through the same Instant text, so equal strings mean equal start
		// and end instants.
		return at(start) + ".." + at(end); //$NON-NLS-1$
	}

	private static String span(ITimespan timespan) {
		return timespan.getStart() + ".." + timespan.getEnd(); //$NON-NLS-1$
	}

	/** The state of a Gantt column whose planned-time parameter is <code>planned</code>. */
	private GanttState gantt(final String planned) {
		// Only the planned-time key gets an answer: gantt("TRUE") yields TRUE for it and null for
		// every other key.
		IColumnDescription column = new IColumnDescription() {
			public IAttributeHandle getAttribute() {
				return () -> "gantt/schedule"; //$NON-NLS-1$
			}

			public String getParameter(String key) {
				return IPlanItem.PLANNED_TIME.getId().equals(key) ? planned : null;
			}
		};
		return new GanttState(column, () -> fTestPlan.fPlan);
	}

	@Test
	public void ganttRangeAndScales() {
		GanttState state = gantt("TRUE"); //$NON-NLS-1$
		assertNotNull(state.getPlannedTimeAttribute());
		assertNull(state.getCurrentTimeAttribute());
		// With a plan iteration the default range is exactly the iteration's start and end.
		assertEquals(span("2024-03-04T00:00", "2024-03-29T00:00"), span(state.getRange())); //$NON-NLS-1$ //$NON-NLS-2$
		// For a range of about four weeks the upper scale is weeks and the lower scale days.
		assertSame(Scale.Week, state.getUpperScale());
		assertSame(Scale.Day, state.getLowerScale());

		List<ITimespan> notified = new ArrayList<ITimespan>();
		// Collects every range passed to the listener, in order.
		state.addRangeListener(notified::add);
		Timespan selected = new Timespan(at("2024-03-01T00:00"), at("2024-04-16T00:00")); //$NON-NLS-1$ //$NON-NLS-2$
		// A range of about six and a half weeks notifies the listener once with the very object
		// set, and switches the scales to months above weeks.
		state.setRange(selected);
		assertEquals(List.of(selected), notified);
		assertSame(Scale.Month, state.getUpperScale());
		assertSame(Scale.Week, state.getLowerScale());

		// A new state for the same plan reads the saved range back from local storage and derives
		// the matching scales.
		GanttState restored = gantt("TRUE"); //$NON-NLS-1$
		assertEquals(span(selected), span(restored.getRange()));
		assertSame(Scale.Month, restored.getUpperScale());
	}

	@Test
	public void withoutPlanIterationTheRangeStartsAWeekBeforeTheReferenceTime() {
		// Without a plan iteration the range falls back to the plan's reference time.
		plan(null);
		fTestPlan.fPlan.defineAttributeValue(IPlanModel.REFERENCE_TIME, at("2024-03-13T12:00")); //$NON-NLS-1$
		GanttState state = gantt(null);
		assertNotNull(state.getCurrentTimeAttribute());
		// From a Wednesday-noon reference time the range starts at midnight seven days earlier and
		// ends at the last millisecond of the day 28 days after that start.
		assertEquals(span("2024-03-06T00:00", "2024-04-03T23:59:59.999"), span(state.getRange())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void anIterationWithoutEndDateShowsFourWeeksFromItsStart() {
		// The start time of nine in the morning is kept as is, not moved to midnight, while the
		// end is the last millisecond of the day four weeks later.
		plan(new Iteration("open", "Open Sprint", at("2024-03-04T09:00"), null, true, true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(span("2024-03-04T09:00", "2024-04-01T23:59:59.999"), span(gantt(null).getRange())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void listenersAreAddedOnceAndRemoved() {
		GanttState state = gantt(null);
		List<ITimespan> ranges = new ArrayList<ITimespan>();
		List<String> changes = new ArrayList<String>();
		IRangeMediator.IRangeListener rangeListener = ranges::add;
		GanttState.IPositionListener positionListener = () -> changes.add("changed"); //$NON-NLS-1$
		state.addRangeListener(rangeListener);
		// The same listener added twice still receives one call per change, as the count below
		// shows.
		state.addRangeListener(rangeListener);
		state.addObservationListener(positionListener);
		// setDefault notifies the range listener and the observation listener once each.
		state.setDefault();
		assertEquals(1, ranges.size());
		assertEquals(1, changes.size());

		state.removeRangeListener(rangeListener);
		state.removeObservationListener(positionListener);
		// After both removals another setDefault adds nothing to either list.
		state.setDefault();
		assertEquals(1, ranges.size());
		assertEquals(1, changes.size());
	}

	@Test
	public void aRangeOfHoursKeepsTheFinestScaleBelowTheUpperOne() {
		GanttState state = gantt(null);
		// A three-hour range gives days above hours.
		state.setRange(new Timespan(at("2024-03-10T12:00"), at("2024-03-10T15:00"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertSame(Scale.Day, state.getUpperScale());
		assertSame(Scale.Hour, state.getLowerScale());
	}

	/** P19: the location hash begins with '#'; each plan mode keeps its own range. */
	@Test
	public void eachPlanModeKeepsItsOwnRange() {
		// The saved range is kept per plan mode taken from the hash; the timeline mode has none
		// saved, so it falls back to the sprint.
		BrowserEnvironment.window.location.hash = "#planMode=backlog"; //$NON-NLS-1$
		Timespan selected = new Timespan(at("2024-03-01T00:00"), at("2024-04-16T00:00")); //$NON-NLS-1$ //$NON-NLS-2$
		gantt(null).setRange(selected);
		BrowserEnvironment.window.location.hash = "#planMode=timeline"; //$NON-NLS-1$
		assertEquals(span("2024-03-04T00:00", "2024-03-29T00:00"), span(gantt(null).getRange())); //$NON-NLS-1$ //$NON-NLS-2$
		BrowserEnvironment.window.location.hash = "#planMode=backlog"; //$NON-NLS-1$
		assertEquals(span(selected), span(gantt(null).getRange()));
	}

	/** A Sunday belongs to the week that began on the Monday before. */
	@Test
	public void aUnitOfAScaleContainsTheInstant() {
		// current() returns the whole unit holding the instant: a Sunday afternoon gives the week
		// from the Monday midnight before to the next Monday midnight. The Hour unit is a six-hour
		// block starting at midnight, so 14:25 falls in 12:00 to 18:00.
		assertEquals(span("2024-03-04T00:00", "2024-03-11T00:00"), span(Scale.Week.current(at("2024-03-10T15:00")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(span("2024-04-01T00:00", "2024-07-01T00:00"), span(Scale.Quarter.current(at("2024-05-10T15:00")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(span("2024-03-10T12:00", "2024-03-10T18:00"), span(Scale.Hour.current(at("2024-03-10T14:25")))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// relative(instant, -1) steps one unit back from the unit holding the instant, giving the
		// whole previous month.
		assertEquals(span("2024-02-01T00:00", "2024-03-01T00:00"), span(Scale.Month.relative(at("2024-03-10T15:00"), -1))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Across the change to summer time the day is 23 hours long.
		assertEquals(span("2024-03-31T00:00", "2024-04-01T00:00"), span(Scale.Day.relative(at("2024-03-30T15:00"), 1))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void samplesCoverTheLabelsOfAScale() {
		// Sample counts per scale: 12 for a year of months, 52 for a year of weeks and 84 days,
		// which is twelve weeks.
		assertEquals(12, Scale.Month.getSamples().length);
		assertEquals(52, Scale.Week.getSamples().length);
		assertEquals(84, Scale.Day.getSamples().length);
		// The formatter at index 4 of the quarter scale labels with quarter and year.
		IScaleFormatter quarterAndYear = Scale.Quarter.getFormatters()[4];
		assertEquals("Q2 2024", quarterAndYear.getLabel(at("2024-05-10T15:00"))); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
