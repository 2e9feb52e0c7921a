/*
 * Stand-in for com.ibm.jdojo.dojo.date.locale.Locale of the JavaScript runtime library: tells whether a date falls on a weekend.
 */
package com.ibm.jdojo.dojo.date.locale;

import com.ibm.jdojo.util.JSDate;

public final class Locale {

	/** Whether the date is a Saturday or a Sunday. */
	public static boolean isWeekend(JSDate d) {
		// Fixed Saturday and Sunday here; Dojo takes the weekend days from CLDR locale data.
		return d.getDay() == 6 || d.getDay() == 0;
	}
}
