/*
 * Stand-in for com.ibm.jdojo.util.NLS of the JavaScript runtime library: fills the ${0}, ${1}... placeholders of a message template.
 */
package com.ibm.jdojo.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NLS {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{(\\d+)\\}"); //$NON-NLS-1$

	/** Replaces each ${n} with the n-th argument in one pass; a ${n} without argument stays. */
	public static String bind(String message, Object... args) {
		Matcher m = PLACEHOLDER.matcher(message);
		StringBuilder result = new StringBuilder();
		while (m.find()) {
			int n = Integer.parseInt(m.group(1));
			m.appendReplacement(result, Matcher.quoteReplacement(n < args.length ? String.valueOf(args[n]) : m.group()));
		}
		m.appendTail(result);
		return result.toString();
	}
}
