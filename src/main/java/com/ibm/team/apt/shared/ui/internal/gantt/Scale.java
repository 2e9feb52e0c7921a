/*
 * Maps a timeline granularity (year, quarter, month, week, day, six-hour block) to calendar
 * arithmetic and label formatters. Each constant supplies setStart, which snaps a local date back
 * to the start of its unit, and advance, which moves a date by whole units. current and relative
 * chain these two on a fresh date to build a start/end Timespan. A fixed approximate duration per
 * constant drives bestFit and the sample lists, while the boundaries themselves come from the date
 * arithmetic. getScale maps identifiers from getIdentifier back to constants.
 */
package com.ibm.team.apt.shared.ui.internal.gantt;

import com.ibm.jdojo.dojo.cldr.supplemental;
import com.ibm.jdojo.dojo.date.locale.Locale;
import com.ibm.jdojo.lang.annotations.Inline;
import com.ibm.jdojo.util.IMappable;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.JSDate;
import com.ibm.jdojo.util.JSMath;
import com.ibm.team.apt.api.common.IInstant;
import com.ibm.team.apt.api.common.workitem.Duration;
import com.ibm.team.apt.api.common.workitem.IDuration;
import com.ibm.team.apt.shared.client.internal.duration.Instant;
import com.ibm.team.apt.shared.client.internal.duration.Timespan;

/**
 * An enum that represents the various possible ways to display a timeline
 * based on granularity.
 */

public enum Scale implements IMappable {

	/**
	 * The first factor is a long because the year product, 31,536,000,000 ms, is larger than the
	 * int maximum of about 2.1 billion.
	 */
	Year(365L * 24 * 60 * 60 * 1000) {
		protected void setStart(JSDate date) {
			// Month index 0 with day 1 snaps the date to January 1 of the same year.
			date.setMonth(0, 1);
			setMidnight(date);
		}

		protected void advance(JSDate date, int steps) {
			// Called after setStart, so the date is January 1 and changing the year by steps keeps
			// the day valid.
			date.setFullYear(date.getFullYear() + steps);
		}

		public IScaleFormatter[] getFormatters() {
			return new IScaleFormatter[] {
					dateFormatter("yyyy", true),
					dateFormatter("yy", true),
			};
		}

		public IInstant[] getSamples() {
			return new IInstant[] { Instant.currentTime() };
		}
	},

	Quarter(91L * 24 * 60 * 60 * 1000) {
		protected void setStart(JSDate date) {
			// Rounds the month down to a multiple of three and sets day 1, e.g. August (index 7)
			// becomes July (index 6).
			date.setMonth(date.getMonth() - (date.getMonth() % 3), 1);
			setMidnight(date);
		}

		protected void advance(JSDate date, int steps) {
			// setStart has already moved the date to day 1, so adding three months per step lands
			// on the first of the target month.
			date.setMonth(date.getMonth() + steps * 3);
		}

		public IScaleFormatter[] getFormatters() {
			return new IScaleFormatter[] {
					dateFormatter("'Q'q", false),
					dateFormatter("'Quarter' q", false),
					dateFormatter("'Q'q yy", true),
					dateFormatter("'Quarter' q yy", true),
					dateFormatter("'Q'q yyyy", true),
					dateFormatter("'Quarter 'q yyyy", true)
			};
		}
	},

	Month(30L * 24 * 60 * 60 * 1000) {
		protected void setStart(JSDate date) {
			date.setDate(1);
			setMidnight(date);
		}

		protected void advance(JSDate date, int steps) {
			// Relies on setStart having set day 1; from a late day such as the 31st, a shorter
			// target month would roll into the next one.
			date.setMonth(date.getMonth() + steps);
		}

		public IScaleFormatter[] getFormatters() {
			return new IScaleFormatter[] {
					dateFormatter("MMMMM", false),
					dateFormatter("MM", false),
					dateFormatter("MMM", false),
					dateFormatter("MMMM", false),
					dateFormatter("MMMMM yy", true),
					dateFormatter("MM yy", true),
					dateFormatter("MMM yy", true),
					dateFormatter("MMMM yy", true),
					dateFormatter("MMMMM yyyy", true),
					dateFormatter("MM yyyy", true),
					dateFormatter("MMM yyyy", true),
					dateFormatter("MMMM yyyy", true),
			};
		}

		public IInstant[] getSamples() {
			// Twelve samples starting now, spaced by the 30-day approximate duration.
			IInstant[] result = new IInstant[0];
			IInstant sample = Instant.currentTime();
			for (int i = 0; i < 12; i++) {
				result = JSArrays.push(result, sample);
				sample = sample.plus(getApproximateDuration());
			}
			return result;
		}
	},

	Week(7L * 24 * 60 * 60 * 1000) {
		// Example: on a Wednesday (day 3) with Monday (1) as first day, (3 - 1 + 7) % 7 = 2, so
		// the date moves back two days; the +7 keeps the remainder non-negative when the first day
		// number is above the current one.
		protected void setStart(JSDate date) {
			// Moves back to the locale's first day of the week.
			date.setDate(date.getDate() - (date.getDay() - supplemental.getFirstDayOfWeek() + 7) % 7);
			setMidnight(date);
		}

		protected void advance(JSDate date, int steps) {
			// Weeks go through advanceDay so its one-day-short correction also covers each 7-day
			// jump.
			advanceDay(date, 7 * steps);
		}

		public IScaleFormatter[] getFormatters() {
			return new IScaleFormatter[] {
					defaultDateFormatter("short"),
					defaultDateFormatter("medium"),
					defaultDateFormatter("long"),
					dateFormatter("M/d", false),
			};
		}

		public IInstant[] getSamples() {
			IInstant[] result = new IInstant[0];
			IInstant sample = Instant.currentTime();
			// 52 samples one week apart, covering about a year from now.
			for (int i = 0; i < 52; i++) {
				result = JSArrays.push(result, sample);
				sample = sample.plus(getApproximateDuration());
			}
			return result;
		}
	},

	Day(24L * 60 * 60 * 1000) {
		protected void setStart(JSDate date) {
			setMidnight(date);
		}

		protected void advance(JSDate date, int steps) {
			advanceDay(date, steps);
		}

		public IScaleFormatter[] getFormatters() {
			return new IScaleFormatter[] {
					dateFormatter("EEEEE", false),
					dateFormatter("EEE", false),
					dateFormatter("EEEE", false),
					defaultDateFormatter("short"),
					defaultDateFormatter("medium"),
					defaultDateFormatter("long"),
					defaultDateFormatter("full"),
			};
		}

		public IInstant[] getSamples() {
			IInstant[] result = new IInstant[0];
			IInstant sample = Instant.currentTime();
			// Builds 12 groups of seven consecutive days, each group starting 30 days after the
			// previous one, giving 84 samples in all.
			for (int i = 0; i < 12; i++) {
				IInstant weekSample = sample;
				for (int j = 0; j < 7; j++) {
					result = JSArrays.push(result, weekSample);
					weekSample = weekSample.plus(getApproximateDuration());
				}

				sample = sample.plus(Month.getApproximateDuration());
			}
			return result;
		}

		public boolean isWeekend(IInstant instant) {
			return Locale.isWeekend(new JSDate(instant.getTime()));
		}
	},

	Hour(6L * 60 * 60 * 1000) {
		protected void setStart(JSDate date) {
			// Rounds the hour down to a multiple of six and clears minutes, seconds and
			// milliseconds, e.g. 14:37 becomes 12:00; unlike the other units it does not call
			// setMidnight.
			date.setHours(date.getHours() - date.getHours() % 6, 0, 0, 0);
		}

		protected void advance(JSDate date, int steps) {
			date.setHours(date.getHours() + 6 * steps);
		}

		public IScaleFormatter[] getFormatters() {
			return new IScaleFormatter[] {
					timeFormatter("HH", false),
			};
		}

		public boolean isWeekend(IInstant instant) {
			return Locale.isWeekend(new JSDate(instant.getTime()));
		}
	};

	/**
	 * Set once per constant and only an estimate (a 30-day month, a 365-day year); current and
	 * relative do not use it for boundaries.
	 */
	private Duration fDuration;

	private Scale(long approxDuration) {
		fDuration = new Duration(approxDuration);
	}

	public abstract IScaleFormatter[] getFormatters();

	public IInstant[] getSamples() {
		return new IInstant[] { Instant.currentTime() };
	}

	public String getIdentifier() {
		return name();
	}

	public Duration getApproximateDuration() {
		return fDuration;
	}

	/**
	 * Only Day and Hour override this with a locale weekend check; the other scales report no
	 * weekends.
	 */
	public boolean isWeekend(IInstant instant) {
		return false;
	}

	/**
	 * @param instant
	 * @return The timespan of one unit of this scale containing the given
	 *         instant.
	 */
	public Timespan current(IInstant instant) {
		// The date is mutated in place by setStart and advance, so start is read before advancing;
		// the two instants then lie one unit apart.
		JSDate date = fromInstant(instant);
		setStart(date);
		IInstant start = toInstant(date);
		advance(date, 1);
		IInstant end = toInstant(date);
		return new Timespan(start, end);
	}

	/**
	 * @param instant
	 * @param steps
	 * @return The timespan of one unit, the given number of units into the
	 *         future (if positive) or past (if negative) of the current unit of
	 *         this scale containing the given instant.
	 */
	public Timespan relative(IInstant instant, int steps) {
		JSDate date = fromInstant(instant);
		// Snapping first makes steps count whole units from the unit holding the instant; e.g.
		// Month with steps -1 on 15 March gives 1 February to 1 March.
		setStart(date);
		advance(date, steps);
		IInstant start = toInstant(date);
		advance(date, 1);
		IInstant end = toInstant(date);
		return new Timespan(start, end);
	}

	protected abstract void setStart(JSDate date);

	protected abstract void advance(JSDate date, int steps);

	protected void advanceDay(JSDate date, int steps) {
		// Day, month and year are captured before the shift so a result one day short can be
		// detected.
		int d = date.getDate();
		int month = date.getMonth();
		int year = date.getFullYear();
		date.setDate(date.getDate() + steps);
		// If the new day is one less than the target within the same month and year, the shift
		// landed a day short and two hours move it forward into the intended day; e.g. d 10, steps
		// 7, a result of 16 instead of 17 triggers this.
		if (date.getDate() == d + steps - 1 && date.getMonth() == month && date.getFullYear() == year) {
			date.setHours(date.getHours() + 2);
		}
	}

	protected void setMidnight(JSDate date) {
		int d = date.getDate();
		date.setHours(0, 0, 0, 0);
		// Clearing the time can land in the previous day when local midnight does not exist; two
		// hours forward returns to day d, which the assert checks.
		if (date.getDate() == d - 1) {
			date.setHours(date.getHours() + 2);
			assert date.getDate() == d;
		}
	}

	public static Scale bestFit(IDuration duration, int cells) {
		Scale bestFit = null;
		double bestTicks = 0;
		// Scores each scale by how far its tick count is from the wanted cells; e.g. 90 days in 12
		// cells gives Quarter |0.99 - 12| = 11.01, Month |3 - 12| = 9, Week |12.86 - 12| = 0.86,
		// so Week wins. The strict < keeps the earlier constant on ties, and the first scale
		// always seeds the result, so null is never returned.
		for (Scale scale : Scale.values()) {
			double ticks = JSMath.abs(((double) duration.getMilliseconds() / scale.getApproximateDuration().getMilliseconds())
					- cells);
			if (bestFit == null || ticks < bestTicks) {
				bestFit = scale;
				bestTicks = ticks;
			}
		}
		return bestFit;
	}

	private static IScaleFormatter dateFormatter(String pattern, boolean hasContext) {
		IInstant.InstantFormatOptions formatOptions = new IInstant.InstantFormatOptions();
		// The "date" selector with an explicit pattern; hasContext passes through unchanged to
		// PatternScaleFormatter.
		formatOptions.selector = "date"; //$NON-NLS-1$
		formatOptions.datePattern = pattern;
		return new PatternScaleFormatter(formatOptions, hasContext);
	}

	private static IScaleFormatter timeFormatter(String pattern, boolean hasContext) {
		IInstant.InstantFormatOptions formatOptions = new IInstant.InstantFormatOptions();
		formatOptions.selector = "time"; //$NON-NLS-1$
		formatOptions.timePattern = pattern;
		return new PatternScaleFormatter(formatOptions, hasContext);
	}

	private static IScaleFormatter defaultDateFormatter(String length) {
		IInstant.InstantFormatOptions formatOptions = new IInstant.InstantFormatOptions();
		formatOptions.selector = "date"; //$NON-NLS-1$
		// Uses the locale's named format length instead of a pattern, and always passes true for
		// context.
		formatOptions.formatLength = length;
		return new PatternScaleFormatter(formatOptions, true);
	}

	@Inline("new @{jazz.util.calendar}.Date(${instant}.getTime())")
	public static JSDate fromInstant(IInstant instant) {
		return new JSDate(instant.getTime());
	}

	/**
	 * The inline form reads the time from a Gregorian conversion when the date offers toGregorian,
	 * otherwise from the date itself.
	 */
	@Inline("@{com.ibm.team.apt.shared.client.internal.duration.Instant}.time((${date}.toGregorian ? ${date}.toGregorian() : ${date}).getTime())")
	public static IInstant toInstant(JSDate date) {
		return Instant.time(date.getTime());
	}

	/**
	 * Matching is exact and case-sensitive, so "week" or null also yields Week; each constant's
	 * getIdentifier value maps back to that constant.
	 */
	public static Scale getScale(String scaleName) {
		// Any name that does not match falls back to Week.
		if ("Year".equals(scaleName)) {
			return Year;
		} else if ("Quarter".equals(scaleName)) {
			return Quarter;
		} else if ("Month".equals(scaleName)) {
			return Month;
		} else if ("Week".equals(scaleName)) {
			return Week;
		} else if ("Day".equals(scaleName)) {
			return Day;
		} else if ("Hour".equals(scaleName)) {
			return Hour;
		} else {
			//	default value
			return Week;
		}
	}
}
