/*
 * Stand-in for com.ibm.jdojo.lang.reflection.Undefined of the JavaScript runtime library: the one sentinel object for JavaScript undefined, and 0 as a comparator's undefined result.
 */
package com.ibm.jdojo.lang.reflection;

public final class Undefined {

	private static final Object fgValue = new Object() {
		@Override
		public String toString() {
			return "undefined"; //$NON-NLS-1$
		}
	};

	/** The undefined sentinel; never null, compared with ==. */
	public static Object VALUE() {
		return fgValue;
	}

	/** Undefined as a comparator result: 0, "no opinion". */
	public static int INT() {
		return 0;
	}
}
