/*
 * Stand-in for com.ibm.team.apt.api.client.IPlanModelDeltaBuilder of the planning API: the collector of changes handed to a plan modification.
 */
package com.ibm.team.apt.api.client;

public interface IPlanModelDeltaBuilder {
}
