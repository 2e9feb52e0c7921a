/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.PlanElement of the client plan model: an element of the plan, holding attribute values by attribute id and reporting edits and loads to its model.
 */
package com.ibm.team.apt.shared.client.internal.model;

import java.util.HashMap;
import java.util.LinkedHashMap;

import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanElementDelta;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.DirtyAttribute.DirtyAttributes;

public class PlanElement implements IPlanElement {

	private final PlanModel fModel;
	private final String fIdentifier;
	private final IUIItem fItem;
	private final LinkedHashMap<String, Object> fValues = new LinkedHashMap<String, Object>();
	private final HashMap<Class<?>, Object> fAdapters = new HashMap<Class<?>, Object>();

	/**
	 * An element of <code>model</code> for <code>item</code>, with the (interned) <code>identifier</code>. It starts with
	 * DIRTY = <code>CLEAN</code> and belongs to the model once added to it. A {@link PlanModel} passes a <code>null</code>
	 * model and is its own model.
	 */
	public PlanElement(PlanModel model, String identifier, IUIItem item) {
		fModel = model == null && this instanceof PlanModel ? (PlanModel) this : model;
		fIdentifier = identifier != null ? identifier.intern() : null;
		fItem = item;
		if (!(this instanceof PlanModel)) {
			fValues.put(IPlanItem.DIRTY.getId(), DirtyAttributes.CLEAN);
		}
	}

	/** The UI item this element stands for; <code>null</code> for the model. */
	public IUIItem getItem() {
		return fItem;
	}

	@Override
	public String getIdentifier() {
		return fIdentifier;
	}

	@Override
	public IPlanModel getPlanModel() {
		return fModel;
	}

	@Override
	public boolean isDefined(IPlanningAttributeIdentifier id) {
		return fValues.containsKey(id.getId());
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getAttributeValue(IPlanningAttributeIdentifier id) {
		String key = id.getId();
		return (T) (fValues.containsKey(key) ? fValues.get(key) : Undefined.VALUE());
	}

	/**
	 * A user edit: stores <code>value</code> (even an equal one), adds <code>id</code> to DIRTY unless it is DIRTY, and
	 * reports one Changed delta with both attributes.
	 */
	@Override
	public void setAttributeValue(IPlanningAttributeIdentifier id, Object value) {
		PlanElementDelta delta = new PlanElementDelta(IPlanElementDelta.Type.Changed, this);
		delta.addAttributeDelta(id, store(id, value), value);
		if (!IPlanItem.DIRTY.getId().equals(id.getId())) {
			Object current = fValues.get(IPlanItem.DIRTY.getId());
			DirtyAttributes dirty = current instanceof DirtyAttributes ? (DirtyAttributes) current : DirtyAttributes.CLEAN;
			DirtyAttributes newDirty = dirty.with(id);
			delta.addAttributeDelta(IPlanItem.DIRTY, store(IPlanItem.DIRTY, newDirty), newDirty);
		}
		if (fModel.belongsToModel(this)) {
			fModel.elementChanged(delta);
		}
	}

	@Override
	public <T> T getAdapter(Class<T> type) {
		if (type == IPlanItem.class) {
			return this instanceof PlanItem ? type.cast(this) : null;
		}
		return type.cast(fAdapters.get(type));
	}

	/** A load: stores <code>value</code> without touching DIRTY; reports a Changed delta once the element belongs to the model. */
	public void defineAttributeValue(IPlanningAttributeIdentifier id, Object value) {
		Object oldValue = store(id, value);
		if (fModel.belongsToModel(this)) {
			PlanElementDelta delta = new PlanElementDelta(IPlanElementDelta.Type.Changed, this);
			delta.addAttributeDelta(id, oldValue, value);
			fModel.elementChanged(delta);
		}
	}

	/** Registers what {@link #getAdapter(Class)} gives for <code>type</code>. */
	public <A> void setAdapter(Class<A> type, A adapter) {
		fAdapters.put(type, adapter);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + fIdentifier + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Stores <code>value</code> and returns the previous value, or <code>Undefined.VALUE()</code>. */
	private Object store(IPlanningAttributeIdentifier id, Object value) {
		Object oldValue = getAttributeValue(id);
		fValues.put(id.getId(), value);
		return oldValue;
	}
}
