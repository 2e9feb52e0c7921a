/*
 * Stand-in for com.ibm.team.apt.api.ui.structure.GroupElementIdentifier of the planning API: the identifier of a group, a key in typed maps and sets.
 */
package com.ibm.team.apt.api.ui.structure;

import com.ibm.jdojo.util.IMappable;

public interface GroupElementIdentifier extends IMappable {

	/** The unique group id. */
	String getIdentifier();

	/** The parent group, or <code>null</code>. */
	GroupElementIdentifier getParent();
}
