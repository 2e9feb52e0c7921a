/*
 * Stand-in for com.ibm.team.apt.api.ui.structure.IPlanningLinkProvider of the planning API: a link provider whose links come from the references of a plan attribute.
 */
package com.ibm.team.apt.api.ui.structure;

import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelLinkProvider;

public interface IPlanningLinkProvider extends IViewModelLinkProvider {

	/** The attribute whose references become links; may be <code>null</code>. */
	IPlanningAttributeIdentifier getReferenceAttribute();
}
