/*
 * Turns link elements whose kind is the schedule's link attribute into drawable links between view
 * entries of the Gantt column. getLinkEntries first asks getReferenceAttribute for that attribute,
 * which is fetched from the descriptor's schedule info provider and cached once found. It returns
 * an empty list when there is no such attribute or when the element is another kind of link.
 * Otherwise it looks for the target near each on-screen occurrence of the source, and each
 * descriptor it builds carries the column last passed to setGanttColumn.
 */
package com.ibm.team.apt.shared.ui.internal.gantt;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.IMappable;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.IScheduleInfoProvider;
import com.ibm.team.apt.api.ui.essentials.IGanttColumnPropertyDescriptor;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.api.ui.structure.IPlanningLinkProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.IColumnPropertyDescriptor;
import com.ibm.team.rtc.foundation.api.ui.model.IPropertyColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelLinkProvider;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelNavigator;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.LinkElement;

import java.util.ArrayList;
import java.util.List;

public class GanttLinkProvider extends DojoObject implements IPlanningLinkProvider {
	private final IGanttColumnPropertyDescriptor fDescriptor;
	private IPropertyColumn fGanttColumn;
	private IPlanningAttributeIdentifier fLinkAttribute;
	
	public GanttLinkProvider(IGanttColumnPropertyDescriptor descriptor) {
		fDescriptor= descriptor;
	}
	
	@Override
	public IPlanningAttributeIdentifier getReferenceAttribute() {
		// Only a non-null result is cached, so while the schedule info provider is missing, each
		// call asks the descriptor again.
		if (fLinkAttribute == null) {
			IScheduleInfoProvider scheduleInfoProvider= fDescriptor.getScheduleInfoProvider();
			if (scheduleInfoProvider != null) {
				fLinkAttribute= scheduleInfoProvider.getLinkAttribute();
			}
		}
		return fLinkAttribute;
	}
	
	public IColumnPropertyDescriptor getDescriptor() {
		return fDescriptor;
	}

	/**
	 * Call this before getLinkEntries so the descriptors name a column; until then they carry
	 * null.
	 */
	public void setGanttColumn(IPropertyColumn ganttColumn) {
		fGanttColumn= ganttColumn;
	}
	
	@Override
	public List<IViewModelLinkProvider.LinkDescriptor> getLinkEntries(LinkElement linkElement, IViewModelReader readAccessor) {
		List<IViewModelLinkProvider.LinkDescriptor> result= new ArrayList<IViewModelLinkProvider.LinkDescriptor>();
		IPlanningAttributeIdentifier referenceAttribute= getReferenceAttribute();
		if (referenceAttribute == null) {
			return result;
		}
		if (linkElement.fLinkDescriptor instanceof IPlanningAttributeIdentifier && 
				((IPlanningAttributeIdentifier)linkElement.fLinkDescriptor).getId() == referenceAttribute.getId()) {
			IViewModelNavigator navigator= readAccessor.getEntryNavigator(true);
			// A source item can appear in several entries, and each occurrence gets its own link.
			List<IViewEntry<IMappable>> sourceEntries= readAccessor.getElementEntries(linkElement.fSource);
			for (IViewEntry<IMappable> sourceEntry : sourceEntries) {
				// The search starts at the nearest enclosing group so the link stays inside the
				// source's group when the target also appears there; a source with no group
				// searches the whole content tree.
				IViewEntry<?> targetSearchRoot= navigator.parentEntryOfType(sourceEntry, IGroupElement.class);
				if (targetSearchRoot == null) {
					targetSearchRoot= readAccessor.getRootEntry(IViewModel.Domain.Content);
				}
				IViewEntry<IMappable> target= navigator.findFirstEntryInSubtree(linkElement.fTarget, targetSearchRoot);
				if (target == null) {
					// A target outside the group is searched in the whole content tree.
					target= navigator.findFirstEntryInSubtree(linkElement.fTarget, readAccessor.getRootEntry(IViewModel.Domain.Content));
				}
				// A source whose target is nowhere in the content tree gets no link.
				if (target != null) {
					result.add(new IViewModelLinkProvider.LinkDescriptor(sourceEntry, target, fGanttColumn));
				}
			}
			return result;
		} else {
			return result;
		}
	}
}
