/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.attributes.DefaultAttributeValueComparator of the client plan model: the default ordering of attribute values, with empty values last.
 */
package com.ibm.team.apt.shared.client.internal.model.attributes;

import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.team.apt.api.client.IAttributeValueComparator;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.common.IInstant;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.workitem.IDuration;
import com.ibm.team.apt.api.common.workitem.IEnumerationElement;

public class DefaultAttributeValueComparator extends AbstractValueComparator {

	/** A comparator of the values of <code>attribute</code>. */
	protected DefaultAttributeValueComparator(IPlanningAttribute<?> attribute) {
		super(attribute);
	}

	/** The default comparator of the values of <code>attribute</code>. */
	public static IAttributeValueComparator createComparator(IPlanningAttribute<?> attribute) {
		return new DefaultAttributeValueComparator(attribute);
	}

	/**
	 * Compares by the first rule that applies: the same object; empty (<code>null</code>, undefined or unranked) values, last; numbers;
	 * instants; durations; enumeration literals; UI items by label ignoring case, then item id; strings ignoring case;
	 * comparables of one class; else the texts ignoring case.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compareValues(Object v1, Object v2) {
		if (v1 == v2) {
			return 0;
		}
		boolean empty1 = isEmpty(v1);
		boolean empty2 = isEmpty(v2);
		if (empty1 || empty2) {
			return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
		}
		if (v1 instanceof Number && v2 instanceof Number) {
			return compareDoubles(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
		}
		if (v1 instanceof IInstant && v2 instanceof IInstant) {
			return Long.compare(((IInstant) v1).getTime(), ((IInstant) v2).getTime());
		}
		if (v1 instanceof IDuration && v2 instanceof IDuration) {
			return Long.compare(((IDuration) v1).getMilliseconds(), ((IDuration) v2).getMilliseconds());
		}
		if (v1 instanceof IEnumerationElement && v2 instanceof IEnumerationElement) {
			return ((IEnumerationElement) v1).compareTo((IEnumerationElement) v2);
		}
		if (v1 instanceof IUIItem && v2 instanceof IUIItem) {
			IUIItem item1 = (IUIItem) v1;
			IUIItem item2 = (IUIItem) v2;
			int result = item1.getLabel().compareToIgnoreCase(item2.getLabel());
			return result != 0 ? result : item1.getItemId().compareTo(item2.getItemId());
		}
		if (v1 instanceof String && v2 instanceof String) {
			return ((String) v1).compareToIgnoreCase((String) v2);
		}
		if (v1 instanceof Comparable && v1.getClass() == v2.getClass()) {
			return ((Comparable) v1).compareTo(v2);
		}
		return text(v1).compareToIgnoreCase(text(v2));
	}

	private static boolean isEmpty(Object value) {
		return value == null || value == Undefined.VALUE() || value instanceof NewRankingAttribute.Value && !((NewRankingAttribute.Value) value).isSpecified();
	}

	/** Compares as JavaScript's &lt; and &gt; do. */
	private static int compareDoubles(double d1, double d2) {
		if (d1 < d2) {
			return -1;
		}
		return d1 > d2 ? 1 : 0;
	}

	private static String text(Object value) {
		return value instanceof IUIItem ? ((IUIItem) value).getLabel() : String.valueOf(value);
	}
}
