/*
 * Stand-in for com.ibm.jdojo.util.JSArray of the JavaScript runtime library: a growable JavaScript array, kept in an ArrayList, with its length as a public field.
 */
package com.ibm.jdojo.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JSArray<T> {

	/** Compares two elements as a JavaScript sort function does. */
	public interface IComparator<T> {
		int compare(T left, T right);
	}

	private final ArrayList<T> fItems;

	/** The current number of elements; read only by callers. */
	public int length;

	public JSArray() {
		fItems = new ArrayList<T>();
	}

	public JSArray(T[] items) {
		fItems = new ArrayList<T>(Arrays.asList(items));
		length = fItems.size();
	}

	@SafeVarargs
	public static <T> JSArray<T> create(T... items) {
		return new JSArray<T>(items);
	}

	/** a[i]; null out of range. */
	public T get(int i) {
		return i >= 0 && i < length ? fItems.get(i) : null;
	}

	public int push(T item) {
		fItems.add(item);
		return length = fItems.size();
	}

	/** Appends all items; null appends nothing. */
	public int pushArray(T[] items) {
		if (items != null) {
			fItems.addAll(Arrays.asList(items));
		}
		return length = fItems.size();
	}

	/** Appends all items; null appends nothing. */
	public int pushArray(JSArray<? extends T> items) {
		if (items != null) {
			fItems.addAll(items.fItems);
		}
		return length = fItems.size();
	}

	/** Removes and returns the first element; null if empty. */
	public T shift() {
		if (fItems.isEmpty()) {
			return null;
		}
		T first = fItems.remove(0);
		length = fItems.size();
		return first;
	}

	public int unshift(T item) {
		fItems.add(0, item);
		return length = fItems.size();
	}

	/** Sorts in place, stably, and returns this array. */
	@SuppressWarnings("unchecked")
	public JSArray<T> sort(JSArray.IComparator<? super T> c) {
		T[] items = JSArrays.sort((T[]) fItems.toArray(), c);
		for (int i = 0; i < items.length; i++) {
			fItems.set(i, items[i]);
		}
		return this;
	}

	/** A fresh array of the elements, its component type taken from the witness. */
	@SafeVarargs
	public final T[] toArray(T... witness) {
		return fItems.toArray(Arrays.copyOf(witness, 0));
	}

	public List<T> toList() {
		return new ArrayList<T>(fItems);
	}
}
