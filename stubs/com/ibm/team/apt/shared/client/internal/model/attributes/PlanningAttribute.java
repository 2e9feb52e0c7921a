/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute of the client plan model: an attribute of a plan model, with its value sets and adapters.
 */
package com.ibm.team.apt.shared.client.internal.model.attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.team.apt.api.client.IAttributeValueComparator;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.IPlanningAttributeValueSet;
import com.ibm.team.apt.api.common.planning.IPlanningAttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.PlanModel;

public class PlanningAttribute<T> implements IPlanningAttribute<T> {

	private final String fId;
	private final IPlanningAttributeDescription fDescription;
	private IPlanningAttributeValueSet<T> fValueSet;
	private final Map<String, IPlanningAttributeValueSet<T>> fElementValueSets = new HashMap<String, IPlanningAttributeValueSet<T>>();
	private final Map<Class<?>, Object> fAdapters = new HashMap<Class<?>, Object>();
	private IPlanModel fPlanModel;

	/** The attribute with the id of <code>id</code>; <code>description</code> may be <code>null</code>. */
	public PlanningAttribute(IPlanningAttributeIdentifier id, IPlanningAttributeDescription description) {
		fId = id.getId();
		fDescription = description;
	}

	/** The id: the identifier constant's own interned String. */
	@Override
	public String getId() {
		return fId;
	}

	@Override
	public IPlanningAttributeDescription getDescription() {
		return fDescription;
	}

	/** The set registered for <code>element</code>, else the plan-wide set (also for <code>null</code>), else <code>null</code>. */
	@Override
	public IPlanningAttributeValueSet<T> getValueSet(IPlanElement element) {
		if (element != null) {
			IPlanningAttributeValueSet<T> forElement = fElementValueSets.get(element.getIdentifier());
			if (forElement != null) {
				return forElement;
			}
		}
		return fValueSet;
	}

	/** A registered adapter, else a default comparator for <code>IAttributeValueComparator</code>, else <code>null</code>. */
	@Override
	@SuppressWarnings("unchecked")
	public <A> A getAdapter(Class<A> type) {
		Object adapter = fAdapters.get(type);
		if (adapter != null) {
			return (A) adapter;
		}
		if (type == IAttributeValueComparator.class) {
			return (A) DefaultAttributeValueComparator.createComparator(this);
		}
		return null;
	}

	/** Sets the plan-wide value set. */
	public void setValueSet(IPlanningAttributeValueSet<T> planWide) {
		fValueSet = planWide;
	}

	/** Sets the value set of <code>element</code>, which takes precedence over the plan-wide one. */
	public void setValueSet(IPlanElement element, IPlanningAttributeValueSet<T> forElement) {
		fElementValueSets.put(element.getIdentifier(), forElement);
	}

	/** Registers <code>adapter</code> as this attribute seen as <code>type</code>. */
	public <A> void setAdapter(Class<A> type, A adapter) {
		fAdapters.put(type, adapter);
	}

	/** Sets the model this attribute belongs to; called by <code>PlanModel.addAttribute</code>. */
	public void setPlanModel(IPlanModel model) {
		fPlanModel = model;
	}

	/** The plan items of <code>planModel</code>, in insertion order. */
	static List<PlanItem> getPlanItems(IPlanModel planModel) {
		List<PlanItem> result = new ArrayList<PlanItem>();
		for (IPlanElement element : ((PlanModel) planModel).getAllDefinedPlanElements(new IPlanningAttributeIdentifier[0])) {
			if (element instanceof PlanItem) {
				result.add((PlanItem) element);
			}
		}
		return result;
	}

	/** The model this attribute belongs to, or <code>null</code> before it is added to one. */
	protected IPlanModel getPlanModel() {
		return fPlanModel;
	}
}
