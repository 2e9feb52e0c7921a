/*
 * Stand-in for com.ibm.team.workitem.shared.common.BigDecimal of the work-item component: an immutable decimal parsed from text, invalid when the text is not a number.
 */
package com.ibm.team.workitem.shared.common;

public final class BigDecimal implements Comparable<BigDecimal> {

	private final String fText;
	private final java.math.BigDecimal fValue;

	/** The decimal of the trimmed <code>text</code>, or an invalid decimal when it is not a number. */
	public BigDecimal(String text) {
		fText = text;
		fValue = parse(text.trim());
	}

	/** -1, 0 or 1 as this decimal is less than, equal to or greater than <code>other</code>; 2 when either is invalid. */
	@Override
	public int compareTo(BigDecimal other) {
		if (fValue == null || other.fValue == null) {
			return 2;
		}
		return Integer.signum(fValue.compareTo(other.fValue));
	}

	/** The original text. */
	@Override
	public String toString() {
		return fText;
	}

	private static java.math.BigDecimal parse(String text) {
		try {
			return new java.math.BigDecimal(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
