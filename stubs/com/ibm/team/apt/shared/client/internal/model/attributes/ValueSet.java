/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet of the client plan model: a fixed set of values an attribute may take, with its null value.
 */
package com.ibm.team.apt.shared.client.internal.model.attributes;

import java.util.Arrays;

import com.ibm.team.apt.api.client.IPlanningAttributeValueSet;

public final class ValueSet<T> implements IPlanningAttributeValueSet<T> {

	private final T[] fValues;
	private final T[] fAllValues;
	private final T fNullValue;

	/** A set of copies of <code>values</code> and <code>allValues</code>, whose "unset" value is <code>nullValue</code>. */
	public ValueSet(T[] values, T[] allValues, T nullValue) {
		fValues = values.clone();
		fAllValues = allValues.clone();
		fNullValue = nullValue;
	}

	/** The selectable values, in a fresh array of the witness's type. */
	@Override
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final T[] getValues(T... witness) {
		return Arrays.copyOf(fValues, fValues.length, (Class<? extends T[]>) witness.getClass());
	}

	/** All values, in a fresh array of the witness's type. */
	@Override
	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final T[] getAllValues(T... witness) {
		return Arrays.copyOf(fAllValues, fAllValues.length, (Class<? extends T[]>) witness.getClass());
	}

	/** The value that stands for "unset"; the same object every time. */
	@Override
	public T getNullValue() {
		return fNullValue;
	}
}
