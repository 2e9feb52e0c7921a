/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.UIItemHierarchy of the client plan model: a tree of UI items, navigated by item id, that hands out arrays of its item type.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHierarchy;

public class UIItemHierarchy<T extends IUIItem> implements IUIItemHierarchy<T> {

	private final Class<T> fType;
	private final Class<? extends T> fChildType;
	private final List<T> fRoots = new ArrayList<T>();
	/** Item id of every item to its parent, <code>null</code> for roots. */
	private final Map<String, T> fParents = new HashMap<String, T>();
	/** Item id to the children in order. */
	private final Map<String, List<T>> fChildren = new HashMap<String, List<T>>();

	/** An empty hierarchy whose arrays have the component type <code>type</code>. */
	public UIItemHierarchy(Class<T> type) {
		this(type, type);
	}

	/** An empty hierarchy whose roots are <code>type</code> and whose children are <code>childType</code>, such as a timeline's iterations. */
	public UIItemHierarchy(Class<T> type, Class<? extends T> childType) {
		fType = type;
		fChildType = childType;
	}

	/** Appends a root. */
	public void addRoot(T root) {
		fRoots.add(root);
		fParents.put(root.getItemId(), null);
	}

	/** Appends <code>child</code> to the children of <code>parent</code>. */
	public void addChild(T parent, T child) {
		fChildren.computeIfAbsent(parent.getItemId(), id -> new ArrayList<T>()).add(child);
		fParents.put(child.getItemId(), parent);
	}

	@Override
	public T[] getRoots() {
		return toArray(fRoots, fType);
	}

	/** The children in order; an empty array for leaves. */
	@Override
	public T[] getChildren(T item) {
		return toArray(fChildren.getOrDefault(item.getItemId(), List.of()), fChildType);
	}

	@Override
	public T getParent(T item) {
		return fParents.get(item.getItemId());
	}

	@Override
	public boolean contains(T item) {
		return fParents.containsKey(item.getItemId());
	}

	@SuppressWarnings("unchecked")
	private T[] toArray(List<T> items, Class<? extends T> type) {
		return items.toArray((T[]) Array.newInstance(type, items.size()));
	}
}
