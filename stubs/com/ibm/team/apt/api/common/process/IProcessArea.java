/*
 * Stand-in for com.ibm.team.apt.api.common.process.IProcessArea of the planning API: a project or team area.
 */
package com.ibm.team.apt.api.common.process;

import com.ibm.team.apt.api.common.IUIItem;

public interface IProcessArea extends IUIItem {
}
