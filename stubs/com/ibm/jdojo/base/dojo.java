/*
 * Stand-in for com.ibm.jdojo.base.dojo of the JavaScript runtime library: the few base toolkit functions the code calls (array filtering, query-string parsing, global lookup, JSON), with the host taken to be a browser page.
 */
package com.ibm.jdojo.base;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSMap;

public final class dojo {

	/** The host is a browser page. */
	public static boolean isBrowser = true;

	/** Callback of {@link dojo#filter(Object[], Selector)}. */
	public interface Selector<T> {
		boolean select(T item, int index, T[] array);
	}

	/** The items of <code>array</code> the selector accepts, in order, in an array of the same type. */
	public static <T> T[] filter(T[] array, Selector<T> s) {
		T[] result = Arrays.copyOf(array, array.length);
		int count = 0;
		for (int i = 0; i < array.length; i++) {
			if (s.select(array[i], i, array)) {
				result[count++] = array[i];
			}
		}
		return Arrays.copyOf(result, count);
	}

	/** <code>"a=1&b=2&b=3"</code> gives <code>{a: "1", b: ["2", "3"]}</code>; a name without value gives "". */
	public static Object queryToObject(String query) {
		JSMap<Object> result = new JSMap<Object>();
		for (String item : query.split("&")) { //$NON-NLS-1$
			if (item.isEmpty()) {
				continue;
			}
			int equals = item.indexOf('=');
			String name = decode(equals < 0 ? item : item.substring(0, equals));
			String value = equals < 0 ? "" : decode(item.substring(equals + 1)); //$NON-NLS-1$
			Object old = result.get(name);
			if (old instanceof JSArray) {
				@SuppressWarnings("unchecked")
				JSArray<Object> values = (JSArray<Object>) old;
				values.push(value);
			} else if (old != null) {
				JSArray<Object> values = new JSArray<Object>();
				values.push(old);
				values.push(value);
				result.put(name, values);
			} else {
				result.put(name, value);
			}
		}
		return result;
	}

	/** Whether <code>o</code> is an array or a JSArray. */
	public static boolean isArray(Object o) {
		return o instanceof JSArray || o != null && o.getClass().isArray();
	}

	/** Global lookup by dotted name: only the JSON module, "dojo.json", is loaded. */
	public static Object getObject(String dottedName) {
		// Only "dojo.json" resolves here, to the json class itself, and any other name gives null;
		// Dojo's getObject walks the global object along the dotted path.
		return "dojo.json".equals(dottedName) ? json.class : null; //$NON-NLS-1$
	}

	/** JSON text of <code>o</code>, compact unless <code>prettyPrint</code>. */
	public static String toJson(Object o, boolean prettyPrint) {
		return json.write(o, prettyPrint);
	}

	/** The value of the JSON <code>text</code>. */
	public static Object fromJson(String text) {
		return json.parse(text);
	}

	/** <code>decodeURIComponent</code>: like URL decoding, but '+' stays. */
	private static String decode(String text) {
		return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
