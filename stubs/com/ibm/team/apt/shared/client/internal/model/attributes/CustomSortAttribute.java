/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.attributes.CustomSortAttribute of the client plan model: each plan item's custom-sort positions by group id, kept in an in-memory store.
 */
package com.ibm.team.apt.shared.client.internal.model.attributes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.ibm.jdojo.util.JSMap;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanModelDeltaBuilder;
import com.ibm.team.apt.api.client.IPlanModificationRunnable;
import com.ibm.team.apt.api.common.planning.IPlanningAttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;

public class CustomSortAttribute extends PlanningAttribute<JSMap<Integer>> {

	/** The positions by group id of each item uuid, per store. */
	private final Map<String, Map<String, JSMap<Integer>>> fStores = new HashMap<String, Map<String, JSMap<Integer>>>();
	private boolean fInitialized;
	private String fStoreIdentifier;

	/** The attribute of <code>IPlanItem.CUSTOM_SORT</code>. */
	public CustomSortAttribute(IPlanningAttributeDescription description) {
		super(IPlanItem.CUSTOM_SORT, description);
	}

	/**
	 * Makes <code>storeIdentifier</code> the current store and gives every plan item of <code>planModel</code> that lacks a
	 * value, or every one when the store changed, a copy of its stored positions, or <code>null</code>.
	 */
	public void initializeFromStoreIdentifier(String storeIdentifier, IPlanModel planModel) {
		boolean storeChanged = !fInitialized || !Objects.equals(fStoreIdentifier, storeIdentifier);
		fInitialized = true;
		fStoreIdentifier = storeIdentifier;
		Map<String, JSMap<Integer>> store = getStore();
		for (PlanItem item : getPlanItems(planModel)) {
			if (storeChanged || !item.isDefined(IPlanItem.CUSTOM_SORT)) {
				item.defineAttributeValue(IPlanItem.CUSTOM_SORT, copy(store.get(item.getUuid())));
			}
		}
	}

	/**
	 * Stores copies of the positions of <code>sortIndicesByUuid</code> in the current store and, in one compound change,
	 * loads a copy into each plan item of <code>planModel</code> whose uuid is among them; the items do not become dirty.
	 */
	public void setAllValues(final JSMap<JSMap<Integer>> sortIndicesByUuid, IPlanModel planModel) {
		Map<String, JSMap<Integer>> store = getStore();
		for (String uuid : sortIndicesByUuid.keys()) {
			store.put(uuid, copy(sortIndicesByUuid.get(uuid)));
		}
		final List<PlanItem> items = getPlanItems(planModel);
		planModel.compoundChange(new IPlanModificationRunnable<Void, RuntimeException>() {
			@Override
			public Void run(IPlanModelDeltaBuilder builder) {
				for (PlanItem item : items) {
					if (sortIndicesByUuid.contains(item.getUuid())) {
						item.defineAttributeValue(IPlanItem.CUSTOM_SORT, copy(sortIndicesByUuid.get(item.getUuid())));
					}
				}
				return null;
			}
		});
	}

	/** The current store, created when missing. */
	private Map<String, JSMap<Integer>> getStore() {
		Map<String, JSMap<Integer>> store = fStores.get(fStoreIdentifier);
		if (store == null) {
			store = new HashMap<String, JSMap<Integer>>();
			fStores.put(fStoreIdentifier, store);
		}
		return store;
	}

	/** A fresh copy of <code>positions</code>, or <code>null</code>. */
	private static JSMap<Integer> copy(JSMap<Integer> positions) {
		if (positions == null) {
			return null;
		}
		JSMap<Integer> result = new JSMap<Integer>();
		for (String key : positions.keys()) {
			result.put(key, positions.get(key));
		}
		return result;
	}

	/** Compares custom-sort values within one group. */
	public static final class CustomSortHelper {

		public static final CustomSortHelper INSTANCE = new CustomSortHelper();

		private CustomSortHelper() {
		}

		/** By the positions in group <code>groupId</code>; a value without a position there comes after one with. */
		public int compare(JSMap<Integer> value1, JSMap<Integer> value2, String groupId) {
			Integer a = value1.get(groupId);
			Integer b = value2.get(groupId);
			if (a != null && b != null) {
				return Integer.compare(a.intValue(), b.intValue());
			} else if (a != null) {
				return -1;
			} else if (b != null) {
				return 1;
			}
			return 0;
		}
	}
}
