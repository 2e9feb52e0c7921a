/*
 * Builds the key used to look up a quick query for a planning attribute: reference attributes get
 * their label with all whitespace removed, and other types get the description's query id. Returns
 * null when the attribute has no description.
 */
package com.ibm.team.apt.shared.ui.internal.quickqueries;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.JSRegExp;
import com.ibm.jdojo.util.JSStrings;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.common.planning.IPlanningAttributeDescription;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;

/**
 * Utility class for planning attribute or quick queries.
 * 
 */
public class QuickQueryUtil extends DojoObject {

	/**
	 * The "g" flag makes the replace drop every whitespace match, not just the first.
	 */
	private static JSRegExp fRegExp = new JSRegExp("\\s", "g"); //$NON-NLS-1$ //$NON-NLS-2$

	public static String getLabel(IPlanningAttribute<?> attribute) {
		IPlanningAttributeDescription description = attribute.getDescription();
		if (description == null) {
			return null;
		}

		// Only reference attributes derive the key from their display label.
		if (description.getAttributeType() == PlanningAttributeType.REFERENCE) {
			String label = description.getLabel();
			label = JSStrings.replace(label, fRegExp, ""); //$NON-NLS-1$
			// Lower-cases only the first character, so "Planned For" becomes "plannedFor".
			if (label.isEmpty()) return label;
			label = label.substring(0, 1).toLowerCase() + label.substring(1);
			return label;
		} else {
			return description.getQueryId();
		}
	}

}
