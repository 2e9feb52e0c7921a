/*
 * Stand-in for com.ibm.team.apt.api.common.IUIItemHandle of the planning API: a reference to a UI item by its id.
 */
package com.ibm.team.apt.api.common;

public interface IUIItemHandle<T extends IUIItem> {

	/** The item's interned id. */
	String getItemId();
}
