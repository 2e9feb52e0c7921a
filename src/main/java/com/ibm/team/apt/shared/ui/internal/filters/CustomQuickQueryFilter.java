package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.shared.ui.internal.quickqueries.QuickQueryDefinition;

/**
 * The filter class for the custom quick queries.
 * 
 * 
 */
public class CustomQuickQueryFilter extends QuickQueryFilter implements IPlanningAttributeDependent {

	/**
	 * Create a new instance.
	 * 
	 * @param filterDef
	 *            the definition of the contributed filter
	 * @param quickQuery
	 *            the custom quick query
	 */
	public CustomQuickQueryFilter(IConfigurationElement filterDef, QuickQueryDefinition quickQuery) {
		// All filtering behaviour comes from QuickQueryFilter; this subclass only adds the
		// IPlanningAttributeDependent marker for custom quick queries.
		super(filterDef, quickQuery);
	}

}
