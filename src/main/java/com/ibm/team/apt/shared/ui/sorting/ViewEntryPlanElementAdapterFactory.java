package com.ibm.team.apt.shared.ui.sorting;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.JavaScriptException;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.shared.ui.internal.viewmodes.TaskboardViewMode.TopLevelItemContainer;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;

/**
 * Creates adapters which expose IPlanElements for certain kinds of view entries.
 */
public class ViewEntryPlanElementAdapterFactory extends DojoObject {

	
	/**
	 * Determines if the modeled elements are supported by the sorter
	 */
	public static interface IViewEntryPlanElementAdapter {


		/**
		 * Determines if an entry is supported by the adapter
		 * @param entry a view entry to test
		 * @return <code>true</code> if the given entry is supported and the model element can be determined
		 * 
		 * @see #getPlanElement(IViewEntry)
		 */
		boolean canHandle(IViewEntry<?> entry);

		/**
		 * Returns the adapted model element.
		 * @param entry a supported view entry to adapt, must not be <code>null</code> and its element might need to get adapted as well
		 * @return the model element or <code>null</code> if the given entry is not supported
		 */
		IPlanElement getPlanElement(IViewEntry<?> entry);
	}

	/** The adapters testable by this adapter factory */
	private static IViewEntryPlanElementAdapter[] fgAdapters = new IViewEntryPlanElementAdapter[] {
		new NoOpAdapter(),
		new TopLevelItemContainerAdapter()
	};

	/**
	 * Tries to create an adapter matching the given list of entry types.
	 * An adapter matches if all entries can be handled by it.
	 * @param entries a list of entries to adapt, must not be empty
	 * @return the first matching adapter or <code>null</code> if no adapter can be found
	 */
	public IViewEntryPlanElementAdapter getAdapter(IViewEntry<?>... entries) {
		// Adapters are tried in array order, so NoOpAdapter takes priority whenever every entry
		// directly holds a plan element.
		for (IViewEntryPlanElementAdapter adapter : fgAdapters) {
			boolean canHandle = true;
			for (IViewEntry<?> entry : entries) {
					// Every entry is checked even after one has failed; with no entries at all,
					// the first adapter is returned.
					canHandle &= adapter.canHandle(entry);
			}
			if (canHandle) {
				return adapter;
			}
		}
		// Null is returned when no single adapter can handle every entry, even if each entry is
		// handled by some adapter.
		return null;
	}
	
	/**
	 * Implements a simple adapter which returns the entry element itself
	 */
	private static class NoOpAdapter extends DojoObject implements IViewEntryPlanElementAdapter {


		@Override
		public boolean canHandle(IViewEntry<?> entry) {
			if (entry != null && entry.getElement() instanceof IPlanElement) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public IPlanElement getPlanElement(IViewEntry<?> entry) {
			if (entry.getElement() instanceof IPlanElement) {
				return (IPlanElement) entry.getElement();
			} else {
				return null;
			}
		}
	}

	/**
	 * Implements a simple adapter which returns the top-level element of a {@link TopLevelItemContainer}
	 */
	private static class TopLevelItemContainerAdapter extends DojoObject implements IViewEntryPlanElementAdapter {

		@Override
		public boolean canHandle(IViewEntry<?> entry) {
			// A container without a top-level element is refused, so getPlanElement never returns
			// null for an entry this adapter accepts.
			if (entry != null && entry.getElement() instanceof TopLevelItemContainer && ((TopLevelItemContainer)entry.getElement()).getTopLevelElement() != null) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public IPlanElement getPlanElement(IViewEntry<?> entry) {
			try {
				TopLevelItemContainer type = (TopLevelItemContainer) entry.getElement();
				return type.getTopLevelElement();
			} catch (JavaScriptException e) {
				return null;
			}
		}
	}
}
