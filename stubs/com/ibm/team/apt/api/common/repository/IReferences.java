/*
 * Stand-in for com.ibm.team.apt.api.common.repository.IReferences of the planning API: an immutable list of references.
 */
package com.ibm.team.apt.api.common.repository;

public interface IReferences {

	/** The references; never <code>null</code>. */
	IReference[] getReferences();

	/** A new instance with <code>r</code> added. */
	IReferences add(IReference r);

	/** A new instance with <code>r</code> removed. */
	IReferences remove(IReference r);
}
