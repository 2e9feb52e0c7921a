/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IViewModelLinkProvider of the view-model framework: turns a link element into links between shown entries.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

import java.util.List;

public interface IViewModelLinkProvider {

	/** A link to draw from a source entry to a target entry in a column. */
	public static class LinkDescriptor {

		private final IViewEntry<?> fSource;
		private final IViewEntry<?> fTarget;
		private final IColumn fColumn;

		/** A link from <code>source</code> to <code>target</code>, drawn in <code>column</code>. */
		public LinkDescriptor(IViewEntry<?> source, IViewEntry<?> target, IColumn column) {
			fSource = source;
			fTarget = target;
			fColumn = column;
		}

		/** The entry the link starts at. */
		public IViewEntry<?> getSource() {
			return fSource;
		}

		/** The entry the link ends at. */
		public IViewEntry<?> getTarget() {
			return fTarget;
		}

		/** The column the link is drawn in. */
		public IColumn getColumn() {
			return fColumn;
		}
	}

	/** The links to draw for <code>linkElement</code>. */
	List<LinkDescriptor> getLinkEntries(LinkElement linkElement, IViewModelReader readAccessor);
}
