/*
 * Groups plan elements by their primary tag, with one group per distinct tag and one shared NONE
 * group for elements that have no primary tag. getDefaultGroupIds lists the groups up front from
 * the primary-tag attribute's value set, and getGroupId places each element into a tag group or
 * NONE. createElement wraps an identifier in a display element, and the sorter orders the groups
 * by tag with NONE last. getOutplaceReason builds the message shown when a plan element appears
 * somewhere other than its primary location.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.NLS;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeValueSet;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IElementInfo;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

public class PrimaryTagGroupProvider extends AbstractAttributeGroupProvider {

	/**
	 * Display element for one tag group; its identifier and group value are both the raw tag,
	 * which is null for the NONE group.
	 */
	private static class TagGroupElement extends DojoObject implements IGroupElement {

		private final TagGroupElementIdentifier fGroupId;

		private TagGroupElement(TagGroupElementIdentifier groupId) {
			fGroupId = groupId;
		}

		public String getIdentifier() {
			return fGroupId.fTag;
		}

		public GroupElementIdentifier getGroupElementIdentifier() {
			return fGroupId;
		}

		public String getLabel() {
			// NONE is recognised by identity with the shared instance, so only that instance is
			// labelled "None".
			return fGroupId == TagGroupElementIdentifier.NONE ? "None" : //$NON-NLS-1$
				fGroupId.fTag;
		}

		public Object getGroupValue() {
			return fGroupId.fTag;
		}

		public <T> T getAdapter(Class<T> interfaceType) {
			return null;
		}

	}

	private static class TagGroupElementIdentifier extends DojoObject implements GroupElementIdentifier {

		/**
		 * Shared identifier for untagged elements; because the sorter and the label both test for
		 * it with ==, this single instance has to be reused rather than recreated with a null tag.
		 */
		private static final TagGroupElementIdentifier NONE = new TagGroupElementIdentifier(null);

		private final String fTag;

		private TagGroupElementIdentifier(String tag) {
			fTag = tag;
		}

		public String getIdentifier() {
			// String.valueOf turns the null tag of NONE into the text "null" rather than throwing.
			return String.valueOf(fTag);
		}

		public GroupElementIdentifier getParent() {
			return null;
		}

	}

	private static class TagGroupElementSorter extends GroupElementSorter {

		@Override
		protected int compareGroupElements(IGroupElement g1, IGroupElement g2) {
			GroupElementIdentifier id1 = g1.getGroupElementIdentifier();
			GroupElementIdentifier id2 = g2.getGroupElementIdentifier();
			// NONE sorts after every real tag and two NONE ids compare equal; for example "beta"
			// against NONE gives -1, so "beta" comes first.
			if (id1 == TagGroupElementIdentifier.NONE || id2 == TagGroupElementIdentifier.NONE) {
				return id1 == id2 ? 0 : (id1 == TagGroupElementIdentifier.NONE ? 1 : -1);
			} else {
				// Real tags use String.compareTo, which is case-sensitive, so "Zeta" sorts before
				// "alpha".
				return ((TagGroupElementIdentifier)id1).fTag.compareTo(((TagGroupElementIdentifier)id2).fTag);
			}
		}


	}

	public PrimaryTagGroupProvider() {
		super(IPlanItem.PRIMARY_TAG);
	}

	/**
	 * Returns an empty array when no plan model is set; otherwise it builds one identifier per
	 * value in the attribute's value set, in the order returned, and adds no NONE entry.
	 */
	public GroupElementIdentifier[] getDefaultGroupIds() {
		GroupElementIdentifier[] result = new GroupElementIdentifier[0];
		if (fPlanModel == null) {
			return result;
		}
		IPlanningAttribute<Object> attribute = fPlanModel.findAttribute(IPlanItem.PRIMARY_TAG);
		IPlanningAttributeValueSet valueSet = attribute.getValueSet(null);
		for(Object value : valueSet.getAllValues()) {
			result = JSArrays.push(result, new TagGroupElementIdentifier((String)value));
		}
		return result;
	}

	public GroupElementIdentifier getGroupId(IElementInfo subject) {
		String value = (String)subject.getAttributeValue(fAttribute);
		// A non-null value gets a fresh identifier on every call; a null value maps to the shared
		// NONE instance.
		return value != null ? new TagGroupElementIdentifier(value) : TagGroupElementIdentifier.NONE;
	}

	public IGroupElement createElement(GroupElementIdentifier groupIdPath) {
		return new TagGroupElement((TagGroupElementIdentifier)groupIdPath);
	}

	public String getOutplaceReason(IViewEntry<?> viewEntry, IElementInfo subject) {
		// Only non-primary placements of plan elements get a reason.
		if (!(viewEntry.getElement() instanceof IPlanElement) || viewEntry.hasTag(PrimaryLocationTag.INSTANCE)) {
			return null;
		}
		Object value = subject.getAttributeValue(IPlanItem.PRIMARY_TAG);
		// Names the element's primary tag in the message, or reports that it has none when the
		// value is null.
		return value != null ? NLS.bind("The primary tag of this item is '${0}'.", value) : "This item has no tags."; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected GroupElementSorter getSorter() {
		return new TagGroupElementSorter();
	}


}
