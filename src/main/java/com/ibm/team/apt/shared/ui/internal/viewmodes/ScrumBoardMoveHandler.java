package com.ibm.team.apt.shared.ui.internal.viewmodes;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.JSArray;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModelDeltaBuilder;
import com.ibm.team.apt.api.client.IPlanModificationRunnable;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IReferenceCreator;
import com.ibm.team.apt.api.common.IUIItemHandle;
import com.ibm.team.apt.api.common.UIItemHandle;
import com.ibm.team.apt.api.common.repository.IReference;
import com.ibm.team.apt.api.common.repository.IReferences;
import com.ibm.team.apt.api.common.workitem.IWorkItem;
import com.ibm.team.apt.api.common.workitem.IWorkflowAction;
import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.api.ui.structure.IScrumBoardItemContainer;
import com.ibm.team.apt.shared.client.internal.StateResolutionPair;
import com.ibm.team.apt.shared.client.internal.model.attributes.WorkflowInfoAttribute;
import com.ibm.team.apt.shared.ui.internal.columns.ScrumBoardColumnDescriptorFactory;
import com.ibm.team.apt.shared.ui.internal.utils.DenyResponse;
import com.ibm.team.apt.shared.ui.internal.utils.MoveResponse;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

/**
 * Decides whether plan items dropped onto a scrum board column or item container may move there,
 * and applies the workflow action and parent change that the move implies.
 */
public class ScrumBoardMoveHandler extends DojoObject implements IMoveHandler {
	
	/**
	 * Carries the text shown to the user when a move is denied.
	 */
	public static class MoveFeedback extends DojoObject {
		private final String fFeedback;

		protected MoveFeedback(String feedback) {
			fFeedback= feedback;
		}
		
		public String getFeedBack() {
			return fFeedback;
		}
	}
	
	protected final ScrumBoardViewMode fViewMode;
	

	public ScrumBoardMoveHandler(ScrumBoardViewMode viewMode) {
		fViewMode= viewMode;
	}

	/**
	 * Answers null when this handler has nothing to say about the move, so a caller can treat null
	 * as "no opinion" rather than as a denial.
	 */
	public IMoveResponse canMove(IMoveRequest request, IViewModelReader readAccessor) {
		IViewEntry<?> candidateParent;
		{
			// determine parent: from the business logic point of view, a move under an entry makes only sense if all the ancestor entries that are containers
			// allow all drop operations.
			candidateParent= request.getTarget();
			while(!candidateParent.isRootEntry()) {
				IMoveResponse response= canMoveIntoEntry(candidateParent);
				// method can opt to return null if it does not know -> continue in that case
				if (response != null)
					// but once it returned non-null we won't continue if it did deny
					if (!response.canMove())
						return response;
				candidateParent= readAccessor.getParent(candidateParent);
			}
		}
		
		
		// Only drops onto an entry are supported, which matches isSupported; before and after
		// positions are denied after the ancestor checks have passed.
		if (request.getLocation() != IModificationPolicy.Location.Child)
			return MoveResponse.DENY;
		
		
		// Only a state group column or a scrum board item container yields a target; any other
		// drop answers null instead of denying.
		Object resolvedTarget= resolveTarget(request.getTarget());
		if (resolvedTarget == null)
			// method can opt to return null if it does not know -> continue in that case
			return null;
			
		JSArray<ScrumBoardViewMode.WorkflowActionData> respones= new JSArray<ScrumBoardViewMode.WorkflowActionData>();
		// Computed once because every source shares the same drop target.
		IPlanElement newParent= getTopLevelParent(request.getTarget(), readAccessor);
		
		// A single source that is denied, or that has no matching workflow action, denies the
		// whole move; sources that are not plan elements are skipped silently.
		for (IViewEntry<?> toMove: request.getSource()) {
			{
				// determine parent: from the business logic point of view, a move of an entry under an entry makes only sense if all the ancestor entries that are containers
				// allow all drag operations.
				candidateParent= toMove;
				while(!candidateParent.isRootEntry()) {
					IMoveResponse moveResponse= canMoveEntry(candidateParent);
					// method can opt to return null if it does not know -> continue in that case
					if (moveResponse != null)
						if (!moveResponse.canMove())
							return moveResponse;
					candidateParent= readAccessor.getParent(candidateParent);
				}
			}
			
			Object element= toMove.getElement();
			if (element instanceof IPlanElement) {
				ScrumBoardViewMode.WorkflowActionData adoptData= getAdoptAction(resolvedTarget, (IPlanElement) element);
							
				if (adoptData != null) {
					// check for hierarchy:
					IPlanElement oldParent= getTopLevelParent(toMove, readAccessor);
					
					// Compared by identity; with the default getTopLevelParent both sides are
					// null, so no parent change is ever recorded unless a subclass overrides it.
					if (newParent != oldParent) {
						adoptData.newParent= newParent;
						adoptData.setParent= true;
					}
						
					if (adoptData.ignore) {
						if (adoptData.setParent) {
							// workflow change is not necessary but the parent needs an update -> not ignore
						} else {
							// thus, there are no workflow changes needed nor is anything to do about the parent
							continue;
						}
					}

					// Entries that need neither a workflow change nor a parent change are left
					// out, so dropping items onto their own column yields null rather than an
					// empty move.
					respones.push(adoptData);
				} else {
					return new DenyResponse(new MoveFeedback("Unsupported transition"));
				}
			}
		}
			
		// An empty list answers null so that move is never called with nothing to do.
		if (respones.length > 0)
			return new MoveResponse(respones);
		else
			return null;
	}
	
	/**
	 * Returns the workflow state group of a column, or the item of an item container, and null for
	 * every other kind of entry.
	 */
	protected Object resolveTarget(IViewEntry<?> target) {
		Object targetElement= target.getElement();
		if (targetElement instanceof IEntryColumn) {
			Object columnDescriptor= ((IEntryColumn) targetElement).getColumnDescriptor();
			if (!(columnDescriptor instanceof ScrumBoardColumnDescriptorFactory.StateGroupColumnDescriptor))
				return null;
			return ((ScrumBoardColumnDescriptorFactory.StateGroupColumnDescriptor) columnDescriptor).getStateGroup();
		} else if (targetElement instanceof IScrumBoardItemContainer) {
			return ((IScrumBoardItemContainer) targetElement).getItem();
		}
		return null;
	}
	
	/**
	 * Denies drops into the unknown states group and any entry beneath it, because canMove checks
	 * every ancestor of the target with this method.
	 */
	protected IMoveResponse canMoveIntoEntry(IViewEntry<?> candidateTarget) {
		if (candidateTarget.getElement() == fViewMode.UNKNOWN_STATES_GROUP)
			return MoveResponse.DENY;
		
		return null;
	}
	
	/**
	 * Hook for subclasses to veto dragging an entry or anything beneath it; null means no
	 * objection.
	 */
	protected IMoveResponse canMoveEntry(IViewEntry<?> source) {
		return null;
	}

	/**
	 * Expects the response produced by canMove; each action is applied in its own compound change,
	 * so an exception in one leaves earlier ones applied.
	 */
	public void move(IMoveResponse response, IViewModelUpdater updateAccessor) {
		assert response instanceof MoveResponse;
		
		JSArray<ScrumBoardViewMode.WorkflowActionData> adoptActions= (JSArray<ScrumBoardViewMode.WorkflowActionData>) ((MoveResponse) response).getData();
		
		for (ScrumBoardViewMode.WorkflowActionData actionData: adoptActions.toArray()) {
			// Relies on the loop variable being effectively final so the anonymous runnable can
			// capture it.
			fViewMode.fInput.compoundChange(new IPlanModificationRunnable<Void,RuntimeException> () {

				public Void run(IPlanModelDeltaBuilder deltaBuilder) throws RuntimeException {
					// Ignored actions still reach this point when only the parent changes, so the
					// workflow attributes are left untouched for them.
					if (!actionData.ignore) {
						actionData.element.setAttributeValue(IPlanItem.WORKFLOW_ACTION, actionData.adoptAction);
						// The resolution is only written when the chosen action has one the target
						// accepts; otherwise the current resolution stays as it is.
						if (actionData.resolution != null)
							actionData.element.setAttributeValue(IPlanItem.WORKFLOW_RESOLUTION, actionData.resolution);
					}
					if (actionData.setParent) {
						IReferences references= (IReferences) actionData.element.getAttributeValue(IPlanItem.PARENT);
						
						IReference[] oldReferences= references.getReferences();
						// Every existing parent reference is removed before the new one is added,
						// so the item ends with at most one parent, or none when newParent is
						// null.
						assert oldReferences.length <= 1;
						for (IReference oldReference: oldReferences)
							references= references.remove(oldReference);
						if (actionData.newParent != null) {
							IWorkItem sourceItem= actionData.element.getAdapter(IPlanItem.class).getWorkItem();
							IWorkItem targetItem= actionData.newParent.getAdapter(IPlanItem.class).getWorkItem();
							IReferenceCreator referenceCreator= fViewMode.fInput.findAttribute(IPlanItem.PARENT).getAdapter(IReferenceCreator.class);
							// Both ends are labelled with the work item labels so the created link
							// is readable.
							IReference newReference= referenceCreator.createWithComments(sourceItem, sourceItem.getLabel(), targetItem, targetItem.getLabel());
							references= references.add(newReference);
						}
						
						actionData.element.setAttributeValue(IPlanItem.PARENT, references);
					}
					
					return null;
				}
				
			});
		}
	}
	
	public boolean isSupported(IModificationPolicy.Location location) {
		if (location == IModificationPolicy.Location.Child)
			return true;
		return false;
	}
	
	/**
	 * Default has no hierarchy, so the parent is never changed unless a subclass supplies one.
	 */
	protected IPlanElement getTopLevelParent(IViewEntry<?> entry, IViewModelReader readAccessor) {
		return null;
	}

	
	

	private ScrumBoardViewMode.WorkflowActionData getAdoptAction(Object target, IPlanElement planElement) {
		if (target instanceof IWorkflowStateGroup) {
			return getAdoptActionForStateGroupTarget((IWorkflowStateGroup)target, planElement);
		}

		if (target instanceof IWorkflowState) {
			return getAdoptActionForStateTarget((IWorkflowState)target, planElement);
		}
		return null;
	}
	
	/**
	 * Returns an action for the given element and target state group.
	 * The move is ignored if the element already is in the target state group or if the end state and
	 * resolution of its current action are contained in the target state group.
	 * Otherwise the available actions are looked up and the first one whose end state is contained in the
	 * target state group is adopted, together with the first of its resolutions the group contains.
	 * 
	 * @param targetStateGroup		The target state group. Must not be null.
	 * @param planElement			The element to process.
	 * @return The resulting action for the move operation, or <code>null</code> if no action matches.
	 */
	private ScrumBoardViewMode.WorkflowActionData getAdoptActionForStateGroupTarget(IWorkflowStateGroup targetStateGroup, IPlanElement planElement) {
		IWorkflowAction currentAction= (IWorkflowAction) planElement.getAttributeValue(IPlanItem.WORKFLOW_ACTION);
		IWorkflowStateGroup currentStateGroup= (IWorkflowStateGroup) planElement.getAttributeValue(IPlanItem.WORKFLOW_STATEGROUP);
	
		// item is already contained in the target state group
		if(currentStateGroup == targetStateGroup) {
			return new ScrumBoardViewMode.WorkflowActionData(planElement, true, null, null);
		}
		
		
		WorkflowInfoAttribute workflowInfoAttribute= (WorkflowInfoAttribute) planElement.getPlanModel().findAttribute(IPlanItem.WORKFLOW_INFO);
		IWorkflowResolution                   currentResolution= (IWorkflowResolution) planElement.getAttributeValue(IPlanItem.WORKFLOW_RESOLUTION);

		
		//Check if we can use the current action data or ignore the move
		if(currentAction != null) {
			// A pending action that already ends in this group with its current resolution makes
			// another action unnecessary, so the move only touches the parent.
			if(targetStateGroup.contains(new StateResolutionPair(currentAction.getEndState(), currentResolution != null ? UIItemHandle.itemHandleFor(currentResolution) : null))) {
				return new ScrumBoardViewMode.WorkflowActionData(planElement, true, null, null);
			}
		}
		
		// Find the first matching action
		IPlanningAttribute<IWorkflowAction> workflowActionAttribute= (IPlanningAttribute<IWorkflowAction>) planElement.getPlanModel().findAttribute(IPlanItem.WORKFLOW_ACTION);
		// Actions are tried in the order the value set returns them, and the first whose end state
		// belongs to the group wins.
		IWorkflowAction[] actions= workflowActionAttribute.getValueSet(planElement).getAllValues();
		for (IWorkflowAction action: actions) {
			IWorkflowState resolvedState= workflowInfoAttribute.getResolvedState(action.getEndState());
			// States that the view mode groups by item are skipped, since they are not shown as
			// this column and a move into them would not land here.
			if (resolvedState != null && targetStateGroup.containsState(action.getEndState()) && !fViewMode.isGroupedByItem(resolvedState)) {
				IWorkflowResolution targetResolution= null;
				IUIItemHandle<IWorkflowResolution>[] resolutions= action.getResolutions();
				if (resolutions != null) {
					for(IUIItemHandle<IWorkflowResolution> resolution: resolutions) {
						// Only a resolution the group accepts together with that end state is
						// chosen; if none matches, the action is adopted without a resolution.
						if(targetStateGroup.contains(new StateResolutionPair(action.getEndState(), resolution)) )  {
							targetResolution= workflowInfoAttribute.getResolvedResolution(resolution);
							break;
						}
					}
				}
				return new ScrumBoardViewMode.WorkflowActionData(planElement, false, action, targetResolution);
			}
		}
		
		
		return null;
	}
	
	/**
	 * Returns an action for the given element and target state.
	 * This method will answer with an action result if its end state equals the given target state.
	 * 
	 * @param targetState			The target state. Must not be null.
	 * @param planElement			The element to process.
	 * @return The resulting action for the move operation, or <code>null</code> if no action matches.
	 */
	private ScrumBoardViewMode.WorkflowActionData getAdoptActionForStateTarget(IWorkflowState targetState, IPlanElement planElement) {
		IWorkflowAction currentAction= (IWorkflowAction) planElement.getAttributeValue(IPlanItem.WORKFLOW_ACTION);
		IWorkflowState currentState= (IWorkflowState) planElement.getAttributeValue(IPlanItem.WORKFLOW_STATE);
	
		// item is already contained in the target state
		if(currentState == targetState) {
			return new ScrumBoardViewMode.WorkflowActionData(planElement, true, null, null);
		}
		
		
		WorkflowInfoAttribute workflowInfoAttribute= (WorkflowInfoAttribute) planElement.getPlanModel().findAttribute(IPlanItem.WORKFLOW_INFO);
		
		//Check if we can use the current action data or ignore the move
		if(currentAction != null && targetState.getItemId()==currentAction.getEndState().getItemId()) {
			return new ScrumBoardViewMode.WorkflowActionData(planElement, true, null, null);
		}
		
		// Find the first matching action, using its first resolution if it has any
		IPlanningAttribute<IWorkflowAction> workflowActionAttribute= (IPlanningAttribute<IWorkflowAction>) planElement.getPlanModel().findAttribute(IPlanItem.WORKFLOW_ACTION);
		IWorkflowAction[] actions= workflowActionAttribute.getValueSet(planElement).getAllValues();
		for (IWorkflowAction action: actions) {
			IWorkflowState resolvedState= workflowInfoAttribute.getResolvedState(action.getEndState());
			// The end state is resolved before comparing so the action matches the target state by
			// id.
			if (resolvedState != null && targetState.getItemId() == resolvedState.getItemId()) {
				// Takes the first resolution without checking it against the target, because a
				// single state has no resolution constraint here.
				IWorkflowResolution targetResolution= action.getResolutions()!=null && action.getResolutions().length>0
						? workflowInfoAttribute.getResolvedResolution(action.getResolutions()[0])
						: null;
				return new ScrumBoardViewMode.WorkflowActionData(planElement, false, action, targetResolution);
			}
		
		}
		
		return null;
	}


	
	
}
