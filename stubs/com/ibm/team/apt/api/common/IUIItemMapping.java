/*
 * Stand-in for com.ibm.team.apt.api.common.IUIItemMapping of the planning API: maps a UI item to the UI items that belong to it.
 */
package com.ibm.team.apt.api.common;

public interface IUIItemMapping<K extends IUIItem, V extends IUIItem> {

	/** The values of <code>key</code>; never <code>null</code>. */
	V[] getValues(K key);
}
