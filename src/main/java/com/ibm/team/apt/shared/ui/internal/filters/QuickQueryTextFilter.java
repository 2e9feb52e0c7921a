/*
 * Text search over plan elements. setExpression splits a lowercased expression on spaces into
 * sorted, non-empty words, and doSelect keeps an element only when every word occurs as a
 * substring of its id or summary, or of its title for change requests. Until setExpression is
 * called, or when it yields no words, every element passes. isEqualTo compares two filters' word
 * lists, which sorting makes independent of word order.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.JSStrings;
import com.ibm.team.apt.api.client.ICmChangeRequest;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

/**
 * A text filter for quick queries. 
 *  
 */
public class QuickQueryTextFilter extends AbstractPlanElementFilter implements IPlanningAttributeDependent {

	/**
	 * Null until setExpression runs; afterwards it holds lowercased, non-empty words in sorted
	 * order.
	 */
	private String[] fWords;

	public QuickQueryTextFilter() {
		super(IPlanItem.ID, IPlanItem.SUMMARY, ICmChangeRequest.DC_TITLE);
	}

	public void setExpression(String expression) {
		assert expression != null;
		fWords = new String[0];
		String[] words = JSStrings.split(expression.toLowerCase(), " "); //$NON-NLS-1$
		for (String word : words) {
			// Consecutive spaces produce empty strings, which are dropped here; for example "Fix
			// bug" becomes [bug, fix].
			if (word.length() > 0) {
				fWords = JSArrays.push(fWords, word);
			}
		}
		fWords = JSArrays.sort(fWords);
	}

	@Override
	protected boolean doSelect(IViewEntry<IPlanElement> entry, IViewModelReader readAccessor) {
		if (fWords == null || fWords.length == 0) {
			return true;
		}
		IPlanElement planElement = entry.getElement();
		// Plan items are searched by id and summary; the change-request title is tried only when
		// the element does not adapt to a plan item.
		IPlanItem planItem = planElement.getAdapter(IPlanItem.class);
		if (planItem != null) {
			return matches(String.valueOf(planItem.getId()), planItem.getSummary());
		}
		ICmChangeRequest cmItem = planElement.getAdapter(ICmChangeRequest.class);
		if (cmItem != null) {
			return matches((String) planElement.getAttributeValue(ICmChangeRequest.DC_TITLE));
		}
		// Elements of neither kind are kept.
		return true;
	}

	/**
	 * Match the text with the query words
	 * 
	 * @param datas
	 * @return
	 */
	private boolean matches(String... datas) {
		int matches = 0;
		// Each query word counts at most once, when any datum contains it case-insensitively; for
		// example, words [bug, fix] against the summary "Fix login bug" give 2 matches, so the
		// result is true.
		for(int w = 0; w < fWords.length; w++) {
			String queryWord = fWords[w];
			for (int d = 0; d < datas.length; d++) {
				if (datas[d] != null && datas[d].toLowerCase().indexOf(queryWord) != -1) {
					matches++;
					break;
				}
			}
		}
		return matches == fWords.length;
	}

	/**
	 * Compares the sorted word arrays position by position, so the order of words in the
	 * expression does not matter.
	 */
	public boolean isEqualTo(QuickQueryTextFilter filter) {
		if (fWords.length != filter.fWords.length) {
			return false;
		}
		for (int i = 0; i < fWords.length; i++) {
			if (!fWords[i].equals(filter.fWords[i])) {
				return false;
			}
		}
		return true;
	}

}
