/*
 * Stand-in for com.ibm.team.apt.api.ui.structure.IGroupElement of the planning API: a group shown in the plan view.
 */
package com.ibm.team.apt.api.ui.structure;

import com.ibm.jdojo.util.IMappable;

public interface IGroupElement extends IMappable {

	/** The identifier of the element. */
	String getIdentifier();

	/** The identifier of the group. */
	GroupElementIdentifier getGroupElementIdentifier();

	/** The group label. */
	String getLabel();

	/** The value set on items moved or created into the group. */
	Object getGroupValue();

	/** The group as <code>interfaceType</code>, or <code>null</code>. */
	<T> T getAdapter(Class<T> interfaceType);
}
