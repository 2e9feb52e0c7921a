/*
 * Stand-in for com.ibm.team.apt.api.ui.structure.IGroupProvider of the planning API: sorts plan elements into groups of the plan view.
 */
package com.ibm.team.apt.api.ui.structure;

import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;

public interface IGroupProvider {

	/** Called first, and whenever the input changes; <code>newInput</code> is the plan model or <code>null</code>. */
	void inputChanged(IViewModel model, Object newInput);

	/** The groups shown even when empty. */
	GroupElementIdentifier[] getDefaultGroupIds();

	/** The primary group of <code>subject</code>; <code>null</code> for the top level. */
	GroupElementIdentifier getGroupId(IElementInfo subject);

	/** The group element of <code>groupId</code>. */
	IGroupElement createElement(GroupElementIdentifier groupId);

	/** Why the entry is not in its group, or <code>null</code>. */
	String getOutplaceReason(IViewEntry<?> viewEntry, IElementInfo subject);
}
