/*
 * Identifies one schedule group of a given type for one owner, placed under that owner's group.
 * The identifier joins the owner's item id and the type name, so owner id abc with type T gives
 * "abc_T".
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.common.repository.IContributor;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.shared.ui.structure.ScheduleGroupElement;

class ScheduleGroupIdentifier extends DojoObject implements GroupElementIdentifier {

	private final ScheduleGroupElement.GroupType fType;
	private final IContributor fOwner;
	private GroupElementIdentifier fParent;

	public ScheduleGroupIdentifier(ScheduleGroupElement.GroupType type, IContributor owner) {
		fType = type;
		fOwner = owner;
	}

	public ScheduleGroupElement.GroupType getType() {
		return fType;
	}

	public String getIdentifier() {
		return fOwner.getItemId() + "_" + fType.name(); //$NON-NLS-1$
	}

	public GroupElementIdentifier getParent() {
		// Created on first request and cached, so later calls return the same OwnerGroupIdentifier
		// instance.
		if (fParent == null) {
			fParent = new OwnerGroupIdentifier(fOwner);
		}
		return fParent;
	}
}
