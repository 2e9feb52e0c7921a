/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.essentials.CreateRequest of the view-model framework: a request to create an item relative to a target entry.
 */
package com.ibm.team.rtc.foundation.api.ui.essentials;

import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy.Location;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;

public class CreateRequest implements ICreateHandler.ICreateRequest {

	private final IViewEntry<?> fTarget;
	private final Location fLocation;

	/** A request to create an item at <code>location</code> relative to <code>target</code>. */
	public CreateRequest(IViewEntry<?> target, Location location) {
		fTarget = target;
		fLocation = location;
	}

	@Override
	public IViewEntry<?> getTarget() {
		return fTarget;
	}

	@Override
	public Location getLocation() {
		return fLocation;
	}
}
