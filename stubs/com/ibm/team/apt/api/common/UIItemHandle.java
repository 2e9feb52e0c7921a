/*
 * Stand-in for com.ibm.team.apt.api.common.UIItemHandle of the planning API: a handle that holds a UI item's interned id.
 */
package com.ibm.team.apt.api.common;

public class UIItemHandle<T extends IUIItem> implements IUIItemHandle<T> {

	private final String fItemId;

	/** A handle of the item with <code>itemId</code>, which is interned; <code>null</code> stays <code>null</code>. */
	public UIItemHandle(String itemId) {
		fItemId = itemId != null ? itemId.intern() : null;
	}

	/** A handle of <code>item</code>. */
	public static <T extends IUIItem> IUIItemHandle<T> itemHandleFor(T item) {
		return new UIItemHandle<T>(item.getItemId());
	}

	@Override
	public String getItemId() {
		return fItemId;
	}
}
