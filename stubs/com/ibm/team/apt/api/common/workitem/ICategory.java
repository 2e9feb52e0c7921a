/*
 * Stand-in for com.ibm.team.apt.api.common.workitem.ICategory of the planning API: a work-item category ("filed against").
 */
package com.ibm.team.apt.api.common.workitem;

import com.ibm.team.apt.api.common.IUIItem;

public interface ICategory extends IUIItem {

	/** The path-like id: the names of the category and its ancestors joined by "/". */
	String getCategoryId();
}
