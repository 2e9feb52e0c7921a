/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.References of the client plan model: an immutable list of references.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import java.util.Arrays;

import com.ibm.team.apt.api.common.repository.IReference;
import com.ibm.team.apt.api.common.repository.IReferences;

public final class References implements IReferences {

	/** No references. */
	public static final References EMPTY = new References();

	private final IReference[] fReferences;

	/** The list of <code>references</code> in order. */
	public References(IReference... references) {
		fReferences = Arrays.copyOf(references, references.length, IReference[].class);
	}

	@Override
	public IReference[] getReferences() {
		return fReferences.clone();
	}

	/** A new list with <code>r</code> appended. */
	@Override
	public IReferences add(IReference r) {
		IReference[] result = Arrays.copyOf(fReferences, fReferences.length + 1);
		result[fReferences.length] = r;
		return new References(result);
	}

	/** A new list without <code>r</code> (compared by identity). */
	@Override
	public IReferences remove(IReference r) {
		return new References(Arrays.stream(fReferences).filter(each -> each != r).toArray(IReference[]::new));
	}
}
