/*
 * Move response that always allows the move and carries the given data. DENY is a shared
 * DenyResponse with null data that refuses it.
 */
package com.ibm.team.apt.shared.ui.internal.utils;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;

public class MoveResponse extends DojoObject implements IMoveHandler.IMoveResponse {

	public static final IMoveHandler.IMoveResponse DENY = new DenyResponse(null);
	private final Object fData;

	public MoveResponse(Object data) {
		super();
		fData = data;
	}

	@Override
	public boolean canMove() {
		return true;
	}

	@Override
	public Object getData() {
		return fData;
	}

}
