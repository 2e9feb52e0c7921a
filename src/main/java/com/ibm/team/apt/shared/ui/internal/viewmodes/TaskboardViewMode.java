package com.ibm.team.apt.shared.ui.internal.viewmodes;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.IMappable;
import com.ibm.team.apt.api.client.IPlanElement;

/**
 * Holder of the task board's row element.
 */
public final class TaskboardViewMode extends DojoObject {

	/**
	 * Private, so the class only holds the nested container.
	 */
	private TaskboardViewMode() {
	}

	/**
	 * The element of a task board row entry: it wraps the row's top-level item.
	 */
	public static class TopLevelItemContainer extends DojoObject implements IMappable {

		private static final String ID_PREFIX = "TopLevelItemContainer:"; //$NON-NLS-1$

		private final IPlanElement fTopLevelElement;
		private final String fIdentifier;

		/**
		 * @param topLevelElement
		 *            the row's top-level item, or <code>null</code>
		 */
		public TopLevelItemContainer(IPlanElement topLevelElement) {
			fTopLevelElement = topLevelElement;
			// The identifier is the prefix plus the element's id; for example, id "item12" gives
			// "TopLevelItemContainer:item12". A null element gives the bare prefix. Interning
			// makes equal identifiers share one String.
			fIdentifier = (topLevelElement != null ? ID_PREFIX + topLevelElement.getIdentifier() : ID_PREFIX).intern();
		}

		public IPlanElement getTopLevelElement() {
			return fTopLevelElement;
		}

		@Override
		public String getIdentifier() {
			return fIdentifier;
		}
	}
}
