/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.UIItem of the client plan model: the base class of the UI items a host builds, compared by identity.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.ItemType;

public class UIItem implements IUIItem {

	private final String fItemId;
	private final String fLabel;
	private final ItemType fItemType;
	private boolean fArchived;

	/** An item of type <code>$UNKNOWN</code>; the item id is interned. */
	public UIItem(String itemId, String label) {
		this(itemId, label, ItemType.$UNKNOWN);
	}

	/** An item of <code>itemType</code>; the item id is interned. */
	public UIItem(String itemId, String label, ItemType itemType) {
		fItemId = itemId.intern();
		fLabel = label;
		fItemType = itemType;
	}

	/** Marks the item as archived or not. */
	public void setArchived(boolean archived) {
		fArchived = archived;
	}

	@Override
	public String getItemId() {
		return fItemId;
	}

	@Override
	public ItemType getItemType() {
		return fItemType;
	}

	@Override
	public String getLabel() {
		return fLabel;
	}

	@Override
	public boolean isArchived() {
		return fArchived;
	}

	@Override
	public String getStateId() {
		return null;
	}

	@Override
	public String getIconUri() {
		return null;
	}

	@Override
	public boolean isNew() {
		return false;
	}
}
