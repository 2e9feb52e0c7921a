/*
 * Turns a plan model into entries of a view model. It caches, per plan element, the attribute
 * values that decide placement in ElementInfo objects and places each element under the group
 * paths its group provider computes. inputChanged attaches this object as listener and sets
 * fViewModel, which onChanges, refreshModel and getElementsToExpandInitially then use.
 * refreshModel rebuilds both caches from the whole model, while onChanges applies added, changed
 * and removed deltas incrementally. Adding and removing both go through modifyElement, which
 * expands an element into group paths, keeps those allowed by inclusion and dirtiness, and adds or
 * removes content entries, tags and link connections.
 */
package com.ibm.team.apt.shared.ui.internal.viewmodes;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.JSMap;
import com.ibm.jdojo.util.JSSet;
import com.ibm.jdojo.util.TypedJSMap;
import com.ibm.jdojo.util.TypedJSSet;
import com.ibm.team.apt.api.client.ICmChangeRequest;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanElementDelta;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanModelListener;
import com.ibm.team.apt.api.client.IPlanningAttributeDelta;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.internal.IFuture;
import com.ibm.team.apt.api.client.internal.IPlanningClient;
import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHandle;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.planning.IPlanInclusion;
import com.ibm.team.apt.api.common.repository.IReference;
import com.ibm.team.apt.api.common.repository.IReferences;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IElementInfo;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.api.ui.structure.IOutplaceMessageProvider;
import com.ibm.team.apt.api.ui.structure.IPlanningLinkProvider;
import com.ibm.team.apt.shared.client.internal.model.PlanElement;
import com.ibm.team.apt.shared.client.internal.model.PlanModel;
import com.ibm.team.apt.shared.client.internal.model.attributes.DirtyAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.HumanReadableNewRankingAttribute;
import com.ibm.team.apt.shared.client.internal.util.Future;
import com.ibm.team.apt.shared.ui.internal.columns.PlanColumnProvider;
import com.ibm.team.apt.shared.ui.internal.structure.VoidGroupProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.ICreateHandler;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationHandlerProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.model.ColumnTag;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryTag;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelLinkProvider;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelNavigator;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReadFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelTransformer;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdateFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;
import com.ibm.team.rtc.foundation.api.ui.model.LinkElement;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses specialise it through protected hooks, chiefly doRefreshContent, which refreshModel
 * calls with every cached ElementInfo, and isTreeHierarchy, which decides whether inputChanged
 * switches to the flat view.
 */
public abstract class CommonViewMode extends DojoObject
	implements IViewModelTransformer, IPlanningAttributeDependent, IPlanModelListener, IModificationHandlerProvider, IOutplaceMessageProvider, 
		IViewModelLinkProvider {
	
	/**
	 * Connection-domain link entries sit directly under the root, so they are added and removed
	 * with this zero-length path, which is shared and never written to.
	 */
	private static final Object[] EMPTY_PATH = new Object[0];
    
	/*
	 * 
	 * 
	 * MODEL
	 * 
	 * 
	 */
	
	public static class ElementInfoCreator extends DojoObject {
		
		/**
		 * Cache keyed by plan element identifier, so there is at most one info per element; a
		 * second createElementInfo for the same element replaces the first.
		 */
		protected JSMap<ElementInfo> fValues;
		
		public ElementInfoCreator() {
			fValues = new JSMap<ElementInfo>();
		}
		
		/**
		 * Assigns a fresh map rather than emptying the old one, so the old map object keeps its
		 * entries.
		 */
		public void clear() {
			fValues = new JSMap<ElementInfo>();
		}
		
		/**
		 * Returns null for elements never cached or already removed; contains is checked first so
		 * a missing key gives an explicit null.
		 */
		public ElementInfo fromCache(IPlanElement planElement) {
			String key = planElement.getIdentifier();
			return fValues.contains(key) ? fValues.get(key) : null;
		}
		
		/**
		 * Stores under the info's own identifier, overwriting any earlier entry, and returns the
		 * argument so createElementInfo can return it directly.
		 */
		public ElementInfo toCache(ElementInfo info) {
			fValues.put(info.getIdentifier(), info);
			return info;
		}
		
		/**
		 * Snapshots the current value of each listed attribute into a new map keyed by attribute
		 * id and caches the result; the assert states the precondition that every attribute is
		 * defined on the element. An empty attribute array gives an info with no values.
		 */
		public ElementInfo createElementInfo(IPlanElement planElement, IPlanningAttributeIdentifier[] attributes) {
			final JSMap<Object> attributeValues = new JSMap<Object>();
			for (final IPlanningAttributeIdentifier identifier : attributes) {
				assert(planElement.isDefined(identifier));
				attributeValues.put(identifier.getId(), planElement.getAttributeValue(identifier));
			}
			return toCache(newInstance(planElement, attributeValues));
		}
		
		public void removeElementInfo(IPlanElement planElement) {
			fValues.remove(planElement.getIdentifier());
		}
		
		/**
		 * Rewrites the cached info from a delta: with _new true each attribute takes the delta's
		 * new value, with false its old value, and attributes without a delta keep the cached
		 * value. Only attributes already in the info are looked at. The same cached object is
		 * mutated and returned, so anyone holding it sees the change; an uncached element gives
		 * null. Example: cached inclusion A, delta A to B gives B with true and A with false.
		 */
		public ElementInfo update(IPlanElementDelta delta, boolean _new) {
			final ElementInfo elementInfo = fromCache(delta.getPlanElement());
			if (elementInfo != null) {
				final JSMap<Object> attributeValues = new JSMap<Object>();
				for (final String identifier : elementInfo.fAttributeValues.keys()) {
					final IPlanningAttributeDelta attributeDelta = delta.getAttributeDelta(new PlanningAttributeIdentifierImpl(identifier));
					// An old value of Undefined.VALUE() is handled like a missing delta, so the
					// cached value is kept.
					if (attributeDelta != null && attributeDelta.getOldValue() != Undefined.VALUE())
						attributeValues.put(identifier, _new ? attributeDelta.getNewValue(): attributeDelta.getOldValue());
					else
						attributeValues.put(identifier, elementInfo.fAttributeValues.get(identifier));
				}
				// A new map is built and assigned instead of writing into the map whose keys are
				// being iterated.
				elementInfo.setAttributeValues(attributeValues);
			}
			return elementInfo;
		}
		
		/**
		 * Factory used by createElementInfo; overriding it lets a subclass of the creator cache a
		 * subclass of ElementInfo.
		 */
		protected ElementInfo newInstance(IPlanElement planElement, JSMap<Object> attributeValues) {
			return new ElementInfo(planElement, attributeValues);
		}
	}
	
	/**
	 * Snapshot of one plan element plus the attribute values that decide where it appears. The
	 * values can differ from the element's live values, which is what lets a removal use old
	 * values; group providers receive it as IElementInfo.
	 */
	public static class ElementInfo extends DojoObject implements IElementInfo {
		
		private JSMap<Object> fAttributeValues;
		private final IPlanElement fPlanElement;
		/**
		 * Handed to each added content entry as its children resolver; while null, doModifyElement
		 * sets no resolver.
		 */
		private IFuture.IResultCallback<Future<Void, Void>> fChildResolve;
		
		public ElementInfo(IPlanElement planElement, JSMap<Object> attributeValues) {
			fPlanElement = planElement;
			fAttributeValues = attributeValues;
		}
		
		public void setAttributeValues(JSMap<Object> attributeValues) {
			fAttributeValues = attributeValues;
		}
		
		@Override
		public IPlanElement getPlanElement() {
			return fPlanElement;
		}
		
		public void setChildrenResolveCallback(IFuture.IResultCallback<Future<Void, Void>> childResolve) {
			fChildResolve = childResolve;
		}
		
		public IFuture.IResultCallback<Future<Void, Void>> getChildrenResolveCallback() {
			return fChildResolve;
		}
		
		@Override
		@SuppressWarnings("unchecked")
		public <T> T getAttributeValue(IPlanningAttributeIdentifier attributeId) {
			// The cast is unchecked, so the caller chooses T and a wrong type only fails where the
			// value is used; only attributes captured in this snapshot are looked up, never the
			// live element.
			return (T) fAttributeValues.get(attributeId.getId());
		}
		
		@Override
		public String getIdentifier() {
			return fPlanElement.getIdentifier();
		}
		
		/**
		 * Each path runs from the outermost plan element down to this one. Here there is exactly
		 * one path holding only this element, so modifyElement sees an empty parent path;
		 * overriding code may return more or longer paths, and modifyElement treats the last
		 * element of each as the entry and the rest as its parents.
		 */
		public IPlanElement[][] computePaths() {
			IPlanElement[][] result = new IPlanElement[0][];
			result = JSArrays.push(result, new IPlanElement[] { getPlanElement() });
			return result;
		}
		
		/**
		 * Builds a text dump with one line per path, numbered from 0, listing each element's label
		 * followed by its cached attribute values in brackets, with UI items shown by label. It
		 * casts each element to PlanElement and expects each to be cached in the given creator.
		 */
		@SuppressWarnings("unused")
		private String debugPathsToString(ElementInfoCreator creator) {
			final IPlanElement[][] paths = computePaths();
			String result = ""; //$NON-NLS-1$
			for (int i = 0; i < paths.length; i++) {
				result += i + " - "; //$NON-NLS-1$
				for (int j = 0; j < paths[i].length; j++) {
					final IPlanElement planElement = paths[i][j];
					result += ((PlanElement)planElement).getItem().getLabel();
					result += '['; 
					final ElementInfo elementInfo = creator.fromCache(planElement);
					for (final String key : elementInfo.fAttributeValues.keys()) {
						Object object = elementInfo.fAttributeValues.get(key);
						if (object instanceof IUIItem) {
							object = ((IUIItem)object).getLabel();
						}
						result += object +"|"; //$NON-NLS-1$
					}
					result += ']'; 
					result += '/'; 
				}
				result += '\n'; 
			}
			return result;
		}
	}

	/*
	 * 
	 * 
	 * 
	 * 
	 * 
	 * 
	 * INSTANCE
	 * 
	 * 
	 * 
	 * 
	 * 
	 * 
	 */

	protected IViewModel fViewModel;
    /**
     * Current plan model, which this object listens to; null before inputChanged and after a null
     * input.
     */
    protected IPlanModel fInput;
    protected final IPlanningClient fPlanningClient;
    protected final PlanColumnProvider fColumnProvider;
    protected final IGroupProvider fGroupProvider;
	/**
	 * Every cache lookup in this class goes through this object.
	 */
	private ElementInfoCreator fElementInfoCreator;
    
	/**
	 * config is accepted but not read here. Root headers are shown only when the group provider is
	 * a VoidGroupProvider, and a default creator is installed so the cache exists before any
	 * refresh.
	 */
	public CommonViewMode(IPlanningClient planningClient, IConfigurationElement config, final IGroupProvider groupProvider, PlanColumnProvider columnProvider) {
		fPlanningClient = planningClient;
        
        /*
         * Group Provider
         */
    	fGroupProvider = groupProvider;
        
        /*
         * Column Provider
         */
        fColumnProvider = columnProvider;
        if (columnProvider != null) {
            columnProvider.showHeadersInRoot(fGroupProvider instanceof VoidGroupProvider);
        }
        
        /*
         * ElementinfoCache
         */
        setElementInfoCreator(new ElementInfoCreator());
	}
	
 	/**
 	 * Replaces the cache without copying the old one's entries, so after a refresh the new creator
 	 * has no entries until the next refresh or addition.
 	 */
 	public void setElementInfoCreator(ElementInfoCreator elementInfoCreator) {
		fElementInfoCreator = elementInfoCreator;
	}
 	
 	protected ElementInfoCreator getElementInfoCreator() {
		return fElementInfoCreator;
	}

 	/**
 	 * Group elements keyed by identifier, so every path through the same group reuses one element
 	 * object; refreshModel replaces it and getGroupElement needs it to be non-null.
 	 */
 	private TypedJSMap<GroupElementIdentifier, IGroupElement> fGroupElementCache;
	/**
	 * Creates the cache only when none exists, so repeated calls keep the entries already stored.
	 */
	public void setGroupElementCache() {
		if (fGroupElementCache == null) {
			fGroupElementCache = new TypedJSMap<GroupElementIdentifier, IGroupElement>();
		}
	}

	/**
	 * Attributes whose change may move an element: inclusion, dirty and read-only state in every
	 * case, plus those the group provider depends on and the reference attribute of each link
	 * provider that has one. refreshModel, processAddition and processRemovals capture exactly
	 * these in each ElementInfo, and processModification checks deltas against them. Duplicates
	 * are not removed; an id listed twice is written twice to the same map key.
	 */
	@Override
	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		IPlanningAttributeIdentifier[] result = new IPlanningAttributeIdentifier[] {
			IPlanItem.INCLUSION,
	        IPlanItem.DIRTY,
	        IPlanItem.READ_ONLY_IN_PLAN,
		};
		if (fGroupProvider instanceof IPlanningAttributeDependent) {
			result = JSArrays.pushArray(result, ((IPlanningAttributeDependent)fGroupProvider).getDependentAttributes());
		}
		if (fColumnProvider != null) {
			final JSArray<IPlanningLinkProvider> linkProviders = fColumnProvider.getLinkProviders();
			for (IPlanningLinkProvider linkProvider : linkProviders.toArray()) {
				final IPlanningAttributeIdentifier referenceAttribute = linkProvider.getReferenceAttribute();
				if (referenceAttribute != null) {
					result = JSArrays.push(result, referenceAttribute);
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * Both handlers come from the group provider alone; a provider that is not an
	 * IModificationHandlerProvider gives null.
	 */
	@Override
	public ICreateHandler getCreateHandler() {
		return (fGroupProvider instanceof IModificationHandlerProvider) ? ((IModificationHandlerProvider)fGroupProvider).getCreateHandler(): null;
	}
	
	@Override
	public IMoveHandler getMoveHandler() {
		return (fGroupProvider instanceof IModificationHandlerProvider) ? ((IModificationHandlerProvider)fGroupProvider).getMoveHandler(): null;
	}

	/**
	 * Reached only when processModification finds a structural change. The add pass places the
	 * element by its new values and the remove pass by its old ones, each through modifyElement.
	 */
	protected void onChangeUpdateStructure(IPlanElementDelta delta, IViewModelUpdater updateAccessor) {
		// The new-value info is added before the old-value info is removed; update() rewrites the
		// one cached ElementInfo in place, so the new values are cached again at the end.
		doAddElement(updateAccessor, fElementInfoCreator.update(delta, true));
		// Path and tag computation read the info from the cache, so this pass sees old values only
		// because update(delta, false) rewrote that cached object first.
		doRemoveElement(updateAccessor, fElementInfoCreator.update(delta, false));
		fElementInfoCreator.update(delta, true);
	}

	/**
	 * Sorts one batch of deltas: deltas for the plan model itself are skipped, changes and
	 * additions are applied one at a time in order, and removals are collected and applied
	 * together after the rest. A delta of none of the three types is ignored. The helpers each
	 * open their own updateModel call inside this outer one.
	 */
	@Override
	public void onChanges(final IPlanElementDelta[] deltas) {
		fViewModel.updateModel(new IViewModelUpdateFunction<Void, RuntimeException>() {
			@Override
			public Void run(IViewModelUpdater updateAccessor) throws RuntimeException {
				IPlanElementDelta[] removals = new IPlanElementDelta[0];
				for (final IPlanElementDelta delta : deltas) {
					if (!(delta.getPlanElement() instanceof IPlanModel)) {
						if (delta.isType(IPlanElementDelta.Type.Changed)) {
							processModification(delta);
						} else if (delta.isType(IPlanElementDelta.Type.Added)) {
							processAddition(delta);
						} else if (delta.isType(IPlanElementDelta.Type.Removed)) {
							removals = JSArrays.push(removals, delta);
						}
					}
				}
				// No removal update is opened when the batch holds no removals.
				if (removals.length > 0) {
					processRemovals(removals);
				}
				return null;
			}
		});
	}
	
	/**
	 * Every affected attribute is passed to each existing entry of the element so its cells
	 * refresh. The structure is rebuilt only when a dependent attribute other than dirty or
	 * read-only is affected and had a defined old value.
	 */
	private void processModification(final IPlanElementDelta delta) {
		final JSSet affectedAttributes = new JSSet();
		for (final IPlanningAttributeIdentifier identifier : delta.getAffectedAttributes()) {
			affectedAttributes.add(identifier.getId());
		}
		// One-element array so the anonymous update function below can read the flag computed
		// here; the loop stops at the first structural change.
		final boolean[] affectsStructure = new boolean[1];
		final IPlanningAttributeIdentifier[] dependentAttributes = getDependentAttributes();
		for (int j = 0; !affectsStructure[0] && j < dependentAttributes.length; j++) {
			// Dirty and read-only changes only refresh entries here and never move the element,
			// even though getPossibleInplaceGroups reads the dirty state.
			if (dependentAttributes[j].getId() != IPlanItem.DIRTY.getId() && dependentAttributes[j].getId() != IPlanItem.READ_ONLY_IN_PLAN.getId()) {
				final IPlanningAttributeIdentifier identifier = dependentAttributes[j];
				// Example: a delta touching the inclusion attribute with a defined old value sets
				// the flag; the same change with an Undefined old value, or one touching only a
				// column attribute, leaves it false.
				affectsStructure[0] |= affectedAttributes.contains(identifier.getId()) && delta.getAttributeDelta(identifier).getOldValue() != Undefined.VALUE();
			}
		}
		/*
		 * We only hit this part if there is at least one modification.
		 * Therefore there should also be at least one affected attribute.
		 */
		fViewModel.updateModel(new IViewModelUpdateFunction<Void, RuntimeException>() {
			@Override
			@SuppressWarnings("boxing")
			public Void run(IViewModelUpdater updateAccessor) throws RuntimeException {
				final IPlanElement planElement = delta.getPlanElement();
				final List<IViewEntry<IPlanElement>> entries = updateAccessor.getElementEntries(planElement);
				for (IViewEntry<IPlanElement> entry : entries) {
					updateAccessor.update(entry, affectedAttributes.keys());
				}
				if (affectsStructure[0]) {
					onChangeUpdateStructure(delta, updateAccessor);
				}
				return null;
			}
		});
	}
	
	/**
	 * The snapshot must be cached before doAddElement, because path and tag computation look it up
	 * by identifier.
	 */
	private void processAddition(final IPlanElementDelta delta) {
		fViewModel.updateModel(new IViewModelUpdateFunction<Void, RuntimeException>() {
			@Override
			public Void run(IViewModelUpdater updateAccessor) throws RuntimeException {
				final IPlanElement planElement = delta.getPlanElement();
				final ElementInfo elementInfo = fElementInfoCreator.createElementInfo(planElement, getDependentAttributes());
				doAddElement(updateAccessor, elementInfo);
				return null;
			}
		});
	}
	
	private void processRemovals(final IPlanElementDelta[] removals) {
		fViewModel.updateModel(new IViewModelUpdateFunction<Void, RuntimeException>() {
			@Override
			public Void run(IViewModelUpdater updateAccessor) throws RuntimeException {
				/*
				 * First remove the element from the path.
				 */
				for (final IPlanElementDelta delta : removals) {
					// A fresh snapshot from the element's current values replaces any cached info,
					// so entries are removed from where those values place the element.
					final ElementInfo elementInfo = fElementInfoCreator.createElementInfo(delta.getPlanElement(), getDependentAttributes());
					doRemoveElement(updateAccessor, elementInfo);
				}
				/*
				 * Then remove the element from the cache.
				 */
				for (final IPlanElementDelta delta : removals) {
					fElementInfoCreator.removeElementInfo(delta.getPlanElement());
				}
				return null;
			}
		});
	}

	/**
	 * Adding and removing share one path computation in modifyElement, so for the same ElementInfo
	 * values an element is removed from exactly the places it would be added to.
	 */
	protected void doAddElement(IViewModelUpdater updater, ElementInfo elementInfo) {
		modifyElement(updater, elementInfo, false);
	}

	protected void doRemoveElement(IViewModelUpdater updater, ElementInfo elementInfo) {
		modifyElement(updater, elementInfo, true);
	}

	/**
	 * For each path, the last element becomes the entry and the others its parent path, and each
	 * group path is put in front of that parent path. A group path is used only if it is empty or
	 * ends in a group contributed by an included or dirty element. Links are updated once per
	 * info, after all content entries.
	 */
	protected void modifyElement(IViewModelUpdater updater, ElementInfo elementInfo, boolean remove) {
		for (final IPlanElement[] elementPath : elementInfo.computePaths()) {
			// Example: path [A, B] gives entry B under [A]; with group path [G1, G2] and G2 in the
			// allowed set, B is added or removed at [G1, G2, A].
			final IPlanElement planElement = elementPath[elementPath.length - 1];
			final IPlanElement[] planElementPath = JSArrays.slice(elementPath, 0, elementPath.length - 1);
			final TypedJSSet<GroupElementIdentifier> possibleInplaceGroups = getPossibleInplaceGroups(elementPath);
			for (final IGroupElement[] groupElementPath : getGroupElementPaths(elementPath)) {
				GroupElementIdentifier groupId = null;
				if (groupElementPath.length > 0) {
					groupId = groupElementPath[groupElementPath.length - 1].getGroupElementIdentifier();
				}
				// An empty group path has no group id and is always used, which gives an element
				// with no group a single ungrouped entry.
				if (groupId == null || possibleInplaceGroups.contains(groupId)) {
					doModifyElement(JSArrays.concat(groupElementPath, planElementPath), planElement, elementInfo.getChildrenResolveCallback(), groupId, remove, updater);
				}
			}
		}
		doModifyLinks(elementInfo, remove, updater);
	}
	
	/*
	 * This set allows to quickly check
	 * whether a planElement is inplace.
	 */
	protected TypedJSSet<GroupElementIdentifier> getPossibleInplaceGroups(IPlanElement[] elementPath) {
		final TypedJSSet<GroupElementIdentifier> possibleInplaceGroups = new TypedJSSet<GroupElementIdentifier>();
		for (final IPlanElement currentPlanElement : elementPath) {
			final ElementInfo currentElementInfo = getElementInfoCreator().fromCache(currentPlanElement);
			// Only included or dirty elements contribute their group, so an excluded, clean
			// element adds nothing here and its grouped paths are skipped in modifyElement. Each
			// element of the path must be cached, because its info is used without a null check.
			if (((IPlanInclusion)currentElementInfo.getAttributeValue(IPlanItem.INCLUSION)).isIncluded() || ((DirtyAttribute.DirtyAttributes)currentElementInfo.getAttributeValue(IPlanItem.DIRTY)).isDirty()) {
				final GroupElementIdentifier groupId = fGroupProvider.getGroupId(currentElementInfo);
				if (groupId != null) {
					possibleInplaceGroups.add(groupId);
				}
			}
		}
		return possibleInplaceGroups;
	}
	
	/**
	 * For each link provider with a reference attribute, the cached reference value becomes one
	 * connection per reference whose item exists in the current plan. References without an item
	 * handle, items not in fInput and values that are not IReferences give no link.
	 */
	protected void doModifyLinks(ElementInfo elementInfo, boolean remove, IViewModelUpdater updateAccessor) {
		if (fColumnProvider != null) {
			final JSArray<IPlanningLinkProvider> linkProviders = fColumnProvider.getLinkProviders();
			for (final IPlanningLinkProvider linkProvider : linkProviders.toArray()) {
				final IPlanningAttributeIdentifier referenceAttribute = linkProvider.getReferenceAttribute();
				if (referenceAttribute != null) {
					final Object attributeValue = elementInfo.getAttributeValue(referenceAttribute);
					if (attributeValue instanceof IReferences) {
						final IReference[] references = ((IReferences)attributeValue).getReferences();
						for (final IReference reference : references) {
							final IUIItemHandle<IUIItem> itemHandle = reference.getItemHandle();
							if (itemHandle != null) {
								final IPlanElement targetElement = fInput.getPlanElement(itemHandle.getItemId());
								if (targetElement != null) {
									final LinkElement linkElement = new LinkElement(elementInfo.getPlanElement(), targetElement, referenceAttribute);
									if (remove) {
										updateAccessor.removeElement(IViewModel.Domain.Connection, EMPTY_PATH, linkElement);
									} else {
										updateAccessor.addEntry(IViewModel.Domain.Connection, EMPTY_PATH, linkElement);
									}
								}
							}
						}
					} else {
						continue;
					}
				} else {
					continue;
				}
			}
		}
	}

	/**
	 * Adds or removes one content entry for planElement at path, with the tags computed from its
	 * cached info. It then walks from that entry up to the root and asks the updater to update
	 * every group element on the way, so ancestor groups are refreshed along with the entry.
	 */
	protected void doModifyElement(Object[] path, final IPlanElement planElement, final IFuture.IResultCallback<Future<Void, Void>> childResolver, 
			GroupElementIdentifier groupId, boolean remove, final IViewModelUpdater updateAccessor) {
		final IViewEntryTag[] tags = computeTags(groupId, getElementInfoCreator().fromCache(planElement));
		IViewEntry<?> entry = null;
		if (!remove) {
			entry = updateAccessor.addEntry(IViewModel.Domain.Content, path, planElement);
			for (final IViewEntryTag<?> tag : tags) {
				updateAccessor.setTag(entry, tag);
			}
			if (childResolver != null) {
				if (entry instanceof IViewEntry) {
					((IViewEntry<?>)entry).setChildrenResolver(childResolver);
				}
			}
		} else {
			// Removal looks up the existing entry and does nothing when there is none at this
			// path; tags are cleared after removeEntry.
			entry = updateAccessor.getElementEntry(IViewModel.Domain.Content, path, planElement);
			if (entry != null) {
				updateAccessor.removeEntry(entry);
				for (final IViewEntryTag<?> tag : tags) {
					updateAccessor.clearTag(entry, tag);
				}
			}
		}
		while (entry != null && !entry.isRootEntry()) {
			if (entry.getElement() instanceof IGroupElement) {
				updateAccessor.update(entry, null);
			}
			entry = updateAccessor.getParent(entry);
		}
	}
	
	/**
	 * An entry gets the primary location tag only when the element is included and the entry's
	 * group is the one the group provider assigns to the element.
	 */
	protected IViewEntryTag<?>[] computeTags(GroupElementIdentifier groupId, ElementInfo elementInfo) {
		IViewEntryTag[] result = new IViewEntryTag[0];
		final IPlanInclusion inclusion = (IPlanInclusion)elementInfo.getAttributeValue(IPlanItem.INCLUSION);
		if (inclusion.isIncluded() && isPrimaryGroup(groupId, elementInfo)) {
			result = JSArrays.push(result, PrimaryLocationTag.INSTANCE);
		}
		return result;
	}
	
	/**
	 * Moves the listener from the old plan model to the new one, so only the current input reports
	 * changes, and forwards the new pair to the column and group providers. A null input detaches
	 * without attaching anything.
	 */
	public void inputChanged(final IViewModel model, final Object newInput) {
		assert(newInput == null || newInput instanceof IPlanModel);
		assert(model == null || model instanceof IViewModel);
		fViewModel = model;
		if (fInput != null) {
			fInput.removeListener(this);
		}
		fInput = (IPlanModel)newInput;
		if (fInput != null) {
			fInput.addListener(this);
		}
		if (fColumnProvider != null) {
			fColumnProvider.inputChanged(fViewModel, fInput);
		}
		if (fGroupProvider != null) {
			fGroupProvider.inputChanged(fViewModel, fInput);
		}
		// isTreeHierarchy is false here, so by default every non-null input switches to the flat
		// view.
		if (fInput != null && !isTreeHierarchy()) {
			setFlatView();
		}
	}
	
	/**
	 * Finds out whether the view mode's default representation should be of tree hierarchy.
	 *
	 * @return true/false
	 */
	
	protected boolean isTreeHierarchy() {
		return false;
	}

	/**
	 * Any attribute found for this id is cast to HumanReadableNewRankingAttribute; a model without
	 * it is left unchanged.
	 */
	protected void setFlatView() {
		final Object attribute = fInput.findAttribute(IPlanItem.HUMAN_READABLE_NEW_RANKING);
		if (attribute != null) {
			final HumanReadableNewRankingAttribute readableRankingAttribute = (HumanReadableNewRankingAttribute)attribute;
			readableRankingAttribute.setReferenceAttribute(null);
		}
	}

	/**
	 * Rebuilds from scratch: both caches are reset, every plan element defined for the dependent
	 * attributes is captured, the infos are sorted by identifier, default group entries are added
	 * under their ancestor groups, and then the header and content steps run.
	 */
	@Override
	public void refreshModel(IViewModelUpdater updateAccessor) {
		fGroupElementCache = new TypedJSMap<GroupElementIdentifier, IGroupElement>();
		fElementInfoCreator.clear();
		ElementInfo[] planElements = new ElementInfo[0];
		final IPlanningAttributeIdentifier[] attributes = getDependentAttributes();
		if (fInput != null) {
			final IPlanElement[] allPlanElements = ((PlanModel)fInput).getAllDefinedPlanElements(attributes);
			for (final IPlanElement planElement : allPlanElements) {
				final ElementInfo cachedElement = fElementInfoCreator.createElementInfo(planElement, attributes);
				if (cachedElement != null) {
					planElements = JSArrays.push(planElements, cachedElement);
				}
			}
		}
		// Gives doRefreshContent a fixed order by String.compareTo; for example identifiers b2,
		// a1, a0 arrive as a0, a1, b2.
		JSArrays.sort(planElements, new JSArrays.IComparator<ElementInfo>() {
			@Override
			public int compare(ElementInfo left, ElementInfo right) {
				return left.fPlanElement.getIdentifier().compareTo(right.fPlanElement.getIdentifier());
			}
		});
		// For a default group C whose parent chain is B then A, unshifting each parent builds the
		// path [A, B], and C is added under it.
		for (final GroupElementIdentifier groupId : fGroupProvider.getDefaultGroupIds()) {
			Object[] path = new Object[0];
			GroupElementIdentifier parent = groupId.getParent();
			while (parent != null) {
				path = JSArrays.unshift(path, getGroupElement(parent));
				parent = parent.getParent();
			}
			updateAccessor.addEntry(IViewModel.Domain.Content, path, getGroupElement(groupId));
		}
		doRefreshHeader(updateAccessor);
		doRefreshContent(updateAccessor, planElements);
	}

	@Override
	public ColumnTag provideColumnInfo(IViewEntry<?> entry, IViewModelReader readAccessor) {
		return fColumnProvider != null ? fColumnProvider.provideColumnInfo(entry, readAccessor) : null;
	}
	
	@Override
	public List<LinkDescriptor> getLinkEntries(LinkElement linkElement, IViewModelReader reader) {
		final List<LinkDescriptor> result = new ArrayList<LinkDescriptor>();
		if (fColumnProvider != null) {
			final JSArray<IPlanningLinkProvider> linkProviders = fColumnProvider.getLinkProviders();
			for (final IPlanningLinkProvider linkProvider : linkProviders.toArray()) {
				result.addAll(linkProvider.getLinkEntries(linkElement, reader));
			}
			return result;
		}
		return result;
	}

	/**
	 * Returns null before any view model is set. Otherwise the first entry of each default group
	 * is chosen; only when no default group has an entry are all group elements directly under the
	 * content root returned.
	 */
	@Override
	public List<IViewEntry<?>> getElementsToExpandInitially() {
		if (fViewModel  == null) {
			return null;
		}
		return fViewModel.readModel(new IViewModelReadFunction<List<IViewEntry<?>>, RuntimeException>() {
			@Override
			public List<IViewEntry<?>> run(IViewModelReader readAccessor) throws RuntimeException {
				final List<IViewEntry<?>> result = new ArrayList<IViewEntry<?>>();
				/*
				 * Check the default groups.
				 */
				for (GroupElementIdentifier groupId : fGroupProvider.getDefaultGroupIds()) {
					final List<IViewEntry<IGroupElement>> groupEntries = readAccessor.getElementEntries(getGroupElement(groupId));
					if (groupEntries.size() > 0) {
						result.add(groupEntries.get(0));
					}
				}
				if (result.size() == 0) {
					final IViewModelNavigator navigator = readAccessor.getEntryNavigator(true);
					final List<IViewEntry<?>> childEntries = navigator.childEntries(readAccessor.getRootEntry(IViewModel.Domain.Content));
					for (IViewEntry<?> entry : childEntries) {
						if (entry.getElement() instanceof IGroupElement) {
							result.add(entry);
						}
					}
					return result;
				}
				return result;
			}
		});
	}

	/**
	 * An element that is not included reports each of its inclusion reasons as NotInPlan. An
	 * included element, or an entry with no cached info, gets the group provider's message as
	 * NotInGroup when that message is non-null. Without a group provider the result is empty.
	 */
	@Override
	public Reason[] getOutplaceReason(IViewEntry<?> entry) {
		Reason[] result = new Reason[0];
		if (fGroupProvider != null) {
			final Object element = entry.getElement();
			IElementInfo elementInfo = null;
			if (element instanceof IPlanElement) {
				elementInfo = fElementInfoCreator.fromCache((IPlanElement)element);
			}
			IPlanInclusion inclusion = null;
			if (elementInfo != null) {
				inclusion = (IPlanInclusion)elementInfo.getAttributeValue(IPlanItem.INCLUSION);
				if (!inclusion.isIncluded()) {
					final String[] reasons = inclusion.getReasons();
					for (final String msg : reasons) {
						final Reason reason = new Reason();
						reason.scope = Scope.NotInPlan;
						reason.message = msg;
						result = JSArrays.push(result, reason);
					}
				}
			}
			if (inclusion == null || inclusion.isIncluded()) {
				final Reason reason = new Reason();
				reason.scope = Scope.NotInGroup;
				reason.message = fGroupProvider.getOutplaceReason(entry, elementInfo);
				if (reason.message != null) {
					result = JSArrays.push(result, reason);
				}
			}
		}
		return result;
	}

	protected void doRefreshHeader(IViewModelUpdater updateAccessor) {
		if (fColumnProvider != null) {
			fColumnProvider.refreshHeader(updateAccessor);
		}
	}

	/**
	 * Receives every cached info, sorted by identifier, from refreshModel; nothing is added here,
	 * so the base class shows only header and default group entries.
	 */
	protected void doRefreshContent(IViewModelUpdater updateAccessor, ElementInfo[] planElements) {
		/*
		 * Override me.
		 */
	}
	
	/**
	 * Creates each group element once per cache and reuses it afterwards; relies on
	 * fGroupElementCache having been created by refreshModel or setGroupElementCache.
	 */
	protected IGroupElement getGroupElement(GroupElementIdentifier groupId) {
		IGroupElement result = fGroupElementCache.get1(groupId);
		if (result == null) {
			result = fGroupProvider.createElement(groupId);
			fGroupElementCache.put(groupId, result);
		}
		return result;
	}
	
	/**
	 * Two null ids match and a single null does not; otherwise the identifier strings are
	 * compared, so distinct id objects with equal strings count as the same group.
	 */
	protected boolean isPrimaryGroup(GroupElementIdentifier groupId, ElementInfo elementInfo) {
		final GroupElementIdentifier primaryGroupId = fGroupProvider.getGroupId(elementInfo);
		if (groupId == null || primaryGroupId == null) {
			if (groupId == null && primaryGroupId == null) {
				return true;
			} else {
				return false;
			}
		}
		if (groupId.getIdentifier().equals(primaryGroupId.getIdentifier())) {
			return true;
		}
		return false;
	}

	/*
	 * This nifty little piece of code copies and the elements
	 * along all hierarchies generated by the group provider.
	 */
	protected IGroupElement[][] getGroupElementPaths(IPlanElement[] elementPath) {
		// Elements that adapt to ICmChangeRequest contribute no group. Each distinct group id
		// gives one path from its topmost ancestor down to itself, built through getGroupElement.
		// Example: groups C (parent B, grandparent A) and D (no parent) give the paths [A, B, C]
		// and [D]. When no element has a group, one empty path is returned so the element is still
		// placed once.
		IGroupElement[][] result = new IGroupElement[0][];
		final TypedJSSet<GroupElementIdentifier> groupSet = new TypedJSSet<GroupElementIdentifier>();
		for (final IPlanElement planElement : elementPath) {
			if (planElement.getAdapter(ICmChangeRequest.class) == null) {
				final GroupElementIdentifier groupId = fGroupProvider.getGroupId(fElementInfoCreator.fromCache(planElement));
				if (groupId != null) {
					groupSet.add(groupId);
				}
			}
		}
		for (GroupElementIdentifier groupId : groupSet.toArray()) {
			IGroupElement[] groupPath = new IGroupElement[0];
			while (groupId != null) {
				groupPath = JSArrays.unshift(groupPath, getGroupElement(groupId));
				groupId = groupId.getParent();
			}
			result = JSArrays.push(result, groupPath);
		}
		if (result.length == 0) {
			result = JSArrays.push(result, new IGroupElement[0]);
		}
		return result;
	}
	
}
