package com.ibm.team.apt.shared.ui.internal.columns;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.shared.ui.internal.viewmodes.ScrumBoardViewConfiguration;

/**
 * Factory which creates various scrum board column descriptor.
 *
 */
public class ScrumBoardColumnDescriptorFactory extends DojoObject {

	/**
	 * Descriptor handed to a state group column; it keeps the board configuration so later code
	 * can reach it from the column alone.
	 */
	public static class StateGroupColumnDescriptor extends DojoObject {
		private final IWorkflowStateGroup fStateGroup;
		private final ScrumBoardViewConfiguration fConfig;

		public StateGroupColumnDescriptor(IWorkflowStateGroup stateGroup, ScrumBoardViewConfiguration config) {
			fStateGroup = stateGroup;
			fConfig = config;
		}

		public IWorkflowStateGroup getStateGroup() {
			return fStateGroup;
		}
		
		public ScrumBoardViewConfiguration getConfiguration() {
			return fConfig;
		}
	}

	/**
	 * Descriptor handed to a workflow state column; it holds only the state.
	 */
	public static class StateColumnDescriptor extends DojoObject {
		private final IWorkflowState fState;

		public StateColumnDescriptor(IWorkflowState state) {
			fState = state;
		}
		
		public IWorkflowState getState() {
			return fState;
		}
	}
	
	private final ScrumBoardViewConfiguration fConfig;
	
	public ScrumBoardColumnDescriptorFactory(ScrumBoardViewConfiguration config) {
		fConfig = config;
	}

	/**
	 * Create a column descriptor for the provided UI item. This implementation supports the following UI items:
	 * 
	 * <ul>
	 * 		<li>IWorkflowStateGroup</li>
	 * 		<li>IWorkflowState</li>
	 * </ul>
	 * 
	 * @param item a supported UI item.
	 * @return an Object descriptor or null if the item type isn't supported
	 */
	public Object createDescriptor(IUIItem item) {
		// Anything other than a state group or a state yields null, so the column is then created
		// with a null descriptor.
		if (item instanceof IWorkflowStateGroup)
			return createStateGroupDescriptor((IWorkflowStateGroup) item, fConfig);
		if (item instanceof IWorkflowState)
			return createStateDescriptor((IWorkflowState) item);
		return null;
	}
	
	/**
	 * Create a descriptor for workflow state group 
	 * 
	 * @param stateGroup the workflow state group
	 * @param config the scrum board view configuration
	 * @return an object descriptor
	 */
	protected Object createStateGroupDescriptor(IWorkflowStateGroup stateGroup, ScrumBoardViewConfiguration config) {
		// Subclasses may override this to return another descriptor type; callers only see Object.
		return new StateGroupColumnDescriptor(stateGroup, config);
	}

	/**
	 * Create a descriptor for workflow state
	 * 
	 * @param state the workflow state
	 * @return an object descriptor
	 */
	protected Object createStateDescriptor(IWorkflowState state) {
		return new StateColumnDescriptor(state);
	}
}
