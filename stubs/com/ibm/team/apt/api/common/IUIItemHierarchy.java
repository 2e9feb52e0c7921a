/*
 * Stand-in for com.ibm.team.apt.api.common.IUIItemHierarchy of the planning API: a tree of UI items, navigated by item id.
 */
package com.ibm.team.apt.api.common;

public interface IUIItemHierarchy<T extends IUIItem> {

	/** The root items. */
	T[] getRoots();

	/** The children of <code>item</code>; <code>null</code> or empty for leaves. */
	T[] getChildren(T item);

	/** The parent of <code>item</code>; <code>null</code> for roots. */
	T getParent(T item);

	/** Whether <code>item</code> is in the hierarchy. */
	boolean contains(T item);
}
