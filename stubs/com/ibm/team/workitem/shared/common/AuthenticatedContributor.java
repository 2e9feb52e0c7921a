/*
 * Stand-in for com.ibm.team.workitem.shared.common.AuthenticatedContributor of the work-item component: holds the interned item id of the current user.
 */
package com.ibm.team.workitem.shared.common;

public final class AuthenticatedContributor {

	private static String fgItemId;

	private AuthenticatedContributor() {
	}

	/** The current user's interned item id, or <code>null</code>. */
	public static String getItemId() {
		return fgItemId;
	}

	/** Sets the current user's item id, which is interned; <code>null</code> means no user. */
	public static void setItemId(String itemId) {
		fgItemId = itemId != null ? itemId.intern() : null;
	}
}
