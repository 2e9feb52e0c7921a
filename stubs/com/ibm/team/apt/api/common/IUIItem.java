/*
 * Stand-in for com.ibm.team.apt.api.common.IUIItem of the planning API: an item shown in the plan, such as a contributor, an iteration or a workflow state.
 */
package com.ibm.team.apt.api.common;

public interface IUIItem {

	/** The item's id, one interned instance per item. */
	String getItemId();

	/** The kind of item. */
	ItemType getItemType();

	/** The display label. */
	String getLabel();

	/** Whether the item is archived. */
	boolean isArchived();

	/** The item's state id. */
	String getStateId();

	/** The URI of the item's icon, or <code>null</code>. */
	String getIconUri();

	/** Whether the item is not saved yet. */
	boolean isNew();
}
