/*
 * Groups plan elements in a view model by the value of one planning attribute, and turns moves and
 * creations inside a group into writes of that attribute. inputChanged must run before the
 * handlers are used: it stores the plan model and view model and keeps one sorter registered with
 * whichever view model is current. canMove and canCreate find the nearest group entry above the
 * target, refuse archived or Not Applicable groups, and put the group value in the response. move
 * and onCreate then write that value onto the elements. Subclasses supply the sorter and may
 * narrow which group changes or creations are allowed.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.IPlanningAttributeValueSet;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.shared.ui.internal.utils.CreateResponse;
import com.ibm.team.apt.shared.ui.internal.utils.MoveResponse;
import com.ibm.team.apt.shared.ui.internal.utils.PlanningUtils;
import com.ibm.team.rtc.foundation.api.ui.essentials.ICreateHandler;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationHandlerProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryComparator;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelNavigator;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReadFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAttributeGroupProvider extends DojoObject implements IGroupProvider, IModificationHandlerProvider, IMoveHandler, ICreateHandler, IPlanningAttributeDependent {

	public static final int DEFAULT_SORT_PRIORITY = 100;

	/**
	 * Shared placeholder group item. isValidTarget compares by identity, so only this exact
	 * instance counts as Not Applicable.
	 */
	public static final IUIItem NOT_APPLICABLE_ITEM = new AdhocUIGroupElementItem("Not Applicable", "_25Z20vj1Ed2Xy5DZdo4S0g");

	protected final IPlanningAttributeIdentifier fAttribute;
	protected IPlanModel fPlanModel;
	protected IViewModel fViewModel;

	/**
	 * Created on the first inputChanged and reused afterwards, so the same instance can be removed
	 * from the old view model and added to the new one.
	 */
	private GroupElementSorter fSorter;

	public AbstractAttributeGroupProvider(IPlanningAttributeIdentifier attribute) {
		fAttribute = attribute;
	}

	/**
	 * Builds a new array on each call, which lets subclasses append their own attributes to it.
	 */
	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		return new IPlanningAttributeIdentifier[] { fAttribute };
	}

	public IPlanningAttributeIdentifier getAttribute() {
		return fAttribute;
	}

	public void inputChanged(IViewModel model, Object newInput) {
		if (fSorter == null)
			fSorter = getSorter();

		// Unregister from the previous view model before switching; otherwise the old model would
		// keep sorting with this provider's sorter.
		if (fViewModel != null)
			fViewModel.removeComparator(fSorter);

		// A null input is allowed and leaves fPlanModel null, and the handlers below that read
		// fPlanModel expect a plan model to have been set.
		assert newInput == null || newInput instanceof IPlanModel;
		fPlanModel = (IPlanModel) newInput;
		fViewModel = model;

		if (fViewModel != null)
			fViewModel.addComparator(fSorter);
	}

	protected abstract GroupElementSorter getSorter();

	/**
	 * Decides only the order of group entries. It returns Undefined.INT() for a pair of non-group
	 * entries instead of a number.
	 */
	protected static abstract class GroupElementSorter extends DojoObject implements IViewEntryComparator
	{
		@Override
		public int getPriority() {
			return DEFAULT_SORT_PRIORITY;
		}

		@Override
		public void inputChanged(IViewModel model, Object newInput) {
		}

		@Override
		public boolean isComparatorProperty(String property) {
			return false;
		}

		protected abstract int compareGroupElements(IGroupElement g1, IGroupElement g2);

		@Override
		public int compare(IViewEntry<?> e1, IViewEntry<?> e2, IViewModelReader readAccessor, boolean forceResort) {
			Object o1 = e1.getElement();
			Object o2 = e2.getElement();

			boolean g1 = o1 instanceof IGroupElement;
			boolean g2 = o2 instanceof IGroupElement;

			if (g1 != g2) {
				// A group entry sorts after a non-group entry: if g1 is a group and g2 is not, 1 -
				// 0 = 1, so e1 is placed after e2.
				return (g1 ? 1 : 0) - (g2 ? 1 : 0);
			} else if (g1 && g2) {
				return compareGroupElements((IGroupElement)o1, (IGroupElement)o2);
			}

			return Undefined.INT();
		}
	}

	/**
	 * Carries the elements whose attribute must change, and the target group value, from canMove
	 * to move.
	 */
	protected static class ResponseData {
		List<IPlanElement> toAdopt;
		Object value;
	}

	@Override
	public IMoveHandler getMoveHandler() {
		return this;
	}

	/**
	 * Returns null when the target has no group above it, or when no source element needs a new
	 * value. Returns DENY on the first source that is not a plan item, comes from another project
	 * area in a non-child move, or is refused by canChangeGroup.
	 */
	public IMoveResponse canMove(IMoveRequest request, IViewModelReader readAccessor) {
		final IViewModelNavigator n = readAccessor.getEntryNavigator(true);

		final IViewEntry<IGroupElement> groupParent = n.parentEntryOfType(request.getTarget(), IGroupElement.class);
		if (groupParent != null) {
			IUIItem item = groupParent.getElement().getAdapter(IUIItem.class);
			// Archived group items and Not Applicable cannot receive moved elements.
			if (item != null && !isValidTarget(item)) {
				return MoveResponse.DENY;
			}

			// The value of the enclosing group is the value every adopted element will receive.
			final Object valueToSet = groupParent.getElement().getGroupValue();
			List<IPlanElement> toAdopt = new ArrayList<IPlanElement>();
			List<IViewEntry<?>> sourceEntries = request.getSource();
			for(IViewEntry<?> sourceEntry : sourceEntries) {
				Object element = sourceEntry.getElement();
				if (!(element instanceof IPlanElement)) {
					return MoveResponse.DENY;
				}

				IPlanItem planItem = ((IPlanElement)element).getAdapter(IPlanItem.class);
				if (planItem == null) {
					return MoveResponse.DENY;
				}

				// Except for child moves, items from a project area other than the plan's cannot be moved.
				if (request.getLocation() != IModificationPolicy.Location.Child && !(PlanningUtils.isSameProjectAreaAsPlan(fPlanModel, ((IPlanElement)element)))) {
					return MoveResponse.DENY;
				}

				final Object currentValue = ((IPlanElement)element).getAttributeValue(fAttribute);

				// Uses identity comparison, so elements already holding this exact value object
				// are skipped. Elements from another project area get past this only in child
				// moves, and they are neither checked by canChangeGroup nor changed.
				if (valueToSet != currentValue &&
						PlanningUtils.isSameProjectAreaAsPlan(fPlanModel, (IPlanElement)element)) {
					if (canChangeGroup(valueToSet, currentValue)) {
						toAdopt.add((IPlanElement)element);
					} else {
						return MoveResponse.DENY;
					}
				}
			}

			// For example, if two items are moved into a group whose value one of them already
			// has, the response carries a list of one element.
			if (toAdopt.size() > 0) {
				ResponseData data = new ResponseData();
				data.toAdopt = toAdopt;
				data.value = valueToSet;
				return new MoveResponse(data);
			}
			return null;
		}

		return null;
	}

	/**
	 * Hooks for subclasses; by default every group change and every creation is allowed.
	 */
	protected boolean canChangeGroup(Object valueToSet, Object currentValue) {
		return true;
	}
	
	protected boolean canCreateInGroup(Object groupValue) {
		return true;
	}
	
	/**
	 * Expects the response built by canMove, because its data is cast to ResponseData.
	 */
	public void move(IMoveResponse response, IViewModelUpdater updateAccessor) {
		ResponseData data = (ResponseData) response.getData();
		for (IPlanElement toAdopt : data.toAdopt) {
			toAdopt.setAttributeValue(fAttribute, data.value);
		}
	}

	@SuppressWarnings("unused")
	public boolean isSupported(IModificationPolicy.Location location) {
		return true;
	}

	/**
	 * Returns null when there is no target or no group above it. When the target is the view's
	 * domain root, it returns a response with null data.
	 */
	public ICreateResponse canCreate(ICreateRequest request, IViewModelReader readAccessor) {
		IViewEntry<?> target = request.getTarget();
		if (target == null)
			return null;

		// Creating at the domain root carries no group value, so onCreate falls back to the
		// attribute's null value.
		if (target.getElement() instanceof IViewModel.Domain)
			return new CreateResponse(null);

		final IViewModelNavigator n = readAccessor.getEntryNavigator(true);

		final IViewEntry<IGroupElement> group = n.parentEntryOfType(target, IGroupElement.class);
		if (group == null)
			return null;
		
		// Uses the same rule as canMove: archived group items and Not Applicable cannot receive
		// new elements.
		IUIItem item = group.getElement().getAdapter(IUIItem.class);
		if (item != null && !isValidTarget(item)) {
			return CreateResponse.DENY;
		}
		
		if (canCreateInGroup(group.getElement().getGroupValue()))
			return new CreateResponse(group.getElement().getGroupValue());

		return CreateResponse.DENY;
	}

	protected boolean isValidTarget(IUIItem item) {
		return item != NOT_APPLICABLE_ITEM && !item.isArchived();
	}

	/**
	 * Writes the group value carried by canCreate onto the new element, or the attribute's null
	 * value when there is none. After that it reveals the new element in the view.
	 */
	public void onCreate(ICreateResponse response, final Object newItem, IViewModelUpdater updateAccessor) {
		CreateResponse createResponse = (CreateResponse) response;
		IPlanElement planElement = (IPlanElement) newItem;
		Object data = createResponse.getData();
		if (data != null) {
			planElement.setAttributeValue(fAttribute, data);
		} else {
			IPlanningAttribute<?> attribute = planElement.getPlanModel().findAttribute(fAttribute);
			if (attribute != null) {
				IPlanningAttributeValueSet valueSet = attribute.getValueSet(planElement);
				// The attribute is set only when the value set defines a null value; otherwise it
				// is left untouched.
				if (valueSet.getNullValue() != null)
					planElement.setAttributeValue(attribute, valueSet.getNullValue());
			}
		}
		// Deferred until the update has run. The primary entry of the new item is then looked up,
		// and it is revealed only if it is found.
		updateAccessor.executeAfterUpdate(new IViewModelFunction() {
			public void run() {
				fViewModel.readModel(new IViewModelReadFunction<Void, RuntimeException>() {
					public Void run(IViewModelReader readAccessor) throws RuntimeException {
						IViewModelNavigator n = readAccessor.getEntryNavigator(true);
	
						IViewEntry<?> viewEntry = n.findPrimaryEntry(newItem);
						if (viewEntry != null) {
							fViewModel.revealEntry(viewEntry);
						}
						return null;
					}
				});
			}
		});
	}

	@Override
	public ICreateHandler getCreateHandler() {
		return this;
	}

}
