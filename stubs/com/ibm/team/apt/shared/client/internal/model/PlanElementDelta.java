/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.PlanElementDelta of the client plan model: one element's change (added, removed or changed attributes with old and new values) as sent to the model's listeners.
 */
package com.ibm.team.apt.shared.client.internal.model;

import java.util.LinkedHashMap;

import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanElementDelta;
import com.ibm.team.apt.api.client.IPlanningAttributeDelta;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;

class PlanElementDelta implements IPlanElementDelta {

	/** The old and new value of one attribute, and the identifier it was changed through. */
	static final class PlanningAttributeDelta implements IPlanningAttributeDelta {

		private final IPlanningAttributeIdentifier fAttribute;
		private final Object fOldValue;
		private Object fNewValue;

		PlanningAttributeDelta(IPlanningAttributeIdentifier attribute, Object oldValue, Object newValue) {
			fAttribute = attribute;
			fOldValue = oldValue;
			fNewValue = newValue;
		}

		IPlanningAttributeIdentifier getAttribute() {
			return fAttribute;
		}

		@Override
		public Object getOldValue() {
			return fOldValue;
		}

		@Override
		public Object getNewValue() {
			return fNewValue;
		}

		@Override
		public String toString() {
			return fAttribute.getId() + ": " + fOldValue + " -> " + fNewValue; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private final Type fType;
	private final PlanElement fElement;
	private final LinkedHashMap<String, PlanningAttributeDelta> fAttributeDeltas = new LinkedHashMap<String, PlanningAttributeDelta>();

	PlanElementDelta(Type type, PlanElement element) {
		fType = type;
		fElement = element;
	}

	/** Records a change of <code>attribute</code>; a second change of the same id keeps the first old value and takes the new one. */
	void addAttributeDelta(IPlanningAttributeIdentifier attribute, Object oldValue, Object newValue) {
		PlanningAttributeDelta existing = fAttributeDeltas.get(attribute.getId());
		if (existing != null) {
			existing.fNewValue = newValue;
		} else {
			fAttributeDeltas.put(attribute.getId(), new PlanningAttributeDelta(attribute, oldValue, newValue));
		}
	}

	/** Adds the attribute changes of <code>later</code>, a delta of the same element made afterwards. */
	void addAll(PlanElementDelta later) {
		for (PlanningAttributeDelta delta : later.fAttributeDeltas.values()) {
			addAttributeDelta(delta.getAttribute(), delta.getOldValue(), delta.getNewValue());
		}
	}

	@Override
	public IPlanElement getPlanElement() {
		return fElement;
	}

	@Override
	public boolean isType(Type type) {
		return fType == type;
	}

	@Override
	public IPlanningAttributeIdentifier[] getAffectedAttributes() {
		IPlanningAttributeIdentifier[] result = new IPlanningAttributeIdentifier[fAttributeDeltas.size()];
		int i = 0;
		for (PlanningAttributeDelta delta : fAttributeDeltas.values()) {
			result[i++] = delta.getAttribute();
		}
		return result;
	}

	@Override
	public IPlanningAttributeDelta getAttributeDelta(IPlanningAttributeIdentifier attribute) {
		return fAttributeDeltas.get(attribute.getId());
	}

	@Override
	public String toString() {
		return fType + " " + fElement.getIdentifier() + " " + fAttributeDeltas.values(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
