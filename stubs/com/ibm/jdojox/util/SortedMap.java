/*
 * Stand-in for com.ibm.jdojox.util.SortedMap of the JavaScript runtime library: elements by identifier, kept sorted by a comparator, with equal elements in insertion order.
 */
package com.ibm.jdojox.util;

import java.util.ArrayList;
import java.util.List;

import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSMap;

public class SortedMap<T> {

	private final JSArray.IComparator<? super T> fComparator;
	private final List<String> fIdentifiers = new ArrayList<String>();
	private final List<T> fElements = new ArrayList<T>();

	/** A map sorted by <code>comparator</code>, holding the entries of <code>initial</code> if not <code>null</code>. */
	public SortedMap(JSMap<T> initial, JSArray.IComparator<? super T> comparator) {
		fComparator = comparator;
		if (initial != null) {
			for (String id : initial.keys()) {
				addElement(id, initial.get(id));
			}
		}
	}

	/** Inserts <code>element</code> after the elements equal to it; an element with the same id is replaced. */
	public void addElement(String id, T element) {
		int old = fIdentifiers.indexOf(id);
		if (old >= 0) {
			removeElementByIndex(old);
		}
		int low = 0;
		int high = fElements.size();
		while (low < high) {
			int middle = (low + high) >>> 1;
			if (fComparator.compare(element, fElements.get(middle)) < 0) {
				high = middle;
			} else {
				low = middle + 1;
			}
		}
		fIdentifiers.add(low, id);
		fElements.add(low, element);
	}

	/** Whether an element with <code>id</code> is present. */
	public boolean hasElementWithIdentifier(String id) {
		return fIdentifiers.contains(id);
	}

	/** The number of elements. */
	public int getSize() {
		return fElements.size();
	}

	/** The element at <code>index</code> in sorted order. */
	public T getElementByIndex(int index) {
		return fElements.get(index);
	}

	/** The sorted index of the element with <code>id</code>, or -1. */
	public int getIndexByIdentifier(String id) {
		return fIdentifiers.indexOf(id);
	}

	/** Removes and returns the element at <code>index</code>. */
	public T removeElementByIndex(int index) {
		fIdentifiers.remove(index);
		return fElements.remove(index);
	}
}
