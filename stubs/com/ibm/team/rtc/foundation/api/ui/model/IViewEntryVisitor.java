/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IViewEntryVisitor of the view-model framework: called for each entry of a walk.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

public interface IViewEntryVisitor {

	/** Visits <code>entry</code>; returns <code>false</code> to skip its children. */
	boolean visit(IViewEntry<?> entry);
}
