/*
 * Stand-in for com.ibm.jdojo.lang.reflection.Types of the JavaScript runtime library: type tests, casts and type names done with Java's own classes.
 */
package com.ibm.jdojo.lang.reflection;

public final class Types {

	public static boolean isInstance(Object o, Class<?> c) {
		return c.isInstance(o);
	}

	public static <T> T cast(Object o, Class<T> c) {
		return c.cast(o);
	}

	public static boolean isString(Object o) {
		return o instanceof String;
	}

	public static String getName(Class<?> c) {
		return c.getName();
	}
}
