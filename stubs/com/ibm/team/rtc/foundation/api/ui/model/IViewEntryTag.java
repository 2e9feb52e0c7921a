/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IViewEntryTag of the view-model framework: marker for tags attached to view entries.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

public interface IViewEntryTag<T> {
}
