/*
 * Builds value suggestions for a planning attribute in a quick query, chosen by the attribute's
 * type. Boolean, instant and reference attributes get fixed word lists. Work item type, workflow
 * state, item and enumeration attributes get the labels from their value set: only UI items are
 * kept, repeats are dropped and labels with whitespace are quoted. Every case that yields nothing
 * gives an empty array instead of null.
 */
package com.ibm.team.apt.shared.ui.internal.quickqueries;

import com.ibm.jdojo.base.dojo;
import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.JSRegExp;
import com.ibm.jdojo.util.JSSet;
import com.ibm.jdojo.util.JSStrings;
import com.ibm.jdojo.util.NLS;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeValueSet;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;

public class ParameterProposalBuilder extends DojoObject {

	private static final String[] BOOLEAN_PROPOSALS = { String.valueOf(true), String.valueOf(false) };

	private static final String[] INSTANT_PROPOSALS = { "today", "today+", "today-" }; //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$

	private static final String[] REFERENCE_PROPOSALS = { String.valueOf(1), "set", "unset" }; //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$

	private static final String[] NO_PROPOSALS = new String[] {};

	/**
	 * Bound with NLS, so a label such as In Progress becomes the proposal "In Progress" with
	 * double quotes.
	 */
	private static final String QUOTE_FORMAT = "\"${0}\"";

	public String[] getProposals(IPlanningAttribute<?> attribute) {
		String[] result = getProposalsByType(attribute);
		// The type lookup returns null when there is no description, the type is not listed, or
		// there is no value set or value list; the fallback keeps the result non-null for callers.
		return result != null ? result : NO_PROPOSALS;
	}

	private IUIItem[] considerOnlyUIItems(Object[] values) {
		// Values that are not IUIItem are dropped. copyOf then retypes the filtered Object array
		// so it can be used as IUIItem[].
		Object[] items = dojo.filter(values, new dojo.Selector<Object>() {

			@Override
			public boolean select(Object element, int index, Object[] array) {
				return element instanceof IUIItem;
			}
		});
		return java.util.Arrays.copyOf(items, items.length, IUIItem[].class);
	}

	private boolean containsWhitespace(String label) {
		// Matches a single whitespace character, and one hit is enough to count the label as
		// multi-word.
		JSRegExp catchWhitespace = new JSRegExp("\\s");
		String[] matches = JSStrings.match(label, catchWhitespace);
		if (matches != null && matches.length > 0) {
			return true;
		}
		return false;
	}

	private String[] getProposalsByType(IPlanningAttribute<?> attribute) {
		PlanningAttributeType type = getType(attribute);
		if (type == null) {
			return null;
		}
		switch (type) {
		case BOOLEAN:
			return BOOLEAN_PROPOSALS;
		case INSTANT:
			return INSTANT_PROPOSALS;
		case WORKITEM_TYPE:
		case WORKFLOW_STATE:
		case ITEM:
		case ENUMERATION:
			return handleValueSetProposals(attribute);
		case REFERENCE:
			return REFERENCE_PROPOSALS;
		}
		return null;
	}

	private String getProposalFromUIItem(IUIItem item) {
		String label = item.getLabel();
		return label == null ? null : wrapLabelIfMultiWord(label);
	}

	private PlanningAttributeType getType(IPlanningAttribute<?> attribute) {
		return attribute.getDescription() != null ? attribute.getDescription().getAttributeType() : null;
	}

	private String[] handleValueSetProposals(IPlanningAttribute<?> attribute) {
		// The value set is requested with a null argument, and a null result ends in no proposals.
		IPlanningAttributeValueSet valueSet = attribute.getValueSet(null);
		return valueSet == null ? null : mapValueSetToProposals(valueSet);
	}

	private String[] mapUIItemsToProposals(IUIItem[] items) {
		// Keeps first-seen order. The set holds the proposals already added, compared after
		// quoting, so two items both labelled Open give a single Open.
		String[] result = new String[] {};
		JSSet visited = new JSSet();
		for (IUIItem item : items) {
			String proposal = getProposalFromUIItem(item);
			if (proposal != null && !visited.contains(proposal)) {
				visited.add(proposal);
				result = JSArrays.push(result, proposal);
			}
		}
		return result;
	}

	private String[] mapValueSetToProposals(IPlanningAttributeValueSet valueSet) {
		Object[] allValues = valueSet.getAllValues();
		return allValues == null ? null : mapValuesToProposals(allValues);
	}

	private String[] mapValuesToProposals(Object[] values) {
		IUIItem[] items = considerOnlyUIItems(values);
		return mapUIItemsToProposals(items);
	}

	private String wrapLabelIfMultiWord(String label) {
		// A label with no whitespace is returned unchanged, and so is null.
		if (label == null || !containsWhitespace(label)) {
			return label;
		}
		return NLS.bind(QUOTE_FORMAT, label);
	}
}
