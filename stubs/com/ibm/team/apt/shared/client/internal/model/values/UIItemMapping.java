/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.UIItemMapping of the client plan model: maps a UI item, by item id, to the UI items that belong to it.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemMapping;

public class UIItemMapping<K extends IUIItem, V extends IUIItem> implements IUIItemMapping<K, V> {

	private final Class<V> fType;
	private final Map<String, List<V>> fValues = new HashMap<String, List<V>>();

	/** An empty mapping whose arrays have the component type <code>type</code>. */
	public UIItemMapping(Class<V> type) {
		fType = type;
	}

	/** Maps <code>key</code> to <code>values</code>, replacing what it had. */
	@SafeVarargs
	public final void put(K key, V... values) {
		fValues.put(key.getItemId(), List.of(values));
	}

	/** The values of <code>key</code>; an empty array for an unknown key. */
	@Override
	public V[] getValues(K key) {
		return toArray(fValues.getOrDefault(key.getItemId(), List.of()));
	}

	@SuppressWarnings("unchecked")
	private V[] toArray(List<V> values) {
		return values.toArray((V[]) Array.newInstance(fType, values.size()));
	}
}
