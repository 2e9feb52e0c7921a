/*
 * Represents a schedule group by pairing a group identifier with a Past or Open type. The
 * identifier supplies the group's identity, while the label comes only from the type's message
 * constant.
 */
package com.ibm.team.apt.shared.ui.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IGroupElement;

public class ScheduleGroupElement extends DojoObject implements IGroupElement {

	public enum GroupType {
		/**
		 * Each constant carries its label from Messages, so Past shows the PAST string and Open
		 * shows the OPEN string.
		 */
		Past(Messages.ScheduleGroupElement_PAST), Open(Messages.ScheduleGroupElement_OPEN);
		public final String fLabel;
		private GroupType(String label) {
			fLabel = label;
		}
	}

	private final GroupElementIdentifier fId;
	private final GroupType fType;

	public ScheduleGroupElement(GroupElementIdentifier id, GroupType type) {
		fId = id;
		fType = type;
	}

	public GroupType getType() {
		return fType;
	}

	@Override
	public String getIdentifier() {
		return fId.getIdentifier();
	}

	@Override
	public GroupElementIdentifier getGroupElementIdentifier() {
		return fId;
	}

	@Override
	public String getLabel() {
		return fType.fLabel;
	}

	@Override
	public <T> T getAdapter(Class<T> interfaceType) {
		return null;
	}

	/**
	 * Gives no group value, so the type returned by getType is the only thing that tells a Past
	 * group from an Open one.
	 */
	@Override
	public Object getGroupValue() {
		return null;
	}
}
