/*
 * Stand-in for com.ibm.team.apt.api.common.internal.CombinedIdentifier of the planning API: an identifier made of segments joined by "/".
 */
package com.ibm.team.apt.api.common.internal;

public class CombinedIdentifier {

	private final String[] fSegments;

	/** The identifier <code>combined</code>, split at each "/". */
	public CombinedIdentifier(String combined) {
		fSegments = combined.split("/", -1); //$NON-NLS-1$
	}

	/** The segments from <code>index</code> on, joined by "/"; "" if there are fewer segments. */
	public String newFrom(int index) {
		if (index >= fSegments.length) {
			return ""; //$NON-NLS-1$
		}
		StringBuilder result = new StringBuilder(fSegments[index]);
		for (int i = index + 1; i < fSegments.length; i++) {
			result.append('/').append(fSegments[i]);
		}
		return result.toString();
	}
}
