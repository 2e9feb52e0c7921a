/*
 * Stand-in for com.ibm.team.apt.api.common.IInstant of the planning API: an immutable point in time with date arithmetic and locale formatting.
 */
package com.ibm.team.apt.api.common;

import com.ibm.team.apt.api.common.workitem.IDuration;

public interface IInstant {

	/** Options for {@link IInstant#format(InstantFormatOptions)}, in the style of dojo.date.locale. */
	public static class InstantFormatOptions {

		/** "date" or "time". */
		public String selector;

		/** "short", "medium", "long" or "full". */
		public String formatLength;

		/** A CLDR date pattern such as "yyyy" or "MMM". */
		public String datePattern;

		/** A CLDR time pattern such as "HH". */
		public String timePattern;
	}

	/** Milliseconds since the epoch. */
	long getTime();

	/** This instant formatted with <code>options</code>. */
	String format(InstantFormatOptions options);

	/** A new instant <code>d</code> later than this one. */
	IInstant plus(IDuration d);

	/** A new instant <code>d</code> earlier than this one. */
	IInstant minus(IDuration d);

	/** A new instant on the same day at the given time. */
	IInstant setHours(int h, int m, int s, int ms);

	/** Whether this instant is before <code>other</code>. */
	boolean before(IInstant other);
}
