/*
 * Stand-in for com.ibm.jdojo.util.JSBoolean of the JavaScript runtime library: converts strings and values to booleans as JavaScript does.
 */
package com.ibm.jdojo.util;

public final class JSBoolean {

	/** True only for "true". */
	public static boolean toBoolean(String s) {
		return "true".equals(s); //$NON-NLS-1$
	}

	/** JavaScript Boolean(o): the truthiness of the value. */
	public static boolean Boolean(Object o) {
		return JSUtil.isTruthy(o);
	}
}
