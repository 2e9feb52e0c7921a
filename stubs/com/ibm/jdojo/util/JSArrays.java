/*
 * Stand-in for com.ibm.jdojo.util.JSArrays of the JavaScript runtime library: JavaScript array functions on plain Java arrays, where every change that grows or shrinks an array returns the new array.
 */
package com.ibm.jdojo.util;

import java.util.ArrayList;
import java.util.Arrays;

public final class JSArrays {

	/** A comparator for sorting plain arrays. */
	public interface IComparator<T> extends JSArray.IComparator<T> {
	}

	/** An empty array of the witness's type. */
	@SafeVarargs
	public static <T> T[] create(T... witness) {
		return Arrays.copyOf(witness, 0);
	}

	/** A copy of array with item appended. */
	public static <T> T[] push(T[] array, T item) {
		T[] result = Arrays.copyOf(array, array.length + 1);
		result[array.length] = item;
		return result;
	}

	/** array followed by items; null items add nothing. */
	public static <T> T[] pushArray(T[] array, T[] items) {
		if (items == null) {
			return array;
		}
		T[] result = Arrays.copyOf(array, array.length + items.length);
		System.arraycopy(items, 0, result, array.length, items.length);
		return result;
	}

	/** A copy of array with item first. */
	public static <T> T[] unshift(T[] array, T item) {
		T[] result = Arrays.copyOf(array, array.length + 1);
		System.arraycopy(array, 0, result, 1, array.length);
		result[0] = item;
		return result;
	}

	/** array without deleteCount elements at start. */
	public static <T> T[] splice(T[] array, int start, int deleteCount) {
		T[] result = Arrays.copyOf(array, array.length - deleteCount);
		System.arraycopy(array, start + deleteCount, result, start, array.length - start - deleteCount);
		return result;
	}

	/** The first index of item by JavaScript ===; -1 if absent. */
	public static <T> int indexOf(T[] array, T item) {
		for (int i = 0; i < array.length; i++) {
			if (strictEquals(array[i], item)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean strictEquals(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return ((Number) a).doubleValue() == ((Number) b).doubleValue();
		}
		return a == b
				|| a instanceof String && a.equals(b)
				|| a instanceof Boolean && a.equals(b)
				|| a instanceof Character && a.equals(b);
	}

	/** The elements as strings between separators; null elements give "", a null separator is "null". */
	public static String join(Object[] array, String separator) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				result.append(separator);
			}
			if (array[i] != null) {
				result.append(array[i]);
			}
		}
		return result.toString();
	}

	/** A new array of array's component type: array, then each item, Java arrays and JSArrays spread one level. */
	public static <T> T[] concat(T[] array, Object... items) {
		ArrayList<Object> all = new ArrayList<Object>(Arrays.asList(array));
		for (Object item : items) {
			if (item instanceof Object[]) {
				all.addAll(Arrays.asList((Object[]) item));
			} else if (item instanceof JSArray) {
				all.addAll(((JSArray<?>) item).toList());
			} else {
				all.add(item);
			}
		}
		return all.toArray(Arrays.copyOf(array, 0));
	}

	/** The elements from begin to end (exclusive); negative indexes count from the end. */
	public static <T> T[] slice(T[] array, int begin, int end) {
		int from = begin < 0 ? Math.max(array.length + begin, 0) : Math.min(begin, array.length);
		int to = end < 0 ? Math.max(array.length + end, 0) : Math.min(end, array.length);
		return Arrays.copyOfRange(array, from, Math.max(from, to));
	}

	/** Sorts in place by the elements' strings, as JavaScript's default sort; returns array. */
	public static <T> T[] sort(T[] array) {
		return sort(array, (left, right) -> String.valueOf(left).compareTo(String.valueOf(right)));
	}

	/** Sorts in place with a stable merge sort that, as JavaScript's sort, never fails on an inconsistent comparator; returns array. */
	public static <T> T[] sort(T[] array, JSArray.IComparator<? super T> c) {
		mergeSort(array.clone(), array, 0, array.length, c);
		return array;
	}

	/** Sorts src[low, high) into dest; both hold the same elements there on entry. */
	private static <T> void mergeSort(T[] src, T[] dest, int low, int high, JSArray.IComparator<? super T> c) {
		if (high - low < 2) {
			return;
		}
		int mid = (low + high) >>> 1;
		mergeSort(dest, src, low, mid, c);
		mergeSort(dest, src, mid, high, c);
		int i = low;
		int j = mid;
		for (int k = low; k < high; k++) {
			if (j >= high || i < mid && c.compare(src[i], src[j]) <= 0) {
				dest[k] = src[i++];
			} else {
				dest[k] = src[j++];
			}
		}
	}
}
