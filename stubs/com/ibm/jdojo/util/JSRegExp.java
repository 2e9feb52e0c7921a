/*
 * Stand-in for com.ibm.jdojo.util.JSRegExp of the JavaScript runtime library: a regular expression with the flags g, i and m, compiled with java.util.regex.
 */
package com.ibm.jdojo.util;

import java.util.regex.Pattern;

public class JSRegExp {

	final Pattern fPattern;
	final boolean fGlobal;

	public JSRegExp(String pattern) {
		this(pattern, ""); //$NON-NLS-1$
	}

	public JSRegExp(String pattern, String flags) {
		int javaFlags = 0;
		if (flags.indexOf('i') >= 0)
			javaFlags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		if (flags.indexOf('m') >= 0)
			javaFlags |= Pattern.MULTILINE;
		fPattern = Pattern.compile(pattern, javaFlags);
		fGlobal = flags.indexOf('g') >= 0;
	}

	/** Whether the expression matches anywhere in the string. */
	public boolean test(String s) {
		// Unlike JavaScript, ignores lastIndex even with g.
		return fPattern.matcher(s).find();
	}
}
