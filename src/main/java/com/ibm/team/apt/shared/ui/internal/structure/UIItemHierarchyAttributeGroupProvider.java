/*
 * Groups plan elements by a UI item attribute whose values form a tree, where each group's parent
 * is looked up in that tree. Each input change reads the current hierarchy and the optional focus
 * item from the plan model into fields. Default groups are then collected from the roots, or from
 * the focus item alone, and group identifiers read those same fields through their outer provider
 * each time a parent is asked for. A value that is missing or not in the hierarchy falls into the
 * NOT_APPLICABLE_ITEM group.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.NLS;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHierarchy;
import com.ibm.team.apt.api.common.workitem.IEnumerationElement;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IElementInfo;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.shared.ui.structure.UIItemGroupElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryTag;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

public class UIItemHierarchyAttributeGroupProvider extends AbstractAttributeGroupProvider implements IPlanningAttributeDependent {

	private static class HierarchalGroupElementIdentifier extends DojoObject implements GroupElementIdentifier {
		public final IUIItem fUIItem;

		/**
		 * Kept so that getParent reads whatever hierarchy and focus the provider holds when it is
		 * called, not the ones current when this identifier was made.
		 */
		private final UIItemHierarchyAttributeGroupProvider fOuter;

		public HierarchalGroupElementIdentifier(UIItemHierarchyAttributeGroupProvider outer, IUIItem item) {
			fOuter = outer;
			fUIItem = item;
		}

		public String getIdentifier() {
			return fUIItem.getItemId();
		}

		public GroupElementIdentifier getParent() {
			IUIItemHierarchy<IUIItem> hierarchy = fOuter.fHierarchy;
			// && binds tighter than ||, so the chain ends when there is no hierarchy or when this
			// item is the focus item, which makes the focus the top of the tree.
			if (hierarchy == null || fOuter.fFocus != null && fUIItem.getItemId().equals(fOuter.fFocus.getItemId())) {
				return null;
			}
			IUIItem parent = hierarchy.getParent(fUIItem);
			// An item with no parent in the hierarchy is a top-level group.
			return parent != null ? new HierarchalGroupElementIdentifier(fOuter, parent) : null;
		}
	}

	private IPlanningAttributeIdentifier fHierarchyAttribute;
	protected IUIItemHierarchy<IUIItem> fHierarchy;

	private IPlanningAttributeIdentifier fFocusAttribute;
	private IUIItem fFocus;

	public UIItemHierarchyAttributeGroupProvider(IPlanningAttributeIdentifier hierarchyAttribute, IPlanningAttributeIdentifier attribute,
			IPlanningAttributeIdentifier focusAttribute) {
		super(attribute);
		fHierarchyAttribute = hierarchyAttribute;
		fFocusAttribute = focusAttribute;
	}

	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		// The grouping depends on the hierarchy attribute and the grouped attribute, plus the
		// focus attribute only when one was given.
		IPlanningAttributeIdentifier[] dependentAttributes = new IPlanningAttributeIdentifier[] { fHierarchyAttribute, fAttribute };
		if (fFocusAttribute != null) {
			dependentAttributes = JSArrays.push(dependentAttributes, fFocusAttribute);
		}
		return dependentAttributes;
	}

	public void inputChanged(IViewModel model, Object newInput) {
		super.inputChanged(model, newInput);
		// Both fields become null when there is no plan model, which leaves getDefaultGroupIds
		// empty and sends every element to the NOT_APPLICABLE_ITEM group.
		fHierarchy = (IUIItemHierarchy<IUIItem>) (fPlanModel != null ? fPlanModel.getAttributeValue(fHierarchyAttribute) : null);
		fFocus = (IUIItem) (fPlanModel != null && fFocusAttribute != null ? fPlanModel.getAttributeValue(fFocusAttribute) : null);
	}

	protected IUIItemHierarchy<? extends IUIItem> getHierarchy() {
		return fHierarchy;
	}

	public GroupElementIdentifier[] getDefaultGroupIds() {
		GroupElementIdentifier[] result = new GroupElementIdentifier[0];
		if (fHierarchy != null) {
			IUIItem[] roots = null;
			// With a focus item, only that item's subtree yields default groups.
			if (fFocus == null) {
				roots = fHierarchy.getRoots();
			} else {
				roots = new IUIItem[] { fFocus };
			}
			result = processItems(result, roots);
		}
		return result;
	}

	/**
	 * Pushes all items of one sibling list, then descends into each item's children in turn. For
	 * roots A and B, where A has children A1 and A2, the order is A, B, A1, A2, then the
	 * descendants of A1 and A2, then B's children.
	 */
	private GroupElementIdentifier[] processItems(GroupElementIdentifier[] result, IUIItem[] items) {
		for (IUIItem item : items) {
			// A skipped item still has its children visited by the second loop, so the children of
			// an archived item can still be groups.
			if (isPrimaryItem(item)) {
				result = JSArrays.push(result, new HierarchalGroupElementIdentifier(this, item));
			}
		}
		for (IUIItem item : items) {
			IUIItem[] children = fHierarchy.getChildren(item);
			if (children != null && children.length > 0) {
				result = processItems(result, children);
			}
		}
		return result;
	}

	protected boolean isPrimaryItem(IUIItem item) {
		return !item.isArchived();
	}

	public GroupElementIdentifier getGroupId(IElementInfo subject) {
		IUIItem value = (IUIItem) subject.getAttributeValue(fAttribute);
		// Values outside the current hierarchy are not given their own group.
		if (value != null && fHierarchy != null && fHierarchy.contains(value)) {
			return new HierarchalGroupElementIdentifier(this, value);
		} else {
			return new HierarchalGroupElementIdentifier(this, NOT_APPLICABLE_ITEM);
		}
	}

	public IGroupElement createElement(GroupElementIdentifier groupIdPath) {
		return new UIItemGroupElement(groupIdPath, ((HierarchalGroupElementIdentifier) groupIdPath).fUIItem);
	}

	public String getOutplaceReason(IViewEntry<?> viewEntry, IElementInfo subject) {
		Object element = viewEntry.getElement();
		if (element instanceof IPlanElement && !viewEntry.hasTag((IViewEntryTag) PrimaryLocationTag.INSTANCE)) {
			IUIItem value = (IUIItem) subject.getAttributeValue(fAttribute);
			String label = value != null && value.getLabel() != null ? value.getLabel() : "Unassigned"; //$NON-NLS-1$
			return NLS.bind("This work item belongs to the group '${0}'", label); //$NON-NLS-1$
		}
		return null;
	}

	protected GroupElementSorter getSorter() {
		return new UIItemHierarchyGroupElementSorter();
	}

	/**
	 * Static, so it has no access to the provider's state. Unlike its neighbours, it has no
	 * special rule for a null value item.
	 */
	protected static class UIItemHierarchyGroupElementSorter extends GroupElementSorter {
		// NOTE: unassigned is not part of hierarchy, so it will always sort to end

		/**
		 * {@inheritDoc}<br />
		 * This UIItemHierarchyGroupElementSorter implementation uses the following rules for comparing
		 * similarly typed groups:
		 * <ul>
		 * <li>Unassigned always at bottom of list</li>
		 * <li>{@link IEnumerationElement} will be ordered based on the comparator defined for these
		 * elements</li>
		 * <li>All others will be compared based on their label</li>
		 * </ul>
		 */
		protected int compareGroupElements(IGroupElement g1, IGroupElement g2) {
			IUIItem u1 = g1.getAdapter(IUIItem.class);
			IUIItem u2 = g2.getAdapter(IUIItem.class);
			if (u1 == null || u2 == null) {
				// When either group has no IUIItem adapter, this sorter does not decide the order.
				return Undefined.INT();
			}
			if (u1 == NOT_APPLICABLE_ITEM || u2 == NOT_APPLICABLE_ITEM) {
				// Puts the NOT_APPLICABLE_ITEM group last. If only u1 is that group, 1 - 0 = 1 and
				// u1 sorts after u2. If both are, the result is 0.
				return (u1 == NOT_APPLICABLE_ITEM ? 1 : 0) - (u2 == NOT_APPLICABLE_ITEM ? 1 : 0);
			}
			if (u1 instanceof IEnumerationElement && u2 instanceof IEnumerationElement) {
				// The negation reverses the enumeration's own order.
				return -((IEnumerationElement) u1).compareTo((IEnumerationElement) u2);
			}
			return u1.getLabel().compareToIgnoreCase(u2.getLabel());
		}

	}
}
