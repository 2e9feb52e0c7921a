/*
 * Narrows a hierarchy-based group provider to iterations. An item counts as primary, or as a valid
 * target, only if the superclass accepts it, it is an IIteration and it has a deliverable. Group
 * elements are ordered by a nested sorter. That sorter keeps the NOT_APPLICABLE_ITEM group last
 * and orders sibling iterations by their position among the parent's children in this provider's
 * hierarchy. The sorter keeps a reference to its provider so it can reach that hierarchy.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHierarchy;
import com.ibm.team.apt.api.common.process.IIteration;
import com.ibm.team.apt.api.ui.structure.IGroupElement;

/**
 * Group provider for an iteration hierarchy. Only iterations with a deliverable
 * are primary items and valid targets.
 *
 */
@SuppressWarnings("nls")
public class IterationHierarchyAttributeGroupProvider extends UIItemHierarchyAttributeGroupProvider {

	/**
	 * @see UIItemHierarchyAttributeGroupProvider
	 * @param hierarchyAttribute
	 * @param attribute
	 * @param focusAttribute
	 */
	public IterationHierarchyAttributeGroupProvider(IPlanningAttributeIdentifier hierarchyAttribute, final IPlanningAttributeIdentifier attribute, IPlanningAttributeIdentifier focusAttribute) {
		super(hierarchyAttribute, attribute, focusAttribute);
	}
	
	@Override
	protected boolean isPrimaryItem(IUIItem item) {
		// All three tests must hold. The superclass check runs first, and the instanceof test
		// guards the cast.
		if (super.isPrimaryItem(item) && item instanceof IIteration && ((IIteration)item).hasDeliverable()) {
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean isValidTarget(IUIItem item) {
		if (super.isValidTarget(item) && item instanceof IIteration && ((IIteration)item).hasDeliverable()) {
			return true;
		}
		return false;
	}
	
	@Override
	protected AbstractAttributeGroupProvider.GroupElementSorter getSorter() {
		// Each call builds a new sorter bound to this provider.
		return new IterationHierarchyGroupElementSorter(this);
	}
	
	@SuppressWarnings("unchecked")
	private IUIItemHierarchy<IUIItem> getIterationHierarchy() {
		// Unchecked cast of the inherited hierarchy, so the sorter can read parents and children
		// as IUIItem.
		return (IUIItemHierarchy<IUIItem>)getHierarchy();
	}
	
	protected static class IterationHierarchyGroupElementSorter extends AbstractAttributeGroupProvider.GroupElementSorter {
		
		/**
		 * Provider whose hierarchy supplies parents and children for each comparison.
		 */
		private final IterationHierarchyAttributeGroupProvider fOuter;
		
		public IterationHierarchyGroupElementSorter(IterationHierarchyAttributeGroupProvider outer) {
			fOuter= outer;
		}
		
		@Override
		protected int compareGroupElements(IGroupElement g1, IGroupElement g2) {
			IUIItem iteration1= g1.getAdapter(IUIItem.class);
			IUIItem iteration2= g2.getAdapter(IUIItem.class);
			// Groups that don't adapt to an IUIItem fall through to Undefined.INT().
			if (iteration1 != null && iteration2 != null) {
				if (iteration1 == NOT_APPLICABLE_ITEM || iteration2 == NOT_APPLICABLE_ITEM) {
					// Example: only iteration1 is NOT_APPLICABLE_ITEM, so the result is 1 - 0 = 1
					// and that group sorts last. If both are, the result is 0.
					return (iteration1 == NOT_APPLICABLE_ITEM ? 1 : 0) - (iteration2 == NOT_APPLICABLE_ITEM ? 1 : 0);
				} else {
					IUIItemHierarchy<IUIItem> h= fOuter.getIterationHierarchy();
					IUIItem parent1= h.getParent(iteration1);
					IUIItem parent2= h.getParent(iteration2);
					// Only siblings are ordered, with parents matched by item id. Items without a
					// parent, or with different parents, get Undefined.INT().
					if (parent1 != null && parent2 != null && parent1.getItemId().equals(parent2.getItemId())) {
						int index1= -1;
						int index2= -1;
						String id1= iteration1.getItemId();
						String id2= iteration2.getItemId();
						IUIItem[] children= h.getChildren(parent1);
						// One scan that stops as soon as both positions are known. Example:
						// children [A, B, C], iteration1 = C and iteration2 = A give 2 - 0 = 2.
						// Because of the else-if, equal ids only set index1, so an iteration
						// compared with itself gets no number.
						for (int i= 0; i < children.length; i++) {
							String childId= children[i].getItemId();
							if (id1.equals(childId)) {
								index1= i;
							} else if (id2.equals(childId)) {
								index2= i;
							}
							if (index1 != -1 && index2 != -1) {
								return index1 - index2;
							}
						}
					}
				}
			}
			return Undefined.INT();
		}
		
	}
}
