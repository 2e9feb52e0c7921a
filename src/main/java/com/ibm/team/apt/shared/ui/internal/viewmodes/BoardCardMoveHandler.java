package com.ibm.team.apt.shared.ui.internal.viewmodes;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.JSArray;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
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
import com.ibm.team.apt.shared.client.internal.model.attributes.IWorkflowInfosAttribute;
import com.ibm.team.apt.shared.ui.internal.columns.BoardColumnDescriptorFactory;
import com.ibm.team.apt.shared.ui.internal.utils.DenyResponse;
import com.ibm.team.apt.shared.ui.internal.utils.MoveResponse;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

/**
 * Base class for move handlers of cards. A move applies the workflow action
 * leading to the target state or state group and, if the observed parent of the
 * moved item differs from the one of the target, changes the parent of the
 * moved item to the new parent. Subclasses can customize the behavior with the
 * following methods:
 * <ul>
 * <li>{@link #getTopLevelParent(IViewEntry, IViewModelReader)}. This method
 * defines which parent should be observed in the hierarchy of the moved
 * elements and the target.</li>
 * <li>{@link #canMoveEntry(IViewEntry)}. This method is called for each source
 * entry and all its parents. If the entry can't be moved it can return a deny
 * response such as {@link MoveResponse#DENY}. Otherwise <code>null</code> can
 * be returned.</li>
 * <li>{@link #canMoveIntoEntry(IViewEntry)}. This method is called for the
 * target entry and all its parents. If the entry can't be a target for the
 * move it can return a deny response such as {@link MoveResponse#DENY}.
 * Otherwise <code>null</code> can be returned.</li>
 * </ul>
 */
public class BoardCardMoveHandler extends DojoObject implements IMoveHandler {
	/**
	 * Feedback message explaining why a move wasn't allowed.
	 */
	public static class MoveFeedback extends DojoObject {
		private final String fFeedback;

		/**
		 * Creates a new feedback.
		 * 
		 * @param feedback
		 *            the feedback string to be displayed to the user
		 */
		protected MoveFeedback(String feedback) {
			fFeedback = feedback;
		}

		/**
		 * Get the feedback to be displayed to the user.
		 * 
		 * @return the feedback to be displayed to the user
		 */
		public String getFeedBack() {
			return fFeedback;
		}
	}

	/**
	 * View mode this move handler is supporting.
	 */
	protected final ScrumBoardViewMode fViewMode;

	/**
	 * Create a new move handler.
	 * 
	 * @param viewMode
	 *            the view mode this move handler is supporting
	 */
	public BoardCardMoveHandler(ScrumBoardViewMode viewMode) {
		fViewMode = viewMode;
	}

	/**
	 * Checks if a move is allowed.
	 * <p>
	 * Subclasses are encouraged to use the methods {@link #canMoveEntry(IViewEntry)},
	 * {@link #canMoveIntoEntry(IViewEntry)} and other extension points provided.
	 * </p>
	 */
	@Override
	public IMoveResponse canMove(IMoveRequest request, IViewModelReader readAccessor) {
		/*
		 * Check for each target if it allows move into. This is a strict check,
		 * so if one is not allowed, the complete move is not allowed.
		 */
		IViewEntry<?> currentTarget = request.getTarget();
		// The target chain is walked up to but excluding the root, so canMoveIntoEntry never sees
		// the root; a single deny from any ancestor vetoes the whole move before any location
		// check.
		while (!currentTarget.isRootEntry()) {
			IMoveResponse response = canMoveIntoEntry(currentTarget);
			if (response != null && !response.canMove()) {
				return response;
			}
			currentTarget = readAccessor.getParent(currentTarget);
		}
		// Only drops as a child are accepted; before, after or any other location is denied even
		// when every ancestor allowed it.
		if (request.getLocation() != IModificationPolicy.Location.Child) {
			return MoveResponse.DENY;
		}
		Object resolvedTarget = resolveTarget(request.getTarget());
		// Returning null rather than a deny response means this handler has no opinion on targets
		// that are neither a state group column nor a board item container.
		if (resolvedTarget == null) {
			// not supported
			return null;
		}
		/*
		 * Now check all sources. The move is allowed if the adopt action is
		 * possible.
		 */
		JSArray<ScrumBoardViewMode.WorkflowActionData> respones = new JSArray<ScrumBoardViewMode.WorkflowActionData>();
		// The observed parent of the target is computed once and compared by identity against each
		// source's own observed parent below.
		IPlanElement newParent = getTopLevelParent(request.getTarget(), readAccessor);
		for (IViewEntry<?> entry : request.getSource()) {
			IViewEntry<?> currentEntry = entry;
			// Each source and all its non-root ancestors must pass canMoveEntry; the first deny
			// aborts the move for every source, not just this one.
			while (!currentEntry.isRootEntry()) {
				IMoveResponse response = canMoveEntry(currentEntry);
				if (response != null && !response.canMove()) {
					return response;
				}
				currentEntry = readAccessor.getParent(currentEntry);

			}
			Object item = entry.getElement();
			if (item instanceof IPlanElement) {
				// Elements that are not plan elements are skipped silently and contribute no
				// action.
				ScrumBoardViewMode.WorkflowActionData adoptData = getAdoptAction(resolvedTarget, (IPlanElement) item);
				if (adoptData == null) {
					// One source without a matching workflow action denies the whole request, even
					// if other sources could move.
					return new DenyResponse(new MoveFeedback("Unsupported transition"));
				}
				IPlanElement oldParent = getTopLevelParent(entry, readAccessor);
				// Reference comparison: with the default getTopLevelParent both sides are null, so
				// setParent stays false and only the workflow changes.
				if (newParent != oldParent) {
					adoptData.newParent = newParent;
					adoptData.setParent = true;
				}
				// An item already in the target state that keeps its parent produces no action; if
				// its parent changes it is still queued so the reparenting runs.
				if (adoptData.ignore && !adoptData.setParent) {
					// do nothing
					continue;
				}
				respones.push(adoptData);
			}
		}
		// When every source was skipped, null is returned instead of an empty MoveResponse, so
		// move() is never handed an empty list from here.
		if (respones.length > 0) {
			return new MoveResponse(respones);
		}
		return null;
	}

	/**
	 * Gets the model item of the given entry. The method returns <code>null</code>
	 * if the given target is not supported.
	 * 
	 * @param target
	 *            the target to resolve, not <code>null</code>
	 * @return the state group or item to move to or <code>null</code> if the
	 *         target is not supported
	 */
	protected Object resolveTarget(final IViewEntry<?> target) {
		Object item = target.getElement();
		if (item instanceof IEntryColumn) {
			Object columnDescriptor = ((IEntryColumn) item).getColumnDescriptor();
			if (!(columnDescriptor instanceof BoardColumnDescriptorFactory.StateGroupColumnDescriptor)) {
				return null;
			}
			return ((BoardColumnDescriptorFactory.StateGroupColumnDescriptor) columnDescriptor).getStateGroup();
		} else if (item instanceof IScrumBoardItemContainer<?>) {
			return ((IScrumBoardItemContainer<?>) item).getItem();
		}
		return null;
	}

	/**
	 * Called for the target entry and all its parents to allow or deny the move
	 * into the given target. This method is not called for the root entry. The
	 * default implementation denies moves into the unknown states group.
	 * 
	 * @param target
	 *            the entry to check, never <code>null</code>
	 * 
	 * @return a deny response if the move into is not allowed; or
	 *         <code>null</code> to indicate that this sub-class has no opinion
	 *         to deny or allow
	 */
	protected IMoveResponse canMoveIntoEntry(IViewEntry<?> target) {
		// Identity comparison against the view mode's unknown states group entry; equal but
		// distinct objects would not be denied.
		if (target.getElement() == fViewMode.UNKNOWN_STATES_GROUP) {
			return MoveResponse.DENY;
		}
		return null;
	}

	
	/**
	 * Called for each source entry and all its parents to allow or deny the
	 * move of the given entry.
	 * 
	 * @param entry
	 *            the entry to check, never <code>null</code>
	 * 
	 * @return a deny response if the move is not allowed; or <code>null</code>
	 *         to indicate that this sub-class has no opinion to deny or allow
	 */
	@SuppressWarnings("unused")
	protected IMoveResponse canMoveEntry(IViewEntry<?> entry) {
		return null;
	}

	@Override
	public void move(IMoveResponse response, IViewModelUpdater updateAccessor) {
		// move relies on canMove having produced this response; the data is cast to a JSArray of
		// WorkflowActionData without checking.
		assert response instanceof MoveResponse;
		JSArray<ScrumBoardViewMode.WorkflowActionData> adoptActions = (JSArray<ScrumBoardViewMode.WorkflowActionData>) ((MoveResponse) response).getData();
		for (final ScrumBoardViewMode.WorkflowActionData actionData : adoptActions.toArray()) {
			// Each action runs in its own compound change, so a failure in one element does not
			// roll back changes already applied to earlier elements.
			fViewMode.fInput.compoundChange(new IPlanModificationRunnable<Void, RuntimeException>() {
				@Override
				public Void run(IPlanModelDeltaBuilder builder) throws RuntimeException {
					// ignore means the item is already in the target state; only the parent may
					// still need changing.
					if (!actionData.ignore) {
						// The workflow action is set before the resolution, matching the order in
						// which the action data pairs them.
						actionData.element.setAttributeValue(IPlanItem.WORKFLOW_ACTION, actionData.adoptAction);
						if (actionData.resolution != null) {
							actionData.element.setAttributeValue(IPlanItem.WORKFLOW_RESOLUTION, actionData.resolution);
						}
					}
					if (actionData.setParent) {
						IReferences references = (IReferences) actionData.element.getAttributeValue(IPlanItem.PARENT);
						IReference[] oldReferences = references.getReferences();
						// At most one parent reference is expected; all existing ones are removed
						// so the item ends up with exactly zero or one parent.
						assert oldReferences.length <= 1;
						for (IReference oldReference : oldReferences) {
							references = references.remove(oldReference);
						}
						// A null new parent leaves the item with no parent reference, which is how
						// moving out of a parented row clears the link.
						if (actionData.newParent != null) {
							IWorkItem moved = actionData.element.getAdapter(IPlanItem.class)
									.getWorkItem();
							IWorkItem newParent = actionData.newParent
									.getAdapter(IPlanItem.class).getWorkItem();
							IReferenceCreator creator = fViewMode.fInput.findAttribute(IPlanItem.PARENT).getAdapter(
									IReferenceCreator.class);
							IReference newReference = creator.createWithComments(moved, moved.getLabel(), newParent,
									newParent.getLabel());
							references = references.add(newReference);
						}
						// The references value is replaced as a whole, since add and remove return
						// new IReferences instances rather than changing the old one.
						actionData.element.setAttributeValue(IPlanItem.PARENT, references);
					}
					return null;
				}
			});
		}
	}

	@Override
	public boolean isSupported(IModificationPolicy.Location location) {
		// Mirrors the location check in canMove: only child drops are supported.
		if (location == IModificationPolicy.Location.Child) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the parent of the given entry that is observed when moving. The
	 * default implementation returns <code>null</code>.
	 * 
	 * @param entry
	 *            the entry to get the parent for
	 * @param readAccessor
	 *            the reader of the view model
	 * @return the observed parent or <code>null</code>
	 */
	@SuppressWarnings("unused")
	protected IPlanElement getTopLevelParent(IViewEntry<?> entry, IViewModelReader readAccessor) {
		return null;
	}

	/**
	 * Gets the adopt action for the given target.
	 * 
	 * @param target
	 *            the target to find an adopt action for, not
	 *            <code> null</code>
	 * @param planElement
	 *            the plan element to move, not <code>null</code>
	 * @return the adopt action data or <code>null</code> if no valid adopt action
	 *         could be found
	 */
	private ScrumBoardViewMode.WorkflowActionData getAdoptAction(Object target, IPlanElement planElement) {
		// Any other resolved target, such as a container item, yields null, which canMove turns
		// into an unsupported-transition deny.
		if (target instanceof IWorkflowStateGroup) {
			return getAdoptActionForStateGroupTarget((IWorkflowStateGroup) target, planElement);
		} else if (target instanceof IWorkflowState) {
			return getAdoptActionForStateTarget((IWorkflowState) target, planElement);
		}
		return null;
	}

	/**
	 * Gets the adopt action for the given state group target.
	 * 
	 * @param targetGroup
	 *            the target state group to find an adopt action for, not
	 *            <code> null</code>
	 * @param planElement
	 *            the plan element to move, not <code>null</code>
	 * @return the adopt action data to move the given plan element to the target
	 *         state group; or <code>null</code> if no valid adopt action was found
	 */
	private ScrumBoardViewMode.WorkflowActionData getAdoptActionForStateGroupTarget(IWorkflowStateGroup targetGroup,
			IPlanElement planElement) {
		IWorkflowAction currentAction = (IWorkflowAction) planElement.getAttributeValue(IPlanItem.WORKFLOW_ACTION);
		IWorkflowStateGroup currentStateGroup = (IWorkflowStateGroup) planElement.getAttributeValue(IPlanItem.WORKFLOW_STATEGROUP);
		// Identity check on the state group; a match yields ignore=true with no action, so move()
		// leaves the workflow untouched.
		if (currentStateGroup == targetGroup) {
			/*
			 * if the item is already in the state group, don't do anything
			 */
			return new ScrumBoardViewMode.WorkflowActionData(planElement, true, null, null);
		}
		IWorkflowInfosAttribute workflowInfosAttribute = (IWorkflowInfosAttribute) planElement.getPlanModel()
				.findAttribute(IPlanModel.WORKFLOW_INFOS);
		IWorkflowResolution currentResolution = (IWorkflowResolution) planElement
				.getAttributeValue(IPlanItem.WORKFLOW_RESOLUTION);
		// The pending action's end state plus current resolution is tested as a pair, because a
		// group can include a state only for particular resolutions.
		if ((currentAction != null)
				&& targetGroup.contains(new StateResolutionPair(currentAction.getEndState(), (currentResolution != null)
						? UIItemHandle.itemHandleFor(currentResolution) : null))) {
			/*
			 * The current state is already in the group. Keep it
			 */
			return new ScrumBoardViewMode.WorkflowActionData(planElement, true, null, null);
		}

		IPlanningAttribute<IWorkflowAction> workflowActionAttribute = planElement.getPlanModel().findAttribute(
				IPlanItem.WORKFLOW_ACTION);
		IWorkflowAction[] actions = workflowActionAttribute.getValueSet(planElement).getAllValues();
		// The first allowed action whose end state lies in the group wins; action order from the
		// value set decides ties.
		for (IWorkflowAction action : actions) {
			IWorkflowState toState = workflowInfosAttribute.getResolvedState(action.getEndState());
			if ((toState != null) && targetGroup.containsState(action.getEndState())
					&& !fViewMode.isGroupedByItem(currentStateGroup, toState)) {
				IWorkflowResolution resolution = null;
				IUIItemHandle<IWorkflowResolution>[] resolutions = action.getResolutions();
				if (resolutions != null) {
					// Only a resolution the group accepts for that end state is chosen; if none
					// matches, resolution stays null and only the action is set.
					for (IUIItemHandle<IWorkflowResolution> handle : resolutions) {
						if (targetGroup.contains(new StateResolutionPair(action.getEndState(), handle))) {
							resolution = workflowInfosAttribute.getResolvedResolution(handle);
							break;
						}
					}
				}
				return new ScrumBoardViewMode.WorkflowActionData(planElement, false, action, resolution);
			}
		}
		return null;
	}

	/**
	 * Gets the adopt action for the given state target.
	 * 
	 * @param targetState
	 *            the target state to find an the adopt action for, not
	 *            <code> null</code>
	 * @param planElement
	 *            the plan element to move, not <code>null</code>
	 * @return the adopt action data to move the given plan element to the target
	 *         state; or <code>null</code> if no valid adopt action was found
	 */
	private ScrumBoardViewMode.WorkflowActionData getAdoptActionForStateTarget(IWorkflowState targetState, IPlanElement planElement) {
		IWorkflowAction currentAction = (IWorkflowAction) planElement.getAttributeValue(IPlanItem.WORKFLOW_ACTION);
		IWorkflowState currentState = (IWorkflowState) planElement.getAttributeValue(IPlanItem.WORKFLOW_STATE);
		// Both the current state and the end state of an already chosen action count as "already
		// there", avoiding a redundant transition.
		if (currentState == targetState) {
			/*
			 * if the item is already in the state, don't do anything
			 */
			return new ScrumBoardViewMode.WorkflowActionData(planElement, true, null, null);
		} else if ((currentAction != null) && (targetState.getItemId() == currentAction.getEndState().getItemId())) {
			/*
			 * If the current action matches, don't touch
			 */
			return new ScrumBoardViewMode.WorkflowActionData(planElement, true, null, null);
		}
		IWorkflowInfosAttribute workflowInfosAttribute = (IWorkflowInfosAttribute) planElement.getPlanModel()
				.findAttribute(IPlanModel.WORKFLOW_INFOS);

		IPlanningAttribute<IWorkflowAction> workflowActionAttribute = planElement.getPlanModel().findAttribute(
				IPlanItem.WORKFLOW_ACTION);
		IWorkflowAction[] actions = workflowActionAttribute.getValueSet(planElement).getAllValues();
		for (IWorkflowAction action : actions) {
			IWorkflowState toState = workflowInfosAttribute.getResolvedState(action.getEndState());
			if ((toState != null) && (targetState.getItemId() == toState.getItemId())) {
				// Unlike the group case, the first declared resolution is taken without checking
				// it against the target.
				IWorkflowResolution resolution = (action.getResolutions() != null) && (action.getResolutions().length > 0)
						? workflowInfosAttribute.getResolvedResolution(action.getResolutions()[0]) : null;
				return new ScrumBoardViewMode.WorkflowActionData(planElement, false, action, resolution);
			}
		}
		return null;
	}
}
