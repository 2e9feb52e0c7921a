/*
 * Identifies a group by its owner contributor: the owner's item id serves as the identifier, and
 * there is no parent identifier.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.common.repository.IContributor;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;

class OwnerGroupIdentifier extends DojoObject implements GroupElementIdentifier {

	private final IContributor fOwner;

	public OwnerGroupIdentifier(IContributor owner) {
		fOwner= owner;
	}
	
	public IContributor getOwner() {
		return fOwner;
	}

	public String getIdentifier() {
		return fOwner.getItemId();
	}

	public GroupElementIdentifier getParent() {
		return null;
	}
	
	
}
