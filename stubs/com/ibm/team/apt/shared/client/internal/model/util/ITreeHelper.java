/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.util.ITreeHelper of the client plan model: gives the root elements of the plan tree as the view shows it.
 */
package com.ibm.team.apt.shared.client.internal.model.util;

import com.ibm.team.apt.api.client.IPlanElement;

public interface ITreeHelper {

	/** The elements at the top of the tree, in view order. */
	IPlanElement[] getRoots();
}
