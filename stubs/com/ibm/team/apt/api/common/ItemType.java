/*
 * Stand-in for com.ibm.team.apt.api.common.ItemType of the planning API: the kind of a UI item.
 */
package com.ibm.team.apt.api.common;

public enum ItemType {
	/** Any item that is not a timeline. */
	$UNKNOWN,
	/** A timeline root. */
	Timeline
}
