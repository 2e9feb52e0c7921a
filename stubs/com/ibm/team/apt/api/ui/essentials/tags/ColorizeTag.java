/*
 * Stand-in for com.ibm.team.apt.api.ui.essentials.tags.ColorizeTag of the planning API: an entry tag that colours an entry, with a label and a priority among competing tags.
 */
package com.ibm.team.apt.api.ui.essentials.tags;

import com.ibm.team.rtc.foundation.api.ui.tags.EntryTag;

public class ColorizeTag extends EntryTag<Object> {

	/** Priorities of the built-in tags. */
	public enum PRIORITY {
		BLOCKED(100);

		private final int fPriority;

		private PRIORITY(int priority) {
			fPriority = priority;
		}

		/** The priority value. */
		public int getPriority() {
			return fPriority;
		}
	}

	/** The owner of the tag: a provider, a colorizer or a marker string; also the tag's value. */
	public final Object marker;
	/** The label; may be <code>null</code>. */
	public final String label;
	/** The CSS colour, e.g. "#FF0000". */
	public final String color;
	/** The priority; the highest applicable tag wins. */
	public final int priority;

	public ColorizeTag(Object marker, String label, String color, int priority) {
		super(marker);
		this.marker = marker;
		this.label = label;
		this.color = color;
		this.priority = priority;
	}
}
