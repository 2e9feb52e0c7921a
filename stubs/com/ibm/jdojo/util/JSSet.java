/*
 * Stand-in for com.ibm.jdojo.util.JSSet of the JavaScript runtime library: a set of strings kept as the keys of a JavaScript object, so its keys come in JavaScript key order.
 */
package com.ibm.jdojo.util;

public class JSSet {

	private final JSMap<Boolean> fKeys = new JSMap<Boolean>();

	/** An empty set. */
	public JSSet() {
	}

	/** A copy of <code>other</code>. */
	public JSSet(JSSet other) {
		for (String key : other.keys()) {
			add(key);
		}
	}

	/** Adds <code>key</code>; a key already present keeps its place. */
	public void add(String key) {
		fKeys.put(key, Boolean.TRUE);
	}

	/** Whether <code>key</code> is in the set. */
	public boolean contains(String key) {
		return fKeys.contains(key);
	}

	/** The keys in JavaScript key order, in a fresh array. */
	public String[] keys() {
		return fKeys.keys();
	}
}
