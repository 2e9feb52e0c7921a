/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.duration.Instant of the client plan model: an immutable point in time in epoch milliseconds, with local-time arithmetic and formatting in the default zone and locale.
 */
package com.ibm.team.apt.shared.client.internal.duration;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.Locale;

import com.ibm.team.apt.api.common.IInstant;
import com.ibm.team.apt.api.common.workitem.IDuration;

public final class Instant implements IInstant {

	private final long fTime;

	/** The instant <code>millis</code> milliseconds after the epoch. */
	public Instant(long millis) {
		fTime = millis;
	}

	/** The current time. */
	public static Instant currentTime() {
		return new Instant(System.currentTimeMillis());
	}

	/** The instant <code>millis</code> milliseconds after the epoch. */
	public static Instant time(long millis) {
		return new Instant(millis);
	}

	@Override
	public long getTime() {
		return fTime;
	}

	@Override
	public IInstant plus(IDuration d) {
		return new Instant(fTime + d.getMilliseconds());
	}

	@Override
	public IInstant minus(IDuration d) {
		return new Instant(fTime - d.getMilliseconds());
	}

	/**
	 * A new instant on the same local date at the given local time in the default zone; values out of range roll over, as
	 * JavaScript's <code>Date.setHours</code> does.
	 */
	@Override
	public IInstant setHours(int hours, int minutes, int seconds, int millis) {
		ZoneId zone = ZoneId.systemDefault();
		LocalDateTime local = toZoned().toLocalDate().atStartOfDay()
				.plusHours(hours).plusMinutes(minutes).plusSeconds(seconds).plusNanos(millis * 1_000_000L);
		return new Instant(local.atZone(zone).toInstant().toEpochMilli());
	}

	@Override
	public boolean before(IInstant other) {
		return fTime < other.getTime();
	}

	/**
	 * This instant in the default zone and locale: the date for selector "date", the time for "time", both for
	 * <code>null</code>; a date or time pattern is a <code>DateTimeFormatter</code> pattern, otherwise the format length
	 * ("short" by default, "medium", "long" or "full") picks the localized style.
	 */
	@Override
	public String format(IInstant.InstantFormatOptions options) {
		FormatStyle style = options.formatLength != null ? FormatStyle.valueOf(options.formatLength.toUpperCase(Locale.ROOT)) : FormatStyle.SHORT;
		DateTimeFormatter date = formatter(options.datePattern, DateTimeFormatter.ofLocalizedDate(style));
		DateTimeFormatter time = formatter(options.timePattern, DateTimeFormatter.ofLocalizedTime(style));
		ZonedDateTime value = toZoned();
		if ("date".equals(options.selector)) { //$NON-NLS-1$
			return date.format(value);
		}
		if ("time".equals(options.selector)) { //$NON-NLS-1$
			return time.format(value);
		}
		if (options.datePattern == null && options.timePattern == null) {
			return formatter(null, DateTimeFormatter.ofLocalizedDateTime(style)).format(value);
		}
		return date.format(value) + " " + time.format(value); //$NON-NLS-1$
	}

	/** ISO-8601 in UTC, such as "2024-01-31T08:30:00Z". */
	@Override
	public String toString() {
		return java.time.Instant.ofEpochMilli(fTime).toString();
	}

	private ZonedDateTime toZoned() {
		return java.time.Instant.ofEpochMilli(fTime).atZone(ZoneId.systemDefault());
	}

	private static DateTimeFormatter formatter(String pattern, DateTimeFormatter localized) {
		return (pattern != null ? DateTimeFormatter.ofPattern(pattern) : localized).withLocale(Locale.getDefault());
	}
}
