/*
 * Stand-in for com.ibm.team.apt.api.client.internal.IPlanningItemStore of the planning API: the host service that loads items from their handles.
 */
package com.ibm.team.apt.api.client.internal;

import com.ibm.team.apt.api.client.util.Flag;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHandle;

public interface IPlanningItemStore {

	/** Loads the items of <code>handles</code>, then completes or fails <code>future</code>. */
	void withItems(IUIItemHandle<?>[] handles, IFuture<IUIItem[], Object> future, Flag[] flags);
}
