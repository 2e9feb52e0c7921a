/*
 * Stand-in for com.ibm.team.apt.api.common.planning.IProgressMonitor of the planning API: the progress monitor handed to background work.
 */
package com.ibm.team.apt.api.common.planning;

public interface IProgressMonitor {
}
