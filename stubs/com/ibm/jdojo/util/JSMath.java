/*
 * Stand-in for com.ibm.jdojo.util.JSMath of the JavaScript runtime library: the Math.abs function.
 */
package com.ibm.jdojo.util;

public final class JSMath {

	public static double abs(double d) {
		return Math.abs(d);
	}
}
