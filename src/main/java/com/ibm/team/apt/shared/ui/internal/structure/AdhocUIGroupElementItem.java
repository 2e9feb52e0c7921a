/*
 * Fixed IUIItem that holds only a label and an id, used for placeholder groups such as
 * NOT_APPLICABLE_ITEM. It reports an unknown item type, has no state or icon, and is never new or
 * archived.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.ItemType;

public class AdhocUIGroupElementItem extends DojoObject implements IUIItem
{
	private final String fLabel;
	private final String fId;

	public AdhocUIGroupElementItem(String label, String id)
	{
		fLabel = label;
		fId = id;
	}

	@Override
	public String getItemId() {
		return fId;
	}

	@Override
	public ItemType getItemType() {
		return ItemType.$UNKNOWN;
	}

	public String getStateId() {
		return null;
	}

	@Override
	public String getLabel() {
		return fLabel;
	}

	public String getIconUri() {
		return null;
	}

	public boolean isNew() {
		return false;
	}

	/**
	 * Always false, so isValidTarget rejects such an item only through the identity check.
	 */
	@Override
	public boolean isArchived() {
		return false;
	}
}
