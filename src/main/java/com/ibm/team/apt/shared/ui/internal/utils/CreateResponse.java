/*
 * Create response that always allows creation and carries the given data. DENY is a shared
 * DenyResonse that refuses creation.
 */
package com.ibm.team.apt.shared.ui.internal.utils;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.rtc.foundation.api.ui.essentials.ICreateHandler;

public class CreateResponse extends DojoObject implements ICreateHandler.ICreateResponse {

	public static final ICreateHandler.ICreateResponse DENY = new DenyResonse();
	private final Object fData;

	public CreateResponse(Object data) {
		super();
		fData = data;
	}
	
	@Override
	public Object getData() {
		return fData;
	}

	public boolean canCreate() {
		return true;
	}
}
