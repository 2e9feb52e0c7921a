/*
 * Stand-in for com.ibm.team.apt.api.common.process.IProjectArea of the planning API: a project area.
 */
package com.ibm.team.apt.api.common.process;

public interface IProjectArea extends IProcessArea {
}
