package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.shared.client.internal.model.attributes.DirtyAttribute;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryFilter;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

import java.util.Iterator;

/**
 *
 * Extend this class to implement the filter logic.
 *
 */
public abstract class AbstractPlanElementFilter extends DojoObject implements IViewEntryFilter, IPlanningAttributeDependent {

	/**
	 * Always starts with the dirty attribute, followed by the filter attributes, so a change in
	 * dirty state re-runs the filter.
	 */
	private final IPlanningAttributeIdentifier[] fDependentAttrs;
	protected final IPlanningAttributeIdentifier[] fFilterProperty;

	protected AbstractPlanElementFilter(IPlanningAttributeIdentifier... filterAttributes) {
		// Copies the varargs into a fresh array so that later pushes into the dependent list
		// cannot alias the caller's array.
		fFilterProperty = JSArrays.pushArray(new IPlanningAttributeIdentifier[0], filterAttributes);
		fDependentAttrs = JSArrays.pushArray(new IPlanningAttributeIdentifier[] { IPlanItem.DIRTY }, fFilterProperty);
	}

	@Override
	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		return fDependentAttrs;
	}

	/**
	 * Compares ids with ==, which here relies on the property string and the attribute id being
	 * the same string value.
	 */
	@Override
	public boolean isFilterProperty(IViewEntry<?> entry, String property) {
		for (int i = 0; i < fFilterProperty.length; i++) {
			if (property == fFilterProperty[i].getId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Utility method to determine if an element is considered "dirty" - has changes.
	 * An element without dirty state is treated as dirty.
	 *
	 * @param planElement
	 * @return
	 */
	protected boolean isDirty(IPlanElement planElement) {
		DirtyAttribute.DirtyAttributes dirtyAttrs = (DirtyAttribute.DirtyAttributes) planElement.getAttributeValue(IPlanItem.DIRTY);
		// Only an element with dirty state present and not dirty counts as clean; a null dirty
		// state counts as dirty.
		return !(dirtyAttrs != null && !dirtyAttrs.isDirty());
	}

	/**
	 * Returns true to keep the entry. Entries that are not plan elements, and dirty plan elements,
	 * are always kept, so an element being edited does not vanish.
	 */
	@Override
	public boolean select(IViewEntry<?> entry, IViewModelReader readAccessor) {

		// If this element is dirty, never filter it.
		Object element = entry.getElement();
		if (!(element instanceof IPlanElement)) {
			return true;
		}
		if (isDirty((IPlanElement) element)) {
			return true;
		}

		// The cast is unchecked, but the instanceof test above guarantees the element is a plan
		// element.
		boolean entrySelected = doSelect((IViewEntry<IPlanElement>) entry, readAccessor);
		if(applyContextToSelection(entry, readAccessor, entrySelected)){
			return true;
		} else {
			return false;
		}
	}

	/**
	 *	This method is responsible for allowing the filter to take view context into account when determining if the entry
	 *  should be selected 
	 */
	protected boolean applyContextToSelection(IViewEntry<?> entry, IViewModelReader readAccessor, boolean entrySelected){
		// Respect the primary location tag if present - this lets us prevent duplication in case of multiple appearances
		if (entry.hasTag(PrimaryLocationTag.INSTANCE)) {
			return entrySelected;
		}
		// If selected at top level or under a group, keep the entry only if one of its children is visible
		if (entrySelected) {
			// Assumes every entry reaching this point has a parent entry; a null parent would
			// throw.
			IViewEntry<?> parentEntry = readAccessor.getParent(entry);
			final Object parentEl = parentEntry.getElement();
			// Only entries directly under the root or under a group need a visible child to stay;
			// entries nested under another plan element keep their own result.
			if (parentEl instanceof IGroupElement || parentEntry.isRootEntry()) {
				Iterator<?> children = readAccessor.getChildren(entry).iterator();
				while (children.hasNext()) {
					IViewEntry<?> child = (IViewEntry<?>) children.next();
					if (child.isVisible()) {
						return true;
					}
				}
				// A matching top-level entry with no visible child, including one with no children
				// at all, is hidden.
				entrySelected = false;
			}
		}
		return entrySelected;
	}

	/**
	 * This method is used to determine whether or not this element matches the filter conditions.
	 *
	 * @param planElement
	 *            The plan element to consider.
	 * @return true if the element should be displayed.
	 */
	protected boolean doSelect(IViewEntry<IPlanElement> planElement, IViewModelReader readAccessor) {
		// Default keeps everything; subclasses narrow it.
		return true;
	}
}
