/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.Category of the client plan model: a work-item category with its path-like id.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import com.ibm.team.apt.api.common.workitem.ICategory;

public class Category extends UIItem implements ICategory {

	private final String fCategoryId;

	/** A category whose <code>categoryId</code> is the "/"-joined path of names. */
	public Category(String itemId, String label, String categoryId) {
		super(itemId, label);
		fCategoryId = categoryId;
	}

	@Override
	public String getCategoryId() {
		return fCategoryId;
	}
}
