/*
 * Computes plan-item ranks that match what the view shows, and writes them to the plan model
 * through the new-ranking attribute. Single or multi-item moves chain new ranks after a
 * predecessor and before a successor, taken from neighbour iterators built by RankingInfo. Bulk
 * ranking walks the view tree and builds a graph of the order of ranked entries. It sorts that
 * graph topologically into one list, and a null marker in the list separates elements to rank from
 * elements to unrank. applyRankToOrder turns such a list into sequence values and sends every
 * change to the model in one update, and most view reads run inside readModel callbacks.
 */
package com.ibm.team.apt.shared.ui.internal.sorting;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.IJSFunction;
import com.ibm.jdojo.lang.JavaScriptException;
import com.ibm.jdojo.util.IMappable;
import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSArray.IComparator;
import com.ibm.jdojo.util.JSMap;
import com.ibm.jdojo.util.TypedJSSet;
import com.ibm.jdojox.util.OrderedMap;
import com.ibm.jdojox.util.OrderedMappedGraph;
import com.ibm.jdojox.util.OrderedMappedGraph.OrderedMappedGraphNode;
import com.ibm.jdojox.util.SortedMap;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanModelDeltaBuilder;
import com.ibm.team.apt.api.client.IPlanModificationRunnable;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.workitem.IEnumerationElement;
import com.ibm.team.apt.shared.client.internal.SequenceValue;
import com.ibm.team.apt.shared.client.internal.model.attributes.NewRankingAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.NewRankingAttribute.ElementWithRank;
import com.ibm.team.apt.shared.client.internal.model.attributes.NewRankingAttribute.IDoneCallback;
import com.ibm.team.apt.shared.client.internal.model.attributes.NewRankingAttribute.Value;
import com.ibm.team.apt.shared.ui.internal.sorting.NewRankingPlanItemSorter.SecondarySorterProvider;
import com.ibm.team.apt.shared.ui.internal.utils.NeighborPlanElementIterator;
import com.ibm.team.apt.shared.ui.internal.utils.PlanningUtils;
import com.ibm.team.rtc.foundation.api.ui.essentials.ICreateHandler;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryTag;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel.Domain;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelNavigator;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReadFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

import java.util.ArrayList;
import java.util.List;

/**
 * calculates new ranks relative to the view order
 */
public class NewRankCalculator extends DojoObject {

	/**
	 * Predicate over view entries, used both to pick entries to rank and, in the unrank role, to
	 * pick entries whose rank should be cleared.
	 */
	private interface ShouldRankFunction extends IJSFunction {
		boolean shouldRank(IViewEntry<?> entry);
	}

	/**
	 * Holds the elements being ranked and the neighbour iterators on either side of the insertion
	 * point; fillRankingInfo must run before the getters return anything but null.
	 */
	public static class RankingInfo extends DojoObject {
		JSArray<IPlanElement> fToRank; // all relevant elements
		NeighborPlanElementIterator fPredecessors; // predecessors in model
			// order
		NeighborPlanElementIterator fSuccessors; // successors in model order

		public NeighborPlanElementIterator getPredecessors() {
			return fPredecessors;
		}

		public JSArray<IPlanElement> getToRank() {
			return fToRank;
		}

		public NeighborPlanElementIterator getSuccessors() {
			return fSuccessors;
		}

		/**
		 * Splits the target's sibling list at the insertion point, so that predecessors are read
		 * from just before the split and successors from the split onward, skipping any element
		 * that is itself being ranked.
		 */
		public void fillRankingInfo(IViewEntry<?> targetEntry, boolean moveAfter, JSArray<IPlanElement> toRank, IViewModelReader readAccessor) {
			// TODO: This code (and the RankingInfo class) is quite
			// inefficient. Consider revising!
			int splitIndex = -1;
			List<IViewEntry<?>> sortedSiblings = new ArrayList<IViewEntry<?>>();
			//
			// if there's no target we are creating items in the root as if we
			// were appending
			if (targetEntry != null) {
				IViewModelNavigator n = readAccessor.getEntryNavigator(false);

				// Copied into a plain list so the index search and the iterators work on one
				// stable snapshot of the siblings.
				List<IViewEntry<?>> siblings = n.siblingEntries(targetEntry);
				for (IViewEntry<?> entry : siblings) {
					sortedSiblings.add(entry);
				}

				// Find the index of the target entry
				for (int i = 0; i < sortedSiblings.size(); i++)
					if (sortedSiblings.get(i) == targetEntry)
						splitIndex = i;
				// The target was not among its own siblings, so the split falls after the last
				// sibling, as for appending.
				if (splitIndex == -1)
					splitIndex = siblings.size();
				// we're appending/inserting as sibling after target
				if (moveAfter)
					splitIndex = splitIndex + 1;
			} else {
				new ArrayList<IViewEntry<?>>();
				splitIndex = 0;
			}

			// Set the things to exclude
			TypedJSSet<IPlanElement> exclusionSet = new TypedJSSet<IPlanElement>();
			// A null toRank leaves the exclusion set empty, so no neighbour is skipped.
			if (toRank != null)
				for (IPlanElement planElement : toRank.toArray())
					exclusionSet.add(planElement);

			this.fToRank = toRank;
			// Example: siblings [A, B, C], target B at index 1 with moveAfter, gives splitIndex 2,
			// so predecessors start at index 1 (B) and successors at index 2 (C).
			this.fPredecessors = new NeighborPlanElementIterator(sortedSiblings, splitIndex - 1, false, exclusionSet);
			this.fSuccessors = new NeighborPlanElementIterator(sortedSiblings, splitIndex, true, exclusionSet);
		}

	}

	public static class MoveRankingInfo extends RankingInfo {
		public IMoveHandler.IMoveResponse superResponse;
	}

	public static class CreateRankingInfo extends RankingInfo {
		public ICreateHandler.ICreateResponse superResponse;
	}
	
	public static NewRankCalculator fromPlan(IPlanModel plan) {
		return new NewRankCalculator(plan);
	}
	
	private IPlanModel fPlanModel;
	/**
	 * Accepts visible entries whose element is a plan element.
	 */
	private ShouldRankFunction fRankAllVisible;
	/**
	 * Like fRankAllVisible, but the element must also have a human-readable ranking value;
	 * migration uses this to rank only items that already carried such a value.
	 */
	private ShouldRankFunction fRankAllVisibleAndRanked;
	
	protected NewRankCalculator(IPlanModel planModel) {
		this.fPlanModel = planModel;
		
		this.fRankAllVisible = new ShouldRankFunction() {
			public boolean shouldRank(IViewEntry<?> entry) {
				if (entry.isVisible() && _canRank(entry)) {
					return true;
				}
				return false;
			}
		};
		
		// A non-plan element or an element with no human-readable ranking both give false, so the
		// entry is never ranked by this predicate.
		this.fRankAllVisibleAndRanked = new ShouldRankFunction() {
			public boolean shouldRank(IViewEntry<?> entry) {
				if (entry.isVisible() && _canRank(entry) && entry.getElement() instanceof IPlanElement) {
					if (((IPlanElement)entry.getElement()).getAttributeValue(IPlanItem.HUMAN_READABLE_RANKING) != null) {
						return true;
					}
					return false;
				} else {
					return false;
				}
			}
		};
		
	}
	
	// Move a single or multiple items
	// toRank: this includes all elements that need to be ranked
	public void moveItem(final JSArray<IPlanElement> toRank, final NeighborPlanElementIterator predecessorIterator, final NeighborPlanElementIterator successorIterator, SecondarySorterProvider secondarySorterProvider) {
		// Only the nearest predecessor and the nearest successor are used; each rank is chained
		// after the previous one and placed before this one successor.
		final IPlanElement predecessorElement = predecessorIterator.next();
		final IPlanElement successorElement = successorIterator.next();
		
		final Value initialPredecessor = (predecessorElement == null ? null : _getRankValue(predecessorElement));
		final Value initialSuccessor = (successorElement == null ? null : _getRankValue(successorElement));
		
		// when predecessor is a plan element that is somehow not ranked, this is a code view that is being converted to an ordered view on the fly.
		// we want to propagate the secondary to all selected elements.
		if (initialPredecessor != null && !initialPredecessor.isSpecified()) {
			// The predecessor exists but has an unspecified rank, so nothing is ranked; each moved
			// element is unranked instead, and may take the predecessor's secondary sort value.
			IPlanItem predeccesorItem = predecessorElement.getAdapter(IPlanItem.class);
			
			IPlanningAttributeIdentifier attributeIdentifier = null;
			IEnumerationElement predecessorEnum = null;
			// With no provider, or a user-defined secondary sort, attributeIdentifier and
			// predecessorEnum stay null, so the loop below only unranks.
			boolean isUserDefinedSecondarySort = secondarySorterProvider == null || secondarySorterProvider.isUserDefined();
			
			if (secondarySorterProvider != null && !isUserDefinedSecondarySort) {
				attributeIdentifier = new PlanningAttributeIdentifierImpl(secondarySorterProvider.getSecondarySelection());
				predecessorEnum = predeccesorItem.getSecondarySortAttribute(attributeIdentifier);
			}
			
			for (IPlanElement element : toRank.toList()) {
				IPlanItem item = element.getAdapter(IPlanItem.class);
				IEnumerationElement itemEnum = isUserDefinedSecondarySort ? null : item.getSecondarySortAttribute(attributeIdentifier);
				
				// The secondary value is written only when the predecessor has one and the item's
				// value differs.
				if (predecessorEnum != null) {
					if (itemEnum != predecessorEnum) {
						item.setSecondarySortAttribute(attributeIdentifier, predecessorEnum);
					}
				}
				
				// Unranked so the element falls back to the secondary order next to its unranked
				// predecessor.
				getRankingAttribute().unRankIfRanked(element);
			}
			
			return;
		} 
		
		// All rank writes run in one compound change, so the model applies them as a single
		// modification.
		fPlanModel.compoundChange(new IPlanModificationRunnable<Void, RuntimeException>() {
			public Void run(IPlanModelDeltaBuilder deltaBuilder) throws RuntimeException {
				Value predecessor = initialPredecessor;
				for (IPlanElement element : toRank.toList()) {
					// do not rank items that does not belong the plan's effective project area
					if (!PlanningUtils.isSameProjectAreaAsPlan(fPlanModel, element)) {
						continue;
					}
					// Each element is placed between the rank just assigned and the fixed initial
					// successor. A null result means no change was made, and the previous
					// predecessor is kept.
					Value newRank = getRankingAttribute().setRankIfNecessary(predecessor, initialSuccessor, element);
					if (newRank != null)
						predecessor = newRank;
				}
				return null;
			}
		});
	}
	
	// Move a single item
	public void moveItemIntegerBased(IPlanElement toRank, IPlanElement firstElement, IPlanElement secondElement) {
		// Unlike moveItem, the neighbours are given directly as elements rather than read from
		// iterators, and only one element is ranked.
		final IPlanElement predecessorElement = firstElement;
		final IPlanElement successorElement = secondElement;
		
		final Value initialPredecessor = (predecessorElement == null ? null : _getRankValue(predecessorElement));
		final Value initialSuccessor = (successorElement == null ? null : _getRankValue(successorElement));
		
		// nothing to rank when the predecessor is not ranked and there is no successor
		if (initialPredecessor != null && !initialPredecessor.isSpecified() && initialSuccessor == null) {
			// Skipped only when a predecessor exists with an unspecified rank and there is no
			// successor; an unranked predecessor with a successor is still passed to
			// setRankIfNecessary.
			return;
		} 
		
		fPlanModel.compoundChange(new IPlanModificationRunnable<Void, RuntimeException>() {
			public Void run(IPlanModelDeltaBuilder deltaBuilder) throws RuntimeException {
				getRankingAttribute().setRankIfNecessary(initialPredecessor, initialSuccessor, toRank);
				return null;
			}
		});
	}
	
	public void removeRank(IPlanElement planElement) {
		getRankingAttribute().unRankIfRanked(planElement);
	}
	
	
	/**
	 * Clears the ranks of the visible plan items that follow the entry among its siblings; the
	 * entry itself keeps its rank.
	 */
	public void removeRankBelow(final IViewEntry<?> entry) {
		entry.getModel()
		.readModel(new IViewModelReadFunction<Void, RuntimeException>() {

					@Override
					public Void run(IViewModelReader readAccessor)
							throws RuntimeException {
						IViewEntry<?> parent = readAccessor.getParent(entry);
						JSArray<IMappable> elementsToUnrank = unrankChildren(
								readAccessor, parent, entry, fRankAllVisible);
						
						// The leading null marker puts every element in the unrank section of
						// applyRankToOrder, so none gets a new sequence value.
						elementsToUnrank.unshift(null);
						applyRankToOrder(elementsToUnrank, false, null);
						return null;
					}
				});
	}

	/**
	 * Re-ranks the entry's preceding siblings in view order, merged with the existing global rank
	 * order by rankChildren; the entry and later siblings go through the merge unchanged.
	 */
	public void rankAbove(final IViewEntry<?> entry) {
		entry.getModel()
				.readModel(new IViewModelReadFunction<Void, RuntimeException>() {

					@Override
					public Void run(IViewModelReader readAccessor)
							throws RuntimeException {
						IViewEntry<?> parent = readAccessor.getParent(entry);
						JSArray<IMappable> elementsToRank = rankChildren(readAccessor,
								parent, entry, fRankAllVisible);
						applyRankToOrder(elementsToRank, false, null);
						return null;
					}
				});
	}
	
	/**
	 * Every visible plan item is ranked in view order; items that cannot be placed in the rank
	 * section are unranked and returned as view entries.
	 */
	public JSArray<IViewEntry<?>> rankAllItems(IViewModel viewModel, IDoneCallback doneCallback) {
		return _rankAllItems(viewModel, doneCallback, fRankAllVisible, fRankAllVisible, false);
	}
	
	/**
	 * Only items that already have a human-readable ranking are ranked, and forceRankAll rewrites
	 * every value even where it already matches.
	 */
	public JSArray<IViewEntry<?>> migrateAllItems(IViewModel viewModel, IDoneCallback doneCallback) {
		return _rankAllItems(viewModel, doneCallback, fRankAllVisibleAndRanked, fRankAllVisible, true);
	}
	
	public boolean canRankAllItems(IViewModel viewModel) {
		return _canRankAllItems(viewModel, fRankAllVisible, fRankAllVisible);
	}
	
	public boolean canMigrateAllItems(IViewModel viewModel) {
		return _canRankAllItems(viewModel, fRankAllVisibleAndRanked, fRankAllVisible);
	}

	/**
	 * Dry run of applyAllRank. Any exception, such as a view order with a cycle, gives false, and
	 * nothing is written to the model.
	 */
	private boolean _canRankAllItems(IViewModel viewModel, final ShouldRankFunction shouldRank, final ShouldRankFunction shouldUnrank) {
		return viewModel.readModel(new IViewModelReadFunction<Boolean, RuntimeException>() {

			@Override
			public Boolean run(IViewModelReader readAccessor)
					throws RuntimeException {

				// applyAllRank only reads the view and builds lists, so running it here has no
				// side effects.
				try {
					applyAllRank(readAccessor, readAccessor.getRootEntry(Domain.Content), shouldRank, shouldUnrank);
					return true;
				} catch (Exception e) {
					return false;
				}
					
			}
		});
	}
	
	/**
	 * Returns the view entries of the elements that were unranked, or an empty array when there is
	 * no content root.
	 */
	private JSArray<IViewEntry<?>> _rankAllItems(IViewModel viewModel, final IDoneCallback doneCallback, final ShouldRankFunction shouldRank, final ShouldRankFunction shouldUnrank, final boolean forceRankAll) {
		return viewModel
				.readModel(new IViewModelReadFunction<JSArray<IViewEntry<?>>, RuntimeException>() {

					@Override
					public JSArray<IViewEntry<?>> run(
							IViewModelReader readAccessor)
							throws RuntimeException {
						
						IViewEntry<?> root = readAccessor.getRootEntry(Domain.Content);
						JSArray<IMappable> rankOrder = applyAllRank(readAccessor, root, shouldRank, shouldUnrank);
						
						// applyAllRank gives null only for a missing root; its failures are
						// exceptions that propagate to the caller here.
						if (rankOrder != null) {
							JSArray<IMappable> unrankedElements = applyRankToOrder(rankOrder, forceRankAll, doneCallback);
							if (unrankedElements != null) {
								return getAllViewEntriesFromElements(readAccessor, unrankedElements);
							}
						}
						
						return new JSArray<IViewEntry<?>>();
					}
				});
	}

	/**
	 * True for a view entry whose element is a plan element, or for a plan element itself;
	 * anything else, including null, gives false.
	 */
	private boolean _canRank(IMappable entry) {
		if (entry != null && entry instanceof IViewEntry<?>) {
			return (((IViewEntry<?>) entry).getElement() instanceof IPlanElement);
		} else if (entry != null && entry instanceof IPlanElement) {
			return true;
		} else {
			return false;
		}
	}

	private boolean _isRanked(IMappable entry) {
		if (entry != null && entry instanceof IViewEntry<?> && ((IViewEntry<?>) entry).getElement() instanceof IPlanElement) {
			return getRankingAttribute().isRanked((IPlanElement)((IViewEntry<?>)entry).getElement());
		} else if (entry != null && entry instanceof IPlanElement) {
			return getRankingAttribute().isRanked((IPlanElement)entry);
		} else {
			return false;
		}
	}
	
	/**
	 * Accepts either a view entry or a bare element. Anything that is not a ranked plan element
	 * maps to Value.UNRANKED, so callers can always call compareTo or equals on the result.
	 */
	private Value _getRankValue(IMappable entry) {
		IMappable element;
		if (entry != null && entry instanceof IViewEntry<?>) {
			element = (IMappable)((IViewEntry<?>)entry).getElement();
		} else {
			element = entry;
		}
		
		if (element != null && element instanceof IPlanElement) {
			NewRankingAttribute rankingAttribute = getRankingAttribute();
			
			if (rankingAttribute.isRanked((IPlanElement)element)) {
				return rankingAttribute.getValue((IPlanElement)element);
			} else {
				return Value.UNRANKED;
			}
		} else {
			return Value.UNRANKED;
		}
	}

	/**
	 * Orders by rank value first, then by numeric item ID, with plan elements before other
	 * elements. Example: two unranked items with IDs 12 and 7 compare as 12 - 7 = 5, so ID 7 comes
	 * first.
	 */
	private int _compareRank(IMappable left, IMappable right) {
		int compare = this._getRankValue(left).compareTo(this._getRankValue(right));
		if (compare != 0) return compare;
		
		IMappable leftMappable = left;
		IMappable rightMappable = right;
		
		if (leftMappable instanceof IViewEntry<?>) {
			leftMappable = (IMappable)((IViewEntry<?>)leftMappable).getElement();
		}
		
		if (rightMappable instanceof IViewEntry<?>) {
			rightMappable = (IMappable)((IViewEntry<?>)rightMappable).getElement();
		}
		
		if (leftMappable instanceof IPlanElement) {
			if (rightMappable instanceof IPlanElement) {
				// Assumes every plan element has an Integer ID; a null ID would throw here.
				return 
						((Integer)((IPlanElement)leftMappable).getAttributeValue(IPlanItem.ID)).intValue() -
						((Integer)((IPlanElement)rightMappable).getAttributeValue(IPlanItem.ID)).intValue();				
			} else {
				return -1;
			}
		} else if (rightMappable instanceof IPlanElement) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Collects every ranked plan element shown anywhere in the content tree into a map sorted by
	 * _compareRank, which gives the global rank order.
	 */
	private SortedMap<IMappable> _getRankOrderMap(IViewModelReader readAccessor) {
		SortedMap<IMappable> rankOrderMap = new SortedMap<IMappable>(null, new IComparator<IMappable>() {
			public int compare(IMappable left, IMappable right) {
				return NewRankCalculator.this._compareRank(left, right);
			}
		});
		
		
		IViewEntry<?> root = readAccessor.getRootEntry(Domain.Content);
		JSArray<IViewEntry<?>> entries = new JSArray<IViewEntry<?>>();
		entries.push(root);
		
		// Breadth-first: children are pushed at the end and entries are taken from the front.
		while (entries.length > 0) {
			IViewEntry<?> entry = entries.shift();
			if (!_getRankValue(entry).equals(Value.UNRANKED)) {
				// An element shown at several places in the view is added only once.
				if (!rankOrderMap.hasElementWithIdentifier(((IMappable)entry.getElement()).getIdentifier())) {
					rankOrderMap.addElement(((IMappable)entry.getElement()).getIdentifier(), (IMappable)entry.getElement());
				}
			}
			for (IViewEntry<?> child : readAccessor.getEntryNavigator(false).childEntries(entry)) {
				entries.push(child);
			}
		}
		
		return rankOrderMap;
	}
	
	
	// Return the elements of the children after the start entry that
	// should be unranked, in view order
	private JSArray<IMappable> unrankChildren(IViewModelReader readAccessor, 
			IViewEntry<?> parent, IViewEntry<?> start, ShouldRankFunction shouldUnrank) {
		
		// Returns nothing if start is not among the parent's children; start itself is never
		// included.
		JSArray<IMappable> elementsToUnrank = new JSArray<IMappable>();
		List<IViewEntry<?>> children = readAccessor.getEntryNavigator(false).childEntries(parent);
		
		for (IViewEntry<?> child : children) {
			// Children are skipped until start is seen; only the ones after it are tested.
			if (start != null) {
				if (child.getIdentifier() == start.getIdentifier()) {
					start = null;
				}
			} else {
				if (shouldUnrank.shouldRank(child)) {
					elementsToUnrank.push((IMappable)child.getElement());
				}
			}
		}
		
		return elementsToUnrank;
	}

	// Return a list of items to rank, sorted in
	// the expected order
	private JSArray<IMappable> rankChildren(IViewModelReader readAccessor, 
			IViewEntry<?> parent, IViewEntry<?> stop, ShouldRankFunction shouldRank) {
		
		// Merges the existing global rank order with the parent's children in view order, so that
		// ranked elements outside this parent keep their places relative to the children.
		OrderedMap<IMappable> finalRankOrder = new OrderedMap<IMappable>();
		SortedMap<IMappable> rankedOrder = this._getRankOrderMap(readAccessor);
		
		JSArray<IViewEntry<?>> children = new JSArray<IViewEntry<?>>(readAccessor.getEntryNavigator(false).childEntries(parent).toArray(new IViewEntry<?>[0]));
		JSMap<IMappable> allInsertElements = new JSMap<IMappable>();
		
		for (int i = 0; i < children.length; i++) {
			allInsertElements.put(((IMappable)children.get(i).getElement()).getIdentifier(), (IMappable)children.get(i).getElement());
		}
		
		// The first ranked element that is also a child. All ranked elements before it are not
		// children and are copied ahead unchanged.
		IMappable lowestRemainingChild = null;
		int lowestRankedChildIndex;
		// Example: rank order [X, A, Y, B], children shown as [B, A] with no stop. X is copied,
		// and A becomes the lowest remaining child.
		for (int i = 0; i < rankedOrder.getSize(); i++) {
			IMappable element = rankedOrder.getElementByIndex(i);
			if (allInsertElements.contains(element.getIdentifier())) {
				lowestRemainingChild = element;
				break;
			} else {
				finalRankOrder.addElementAtEnd(element.getIdentifier(), element);
			}
		}
		

		
		// INVARIANT
		// - lowestRemainingChild is the next one that will
		//   have to be ranked as it is next in both the view and
		//   the ranking.
		// - no items in the view can precede the lowestRemainingChild
		//   
		// adding items from the view sequentially in scanning mode
		//   (even when not rank-changed) maintains the invariant even
		//   if added to the final list and skipping the linear move.
		
		
		// NOTE: the priority below is such that items before the stop
		// will not be messed up by rank changes and therefore do not generate
		// circular dependencies
		children: while (children.length > 0) {
			// Continuing the example: B is not the lowest child and is appended; A is, so A is
			// appended, then Y, then B becomes the new lowest child. The final result is [X, B, A,
			// Y].
			IViewEntry<?> child = children.shift();
			
			if (stop != null && child.getIdentifier() == stop.getIdentifier()) {
				break;
			}
						
			// The child reached is the one next in rank order, so the following non-child ranked
			// elements are appended up to the next ranked child.
			if (lowestRemainingChild != null && ((IMappable)child.getElement()).getIdentifier() == lowestRemainingChild.getIdentifier()) {
				finalRankOrder.addElementAtEnd(lowestRemainingChild.getIdentifier(), lowestRemainingChild);
				lowestRankedChildIndex = rankedOrder.getIndexByIdentifier(lowestRemainingChild.getIdentifier());
				
				lowestRemainingChild = null;
				// If no later ranked child exists, lowestRemainingChild stays null and every
				// remaining ranked element has been appended.
				for (int i = lowestRankedChildIndex + 1; i < rankedOrder.getSize(); i++) {
					IMappable element = rankedOrder.getElementByIndex(i);
					if (allInsertElements.contains(element.getIdentifier())) {
						lowestRemainingChild = element;
						continue children;
					} else {
						finalRankOrder.addElementAtEnd(element.getIdentifier(), element);
					}
				}
				
			} else { 
				// this will handle duplicates, both when the same item is selected twice
				// and when an item is made a child of one of the selected items
				// (cascading problems will not happen since the problem cannot be moved
				// before the "stop" for this case to occur, and the surrounding items
				// won't move since the duplicate item is removed and then re-inserted
				// with no relative change. As shown above, for this to happen,
				// the lowestRemainingChild must be after the stop, so it cannot be
				// moved before it.
				if (shouldRank.shouldRank(child)) {
					
					IMappable mappable = (IMappable)child.getElement();
					if (!finalRankOrder.hasElementWithIdentifier(mappable.getIdentifier())) {
						finalRankOrder.addElementAtEnd(mappable.getIdentifier(), mappable);
					}
				}
			}
			
		}
		
		// Children at or after the stop keep their old relative order: the rest of the global rank
		// order is appended from the lowest child on, skipping anything already placed.
		if (lowestRemainingChild != null) {
			lowestRankedChildIndex = rankedOrder.getIndexByIdentifier(lowestRemainingChild.getIdentifier());
			for (int i = lowestRankedChildIndex; i < rankedOrder.getSize(); i++) {
				IMappable mappable = rankedOrder.getElementByIndex(i);
				if (!finalRankOrder.hasElementWithIdentifier(mappable.getIdentifier())) {
					finalRankOrder.addElementAtEnd(mappable.getIdentifier(), mappable);
				}
			}
		}
		
		
		
		return new JSArray<IMappable>(finalRankOrder.getValueArray());
	}

	// Return whether the element is ranked
	public boolean isRanked(IPlanElement element) {
		return _isRanked(element);
	}



	/**
	 * Elements before the first null get consecutive sequence values starting from
	 * SequenceValue.INITIAL. Elements after it are marked for unranking, and the rankable ones
	 * among them are returned. All changes go to the model in one update.
	 */
	private JSArray<IMappable> applyRankToOrder(JSArray<IMappable> elementsToRank, boolean forceRankAll, IDoneCallback doneCallback) {
		boolean isUnranked = false;
		Value newRank = null;
		SequenceValue predecSeq = null;

		NewRankingAttribute rankingAttribute = getRankingAttribute();
		
		JSMap<ElementWithRank> elementsWithRank = new JSMap<ElementWithRank>();
		JSArray<IMappable> unrankedElements = new JSArray<IMappable>();
		
		for (IMappable mappable: elementsToRank.toArray()) {
			// Null is the section marker; every element after it is in the unrank section.
			if (mappable == null) {
				isUnranked = true;
			} else {
				if (!isUnranked) {
					Value rankValue = _getRankValue(mappable);
					// The sequence advances for every element in the rank section, including
					// non-plan elements that are not written.
					if (predecSeq == null) {
						predecSeq = SequenceValue.INITIAL;
						newRank = new Value(predecSeq);
					} else {
						predecSeq = rankingAttribute.calculateSeq(predecSeq, null);
						newRank = new Value(predecSeq);
					}
					
					// Only plan elements whose current rank differs from the new value are
					// recorded, unless forceRankAll records all of them.
					if ((forceRankAll || !rankValue.equals(newRank)) && (mappable instanceof IPlanElement)) {
						elementsWithRank.put(mappable.getIdentifier(), new ElementWithRank((IPlanElement)mappable, newRank));
					}
				} else {
					// A null rank in ElementWithRank stands for removing the rank.
					if ((forceRankAll || _isRanked(mappable)) && (mappable instanceof IPlanElement)) {
						elementsWithRank.put(mappable.getIdentifier(), new ElementWithRank((IPlanElement)mappable, null));
					}
					if (_canRank(mappable)) {
						unrankedElements.push(mappable);
					}
				}
			}
		}

		// The map is keyed by identifier, so an element listed twice is written once, with the
		// value recorded last.
		rankingAttribute.updateItemsInModel(elementsWithRank, fPlanModel, doneCallback);
		
		return unrankedElements;
	}
	
	/**
	 * An element shown at several places contributes every view entry it has.
	 */
	private JSArray<IViewEntry<?>> getAllViewEntriesFromElements(IViewModelReader readAccessor, JSArray<IMappable> elementsToRetrieveFrom) {
		JSArray<IViewEntry<?>> elementsToUnrank = new JSArray<IViewEntry<?>>();
		
		for (IMappable element: elementsToRetrieveFrom.toArray()) {
			elementsToUnrank.pushArray(readAccessor.getElementEntries(element).toArray(new IViewEntry<?>[0]));
		}
		
		return elementsToUnrank;
	}
	
	/**
	 * Builds a list in which ranked elements come first, sorted topologically by the view order,
	 * then a null marker, then the elements to unrank. It throws a JavaScriptException when the
	 * view order cannot be expressed as a single ranking.
	 */
	private JSArray<IMappable> applyAllRank(IViewModelReader readAccessor, IViewEntry<?> rootNode, 
			final ShouldRankFunction shouldRank, final ShouldRankFunction shouldUnrank) {
		
		if (rootNode != null) {
			// The graph nodes are ranked view entries keyed by element identifier. An edge means
			// the parent node comes right before the child node among some set of siblings.
			OrderedMappedGraph<IViewEntry<?>> rankedElements = new OrderedMappedGraph<IViewEntry<?>>();
			JSMap<IMappable> unrankedElements = new JSMap<IMappable>();
			
			IMappable element = (IMappable)rootNode.getElement();
			
			if (shouldRank.shouldRank(rootNode)) {
				rankedElements.addNodeAtEndUnderParent(null, element.getIdentifier(), rootNode);
			} else {
				if (shouldUnrank.shouldRank(rootNode)) {
					unrankedElements.put(element.getIdentifier(), element);
				}
			}
			
			applyAllRankRecursive(readAccessor, readAccessor.getEntryNavigator(false).childEntries(rootNode),
					rankedElements, unrankedElements, shouldRank, shouldUnrank);
			
			// A loop means two places in the view show the same elements in opposite orders.
			if (rankedElements.getLoopHeadNodes().keys().length > 0) {
				throw new JavaScriptException("Explicit ranking cannot be used to preserve current order");
			}
			
			// The ready set starts with the nodes that have no parents. It is ordered by node
			// index, so when several nodes are ready, the one with the lowest index is taken
			// first.
			SortedMap<OrderedMappedGraphNode<IViewEntry<?>>> toRankElements = new SortedMap<OrderedMappedGraphNode<IViewEntry<?>>>(
					rankedElements.getRootNodes(), new IComparator<OrderedMappedGraphNode<IViewEntry<?>>>() {
						public int compare(OrderedMappedGraphNode<IViewEntry<?>> left, OrderedMappedGraphNode<IViewEntry<?>> right) {
							return left.getIndex() - right.getIndex();
						}
					});
			
			OrderedMap<IMappable> rankOrder = new OrderedMap<IMappable>();
			
			// Kahn-style sort: a node is taken, appended, and each child becomes ready once all of
			// its parents have been appended.
			while (toRankElements.getSize() > 0) {
				OrderedMappedGraphNode<IViewEntry<?>> currentElement = toRankElements.removeElementByIndex(0);
				
				// A node that is reached twice means the graph is not a simple order, so the
				// current view order cannot be kept.
				if (rankOrder.hasElementWithIdentifier(currentElement.getIdentifier())) {
					throw new JavaScriptException("Explicit ranking cannot be used to preserve current order");
				}
				
				rankOrder.addElementAtEnd(currentElement.getIdentifier(),
						(IMappable)currentElement.getElement().getElement());
				
				for (OrderedMappedGraphNode<IViewEntry<?>> child: currentElement.getChildren().values()) {
					if (rankOrder.hasElementWithIdentifier(child.getIdentifier())) {
						throw new JavaScriptException("Explicit ranking cannot be used to preserve current order");
					}
					
					// A child is held back until every parent is in rankOrder, so that no element
					// comes before something the view shows above it.
					boolean allParentsEvaluated = true;
					for (OrderedMappedGraphNode<IViewEntry<?>> parent: child.getParents().values()) {
						if (!rankOrder.hasElementWithIdentifier(parent.getIdentifier())) {
							allParentsEvaluated = false;
							break;
						}
					}
					
					if (allParentsEvaluated) {
						toRankElements.addElement(child.getIdentifier(), child);
					}
				}
			}
			
			// Nodes that were never reached were left on a cycle, so the order is incomplete.
			if (rankOrder.getSize() != rankedElements.getSize()) {
				throw new JavaScriptException("Explicit ranking cannot be used to preserve current order");
			}
			
			
			// Null marker read by applyRankToOrder; the elements after it are unranked.
			rankOrder.addElementAtEnd(null, null);
			for (IMappable unrankedElement: unrankedElements.values()) {
				rankOrder.addElementAtEnd(unrankedElement.getIdentifier(), unrankedElement);
			}
			
			return new JSArray<IMappable>(rankOrder.getValueArray());
		} else {
			return null;
		}
	}
	
	/**
	 * Visits each sibling list depth-first. Consecutive rankable siblings are chained, and
	 * parentNode restarts at null for each list, so no edges cross between levels.
	 */
	private void applyAllRankRecursive(IViewModelReader readAccessor, List<IViewEntry<?>> nodesToRank, OrderedMappedGraph<IViewEntry<?>> rankedElements, JSMap<IMappable> unrankedElements, ShouldRankFunction shouldRank, ShouldRankFunction shouldUnrank) {
		if (nodesToRank != null && nodesToRank.size() > 0) {
			// Non-rankable siblings are skipped without resetting parentNode, so the rankable
			// siblings on either side of them are still linked.
			OrderedMappedGraphNode<IViewEntry<?>> parentNode = null;
			for (IViewEntry<?> node: nodesToRank) {
				
				IMappable element = (IMappable)node.getElement();
				
				if (shouldRank.shouldRank(node)) {
					// An element found rankable here is taken out of the unrank set, even if an
					// earlier place in the view put it there.
					unrankedElements.remove(element.getIdentifier());
					
					OrderedMappedGraphNode<IViewEntry<?>> currentNode = rankedElements.getNodeByIdentifier(element.getIdentifier());

					// bring the outplaced visually below items that are normal ranked
					if (currentNode != null && isOutplaced(currentNode.getElement()) && !isOutplaced(node)) {
						// The node now holds the primary-location entry instead of the outplaced
						// one; the node is reordered so it follows its primary place.
						currentNode.setElement(node);
						
						rankedElements.reorderNode(currentNode, null);
					}
					
					// An element seen again reuses its node and only gets a new incoming edge,
					// which is how repeated elements can form loops.
					if (currentNode == null) {
						currentNode = rankedElements.addNodeAtEndUnderParent(parentNode, element.getIdentifier(), node);
					} else if (parentNode != null) {
						rankedElements.addRelationship(parentNode, currentNode);
					}
					
					parentNode = currentNode;
				} else {
					// An element that already has a ranked node is never queued for unranking.
					if (!rankedElements.hasNodeWithIdentifier(element.getIdentifier())) {
						if (shouldUnrank.shouldRank(node)) {
							unrankedElements.put(element.getIdentifier(), element);
						}
					}
				}
				
				applyAllRankRecursive(readAccessor, 
						readAccessor.getEntryNavigator(false).childEntries(node),
						rankedElements, unrankedElements, shouldRank, shouldUnrank);
			}
		}
	}

	/**
	 * An entry without the primary-location tag counts as outplaced.
	 */
	private boolean isOutplaced(IViewEntry<?> entry) {
		if (!entry.hasTag((IViewEntryTag) PrimaryLocationTag.INSTANCE)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * The attribute is looked up on every call, and the cast assumes NEW_RANKING resolves to a
	 * NewRankingAttribute.
	 */
	protected NewRankingAttribute getRankingAttribute() {
		return (NewRankingAttribute)this.fPlanModel.findAttribute(IPlanItem.NEW_RANKING);
	}


}
