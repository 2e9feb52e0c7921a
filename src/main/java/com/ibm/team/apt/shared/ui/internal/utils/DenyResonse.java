/*
 * Create response that always refuses creation and has no data. CreateResponse.DENY holds the
 * shared instance.
 */
package com.ibm.team.apt.shared.ui.internal.utils;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.rtc.foundation.api.ui.essentials.ICreateHandler;

class DenyResonse extends DojoObject implements ICreateHandler.ICreateResponse {
	public boolean canCreate() {
		return false;
	}
	
	@Override
	public Object getData() {
		return null;
	}
}
