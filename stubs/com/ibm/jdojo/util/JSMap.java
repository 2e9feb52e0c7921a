/*
 * Stand-in for com.ibm.jdojo.util.JSMap of the JavaScript runtime library: a JavaScript object used as a map from string keys to values, listing array-index keys first in ascending order and the other keys in insertion order.
 */
package com.ibm.jdojo.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class JSMap<T> {

	private final LinkedHashMap<String, T> fItems = new LinkedHashMap<String, T>();

	/** An empty map, <code>{}</code>. */
	public JSMap() {
	}

	/** The value of <code>key</code>, or <code>null</code> if absent. */
	public T get(String key) {
		return fItems.get(key);
	}

	/** Sets the value of <code>key</code>; a key already present keeps its place. */
	public void put(String key, T value) {
		fItems.put(key, value);
	}

	/** Whether <code>key</code> is present, even with a <code>null</code> value. */
	public boolean contains(String key) {
		return fItems.containsKey(key);
	}

	/** <code>delete o[key]</code>. */
	public void remove(String key) {
		fItems.remove(key);
	}

	/** The keys in JavaScript order: array-index keys ascending, then the others in insertion order. */
	public String[] keys() {
		List<String> indexKeys = new ArrayList<String>();
		List<String> otherKeys = new ArrayList<String>();
		for (String key : fItems.keySet()) {
			if (isArrayIndex(key)) {
				indexKeys.add(key);
			} else {
				otherKeys.add(key);
			}
		}
		indexKeys.sort((a, b) -> Long.compare(Long.parseLong(a), Long.parseLong(b)));
		indexKeys.addAll(otherKeys);
		return indexKeys.toArray(new String[0]);
	}

	/** The values in key order, in an array of the witness's type. */
	@SafeVarargs
	public final T[] values(T... witness) {
		String[] keys = keys();
		T[] result = Arrays.copyOf(witness, keys.length);
		for (int i = 0; i < keys.length; i++) {
			result[i] = fItems.get(keys[i]);
		}
		return result;
	}

	/** "0".."4294967294" without leading zeros. */
	private static boolean isArrayIndex(String key) {
		if (key.isEmpty() || key.length() > 10 || (key.length() > 1 && key.charAt(0) == '0')) {
			return false;
		}
		for (int i = 0; i < key.length(); i++) {
			if (key.charAt(i) < '0' || key.charAt(i) > '9') {
				return false;
			}
		}
		return Long.parseLong(key) <= 4294967294L;
	}
}
