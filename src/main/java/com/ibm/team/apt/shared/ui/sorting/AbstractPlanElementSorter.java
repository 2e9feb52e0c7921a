package com.ibm.team.apt.shared.ui.sorting;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.ScopeVariable;
import com.ibm.jdojo.util.JSArray;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.shared.ui.internal.utils.CreateResponse;
import com.ibm.team.apt.shared.ui.internal.utils.MoveResponse;
import com.ibm.team.rtc.foundation.api.ui.essentials.ICreateHandler;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationHandlerProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy.Location;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryComparator;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel.Domain;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel.IPostUpdateRunnerHandle;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelNavigator;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdateFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

import java.util.List;

/**
 * Handles some generic logic for implementing sorting policies on top of plan elements.
 * Implements re-ordering of siblings (move & create handler)
 */
public abstract class AbstractPlanElementSorter extends DojoObject implements IViewEntryComparator, IModificationHandlerProvider, IMoveHandler, ICreateHandler
{
	/**
	 * The default priority for all plan element sorters.
	 */
	public static final int DEFAULT_PRIORITY = 20;

	/**
	 * Provides access to the current view model displayed
	 */
	protected IViewModel fViewModel = null;
	
	/**
	 * Provides access to the current plan model displayed.
	 */
	protected IPlanModel fPlan = null;

	@Override
	public int getPriority() {
		return DEFAULT_PRIORITY;
	}

	@Override
	public void inputChanged(IViewModel model, Object newInput) {
		// Both fields are replaced together so the sorter never mixes a new view model with an old
		// plan.
		fViewModel = model;
		// The cast fails with a ClassCastException if the new input is not an IPlanModel; a null
		// input clears the plan.
		fPlan = (IPlanModel) newInput;
	}

	// implements support for changing order of plan elements via move and create ("add siblings")

	@Override
	public IMoveHandler getMoveHandler() {
		// The sorter itself is the move handler, so move requests reach canMove and move below.
		return this;
	}

	@Override
	public ICreateHandler getCreateHandler() {
		return this;
	}

	/**
	 * Handles IMoveHandler policy methods
	 */
	static private class MoveResponseData {
		JSArray<IPlanElement> toMove;
		IViewEntry<?> targetEntry;
		IModificationPolicy.Location location;
		public MoveResponseData(JSArray<IPlanElement> toMove, IViewEntry<?> targetEntry, IModificationPolicy.Location location) {
			super();
			this.toMove = toMove;
			this.targetEntry = targetEntry;
			this.location = location;
		}
	}

	@Override
	public IMoveResponse canMove(IMoveRequest request, IViewModelReader readAccessor) {
		final Location location = request.getLocation();

		final Object target = request.getTarget().getElement();
		final IPlanElement targetElement = target instanceof IPlanElement ? (IPlanElement) target : null;

		// only handle before/after
		if (targetElement instanceof IPlanElement &&
			(location == Location.Before || location == Location.After)) {

			// This stays null until one source qualifies, so a request with nothing movable is
			// rejected rather than answered with an empty move.
			JSArray<IPlanElement> toMove = null;

			// make sure only plan elements and their target siblings are selected
			List<IViewEntry<?>> sourceEntries = request.getSource();
			for (IViewEntry<?> sourceEntry : sourceEntries) {
				final Object source = sourceEntry.getElement();
				IPlanElement sourceElement = source instanceof IPlanElement ? (IPlanElement) source : null;

				if (
					sourceElement instanceof IPlanElement &&
					sourceElement.getIdentifier() != targetElement.getIdentifier() /* never move onto/over self */
				) {
					if (toMove == null)
						toMove = new JSArray<IPlanElement>();

					toMove.push(sourceElement);
				}
			}

			if (toMove != null) {
				// The target entry and location are captured now because move receives only this
				// response.
				return new MoveResponse(new MoveResponseData(toMove, request.getTarget(), location));
			}

		}

		// Returning null rejects the request: the target is not a plan element, the location is
		// Child, or only the target itself was selected.
		return null;
	}

	@Override
	public void move(IMoveResponse response, IViewModelUpdater updateAccessor) {
		MoveResponseData data = (MoveResponseData) response.getData();
		// The retry covers entries that the view model has not produced yet.
		doMoveWithRetry(data.toMove, data.targetEntry, data.location, updateAccessor);
	}

	
	@Override
	public boolean isSupported(Location location) {
		// Only Before and After are reported, although canCreate also accepts Child.
		if (location != Location.Before && location != Location.After) {
			return false;
		}
		return true;
	}

	/**
	 * Handles ICreateHandler policy methods
	 */
	static private class CreateResponseData {
		IViewEntry<?> targetEntry;
		IModificationPolicy.Location location;
		public CreateResponseData(IViewEntry<?> targetEntry, Location location) {
			super();
			this.targetEntry = targetEntry;
			this.location = location;
		}
	}

	@Override
	public ICreateResponse canCreate(ICreateRequest request, IViewModelReader readAccessor) {
		if (request.getLocation() == Location.Before ||
			request.getLocation() == Location.After) {
			// allow add siblings
			return new CreateResponse(new CreateResponseData(request.getTarget(), request.getLocation()));
		}
		else if (request.getLocation() == Location.Child) {
			// allow add as children with move logic
			IViewModelNavigator n = readAccessor.getEntryNavigator(true);
			// A child create is turned into a sibling create before the first child.
			List<IViewEntry<?>> children = n.childEntries(request.getTarget());
			// With no children there is no entry to anchor the new item to, so the create is
			// refused.
			if (children.size() == 0)
				return null;
			return new CreateResponse(new CreateResponseData(children.get(0), Location.Before));
				// place new item before the first child
		}
		else {
			return null;
		}
}

	@Override
	public void onCreate(ICreateResponse response, Object newItem, IViewModelUpdater updateAccessor) {
		// issue a move using retry logic in case the new item isn't in the view model yet
		CreateResponseData data = (CreateResponseData) ((CreateResponse) response).getData();
		// The created item is moved like a single selected element.
		doMoveWithRetry(JSArray.create((IPlanElement) newItem), data.targetEntry, data.location, updateAccessor);
	}

	/**
	 * <p>Attempts to move all given elements in the entries specified by the given entry next to the specified sibling in the specified location.</p>
	 * <p>If the operation fails immediately, this method will register a post-update runnable on the sibling entry's view model and retry the operation there (only once)</p> 
	 * @param toMove - an array of plan elements to re-order into a corresponding position relative to elements of the sibling entry
	 * @param siblingEntry - a VIEW ENTRY for which its movable (sibling) elements are identified for re-ordering... may be a child of a view entry showing a grouped element (like folder or workstream) but the move operation will resolve the parent first 
	 * @param location - whether to move Before or After the entity referenced by entry
	 * @param updateAccessor - the ViewModel update accessor used to insert and rearrange elements into view entries
	 */
	private void doMoveWithRetry(final JSArray<IPlanElement> toMove, final IViewEntry<?> siblingEntry, final Location location, final IViewModelUpdater updateAccessor) {
		// A false result means an element had no entry under the group yet.
		if (!doMove(toMove, siblingEntry, location, updateAccessor)) {
			/*
			 * Retry once when there's item inconsistency and schedule it to happen on a later update pass.
			 */
			final IViewModel viewModel = siblingEntry.getModel();

			// The handle is held in a ScopeVariable because the runnable needs it but is built
			// before addPostUpdateRunnable returns it.
			final ScopeVariable<IPostUpdateRunnerHandle> token = new ScopeVariable<IViewModel.IPostUpdateRunnerHandle>(null);
			token.value = viewModel.addPostUpdateRunnable(new IViewModelUpdateFunction<Void, RuntimeException>() {
				@Override
				public Void run(IViewModelUpdater updateAccessor) throws RuntimeException {
					// make it a one-shot
					IPostUpdateRunnerHandle t = token.value;
					// The runnable is removed before the move is attempted, so the second attempt
					// happens only once even if it fails again.
					viewModel.removePostUpdateRunnable(t);
					
					// A second failure is ignored; there is no further retry.
					doMove(toMove, siblingEntry, location, updateAccessor);

					return null;
				}
			}, false);
		}
	}

	
	/**
	 * <p>Attempts to move all given elements in the entries specified by the given entry next to the specified sibling in the specified location.</p>
	 * <p>If the move fails, the update function must be rescheduled (try later) (we leave that to our caller)</p> 
	 * @param elements - an array of plan elements to re-order into a corresponding position relative to elements of the sibling entry
	 * @param siblingEntry - a VIEW ENTRY for which its movable (sibling) elements are identified for re-ordering... may be a child of a view entry showing a grouped element (like folder or workstream) but the move operation will resolve the parent first 
	 * @param location - whether to move Before or After the entity referenced by entry
	 * @param updateAccessor - the ViewModel update accessor used to insert and rearrange elements into view entries
	 * @return true if the move was done, false otherwise (the view model wasn't yet in the expected state)
	 */
	protected boolean doMove(final JSArray<IPlanElement> elements, final IViewEntry<?> siblingEntry, Location location, IViewModelUpdater updateAccessor) {
		IViewModelNavigator n = updateAccessor.getEntryNavigator(false);
	
		// we only ever move model elements (never groups) so we need to find how these model children manifest
		JSArray<IViewEntry<IPlanElement>> entriesToMove = new JSArray<IViewEntry<IPlanElement>>();
	
		// find parent group (or root) in which to move things
		IViewEntry<?> groupEntry = n.parentEntryOfType(siblingEntry, IGroupElement.class);
		if (groupEntry == null) {
			groupEntry = updateAccessor.getRootEntry(Domain.Content);
		}
	
		// build list of what we want to move
		for (IPlanElement planElement : elements.toArray()) {
			IViewEntry<IPlanElement> entryToMove = n.<IPlanElement>findFirstEntryInSubtree(planElement, groupEntry);
			// All entries are resolved before anything moves, so a missing entry leaves the order
			// untouched.
			if (entryToMove == null)
				return false;
			entriesToMove.push(entryToMove);
		}
	
		// execute move of each element into new location, relative to the sibling
		// moving in reverse order is unintuitive, and confusing (plus requires sorting)
		for (int i = 0; i < entriesToMove.length; i++) {
			IViewEntry<IPlanElement> entryToMove = entriesToMove.get(i);

			// start at the index of the sibling entry
			int newIndex = n.index(siblingEntry);
			// offset +1 to re-create 'After', and i to keep the order of the moved elements; an
			// element moved 'Before' pushes the sibling down, so it needs no offset
			newIndex+=location == Location.After ? 1 + i : 0;
	
			if (newIndex < 0)
				newIndex = 0;
	
			int allSiblingCount = n.siblingEntries(siblingEntry).size();
			// The index is clamped to the sibling count, so a position past the end becomes the
			// last place.
			if (newIndex > allSiblingCount)
				newIndex = allSiblingCount;

			// move it there ...
			updateAccessor.move(entryToMove, newIndex);
		}
		// True is returned even when the elements array is empty.
		return true;
	}

	/**
	 * Determines the type of model element wrapped by a given array of {@link IViewEntry}s.
	 * @param entries a list of model entries to test the instance type of, the entries array must not be empty
	 * @return the first adapter that can handle all entries, <code>null</code> otherwise
	 */
	protected ViewEntryPlanElementAdapterFactory.IViewEntryPlanElementAdapter getPlanElementAdapter(IViewEntry<?>... entries) {
		ViewEntryPlanElementAdapterFactory adapterFactory = new ViewEntryPlanElementAdapterFactory();
		// A new factory is made on each call; the adapters it checks are shared static instances.
		return adapterFactory.getAdapter(entries);
	}


}
