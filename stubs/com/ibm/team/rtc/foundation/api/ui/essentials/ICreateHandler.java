/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.essentials.ICreateHandler of the view-model framework: decides on and completes the creation of new items.
 */
package com.ibm.team.rtc.foundation.api.ui.essentials;

import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

public interface ICreateHandler extends IModificationPolicy {

	/** A request to create an item relative to a target entry. */
	interface ICreateRequest {

		/** The entry the creation is relative to. */
		IViewEntry<?> getTarget();

		/** Where the new item goes, relative to the target. */
		Location getLocation();
	}

	/** A handler's answer to a create request. */
	interface ICreateResponse {

		/** Whether the handler agrees to the creation. */
		boolean canCreate();

		/** Data the handler keeps for the creation. */
		Object getData();
	}

	/** The answer to <code>request</code>, or <code>null</code> for no opinion. */
	ICreateResponse canCreate(ICreateRequest request, IViewModelReader readAccessor);

	/** Completes the creation of <code>newItem</code> agreed in <code>response</code>. */
	void onCreate(ICreateResponse response, Object newItem, IViewModelUpdater updateAccessor);
}
