/*
 * Provides no grouping at all: it has no default groups, no group for any element, no elements and
 * no out-of-place reasons. It does act as its own create handler, though. Every create request is
 * answered with a CreateResponse built from null, and onCreate does nothing. It offers no move
 * handler.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IElementInfo;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.shared.ui.internal.utils.CreateResponse;
import com.ibm.team.rtc.foundation.api.ui.essentials.ICreateHandler;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationHandlerProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

public class VoidGroupProvider extends DojoObject implements IGroupProvider, ICreateHandler, IModificationHandlerProvider {

	private static final GroupElementIdentifier[] EMPTY = new GroupElementIdentifier[0];

	public void inputChanged(IViewModel model, Object newInput) {
	}

	@Override
	public GroupElementIdentifier[] getDefaultGroupIds() {
		return EMPTY;
	}

	@Override
	public GroupElementIdentifier getGroupId(IElementInfo subject) {
		return null;
	}

	@Override
	public IGroupElement createElement(GroupElementIdentifier groupIdPath) {
		return null;
	}

	public String getOutplaceReason(IViewEntry<?> viewEntry, IElementInfo subject) {
		return null;
	}

	public IMoveHandler getMoveHandler() {
		return null;
	}


	public ICreateHandler getCreateHandler() {
		return this;
	}

	/**
	 * The request and the view model are not consulted, so every request gets the same response.
	 */
	public ICreateResponse canCreate(ICreateRequest request, IViewModelReader readAccessor) {
		return new CreateResponse(null);
	}

	public void onCreate(ICreateResponse response, Object oElement, IViewModelUpdater updateAccessor) {
	}

}
