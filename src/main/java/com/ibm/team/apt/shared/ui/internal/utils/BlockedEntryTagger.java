/*
 * Marks blocked plan elements with one red colorize tag at the blocked priority. getTags returns
 * the shared one-element array when the element's BLOCKED attribute converts to true, and null
 * otherwise.
 */
package com.ibm.team.apt.shared.ui.internal.utils;

import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSBoolean;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.ui.essentials.tags.ColorizeTag;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryTag;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

public class BlockedEntryTagger extends EntryTagger {

	private static final String TAG_LABEL = "Blocked"; //$NON-NLS-1$
	private static final String TAG_MARKER = "blockedTag"; //$NON-NLS-1$
	private static final String COLOR = "#FF0000"; //$NON-NLS-1$
	/**
	 * The array that getTags hands out. It is separate from the base class's private list, which
	 * decides what gets cleared.
	 */
	protected final JSArray<IViewEntryTag<?>> fTags = new JSArray<IViewEntryTag<?>>();
	private final ColorizeTag fTag;
	
	public BlockedEntryTagger() {
		fTag = new ColorizeTag(TAG_MARKER, TAG_LABEL, COLOR, ColorizeTag.PRIORITY.BLOCKED.getPriority());
		fTags.push(fTag);
		// Registering the tag with the base class is what lets the base class clear it once an
		// item is no longer blocked.
		addTag(fTag);
	}

	
	@Override
	protected JSArray<IViewEntryTag<?>> getTags(IViewEntry<IPlanElement> viewEntry, IViewModelReader readAccessor) {
		IPlanElement element = viewEntry.getElement();
		if (isBlocked(element)) {
			return fTags;
		}
		
		// A null result tells the base class to set no tags on this entry.
		return null;
		
	}
	
	private boolean isBlocked(IPlanElement element) {
		Object attr = element.getAttributeValue(IPlanItem.BLOCKED);
		boolean isBlocked = JSBoolean.Boolean(attr);
		
		return isBlocked;
	} 



}
