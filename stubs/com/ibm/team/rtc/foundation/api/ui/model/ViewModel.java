/*
 * Part of the stand-in for the view-model framework: the in-memory view model, one entry tree per domain, with the
 * part the host drives (transformer, input, filters, moves and creates).
 */
package com.ibm.team.rtc.foundation.api.ui.model;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.function.Supplier;

import com.ibm.team.rtc.foundation.api.ui.essentials.ICreateHandler;
import com.ibm.team.rtc.foundation.api.ui.essentials.ICreateHandler.ICreateRequest;
import com.ibm.team.rtc.foundation.api.ui.essentials.ICreateHandler.ICreateResponse;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationHandlerProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy.Location;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler.IMoveResponse;
import com.ibm.team.rtc.foundation.api.ui.essentials.MoveRequest;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelLinkProvider.LinkDescriptor;

/**
 * Keeps one entry tree per domain, each rooted at an entry whose element is the domain constant,
 * and runs every read and update through one shared accessor while depth counters track nesting.
 * Filter verdicts are cached per entry only while an access is open, and the cache is cleared at
 * the outermost boundaries and on changes. An outermost update runs its function, re-sorts the
 * marked parents, runs the post-update runnables, sorts again, and then drains the after-update
 * queue. A refresh detaches the old roots and builds new ones, lets the transformer append entries
 * unsorted, and then sorts every subtree through the comparator chain, which is kept in descending
 * priority with later additions placed after equal priorities. Move and create requests poll the
 * transformer, the filters and the comparators for handlers: a veto stops the request, and
 * otherwise every agreeing handler runs in a single update.
 */
public class ViewModel implements IViewModel {

	private final IViewModelTransformer fTransformer;
	private final ViewModelAccessor fAccessor = new ViewModelAccessor(this);
	private final List<IViewEntryFilter> fFilters = new ArrayList<IViewEntryFilter>();
	private final List<IViewEntryComparator> fComparators = new ArrayList<IViewEntryComparator>();
	private final Set<IViewEntryComparator> fInformedComparators = Collections.newSetFromMap(new IdentityHashMap<IViewEntryComparator, Boolean>());
	private final List<PostUpdateRunnerHandle> fPostUpdateRunnables = new ArrayList<PostUpdateRunnerHandle>();
	private final Queue<IViewModelFunction> fAfterUpdate = new ArrayDeque<IViewModelFunction>();
	private final Map<ViewEntry<?>, Boolean> fVisibility = new IdentityHashMap<ViewEntry<?>, Boolean>();
	private final Set<ViewEntry<?>> fComputingVisibility = Collections.newSetFromMap(new IdentityHashMap<ViewEntry<?>, Boolean>());
	final Map<Domain, ViewEntry<Domain>> fRoots = new EnumMap<Domain, ViewEntry<Domain>>(Domain.class);
	final Set<ViewEntry<?>> fModified = Collections.newSetFromMap(new IdentityHashMap<ViewEntry<?>, Boolean>());
	private final Set<ViewEntry<?>> fToSort = Collections.newSetFromMap(new IdentityHashMap<ViewEntry<?>, Boolean>());
	EntryColumn fRootColumn = EntryColumn.createRoot();
	private Object fInput;
	private IViewEntry<?> fRevealedEntry;
	private int fAccessDepth;
	private int fUpdateDepth;
	private boolean fRefreshing;
	private int fEntryCount;

	private static class PostUpdateRunnerHandle implements IPostUpdateRunnerHandle {
		final IViewModelUpdateFunction<?, ?> fRunnable;

		PostUpdateRunnerHandle(IViewModelUpdateFunction<?, ?> runnable) {
			fRunnable = runnable;
		}
	}

	/** A model whose entries <code>transformer</code> makes from the input. */
	public ViewModel(IViewModelTransformer transformer) {
		fTransformer = transformer;
		createRoots();
	}

	/** Tells the transformer and the comparators of <code>input</code>, then refreshes. */
	public void setInput(Object input) {
		fInput = input;
		fInformedComparators.clear();
		fTransformer.inputChanged(this, input);
		for (final IViewEntryComparator comparator : new ArrayList<IViewEntryComparator>(fComparators)) {
			informComparator(comparator);
		}
		refresh();
	}

	/** Adds <code>filter</code>; an entry is visible when every filter selects it. */
	public void addFilter(IViewEntryFilter filter) {
		fFilters.add(filter);
		fVisibility.clear();
	}

	/** Removes <code>filter</code>. */
	public void removeFilter(IViewEntryFilter filter) {
		fFilters.remove(filter);
		fVisibility.clear();
	}

	/** The columns the transformer gives for <code>entry</code>. */
	public ColumnTag getColumnInfo(final IViewEntry<?> entry) {
		return readModel(new IViewModelReadFunction<ColumnTag, RuntimeException>() {
			@Override
			public ColumnTag run(IViewModelReader readAccessor) {
				return fTransformer.provideColumnInfo(entry, readAccessor);
			}
		});
	}

	/** The links the transformer draws for the link elements of the Connection domain. */
	public List<LinkDescriptor> getLinkDescriptors() {
		return readModel(new IViewModelReadFunction<List<LinkDescriptor>, RuntimeException>() {
			@Override
			public List<LinkDescriptor> run(IViewModelReader readAccessor) {
				final List<LinkDescriptor> result = new ArrayList<LinkDescriptor>();
				if (fTransformer instanceof IViewModelLinkProvider) {
					for (final ViewEntry<?> entry : fRoots.get(Domain.Connection).fChildren) {
						result.addAll(((IViewModelLinkProvider) fTransformer).getLinkEntries((LinkElement) entry.fElement, readAccessor));
					}
				}
				return result;
			}
		});
	}

	/** The entry last revealed, or <code>null</code>. */
	public IViewEntry<?> getRevealedEntry() {
		return fRevealedEntry;
	}

	/**
	 * Asks the move handlers of the transformer, the filters and the comparators; returns the first veto, or
	 * <code>null</code> when none agrees, or else runs every agreeing handler in one update and returns the first
	 * agreeing response.
	 */
	public IMoveResponse requestMove(List<IViewEntry<?>> source, IViewEntry<?> target, final Location location) {
		final MoveRequest request = new MoveRequest(source, target, location);
		final List<IMoveHandler> handlers = new ArrayList<IMoveHandler>();
		final List<IMoveResponse> responses = new ArrayList<IMoveResponse>();
		final IMoveResponse veto = readModel(new IViewModelReadFunction<IMoveResponse, RuntimeException>() {
			@Override
			public IMoveResponse run(IViewModelReader readAccessor) {
				for (final IModificationHandlerProvider provider : getHandlerProviders()) {
					final IMoveHandler handler = provider.getMoveHandler();
					if (handler != null && !handlers.contains(handler) && handler.isSupported(location)) {
						final IMoveResponse response = handler.canMove(request, readAccessor);
						if (response != null && !response.canMove()) {
							return response;
						}
						if (response != null) {
							handlers.add(handler);
							responses.add(response);
						}
					}
				}
				return null;
			}
		});
		if (veto != null || responses.isEmpty()) {
			return veto;
		}
		updateModel(new IViewModelUpdateFunction<Void, RuntimeException>() {
			@Override
			public Void run(IViewModelUpdater updateAccessor) {
				for (int i = 0; i < handlers.size(); i++) {
					handlers.get(i).move(responses.get(i), updateAccessor);
				}
				return null;
			}
		});
		return responses.get(0);
	}

	/**
	 * Asks the create handlers as {@link #requestMove} does; on agreement <code>newItem</code> creates the item
	 * outside any update, then every agreeing handler completes the creation in one update.
	 */
	public ICreateResponse requestCreate(final ICreateRequest request, Supplier<?> newItem) {
		final List<ICreateHandler> handlers = new ArrayList<ICreateHandler>();
		final List<ICreateResponse> responses = new ArrayList<ICreateResponse>();
		final ICreateResponse veto = readModel(new IViewModelReadFunction<ICreateResponse, RuntimeException>() {
			@Override
			public ICreateResponse run(IViewModelReader readAccessor) {
				for (final IModificationHandlerProvider provider : getHandlerProviders()) {
					final ICreateHandler handler = provider.getCreateHandler();
					if (handler != null && !handlers.contains(handler)) {
						final ICreateResponse response = handler.canCreate(request, readAccessor);
						if (response != null && !response.canCreate()) {
							return response;
						}
						if (response != null) {
							handlers.add(handler);
							responses.add(response);
						}
					}
				}
				return null;
			}
		});
		if (veto != null || responses.isEmpty()) {
			return veto;
		}
		final Object item = newItem.get();
		updateModel(new IViewModelUpdateFunction<Void, RuntimeException>() {
			@Override
			public Void run(IViewModelUpdater updateAccessor) {
				for (int i = 0; i < handlers.size(); i++) {
					handlers.get(i).onCreate(responses.get(i), item, updateAccessor);
				}
				return null;
			}
		});
		return responses.get(0);
	}

	@Override
	public <T, E extends Throwable> T readModel(IViewModelReadFunction<T, E> function) throws E {
		if (fAccessDepth == 0) {
			fVisibility.clear();
		}
		fAccessDepth++;
		try {
			return function.run(fAccessor);
		} finally {
			if (--fAccessDepth == 0) {
				fVisibility.clear();
			}
		}
	}

	@Override
	public <T, E extends Throwable> T updateModel(IViewModelUpdateFunction<T, E> function) throws E {
		final boolean outermost = fUpdateDepth == 0;
		if (outermost) {
			fModified.clear();
			fVisibility.clear();
		}
		fUpdateDepth++;
		fAccessDepth++;
		final T result;
		try {
			result = function.run(fAccessor);
			if (outermost) {
				finishUpdate();
			}
		} finally {
			fUpdateDepth--;
			if (--fAccessDepth == 0) {
				fVisibility.clear();
			}
		}
		if (outermost) {
			while (!fAfterUpdate.isEmpty()) {
				fAfterUpdate.remove().run();
			}
		}
		return result;
	}

	/** Re-sorts the marked lists, runs the post-update runnables, then re-sorts what they marked. */
	@SuppressWarnings("unchecked")
	private void finishUpdate() {
		sortMarked();
		for (final PostUpdateRunnerHandle handle : new ArrayList<PostUpdateRunnerHandle>(fPostUpdateRunnables)) {
			if (fPostUpdateRunnables.contains(handle)) {
				((IViewModelUpdateFunction<?, RuntimeException>) handle.fRunnable).run(fAccessor);
			}
		}
		sortMarked();
	}

	@Override
	public void refresh() {
		updateModel(new IViewModelUpdateFunction<Void, RuntimeException>() {
			@Override
			public Void run(IViewModelUpdater updateAccessor) {
				for (final ViewEntry<Domain> root : fRoots.values()) {
					root.detach();
				}
				createRoots();
				fRootColumn = EntryColumn.createRoot();
				fRefreshing = true;
				try {
					fTransformer.refreshModel(updateAccessor);
				} finally {
					fRefreshing = false;
				}
				for (final ViewEntry<Domain> root : fRoots.values()) {
					sortSubtree(root);
				}
				return null;
			}
		});
	}

	@Override
	public IPostUpdateRunnerHandle addPostUpdateRunnable(IViewModelUpdateFunction<?, ?> runnable, boolean runNow) {
		final PostUpdateRunnerHandle handle = new PostUpdateRunnerHandle(runnable);
		fPostUpdateRunnables.add(handle);
		if (runNow && fUpdateDepth == 0) {
			updateModel(new IViewModelUpdateFunction<Void, RuntimeException>() {
				@Override
				public Void run(IViewModelUpdater updateAccessor) {
					return null;
				}
			});
		}
		return handle;
	}

	@Override
	public void removePostUpdateRunnable(IPostUpdateRunnerHandle handle) {
		fPostUpdateRunnables.remove(handle);
	}

	@Override
	public void addComparator(IViewEntryComparator comparator) {
		if (fComparators.contains(comparator)) {
			return;
		}
		int index = 0;
		while (index < fComparators.size() && fComparators.get(index).getPriority() >= comparator.getPriority()) {
			index++;
		}
		fComparators.add(index, comparator);
		if (fInput != null) {
			informComparator(comparator);
		}
	}

	@Override
	public void removeComparator(IViewEntryComparator comparator) {
		fComparators.remove(comparator);
		fInformedComparators.remove(comparator);
	}

	@Override
	public void revealEntry(IViewEntry<?> entry) {
		fRevealedEntry = entry;
	}

	private void informComparator(IViewEntryComparator comparator) {
		if (fInformedComparators.add(comparator)) {
			comparator.inputChanged(this, fInput);
		}
	}

	private void createRoots() {
		for (final Domain domain : Domain.values()) {
			fRoots.put(domain, new ViewEntry<Domain>(this, domain, null, false));
		}
	}

	/** The providers of move and create handlers: the transformer, the filters, then the comparators in chain order. */
	private List<IModificationHandlerProvider> getHandlerProviders() {
		final List<Object> candidates = new ArrayList<Object>();
		candidates.add(fTransformer);
		candidates.addAll(fFilters);
		candidates.addAll(fComparators);
		final List<IModificationHandlerProvider> result = new ArrayList<IModificationHandlerProvider>();
		for (final Object candidate : candidates) {
			if (candidate instanceof IModificationHandlerProvider && !result.contains(candidate)) {
				result.add((IModificationHandlerProvider) candidate);
			}
		}
		return result;
	}

	String nextIdentifier() {
		return ("entry" + fEntryCount++).intern(); //$NON-NLS-1$
	}

	boolean isUpdating() {
		return fUpdateDepth > 0;
	}

	/** Drops the remembered visibility; called on every change of entries, tags and filters. */
	void changed() {
		fVisibility.clear();
	}

	/** A root is visible, a detached entry is not; any other entry is when every filter selects it. */
	boolean isVisible(ViewEntry<?> entry) {
		if (entry.isRootEntry() || !entry.fAttached) {
			return entry.fAttached;
		}
		final Boolean known = fVisibility.get(entry);
		if (known != null) {
			return known.booleanValue();
		}
		if (!fComputingVisibility.add(entry)) {
			return true;
		}
		boolean visible = true;
		try {
			for (int i = 0; visible && i < fFilters.size(); i++) {
				visible = fFilters.get(i).select(entry, fAccessor);
			}
		} finally {
			fComputingVisibility.remove(entry);
		}
		if (fAccessDepth > 0) {
			fVisibility.put(entry, Boolean.valueOf(visible));
		}
		return visible;
	}

	/** The first non-zero answer of the comparator chain, or 0. */
	int compare(ViewEntry<?> left, ViewEntry<?> right) {
		for (final IViewEntryComparator comparator : fComparators) {
			final int result = comparator.compare(left, right, fAccessor, true);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	/** Whether a comparator sorts by <code>property</code>. */
	boolean isComparatorProperty(String property) {
		for (final IViewEntryComparator comparator : fComparators) {
			if (comparator.isComparatorProperty(property)) {
				return true;
			}
		}
		return false;
	}

	/** Puts a new <code>entry</code> before the first child the chain orders after it; during a refresh it is appended. */
	void insertSorted(ViewEntry<?> parent, ViewEntry<?> entry) {
		final List<ViewEntry<?>> children = parent.fChildren;
		int index = children.size();
		if (!fRefreshing) {
			for (int i = 0; i < children.size(); i++) {
				if (compare(entry, children.get(i)) < 0) {
					index = i;
					break;
				}
			}
		}
		children.add(index, entry);
	}

	/** Marks the children of <code>parent</code> to be re-sorted when the outermost update finishes. */
	void markForSort(ViewEntry<?> parent) {
		fToSort.add(parent);
	}

	private void sortMarked() {
		final List<ViewEntry<?>> parents = new ArrayList<ViewEntry<?>>(fToSort);
		fToSort.clear();
		for (final ViewEntry<?> parent : parents) {
			if (parent.fAttached) {
				sortChildren(parent);
			}
		}
	}

	private void sortSubtree(ViewEntry<?> parent) {
		sortChildren(parent);
		for (final ViewEntry<?> child : parent.fChildren) {
			sortSubtree(child);
		}
	}

	/** A stable insertion sort: some comparators are not consistent. */
	private void sortChildren(ViewEntry<?> parent) {
		final List<ViewEntry<?>> children = parent.fChildren;
		for (int i = 1; i < children.size(); i++) {
			final ViewEntry<?> entry = children.get(i);
			int j = i - 1;
			while (j >= 0 && compare(children.get(j), entry) > 0) {
				children.set(j + 1, children.get(j));
				j--;
			}
			children.set(j + 1, entry);
		}
		changed();
	}

	void queueAfterUpdate(IViewModelFunction function) {
		fAfterUpdate.add(function);
	}
}
