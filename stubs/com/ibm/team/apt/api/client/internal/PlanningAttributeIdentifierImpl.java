/*
 * Stand-in for com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl of the planning API: a plain attribute identifier holding an interned id.
 */
package com.ibm.team.apt.api.client.internal;

import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;

public class PlanningAttributeIdentifierImpl implements IPlanningAttributeIdentifier {

	private final String fId;

	/** An identifier for <code>id</code>, stored interned (<code>null</code> stays <code>null</code>). */
	public PlanningAttributeIdentifierImpl(String id) {
		fId = id != null ? id.intern() : null;
	}

	/** The interned id. */
	public String getId() {
		return fId;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PlanningAttributeIdentifierImpl)) {
			return false;
		}
		return fId == ((PlanningAttributeIdentifierImpl) obj).fId;
	}

	@Override
	public int hashCode() {
		return fId != null ? fId.hashCode() : 0;
	}

	@Override
	public String toString() {
		return fId;
	}
}
