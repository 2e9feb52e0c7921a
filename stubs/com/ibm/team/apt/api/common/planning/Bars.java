/*
 * Stand-in for com.ibm.team.apt.api.common.planning.Bars of the planning API: the progress-bar configuration carried by a bar configuration tag.
 */
package com.ibm.team.apt.api.common.planning;

public class Bars {
}
