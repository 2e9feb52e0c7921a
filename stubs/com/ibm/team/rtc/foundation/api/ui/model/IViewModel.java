/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.model.IViewModel of the view-model framework: the tree of view entries, read and changed through transactions.
 */
package com.ibm.team.rtc.foundation.api.ui.model;

import com.ibm.jdojo.util.IMappable;

public interface IViewModel {

	/** The trees of the model; each root entry has its domain constant as element. */
	enum Domain implements IMappable {
		Content, Connection;

		/** The constant's name. */
		@Override
		public String getIdentifier() {
			return name();
		}
	}

	/** Handle of a registered post-update runnable, used to remove it. */
	interface IPostUpdateRunnerHandle {
	}

	/** Runs <code>function</code> with a reader and returns its result. */
	<T, E extends Throwable> T readModel(IViewModelReadFunction<T, E> function) throws E;

	/** Runs <code>function</code> with an updater and returns its result. */
	<T, E extends Throwable> T updateModel(IViewModelUpdateFunction<T, E> function) throws E;

	/** Rebuilds the model from its input. */
	void refresh();

	/** Registers <code>runnable</code> to run after every outermost update; with <code>runNow</code> it also runs once at once. */
	IPostUpdateRunnerHandle addPostUpdateRunnable(IViewModelUpdateFunction<?, ?> runnable, boolean runNow);

	/** Removes the runnable of <code>handle</code>. */
	void removePostUpdateRunnable(IPostUpdateRunnerHandle handle);

	/** Adds <code>comparator</code> to the sort chain. */
	void addComparator(IViewEntryComparator comparator);

	/** Removes <code>comparator</code> from the sort chain. */
	void removeComparator(IViewEntryComparator comparator);

	/** Asks the host to show <code>entry</code>. */
	void revealEntry(IViewEntry<?> entry);
}
