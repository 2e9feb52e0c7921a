/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.essentials.IColumnPropertyDescriptor of the view-model framework: describes the property a column shows.
 */
package com.ibm.team.rtc.foundation.api.ui.essentials;

public interface IColumnPropertyDescriptor {

	/** The property id. */
	String getId();

	/** The display name. */
	String getName();
}
