/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.Reference of the client plan model: a link to an item, or to something else when it has no target.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHandle;
import com.ibm.team.apt.api.common.repository.IReference;

public final class Reference implements IReference {

	private final IUIItemHandle<IUIItem> fTarget;

	/** A link to <code>target</code>; <code>null</code> for a link to something other than an item. */
	public Reference(IUIItemHandle<IUIItem> target) {
		fTarget = target;
	}

	@Override
	public IUIItemHandle<IUIItem> getItemHandle() {
		return fTarget;
	}
}
