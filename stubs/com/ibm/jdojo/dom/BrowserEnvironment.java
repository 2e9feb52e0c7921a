/*
 * Stand-in for com.ibm.jdojo.dom.BrowserEnvironment of the JavaScript runtime library: the browser's global window (its location and an in-memory localStorage) and its JSON object.
 */
package com.ibm.jdojo.dom;

import java.util.HashMap;

import com.ibm.jdojo.base.json;

public final class BrowserEnvironment {

	/** The page's window. */
	public static final Window window = new Window();

	/** The browser's JSON object. */
	public static final JSONObject JSON = new JSONObject();

	/** A stand-in window. */
	public static class Window {
		public final Location location = new Location();
		public Storage localStorage = new Storage();
	}

	/** The page's address; empty query and fragment unless set. */
	public static class Location {
		public String search = ""; //$NON-NLS-1$
		public String hash = ""; //$NON-NLS-1$
	}

	/** An in-memory web storage. */
	public static class Storage {
		private final HashMap<String, String> fItems = new HashMap<String, String>();

		/** The value stored under <code>key</code>, or <code>null</code>. */
		public String getItem(String key) {
			return fItems.get(key);
		}

		/** Stores <code>value</code> under <code>key</code>. */
		public void setItem(String key, String value) {
			// A null value stays null here; a browser's localStorage stores the text "null".
			fItems.put(key, value);
		}
	}

	/** The JSON object, <code>JSON.stringify</code> and <code>JSON.parse</code>. */
	public static class JSONObject {
		public String stringify(Object o) {
			return json.stringify(o);
		}

		public Object parse(String text) {
			return json.parse(text);
		}
	}
}
