/*
 * Stand-in for com.ibm.jdojo.util.JSNumbers of the JavaScript runtime library: the global number functions parseInt, parseFloat, isNaN, Number and toString, with Integer.MIN_VALUE standing for NaN where an int is returned.
 */
package com.ibm.jdojo.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class JSNumbers {

	private static final Pattern DECIMAL = Pattern.compile("[+-]?(Infinity|(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)"); //$NON-NLS-1$

	/** The leading integer (decimal, or hex after 0x) of the string; Integer.MIN_VALUE for NaN. */
	public static int parseInt(String s) {
		int i = skipSpace(s);
		int sign = 1;
		if (i < s.length() && (s.charAt(i) == '+' || s.charAt(i) == '-')) {
			sign = s.charAt(i) == '-' ? -1 : 1;
			i++;
		}
		int radix = 10;
		if (s.startsWith("0x", i) || s.startsWith("0X", i)) { //$NON-NLS-1$ //$NON-NLS-2$
			radix = 16;
			i += 2;
		}
		double value = 0;
		int start = i;
		for (; i < s.length(); i++) {
			int digit = s.charAt(i) < 128 ? Character.digit(s.charAt(i), radix) : -1;
			if (digit < 0)
				break;
			value = value * radix + digit;
		}
		return i == start ? Integer.MIN_VALUE : (int) (sign * value);
	}

	/** NaN, or the NaN sentinel of parseInt. */
	public static boolean isNaN(double d) {
		return Double.isNaN(d) || d == Integer.MIN_VALUE;
	}

	/** The longest leading decimal literal of the string, else NaN. */
	public static double parseFloat(String s) {
		Matcher m = DECIMAL.matcher(s);
		m.region(skipSpace(s), s.length());
		return m.lookingAt() ? Double.parseDouble(m.group()) : Double.NaN;
	}

	public static int Number(int v) {
		return v;
	}

	/** The number as JavaScript prints it: integral values without ".0". */
	public static String toString(double n) {
		return n == (long) n ? Long.toString((long) n) : Double.toString(n);
	}

	private static int skipSpace(String s) {
		int i = 0;
		while (i < s.length() && (Character.isSpaceChar(s.charAt(i)) || "\t\n\u000B\f\r\uFEFF".indexOf(s.charAt(i)) >= 0)) //$NON-NLS-1$
			i++;
		return i;
	}
}
