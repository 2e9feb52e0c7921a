/*
 * Stand-in for com.ibm.team.apt.api.common.repository.IContributor of the planning API: a user of the repository.
 */
package com.ibm.team.apt.api.common.repository;

import com.ibm.team.apt.api.common.IUIItem;

public interface IContributor extends IUIItem {
}
