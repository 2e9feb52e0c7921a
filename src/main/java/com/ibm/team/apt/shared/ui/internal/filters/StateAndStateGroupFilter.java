/*
 * Hides plan elements whose workflow state group or effective state is filtered out by a board
 * configuration that each subclass supplies through getConfiguration. select reads the element's
 * state group and its state. A pending workflow action takes precedence over the stored state: its
 * end state is resolved through the plan model's workflow-infos attribute. Both attribute arrays
 * are plain fields, so subclasses can extend them after this constructor has run.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.workitem.IWorkflowAction;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.api.ui.structure.IConfigurationElementFactory;
import com.ibm.team.apt.shared.client.internal.model.attributes.IWorkflowInfosAttribute;
import com.ibm.team.apt.shared.ui.internal.viewmodes.BoardColumnsAndLimitsViewConfiguration;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryFilter;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

public abstract class StateAndStateGroupFilter extends DojoObject implements IViewEntryFilter, IPlanningAttributeDependent  {

	protected IPlanningAttributeIdentifier[] fDependentAttrs;
	protected IPlanningAttributeIdentifier[] fFilterProperty;
	protected final IConfigurationElement fConfigurationElement;
	protected final IConfigurationElementFactory fFactory;
	protected BoardColumnsAndLimitsViewConfiguration fConfiguration;
	
	public StateAndStateGroupFilter(IConfigurationElement configuration, IConfigurationElementFactory factory) {
		fFactory=factory;
		fConfigurationElement=configuration;
		// fDependentAttrs also lists WORKFLOW_INFOS, because getState reads it from the plan
		// model. fFilterProperty holds only the three per-item workflow attributes.
		fDependentAttrs=new IPlanningAttributeIdentifier[]{IPlanModel.WORKFLOW_INFOS, IPlanItem.WORKFLOW_STATEGROUP, IPlanItem.WORKFLOW_STATE, IPlanItem.WORKFLOW_ACTION};
		fFilterProperty=new IPlanningAttributeIdentifier[]{IPlanItem.WORKFLOW_STATEGROUP, IPlanItem.WORKFLOW_STATE, IPlanItem.WORKFLOW_ACTION};
	}
	
	@Override
	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		return fDependentAttrs;
	}
	
	/**
	 * select calls this once for every plan element it checks.
	 */
	protected abstract BoardColumnsAndLimitsViewConfiguration getConfiguration();
	
	protected IWorkflowStateGroup getStateGroup(IPlanElement pe){
		return (IWorkflowStateGroup) pe.getAttributeValue(IPlanItem.WORKFLOW_STATEGROUP);
	}
	
	protected IWorkflowState getState(IPlanElement pe){
		IWorkflowAction action=(IWorkflowAction) pe.getAttributeValue(IPlanItem.WORKFLOW_ACTION);
		// Without a pending action, the stored workflow state is used unchanged.
		if(action==null) return (IWorkflowState) pe.getAttributeValue(IPlanItem.WORKFLOW_STATE);
		// A pending action means the element is shown in the state that action leads to, not its
		// current state.
		IWorkflowInfosAttribute infosattribute = (IWorkflowInfosAttribute) pe.getPlanModel().findAttribute(IPlanModel.WORKFLOW_INFOS);
		return infosattribute.getResolvedState(action.getEndState());
	}
	
	public boolean isFilterProperty(IViewEntry<?> entry, String property) {
		for(int i=0; i<fFilterProperty.length; i++) if(property==fFilterProperty[i].getId()) return true;
		return false;
	}

	public boolean select(IViewEntry<?> entry, IViewModelReader readAccessor) {
		Object element=entry.getElement();
		if (element instanceof IPlanElement){
			IPlanElement pe = (IPlanElement) element;
			IWorkflowStateGroup sg = getStateGroup(pe);
			IWorkflowState si = getState(pe);
			BoardColumnsAndLimitsViewConfiguration config=getConfiguration();
			// A null state group hides the element, as does a group the configuration filters out.
			if (sg==null || config.isStateGroupFiltered(sg)) return false;
			// State-level filtering applies only when the group shows its states. If the group
			// hides them, any non-null state passes. A null state always hides the element.
			if (si==null || ( !config.isStateGroupHidingStates(sg) && config.isStateFiltered(sg, si))) return false;
		}
		// Entries that are not plan elements are always kept.
		return true;
	}
}
