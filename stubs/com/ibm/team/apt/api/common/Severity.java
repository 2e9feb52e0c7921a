/*
 * Stand-in for com.ibm.team.apt.api.common.Severity of the planning API: the severity of a status.
 */
package com.ibm.team.apt.api.common;

public enum Severity {
	ERROR
}
