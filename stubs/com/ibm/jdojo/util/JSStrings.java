/*
 * Stand-in for com.ibm.jdojo.util.JSStrings of the JavaScript runtime library: the JavaScript string methods replace, match and split.
 */
package com.ibm.jdojo.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class JSStrings {

	/** Replaces every match (with g) or the first, expanding $&, $1..$99, $`, $' and $$. */
	public static String replace(String s, JSRegExp re, String replacement) {
		Matcher m = re.fPattern.matcher(s);
		StringBuilder result = new StringBuilder();
		int last = 0;
		while (m.find()) {
			result.append(s, last, m.start());
			appendReplacement(result, s, m, replacement);
			last = m.end();
			if (!re.fGlobal)
				break;
		}
		return result.append(s.substring(last)).toString();
	}

	private static void appendReplacement(StringBuilder result, String s, Matcher m, String replacement) {
		int length = replacement.length();
		for (int i = 0; i < length; i++) {
			char c = replacement.charAt(i);
			char next = i + 1 < length ? replacement.charAt(i + 1) : ' ';
			if (c != '$') {
				result.append(c);
			} else if (next == '$') {
				result.append('$');
				i++;
			} else if (next == '&') {
				result.append(m.group());
				i++;
			} else if (next == '`') {
				result.append(s, 0, m.start());
				i++;
			} else if (next == '\'') {
				result.append(s.substring(m.end()));
				i++;
			} else if (isDigit(next)) {
				// $nn when that group exists, else $n; $0 and groups that do not exist stay literal.
				int n = next - '0';
				int digits = 1;
				if (i + 2 < length && isDigit(replacement.charAt(i + 2)) && n * 10 + replacement.charAt(i + 2) - '0' <= m.groupCount()) {
					n = n * 10 + replacement.charAt(i + 2) - '0';
					digits = 2;
				}
				if (n >= 1 && n <= m.groupCount()) {
					String group = m.group(n);
					result.append(group != null ? group : ""); //$NON-NLS-1$
					i += digits;
				} else {
					result.append(c);
				}
			} else {
				result.append(c);
			}
		}
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	/** With g all whole matches, without g the first match and its groups; null if there is no match. */
	public static String[] match(String s, JSRegExp re) {
		Matcher m = re.fPattern.matcher(s);
		if (!re.fGlobal) {
			if (!m.find())
				return null;
			String[] result = new String[m.groupCount() + 1];
			for (int i = 0; i < result.length; i++)
				result[i] = m.group(i);
			return result;
		}
		List<String> result = new ArrayList<>();
		while (m.find())
			result.add(m.group());
		return result.isEmpty() ? null : result.toArray(new String[0]);
	}

	/** Splits at a literal separator, keeping empty pieces. */
	public static String[] split(String s, String sep) {
		// An empty separator also gives a trailing "" here, and [""] for "", unlike JavaScript.
		return s.split(Pattern.quote(sep), -1);
	}

	/** Splits at a literal separator and keeps at most limit pieces. */
	public static String[] split(String s, String sep, int limit) {
		String[] parts = split(s, sep);
		// A negative limit throws here, while JavaScript keeps every piece.
		return Arrays.copyOf(parts, Math.min(limit, parts.length));
	}

	/** Splits at the matches of a regular expression, splicing in the captured groups. */
	public static String[] split(String s, JSRegExp sep) {
		Matcher m = sep.fPattern.matcher(s);
		if (s.isEmpty())
			return m.find() ? new String[0] : new String[] { s };
		List<String> result = new ArrayList<>();
		int p = 0;
		int q = 0;
		while (q < s.length() && m.find(q)) {
			q = m.start();
			if (q >= s.length())
				break;
			if (m.end() == p) {
				q++;
				continue;
			}
			result.add(s.substring(p, q));
			for (int i = 1; i <= m.groupCount(); i++)
				result.add(m.group(i));
			p = m.end();
			q = p;
		}
		result.add(s.substring(p));
		return result.toArray(new String[0]);
	}
}
