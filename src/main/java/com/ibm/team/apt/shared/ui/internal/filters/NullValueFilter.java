/*
 * Hides plan elements whose value for one configured planning attribute matches that attribute's
 * null value, and keeps all other entries. The constructor takes the attribute id from the
 * configuration's "attribute" parameter. That id is reported as the filter's dependent attribute
 * and drives select, which finds the attribute through the element's plan model.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.reflection.Functions;
import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryFilter;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

public class NullValueFilter extends DojoObject implements IViewEntryFilter, IPlanningAttributeDependent {
	private PlanningAttributeIdentifierImpl fAttributeId;

	public NullValueFilter(IConfigurationElement configuration) {
		fAttributeId = new PlanningAttributeIdentifierImpl(configuration.getParameter("attribute")); //$NON-NLS-1$
	}

	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		return new IPlanningAttributeIdentifier[] { fAttributeId };
	}

	public boolean isFilterProperty(IViewEntry<?> entry, String property) {
		if (property == fAttributeId.getId()) {
			return true;
		}
		return false;
	}

	/**
	 * Returning true keeps the entry, so non-plan elements and models without the attribute always
	 * pass.
	 */
	public boolean select(IViewEntry<?> entry, IViewModelReader readAccessor) {
		Object e = entry.getElement();
		if (!(e instanceof IPlanElement)) {
			return true;
		}
		IPlanModel model = ((IPlanElement) e).getPlanModel();
		IPlanningAttribute<?> attr = model.findAttribute(fAttributeId);
		if ( attr == null ) return true;
		Object nullValue = attr.getValueSet(null).getNullValue();
		Object value = ((IPlanElement)e).getAttributeValue(attr);
		// Undefined and null null-values are compared by identity, so the value must be that same
		// sentinel to be hidden.
		if (nullValue == Undefined.VALUE()) {
			if (value != Undefined.VALUE()) {
				return true;
			} else {
				return false;
			}
		}
		else if (nullValue == null) 	{
			if (value != null) {
				return true;
			} else {
				return false;
			}
		} else {
			// Other null values decide through their own equals function when they have one, e.g.
			// equals returning true hides the element; otherwise identity decides.
			if (Functions.isFunction(nullValue, "equals")) {
				return !(Boolean) Functions.callDirect(nullValue, "equals", new Object[] { value });
			} else {
				if (nullValue != value) {
					return true;
				} else {
					return false;
				}
			}
		}
	}
}
