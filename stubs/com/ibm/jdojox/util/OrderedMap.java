/*
 * Stand-in for com.ibm.jdojox.util.OrderedMap of the JavaScript runtime library: elements by identifier in insertion order, where a null identifier and element are allowed.
 */
package com.ibm.jdojox.util;

import java.util.Arrays;
import java.util.LinkedHashMap;

public class OrderedMap<T> {

	private final LinkedHashMap<String, T> fElements = new LinkedHashMap<String, T>();

	/** An empty map. */
	public OrderedMap() {
	}

	/** Appends <code>element</code> under <code>id</code> (both may be <code>null</code>); an id already present keeps its place. */
	public void addElementAtEnd(String id, T element) {
		fElements.put(id, element);
	}

	/** Whether an element with <code>id</code> is present. */
	public boolean hasElementWithIdentifier(String id) {
		return fElements.containsKey(id);
	}

	/** The number of elements. */
	public int getSize() {
		return fElements.size();
	}

	/** The elements in order, in an array of the witness's type. */
	@SafeVarargs
	public final T[] getValueArray(T... witness) {
		return fElements.values().toArray(Arrays.copyOf(witness, 0));
	}
}
