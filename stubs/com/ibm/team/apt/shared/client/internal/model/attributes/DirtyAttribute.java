/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.attributes.DirtyAttribute of the client plan model: the attribute holding which attributes of an element were edited since load.
 */
package com.ibm.team.apt.shared.client.internal.model.attributes;

import java.util.LinkedHashSet;
import java.util.Set;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.planning.IPlanningAttributeDescription;

public class DirtyAttribute extends PlanningAttribute<DirtyAttribute.DirtyAttributes> {

	/** The attribute of <code>IPlanItem.DIRTY</code>. */
	public DirtyAttribute(IPlanningAttributeDescription description) {
		super(IPlanItem.DIRTY, description);
	}

	/** An immutable set of the ids of the attributes edited since load. */
	public static final class DirtyAttributes {

		/** No attribute edited. */
		public static final DirtyAttributes CLEAN = new DirtyAttributes(new LinkedHashSet<String>());

		private final Set<String> fChanged;

		private DirtyAttributes(Set<String> changed) {
			fChanged = changed;
		}

		/** Whether any attribute was edited. */
		public boolean isDirty() {
			return !fChanged.isEmpty();
		}

		/** A new set that also holds <code>changed</code>. */
		public DirtyAttributes with(IPlanningAttributeIdentifier changed) {
			Set<String> result = new LinkedHashSet<String>(fChanged);
			result.add(changed.getId());
			return new DirtyAttributes(result);
		}
	}
}
