/*
 * Stand-in for com.ibm.jdojo.dojo.cldr.supplemental of the JavaScript runtime library: the first day of the week of the default locale.
 */
package com.ibm.jdojo.dojo.cldr;

import java.util.Calendar;

public final class supplemental {

	/** The first day of the week of the default locale, 0 = Sunday ... 6 = Saturday. */
	public static int getFirstDayOfWeek() {
		return Calendar.getInstance(java.util.Locale.getDefault()).getFirstDayOfWeek() - Calendar.SUNDAY;
	}
}
