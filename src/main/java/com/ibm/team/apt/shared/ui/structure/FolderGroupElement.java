/*
 * Wraps a folder group identifier as a group element. The label, identifier and group value are
 * all read from that one identifier on each call, and no adapters are offered. The group value is
 * the folder itself, not its identifier.
 */
package com.ibm.team.apt.shared.ui.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.shared.ui.internal.structure.FolderGroupProvider2;

public class FolderGroupElement extends DojoObject implements IGroupElement {

	private final FolderGroupProvider2.FolderGroupIdentifier fIdentifier;

	public FolderGroupElement(FolderGroupProvider2.FolderGroupIdentifier identifier) {
		fIdentifier = identifier;
	}

	@Override
	public <T> T getAdapter(Class<T> interfaceType) {
		return null;
	}

	@Override
	public GroupElementIdentifier getGroupElementIdentifier() {
		return fIdentifier;
	}

	@Override
	public String getLabel() {
		return fIdentifier.getLabel();
	}

	@Override
	public String getIdentifier() {
		return fIdentifier.getIdentifier();
	}

	@Override
	public Object getGroupValue() {
		return fIdentifier.getFolder();
	}
}
