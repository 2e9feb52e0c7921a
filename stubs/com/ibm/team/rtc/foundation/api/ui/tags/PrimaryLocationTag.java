/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag of the view-model framework: marks the entry at an element's primary location.
 */
package com.ibm.team.rtc.foundation.api.ui.tags;

import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryTag;

public final class PrimaryLocationTag implements IViewEntryTag<PrimaryLocationTag> {

	/** The only instance. */
	public static final PrimaryLocationTag INSTANCE = new PrimaryLocationTag();

	private PrimaryLocationTag() {
	}
}
