/*
 * Stand-in for com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler of the view-model framework: decides on and carries out moves of entries.
 */
package com.ibm.team.rtc.foundation.api.ui.essentials;

import java.util.List;

import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

public interface IMoveHandler extends IModificationPolicy {

	/** A request to move entries relative to a target entry. */
	interface IMoveRequest {

		/** The entries to move. */
		List<IViewEntry<?>> getSource();

		/** The entry the move is relative to. */
		IViewEntry<?> getTarget();

		/** Where the entries go, relative to the target. */
		Location getLocation();
	}

	/** A handler's answer to a move request. */
	interface IMoveResponse {

		/** Whether the handler agrees to the move. */
		boolean canMove();

		/** Data the handler keeps for the move, or feedback on a refusal. */
		Object getData();
	}

	/** The answer to <code>request</code>, or <code>null</code> for no opinion. */
	IMoveResponse canMove(IMoveRequest request, IViewModelReader readAccessor);

	/** Carries out the move agreed in <code>response</code>. */
	void move(IMoveResponse response, IViewModelUpdater updateAccessor);

	/** Whether moves to <code>location</code> are handled. */
	boolean isSupported(Location location);
}
