/*
 * Stand-in for com.ibm.team.apt.api.ui.structure.IOutplaceMessageProvider of the planning API: tells why an entry is shown out of its place.
 */
package com.ibm.team.apt.api.ui.structure;

import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;

public interface IOutplaceMessageProvider {

	/** What an entry is out of. */
	enum Scope {
		NotInPlan, NotInGroup
	}

	/** One reason an entry is out of place. */
	public static class Reason {
		/** What the entry is out of. */
		public Scope scope;
		/** The message shown. */
		public String message;
	}

	/** The reasons <code>entry</code> is out of place; never <code>null</code>. */
	Reason[] getOutplaceReason(IViewEntry<?> entry);
}
