/*
 * Stand-in for com.ibm.jdojo.util.TypedJSSet of the JavaScript runtime library: a set of elements keyed by their identifier, in JavaScript key order.
 */
package com.ibm.jdojo.util;

public class TypedJSSet<T> {

	private final JSMap<T> fElements = new JSMap<T>();

	/** An empty set. */
	public TypedJSSet() {
	}

	/** Adds <code>e</code> under its identifier; an identifier already present keeps its place. */
	public void add(T e) {
		fElements.put(((IMappable) e).getIdentifier(), e);
	}

	/** Whether an element with the identifier of <code>e</code> is in the set. */
	public boolean contains(T e) {
		return fElements.contains(((IMappable) e).getIdentifier());
	}

	/** The elements in key order, in an array of the witness's type. */
	@SafeVarargs
	public final T[] toArray(T... witness) {
		return fElements.values(witness);
	}
}
