/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.PlanItem of the client plan model: the plan element of one work item, identified by the item's id.
 */
package com.ibm.team.apt.shared.client.internal.model;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.workitem.IEnumerationElement;
import com.ibm.team.apt.api.common.workitem.IWorkItem;
import com.ibm.team.apt.api.common.workitem.IWorkItemType;

public class PlanItem extends PlanElement implements IPlanItem {

	/** The element of <code>workItem</code> in <code>model</code>; its identifier is the work item's item id. */
	public PlanItem(PlanModel model, IUIItem workItem) {
		super(model, workItem.getItemId(), workItem);
	}

	/** The ID value. */
	@Override
	public int getId() {
		Integer id = getAttributeValue(ID);
		return id.intValue();
	}

	/** The SUMMARY value. */
	@Override
	public String getSummary() {
		return getAttributeValue(SUMMARY);
	}

	/** The identifier, the work item's item id. */
	@Override
	public String getUuid() {
		return getIdentifier();
	}

	/** The ITEM_TYPE value. */
	@Override
	public IWorkItemType getWorkItemType() {
		return getAttributeValue(ITEM_TYPE);
	}

	/** The work item, or <code>null</code> when the item is no <code>IWorkItem</code>. */
	@Override
	public IWorkItem getWorkItem() {
		return getItem() instanceof IWorkItem ? (IWorkItem) getItem() : null;
	}

	/** The value of <code>attribute</code> when it is an <code>IEnumerationElement</code>, else <code>null</code>. */
	@Override
	public IEnumerationElement getSecondarySortAttribute(IPlanningAttributeIdentifier attribute) {
		Object value = getAttributeValue(attribute);
		return value instanceof IEnumerationElement ? (IEnumerationElement) value : null;
	}

	/** Sets <code>attribute</code> to <code>value</code> as an edit. */
	@Override
	public void setSecondarySortAttribute(IPlanningAttributeIdentifier attribute, IEnumerationElement value) {
		setAttributeValue(attribute, value);
	}
}
