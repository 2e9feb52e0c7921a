/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.SequenceValue of the client plan model: an immutable decimal rank position, with a value strictly between any two.
 */
package com.ibm.team.apt.shared.client.internal;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class SequenceValue implements Comparable<SequenceValue> {

	/** The first position, 1. */
	public static final SequenceValue INITIAL = new SequenceValue(BigDecimal.ONE);

	private static final BigDecimal TWO = BigDecimal.valueOf(2);

	private final BigDecimal fValue;

	private SequenceValue(BigDecimal value) {
		fValue = value;
	}

	/**
	 * A value strictly between <code>lower</code> and <code>upper</code>, where <code>null</code> is an open bound:
	 * <code>INITIAL</code> for two open bounds, <code>floor(lower) + 1</code> or <code>ceil(upper) - 1</code> for one,
	 * else the exact midpoint.
	 *
	 * @throws IllegalArgumentException if <code>lower</code> is not less than <code>upper</code>
	 */
	public static SequenceValue between(SequenceValue lower, SequenceValue upper) {
		if (lower == null && upper == null) {
			return INITIAL;
		}
		if (upper == null) {
			return new SequenceValue(lower.fValue.setScale(0, RoundingMode.FLOOR).add(BigDecimal.ONE));
		}
		if (lower == null) {
			return new SequenceValue(upper.fValue.setScale(0, RoundingMode.CEILING).subtract(BigDecimal.ONE));
		}
		if (lower.compareTo(upper) >= 0) {
			throw new IllegalArgumentException("No value between " + lower + " and " + upper); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new SequenceValue(lower.fValue.add(upper.fValue).divide(TWO));
	}

	/** The value of the plain decimal <code>text</code>, as <code>toString</code> gives it. */
	public static SequenceValue parse(String text) {
		return new SequenceValue(new BigDecimal(text));
	}

	@Override
	public int compareTo(SequenceValue o) {
		return fValue.compareTo(o.fValue);
	}

	/** Equal by numeric value. */
	@Override
	public boolean equals(Object o) {
		return o instanceof SequenceValue && fValue.compareTo(((SequenceValue) o).fValue) == 0;
	}

	@Override
	public int hashCode() {
		return fValue.stripTrailingZeros().hashCode();
	}

	/** The plain decimal text. */
	@Override
	public String toString() {
		return fValue.toPlainString();
	}
}
