/*
 * Stand-in for com.ibm.team.apt.api.client.util.Flag of the planning API: options for loading items from the item store.
 */
package com.ibm.team.apt.api.client.util;

public enum Flag {
	/** Skip items that are not found instead of failing the load. */
	IgnoreNotFoundItem
}
