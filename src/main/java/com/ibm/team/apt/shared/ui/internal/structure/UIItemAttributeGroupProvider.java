package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.NLS;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.IPlanningAttributeValueSet;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.workitem.IEnumerationElement;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IElementInfo;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.shared.ui.structure.UIItemGroupElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryTag;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

/**
 * Groups plan elements by a single UI item attribute, one group per value in the attribute's value
 * set plus an optional null-value group.
 */
public class UIItemAttributeGroupProvider extends AbstractAttributeGroupProvider {

	private static class UIGroupIdentifier extends DojoObject implements GroupElementIdentifier {
		public final IUIItem fUIItem;

		public UIGroupIdentifier(IUIItem uiItem) {
			fUIItem = uiItem;
		}

		public String getIdentifier() {
			return fUIItem.getItemId();
		}

		public GroupElementIdentifier getParent() {
			return null;
		}
	}

	/**
	 * The null value item from this provider's most recent getDefaultGroupIds call, read by its
	 * sorter.
	 */
	private IUIItem fNullValueItem;

	public UIItemAttributeGroupProvider(IPlanningAttributeIdentifier attribute) {
		super(attribute);
	}

	public GroupElementIdentifier[] getDefaultGroupIds() {
		UIGroupIdentifier[] result = new UIGroupIdentifier[0];
		// Without a plan model no groups are offered and the result stays empty.
		if (fPlanModel != null) {
			IPlanningAttribute<Object> attribute = fPlanModel.findAttribute(fAttribute);
			IPlanningAttributeValueSet valueSet = attribute.getValueSet(null);

			if (valueSet == null) {
				return result;
			} else {
				Object[] values = valueSet.getValues();
				for (Object value : values) {
					assert value instanceof IUIItem;
					result = JSArrays.push(result, new UIGroupIdentifier((IUIItem) value));
				}
				// Stored before the sorter runs so that the null value group can be recognised by
				// identity when sorting.
				fNullValueItem = (IUIItem) valueSet.getNullValue();
				if (fNullValueItem != null) {
					result = JSArrays.push(result, new UIGroupIdentifier(fNullValueItem));
				}
			}
		}
		return result;
	}

	public GroupElementIdentifier getGroupId(IElementInfo subject) {
		Object value = subject.getAttributeValue(fAttribute);
		// A missing value maps to NOT_APPLICABLE_ITEM, so every subject always gets a group
		// identifier.
		return new UIGroupIdentifier(value != null ? (IUIItem) value : NOT_APPLICABLE_ITEM);
	}

	public IGroupElement createElement(GroupElementIdentifier groupId) {
		return new UIItemGroupElement(groupId, ((UIGroupIdentifier) groupId).fUIItem);
	}

	public String getOutplaceReason(IViewEntry<?> viewEntry, IElementInfo subject) {
		Object element = viewEntry.getElement();
		// Only non-primary placements of plan elements get a reason; primary locations and other
		// elements return null.
		if (element instanceof IPlanElement && !viewEntry.hasTag((IViewEntryTag) PrimaryLocationTag.INSTANCE)) {
			IUIItem value = (IUIItem) subject.getAttributeValue(fAttribute);
			String label = value != null && value.getLabel() != null ? value.getLabel() : "Unassigned"; //$NON-NLS-1$
			return NLS.bind("This work item belongs to the group '${0}'.", label); //$NON-NLS-1$
		}
		return null;
	}

	protected GroupElementSorter getSorter() {
		return new UIItemGroupElementSorter();
	}

	protected class UIItemGroupElementSorter extends GroupElementSorter {
		/**
		 * {@inheritDoc}<br />
		 * This UIItemGroupElementSorter implementation uses the following rules for comparing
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
				return Undefined.INT();
			}
			// Yields 1 when only u1 is NOT_APPLICABLE_ITEM, -1 when only u2 is, and 0 when both
			// are, so it sorts last.
			if (u1 == NOT_APPLICABLE_ITEM || u2 == NOT_APPLICABLE_ITEM) {
				return (u1 == NOT_APPLICABLE_ITEM ? 1 : 0) - (u2 == NOT_APPLICABLE_ITEM ? 1 : 0);
			}
			// The null value group compares by identity against the provider's field, and sorts
			// after all other groups but "Not Applicable".
			if (u1 == fNullValueItem || u2 == fNullValueItem) {
				return (u1 == fNullValueItem ? 1 : 0) - (u2 == fNullValueItem ? 1 : 0);
			}
			// Some further compares on u1 and u2 (discussed in javadoc contract)
			if (u1 instanceof IEnumerationElement && u2 instanceof IEnumerationElement) {
				// Negated, so enumeration elements sort in reverse of their own compareTo order.
				return -((IEnumerationElement) u1).compareTo((IEnumerationElement) u2);
			}
			return u1.getLabel().compareToIgnoreCase(u2.getLabel());
		}

	}
}
