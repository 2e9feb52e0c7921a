/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.values.WorkflowStateGroup of the client plan model: a group of workflow states, optionally restricted to some resolutions per state.
 */
package com.ibm.team.apt.shared.client.internal.model.values;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.ibm.team.apt.api.common.IUIItemHandle;
import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.shared.client.internal.StateResolutionPair;

public class WorkflowStateGroup extends UIItem implements IWorkflowStateGroup {

	private final String fId;
	private final Set<String> fStateIds = new HashSet<String>();
	/** State item id to the item ids of the resolutions allowed with it. */
	private final Map<String, Set<String>> fRestrictions = new HashMap<String, Set<String>>();

	/** A group with the stable id <code>id</code> holding <code>states</code>. */
	public WorkflowStateGroup(String itemId, String id, String label, IWorkflowState... states) {
		super(itemId, label);
		fId = id;
		for (IWorkflowState state : states) {
			fStateIds.add(state.getItemId());
		}
	}

	/** Allows <code>state</code> only with one of <code>resolutions</code> (not without a resolution). */
	public void restrictResolutions(IWorkflowState state, IWorkflowResolution... resolutions) {
		Set<String> allowed = new HashSet<String>();
		for (IWorkflowResolution resolution : resolutions) {
			allowed.add(resolution.getItemId());
		}
		fRestrictions.put(state.getItemId(), allowed);
	}

	@Override
	public String getId() {
		return fId;
	}

	@Override
	public boolean containsState(IUIItemHandle<IWorkflowState> state) {
		return state != null && fStateIds.contains(state.getItemId());
	}

	/** Whether the {@link StateResolutionPair}'s state is in the group and its resolution allowed. */
	@Override
	public boolean contains(Object stateResolutionPair) {
		StateResolutionPair pair = (StateResolutionPair) stateResolutionPair;
		if (!containsState(pair.getState())) {
			return false;
		}
		Set<String> allowed = fRestrictions.get(pair.getState().getItemId());
		return allowed == null || pair.getResolution() != null && allowed.contains(pair.getResolution().getItemId());
	}
}
