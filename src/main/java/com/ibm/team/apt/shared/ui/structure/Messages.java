/*
 * Holds the display labels used for schedule groups and is marked as a localization bundle, so
 * these strings are the localizable defaults.
 */
package com.ibm.team.apt.shared.ui.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.annotations.LocalizationBundle;

@LocalizationBundle
public class Messages extends DojoObject {
	public static final String ScheduleGroupElement_INBOX = "Inbox"; //$NON-NLS-1$
	public static final String ScheduleGroupElement_OPEN = "Upcoming"; //$NON-NLS-1$
	public static final String ScheduleGroupElement_PAST = "Past"; //$NON-NLS-1$
}
