/*
 * Stand-in for com.ibm.team.apt.api.common.repository.IReference of the planning API: a link to an item or to something else.
 */
package com.ibm.team.apt.api.common.repository;

import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.IUIItemHandle;

public interface IReference {

	/** The handle of the linked item; <code>null</code> for a link to something other than an item. */
	IUIItemHandle<IUIItem> getItemHandle();
}
