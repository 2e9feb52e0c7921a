/*
 * Stand-in for com.ibm.jdojo.util.TypedJSMap of the JavaScript runtime library: a map whose keys are objects, looked up by their identifier, in JavaScript key order.
 */
package com.ibm.jdojo.util;

public class TypedJSMap<K, V> {

	private final JSMap<V> fValues = new JSMap<V>();

	/** An empty map. */
	public TypedJSMap() {
	}

	/** Sets the value for the identifier of <code>key</code>. */
	public void put(K key, V value) {
		fValues.put(((IMappable) key).getIdentifier(), value);
	}

	/** The value for the identifier of <code>key</code>, or <code>null</code>. */
	public V get(K key) {
		return fValues.get(((IMappable) key).getIdentifier());
	}

	/** As {@link #get(Object)}. */
	public V get1(K key) {
		return get(key);
	}
}
