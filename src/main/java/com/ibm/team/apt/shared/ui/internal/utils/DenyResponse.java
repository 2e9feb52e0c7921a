/*
 * Move response that always refuses the move but still returns the data it was built with.
 * MoveResponse.DENY builds it with null.
 */
package com.ibm.team.apt.shared.ui.internal.utils;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;

public class DenyResponse extends DojoObject implements IMoveHandler.IMoveResponse {
	private final Object fData;

	public DenyResponse(Object data){
		super();
		fData = data;
	}

	@Override
	public boolean canMove() {
		return false;
	}

	@Override
	public Object getData() {
		return fData;
	}
}
