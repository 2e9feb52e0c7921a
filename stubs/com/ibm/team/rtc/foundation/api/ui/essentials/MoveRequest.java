/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.essentials.MoveRequest of the view-model framework: a request to move entries relative to a target entry.
 */
package com.ibm.team.rtc.foundation.api.ui.essentials;

import java.util.List;

import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy.Location;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;

public class MoveRequest implements IMoveHandler.IMoveRequest {

	private final List<IViewEntry<?>> fSource;
	private final IViewEntry<?> fTarget;
	private final Location fLocation;

	/** A request to move <code>source</code> to <code>location</code> relative to <code>target</code>. */
	public MoveRequest(List<IViewEntry<?>> source, IViewEntry<?> target, Location location) {
		fSource = source;
		fTarget = target;
		fLocation = location;
	}

	@Override
	public List<IViewEntry<?>> getSource() {
		return fSource;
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
