/*
 * Holds the user-visible strings of the Gantt package as constants of a class marked as a
 * localization bundle. The Scale_* values are date-format patterns, grouped by the unit named in
 * each constant, while the first value is a message with placeholders.
 */
package com.ibm.team.apt.shared.ui.internal.gantt;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.annotations.LocalizationBundle;

@LocalizationBundle
public class Messages extends DojoObject {
	/**
	 * IterationOverviewEntry binds ${0} to the formatted start date of the iteration and ${1} to
	 * its end date.
	 */
	public static final String IterationOverviewEntry_DURATION= "(${0} - ${1})"; //$NON-NLS-1$
	public static final String Scale_DAY_1= "EEEEE"; //$NON-NLS-1$
	public static final String Scale_DAY_2= "EEE"; //$NON-NLS-1$
	public static final String Scale_DAY_3= "EEEE"; //$NON-NLS-1$
	public static final String Scale_HOUR= "HH"; //$NON-NLS-1$
	public static final String Scale_MONTH_1= "MMMMM"; //$NON-NLS-1$
	public static final String Scale_MONTH_10= "MM yyyy"; //$NON-NLS-1$
	public static final String Scale_MONTH_11= "MMM yyyy"; //$NON-NLS-1$
	public static final String Scale_MONTH_12= "MMMM yyyy"; //$NON-NLS-1$
	public static final String Scale_MONTH_2= "MM"; //$NON-NLS-1$
	public static final String Scale_MONTH_3= "MMM"; //$NON-NLS-1$
	public static final String Scale_MONTH_4= "MMMM"; //$NON-NLS-1$
	public static final String Scale_MONTH_5= "MMMMM yy"; //$NON-NLS-1$
	public static final String Scale_MONTH_6= "MM yy"; //$NON-NLS-1$
	public static final String Scale_MONTH_7= "MMM yy"; //$NON-NLS-1$
	public static final String Scale_MONTH_8= "MMMM yy"; //$NON-NLS-1$
	public static final String Scale_MONTH_9= "MMMMM yyyy"; //$NON-NLS-1$
	/**
	 * The quoted Q and Quarter are printed as literal text, while the unquoted q stands for the
	 * quarter number.
	 */
	public static final String Scale_QUARTER_1= "'Q'q"; //$NON-NLS-1$
	public static final String Scale_QUARTER_2= "'Quarter' q"; //$NON-NLS-1$
	public static final String Scale_QUARTER_3= "'Q'q yy"; //$NON-NLS-1$
	public static final String Scale_QUARTER_4= "'Quarter' q yy"; //$NON-NLS-1$
	public static final String Scale_QUARTER_5= "'Q'q yyyy"; //$NON-NLS-1$
	public static final String Scale_QUARTER_6= "'Quarter 'q yyyy"; //$NON-NLS-1$
	public static final String Scale_WEEK_1= "M/d"; //$NON-NLS-1$
	public static final String Scale_YEAR_1= "yyyy"; //$NON-NLS-1$
	public static final String Scale_YEAR_2= "yy"; //$NON-NLS-1$
}
