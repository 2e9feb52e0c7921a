/*
 * Stand-in for com.ibm.jdojo.util.JSDate of the JavaScript runtime library: a JavaScript Date in the default time zone, with 0-based months, 0 = Sunday days of the week and setters that roll over into the next or previous unit.
 */
package com.ibm.jdojo.util;

import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class JSDate {

	private long fTime;
	private final GregorianCalendar fCalendar = new GregorianCalendar();

	/** The current time. */
	public JSDate() {
		this(System.currentTimeMillis());
	}

	/** The given epoch milliseconds. */
	public JSDate(long time) {
		fTime = time;
	}

	/** "yyyy/MM/dd" as local midnight (rolling over), or an ISO 8601 date-time with Z or an offset. */
	public JSDate(String text) {
		if (text.indexOf('T') >= 0) {
			// An ISO text without Z or an offset throws here, since OffsetDateTime needs one;
			// JavaScript reads it as local time.
			fTime = OffsetDateTime.parse(text).toInstant().toEpochMilli();
		} else {
			String[] parts = text.split("/"); //$NON-NLS-1$
			fCalendar.clear();
			fCalendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
			fTime = fCalendar.getTimeInMillis();
		}
	}

	public long getTime() {
		return fTime;
	}

	public int getFullYear() {
		return get(Calendar.YEAR);
	}

	public void setFullYear(int year) {
		set(Calendar.YEAR, year);
	}

	/** The month, 0 = January. */
	public int getMonth() {
		return get(Calendar.MONTH);
	}

	public void setMonth(int month) {
		set(Calendar.MONTH, month);
	}

	public void setMonth(int month, int day) {
		set(Calendar.MONTH, month, Calendar.DAY_OF_MONTH, day);
	}

	/** The day of the month. */
	public int getDate() {
		return get(Calendar.DAY_OF_MONTH);
	}

	public void setDate(int day) {
		set(Calendar.DAY_OF_MONTH, day);
	}

	/** The day of the week, 0 = Sunday. */
	public int getDay() {
		return get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	public int getHours() {
		return get(Calendar.HOUR_OF_DAY);
	}

	public void setHours(int h) {
		set(Calendar.HOUR_OF_DAY, h);
	}

	public void setHours(int h, int m, int s, int ms) {
		set(Calendar.HOUR_OF_DAY, h, Calendar.MINUTE, m, Calendar.SECOND, s, Calendar.MILLISECOND, ms);
	}

	private int get(int field) {
		fCalendar.setTimeInMillis(fTime);
		return fCalendar.get(field);
	}

	/** Sets the local fields (pairs of field and value) at once, then normalises leniently. */
	private void set(int... fieldsAndValues) {
		fCalendar.setTimeInMillis(fTime);
		for (int i = 0; i < fieldsAndValues.length; i += 2)
			fCalendar.set(fieldsAndValues[i], fieldsAndValues[i + 1]);
		fTime = fCalendar.getTimeInMillis();
	}
}
