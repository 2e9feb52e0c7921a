/*
 * Keeps plan elements whose configured attribute, named by the "attribute" parameter, currently
 * holds that attribute's null value as given by its value set. The inherited select adds the dirty
 * and context rules on top.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.jdojo.lang.reflection.Functions;
import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

/**
 * Filter plan elements whose configured attribute has a non-null value
 */
public class NonNullValueFilter extends AbstractPlanElementFilter implements IPlanningAttributeDependent {

	public NonNullValueFilter(IConfigurationElement filterConfiguration) {
		// One attribute is registered, so fFilterProperty has exactly one entry, which doSelect
		// reads at index 0.
		super(new PlanningAttributeIdentifierImpl(filterConfiguration.getParameter("attribute")));
	}
	
	@Override
	protected boolean doSelect(IViewEntry<IPlanElement> entry, IViewModelReader readAccessor) {
		IPlanElement plan = entry.getElement();
		IPlanModel model = plan.getPlanModel();
		IPlanningAttribute<?> attr = model.findAttribute(fFilterProperty[0]);
		// When the plan model has no such attribute, the element is kept rather than hidden.
		if (attr == null) {
			return true;
		}
		
		Object nullValue = attr.getValueSet(null).getNullValue();
		Object value = plan.getAttributeValue(attr);
		// With an undefined or null null value there is no object to call equals on, so only
		// identity is compared.
		if (nullValue == Undefined.VALUE() || nullValue == null) {
			if (value == nullValue) {
				return true;
			}
			return false;
		}
		
		// A null value that exposes an equals function decides the match itself; identity is the
		// fallback otherwise.
		if (Functions.isFunction(nullValue, "equals")) {
			return (Boolean) Functions.callDirect(nullValue, "equals", new Object[] { value });
		}
		if (value == nullValue) {
			return true;
		}

		return false;
	}
}
