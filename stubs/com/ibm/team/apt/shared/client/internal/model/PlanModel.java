/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.PlanModel of the client plan model: the loaded plan, holding its attributes and elements, batching changes and notifying listeners.
 */
package com.ibm.team.apt.shared.client.internal.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;

import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanElementDelta;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanModelDeltaBuilder;
import com.ibm.team.apt.api.client.IPlanModelListener;
import com.ibm.team.apt.api.client.IPlanModificationRunnable;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.internal.IFuture;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHandle;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.util.Future;

public class PlanModel extends PlanElement implements IPlanModel {

	private static final IPlanModelDeltaBuilder BUILDER = new IPlanModelDeltaBuilder() {
	};

	private final LinkedHashMap<String, IPlanningAttribute<?>> fAttributes = new LinkedHashMap<String, IPlanningAttribute<?>>();
	private final LinkedHashMap<String, PlanElement> fElements = new LinkedHashMap<String, PlanElement>();
	private final List<IPlanModelListener> fListeners = new ArrayList<IPlanModelListener>();
	/** Deltas of the running batch by element, in order of each element's first change; <code>null</code> = nothing to report. */
	private final LinkedHashMap<PlanElement, PlanElementDelta> fPending = new LinkedHashMap<PlanElement, PlanElementDelta>();
	private int fDepth;
	private List<IUIItemHandle<?>> fDelayedItemHandles = new ArrayList<IUIItemHandle<?>>();
	private Function<IUIItem, PlanElement> fElementLoader;

	/** An empty plan with the (interned) <code>identifier</code>. */
	public PlanModel(String identifier) {
		super(null, identifier, null);
	}

	/** The elements (never the model) on which every one of <code>attributes</code> is defined, in insertion order. */
	public IPlanElement[] getAllDefinedPlanElements(IPlanningAttributeIdentifier[] attributes) {
		List<IPlanElement> result = new ArrayList<IPlanElement>();
		for (PlanElement element : fElements.values()) {
			boolean defined = true;
			for (IPlanningAttributeIdentifier attribute : attributes) {
				defined = defined && element.isDefined(attribute);
			}
			if (defined) {
				result.add(element);
			}
		}
		return result.toArray(new IPlanElement[0]);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends IPlanningAttribute<?>> T findAttribute(IPlanningAttributeIdentifier id) {
		return (T) fAttributes.get(id.getId());
	}

	@Override
	public IPlanningAttribute<?>[] getAllAttributes() {
		return fAttributes.values().toArray(new IPlanningAttribute<?>[0]);
	}

	@Override
	public IPlanElement getPlanElement(String itemId) {
		return fElements.get(itemId);
	}

	/**
	 * Runs <code>r</code>, collecting the deltas of its changes; when the outermost call ends, even by an exception, they
	 * go to the listeners in one batch. Returns the runnable's result.
	 */
	@Override
	public <T, E extends Throwable> T compoundChange(IPlanModificationRunnable<T, E> r) throws E {
		fDepth++;
		try {
			return r.run(BUILDER);
		} finally {
			endBatch();
		}
	}

	@Override
	public void addListener(IPlanModelListener l) {
		fListeners.add(l);
	}

	@Override
	public void removeListener(IPlanModelListener l) {
		fListeners.remove(l);
	}

	@Override
	public IUIItemHandle<?>[] getDelayedItemHandles() {
		return fDelayedItemHandles.toArray(new IUIItemHandle<?>[0]);
	}

	/**
	 * Builds the missing elements of <code>items</code> with the element loader, adds them in one batch, drops the items'
	 * handles from the delayed ones and resolves <code>future</code> with the elements of <code>items</code>. The future is
	 * rejected with the exception when there is no loader, the loader fails or leaves one of <code>attrs</code> undefined.
	 * Only a {@link Future} can be completed; any other future is an <code>IllegalArgumentException</code>.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void createPlanElements(IUIItem[] items, IPlanningAttributeIdentifier[] attrs, IFuture<IPlanElement[], Object> future) {
		if (!(future instanceof Future)) {
			throw new IllegalArgumentException("Only a Future can be completed: " + future); //$NON-NLS-1$
		}
		Future<IPlanElement[], Object> completion = (Future<IPlanElement[], Object>) future;
		IPlanElement[] result = new IPlanElement[items.length];
		LinkedHashMap<String, PlanElement> created = new LinkedHashMap<String, PlanElement>();
		try {
			if (fElementLoader == null) {
				throw new IllegalStateException("The plan has no element loader"); //$NON-NLS-1$
			}
			for (int i = 0; i < items.length; i++) {
				String itemId = items[i].getItemId();
				PlanElement element = fElements.containsKey(itemId) ? fElements.get(itemId) : created.get(itemId);
				if (element == null) {
					element = fElementLoader.apply(items[i]);
					for (IPlanningAttributeIdentifier attribute : attrs) {
						if (!element.isDefined(attribute)) {
							throw new IllegalStateException("The loader left " + attribute.getId() + " undefined on " + itemId); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					created.put(itemId, element);
				}
				result[i] = element;
			}
		} catch (RuntimeException e) {
			completion.reject(e);
			return;
		}
		addPlanElements(created.values().toArray(new PlanElement[0]));
		for (IUIItem item : items) {
			fDelayedItemHandles.removeIf(handle -> handle.getItemId() != null && handle.getItemId().equals(item.getItemId()));
		}
		completion.resolve(result);
	}

	/** Registers <code>attribute</code> by its id; a {@link PlanningAttribute} is told that it belongs to this model. */
	public void addAttribute(IPlanningAttribute<?> attribute) {
		fAttributes.put(attribute.getId(), attribute);
		if (attribute instanceof PlanningAttribute) {
			((PlanningAttribute<?>) attribute).setPlanModel(this);
		}
	}

	/** Adds <code>elements</code> in order, reporting them as Added in one batch; an identifier already present is an <code>IllegalArgumentException</code>. */
	public void addPlanElements(PlanElement... elements) {
		LinkedHashMap<String, PlanElement> toAdd = new LinkedHashMap<String, PlanElement>();
		for (PlanElement element : elements) {
			if (fElements.containsKey(element.getIdentifier()) || toAdd.containsKey(element.getIdentifier())) {
				throw new IllegalArgumentException("Duplicate plan element " + element.getIdentifier()); //$NON-NLS-1$
			}
			toAdd.put(element.getIdentifier(), element);
		}
		fDepth++;
		try {
			for (PlanElement element : toAdd.values()) {
				fElements.put(element.getIdentifier(), element);
				elementChanged(new PlanElementDelta(IPlanElementDelta.Type.Added, element));
			}
		} finally {
			endBatch();
		}
	}

	/** Removes <code>elements</code>, reporting them as Removed in one batch; they keep their values. Elements not in the plan are skipped. */
	public void removePlanElements(PlanElement... elements) {
		fDepth++;
		try {
			for (PlanElement element : elements) {
				if (belongsToModel(element) && element != this) {
					fElements.remove(element.getIdentifier());
					elementChanged(new PlanElementDelta(IPlanElementDelta.Type.Removed, element));
				}
			}
		} finally {
			endBatch();
		}
	}

	/** Replaces the handles of the items not loaded yet. */
	public void setDelayedItemHandles(IUIItemHandle<?>... handles) {
		fDelayedItemHandles = new ArrayList<IUIItemHandle<?>>(Arrays.asList(handles));
	}

	/** Sets what builds the element of a delayed item in {@link #createPlanElements}. */
	public void setElementLoader(Function<IUIItem, PlanElement> loader) {
		fElementLoader = loader;
	}

	/** Whether <code>element</code> is this model or one of its elements. */
	boolean belongsToModel(PlanElement element) {
		return element == this || fElements.get(element.getIdentifier()) == element;
	}

	/** Sends <code>delta</code> to the listeners now, or merges it into the running batch. */
	void elementChanged(PlanElementDelta delta) {
		if (fDepth == 0) {
			deliver(new IPlanElementDelta[] { delta });
			return;
		}
		PlanElement element = (PlanElement) delta.getPlanElement();
		if (!fPending.containsKey(element)) {
			fPending.put(element, delta);
		} else {
			fPending.put(element, merge(fPending.get(element), delta));
		}
	}

	/** The delta that reports <code>earlier</code> followed by <code>later</code>, or <code>null</code> for nothing. */
	private static PlanElementDelta merge(PlanElementDelta earlier, PlanElementDelta later) {
		if (earlier == null) {
			return later;
		}
		if (later.isType(IPlanElementDelta.Type.Removed)) {
			return earlier.isType(IPlanElementDelta.Type.Added) ? null : later;
		}
		if (later.isType(IPlanElementDelta.Type.Changed)) {
			if (earlier.isType(IPlanElementDelta.Type.Changed)) {
				earlier.addAll(later);
			}
			return earlier;
		}
		return later;
	}

	private void endBatch() {
		if (--fDepth > 0) {
			return;
		}
		List<IPlanElementDelta> deltas = new ArrayList<IPlanElementDelta>();
		for (PlanElementDelta delta : fPending.values()) {
			if (delta != null) {
				deltas.add(delta);
			}
		}
		fPending.clear();
		if (!deltas.isEmpty()) {
			deliver(deltas.toArray(new IPlanElementDelta[0]));
		}
	}

	private void deliver(IPlanElementDelta[] deltas) {
		for (IPlanModelListener listener : new ArrayList<IPlanModelListener>(fListeners)) {
			listener.onChanges(deltas);
		}
	}
}
