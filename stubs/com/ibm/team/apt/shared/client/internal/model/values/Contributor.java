/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.Contributor of the client plan model: a user of the repository.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.repository.IContributor;

public class Contributor extends UIItem implements IContributor {

	/** A contributor with <code>itemId</code> and <code>label</code>. */
	public Contributor(String itemId, String label) {
		super(itemId, label);
	}
}
