package com.ibm.team.apt.shared.ui.internal.sorting;

import com.ibm.jdojo.lang.DojoObject;

/**
 * Holder of the secondary sort that ranking consults.
 */
public final class NewRankingPlanItemSorter extends DojoObject {

	/**
	 * Private, so the class serves only as a holder for the nested interface.
	 */
	private NewRankingPlanItemSorter() {
	}

	/**
	 * Tells the ranking which secondary sort applies below the rank.
	 */
	public interface SecondarySorterProvider {

		/**
		 * @return <code>true</code> when the secondary order is set by hand
		 */
		boolean isUserDefined();

		/**
		 * @return the attribute id of the secondary sort
		 */
		String getSecondarySelection();
	}
}
