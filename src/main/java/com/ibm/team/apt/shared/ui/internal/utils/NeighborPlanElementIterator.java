/*
 * Walks view entries from a start index, forward or backward, yielding only visible entries whose
 * element is a plan element outside the exclusion set. validate moves the index past entries that
 * fail those checks, both in the constructor and after each next. The index therefore always rests
 * on an entry that can be yielded, or outside the list, which makes hasNext a plain bounds check.
 */
package com.ibm.team.apt.shared.ui.internal.utils;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.TypedJSSet;
import com.ibm.team.apt.api.client.INeighborPlanElementsIterator;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;

import java.util.List;

public class NeighborPlanElementIterator extends DojoObject implements INeighborPlanElementsIterator {

	private final List<IViewEntry<?>> fEntries;
	private final TypedJSSet<IPlanElement> fToExclude;
	
	private int fIndex;
	private int fStep;
	
	public NeighborPlanElementIterator(List<IViewEntry<?>> entries, int start, boolean forward, TypedJSSet<IPlanElement> toExclude) {
		fEntries = entries;
		fIndex = start;
		fStep = forward ? 1 : -1;
		fToExclude = toExclude;
		validate();
	}
	
	public boolean hasNext() {
		if (fIndex < 0 || fIndex >= fEntries.size()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns null instead of throwing once the walk has left the list.
	 */
	public IPlanElement next() {
		IPlanElement element = null;
		if (fIndex >= 0 && fIndex < fEntries.size()) {
			IViewEntry<?> entry = fEntries.get(fIndex);
			// validate stops only on entries holding a plan element, so this cast holds.
			element = (IPlanElement) entry.getElement();
			
			fIndex += fStep;
			validate();
		}	
		return element;
	}
	
	private void validate() {
		while (fIndex >= 0 && fIndex < fEntries.size()) {
			IViewEntry<?> entry = fEntries.get(fIndex);
			if (entry.isVisible()) {
				Object data = entry.getElement();
				if (data instanceof IPlanElement) {
					if (!fToExclude.contains((IPlanElement) data)) {
						break;
					}
				}
			}
			// visit next element
			fIndex += fStep;
		}
	}
}
