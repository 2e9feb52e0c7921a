/*
 * Represents a group backed by a UI item. The identity comes from the group identifier, while the
 * label and group value both come from the wrapped item.
 */
package com.ibm.team.apt.shared.ui.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.reflection.Types;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IGroupElement;

public class UIItemGroupElement extends DojoObject implements IGroupElement {

	private final GroupElementIdentifier fIdentifier;
	private final IUIItem fUIItem;

	public UIItemGroupElement(GroupElementIdentifier identifier, IUIItem uiItem) {
		fIdentifier = identifier;
		fUIItem = uiItem;
	}

	@Override
	public String getIdentifier() {
		return fIdentifier.getIdentifier();
	}

	@Override
	public GroupElementIdentifier getGroupElementIdentifier() {
		return fIdentifier;
	}

	@Override
	public String getLabel() {
		return fUIItem.getLabel();
	}

	/**
	 * Exposes the UI item itself when it is an instance of the requested type, cast to that type.
	 * Any other type gives null, and a null item also gives null rather than failing.
	 */
	@Override
	public <T> T getAdapter(Class<T> interfaceType) {
		if (fUIItem != null && Types.isInstance(fUIItem, interfaceType)) {
			return Types.cast(fUIItem, interfaceType);
		}
		return null;
	}

	@Override
	public Object getGroupValue() {
		return fUIItem;
	}
}
