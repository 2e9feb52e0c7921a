/*
 * Groups plan entries by owner and, within an owner, into Open or Past schedule groups based on
 * each item's resolved flag. inputChanged must run before the other methods. It stores the plan
 * and view models, moves the shared sorter to the new view model and fetches the schedule
 * modifier. Moves and creations resolve their target the same way: take the nearest group above
 * the target, reject schedule groups that aren't Open, then step up to the owner group and read
 * its contributor. canMove packs the needed changes into MoveResponseData, which move applies.
 * canCreate records only the owner, which onCreate sets.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.IPlanningAttributeValueSet;
import com.ibm.team.apt.api.client.IScheduleModifier;
import com.ibm.team.apt.api.common.IInstant;
import com.ibm.team.apt.api.common.ITimespan;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.repository.IContributor;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IElementInfo;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.shared.ui.internal.utils.CreateResponse;
import com.ibm.team.apt.shared.ui.internal.utils.MoveResponse;
import com.ibm.team.apt.shared.ui.structure.ScheduleGroupElement;
import com.ibm.team.apt.shared.ui.structure.UIItemGroupElement;
import com.ibm.team.rtc.foundation.api.ui.essentials.ICreateHandler;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationHandlerProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelNavigator;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReadFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

import java.util.List;

/**
 * Groups plan elements by their owner and by their schedule state (open or past).
 *
 */
public class OwnerScheduleGroupProvider extends DojoObject implements IGroupProvider, IPlanningAttributeDependent, IModificationHandlerProvider, IMoveHandler, ICreateHandler {

	/**
	 * Both fields are set only by inputChanged and stay null until it runs with a model.
	 */
	protected IPlanModel fPlanModel;
	protected IViewModel fViewModel;
	/**
	 * One sorter per provider, so the same instance can be removed from the previous view model.
	 */
	private GroupElementSorter fSorter= new GroupElementSorter();
	/**
	 * canMove refuses schedule changes while this is null. move calls it for each element in
	 * adoptType.
	 */
	private IScheduleModifier fScheduleModifier;
	
	
	/**
	 * Owner and resolved decide an entry's group. Reference and scheduled time feed the target
	 * time that move computes.
	 */
	public IPlanningAttributeIdentifier[] getDependentAttributes() {
		return new IPlanningAttributeIdentifier[] {
				IPlanItem.OWNER,
				IPlanItem.RESOLVED,
				IPlanItem.SEQUENCE_VALUE,
				IPlanModel.REFERENCE_TIME,
				IPlanItem.SCHEDULED_TIME
				};
	}

	public void inputChanged(IViewModel model, Object newInput) {
		if (fViewModel != null) {
			// Detaching from the old view model first keeps the sorter from staying registered on
			// a model this provider no longer serves.
			fViewModel.removeComparator(fSorter);
		}
		// Input must be a plan model or null; the cast below relies on this.
		assert newInput == null || newInput instanceof IPlanModel;
		fPlanModel = (IPlanModel) newInput;
		fViewModel = model;
		if (fViewModel != null) {
			fViewModel.addComparator(fSorter);
		}
		if (fPlanModel != null) {
			IPlanningAttribute<Object> scheduleAttribute = fPlanModel.findAttribute(IPlanItem.SCHEDULED_TIME);
			// Requires the plan model to have a scheduled-time attribute, since the result of
			// findAttribute is dereferenced.
			fScheduleModifier= scheduleAttribute.getAdapter(IScheduleModifier.class);
		} else {
			fScheduleModifier= null;
		}	
	}

    public GroupElementIdentifier[] getDefaultGroupIds() {
        // Stays empty when there is no plan model or when the owner attribute has no value set.
        GroupElementIdentifier[] result= new GroupElementIdentifier[0];
        if (fPlanModel != null) {
	        IPlanningAttribute<Object> attribute = fPlanModel.findAttribute(IPlanItem.OWNER);
			IPlanningAttributeValueSet valueSet = attribute.getValueSet(null);
			if (valueSet != null) {
				Object[] teamMembers = valueSet.getValues();
				// One identifier per owner and GroupType, owner by owner. Example: 3 team members
				// and a GroupType with N constants give 3·N identifiers.
				for (Object teamMember : teamMembers) {
					for (ScheduleGroupElement.GroupType type : ScheduleGroupElement.GroupType.values()) {
						result = JSArrays.push(result, new ScheduleGroupIdentifier(type, (IContributor)teamMember));
					}
				}
				return result;
			}
        }
        return result;
    }

    public GroupElementIdentifier getGroupId(IElementInfo subject) {
    	return getElementType(subject);
    }
    
	public IGroupElement createElement(GroupElementIdentifier groupId) {
		if ((groupId instanceof ScheduleGroupIdentifier)) {
			// Schedule identifiers become schedule groups of their type, and owner identifiers
			// become item groups wrapping the contributor. Any other identifier yields null.
			return new ScheduleGroupElement(groupId, ((ScheduleGroupIdentifier)groupId).getType());
		} else if ((groupId instanceof OwnerGroupIdentifier)) {
			return new UIItemGroupElement(groupId, ((OwnerGroupIdentifier)groupId).getOwner());
		}
		return null;
	}
	
	public String getOutplaceReason(IViewEntry<?> viewEntry, IElementInfo subject) {
		// No reason text is given for entries shown outside their group.
		return null;
	}
	
	private GroupElementIdentifier getElementType(IElementInfo subject) {
		IContributor owner= (IContributor)subject.getAttributeValue(IPlanItem.OWNER);
		if (owner == null) {
			// Items without an owner go to the value set's null owner, so they still get a group;
			// without a value set or a null owner they get none.
			IPlanningAttributeValueSet valueSet= fPlanModel.findAttribute(IPlanItem.OWNER).getValueSet(null);
			owner= valueSet != null ? (IContributor)valueSet.getNullValue() : null;
			if (owner == null) {
				return null;
			}
		}
		ScheduleGroupElement.GroupType type= ScheduleGroupElement.GroupType.Open;
		// RESOLVED is unboxed, so it must be non-null. Resolved items go to Past and all others to
		// Open.
		if ((Boolean)subject.getAttributeValue(IPlanItem.RESOLVED)) {
			type= ScheduleGroupElement.GroupType.Past;
		}
		return new ScheduleGroupIdentifier(type, owner);
	}
	
	/**
	 * Carries canMove's result to move: the elements that need the new owner, that owner, the
	 * elements to reschedule, and the target type. The type is null when the drop is straight on
	 * an owner group.
	 */
	protected static class MoveResponseData {
		JSArray<IPlanElement> adoptOwner;
		IContributor owner;
		JSArray<IPlanElement> adoptType;
		ScheduleGroupElement.GroupType type;
	}
	
	public IMoveResponse canMove(IMoveRequest request,
			IViewModelReader readAccessor) {
		IViewModelNavigator n= readAccessor.getEntryNavigator(true);
		// Without a group ancestor of the target, the response is null.
		IViewEntry<IGroupElement> groupParent= n.parentEntryOfType(request.getTarget(), IGroupElement.class);
		if (groupParent == null) {
			return null;
		}
		IContributor owner= null;
		ScheduleGroupElement.GroupType type= null;
		// A schedule group is checked for type and then replaced by its parent entry, which is
		// expected to be the owner group.
		if (groupParent.getElement() instanceof ScheduleGroupElement) {
			type= ((ScheduleGroupElement)groupParent.getElement()).getType();
			if (type != ScheduleGroupElement.GroupType.Open) {
				return MoveResponse.DENY;
			}
			groupParent= readAccessor.getParent(groupParent);
		}
		if (groupParent.getElement() instanceof UIItemGroupElement) {
			// Owner groups adapt to their contributor.
			owner= (IContributor)groupParent.getElement().getAdapter(IUIItem.class);
		} 
		if (owner != null) {
			JSArray<IPlanElement> adoptOwner= new JSArray<IPlanElement>();
			JSArray<IPlanElement> adoptType= new JSArray<IPlanElement>();
			List<IViewEntry<?>> sourceEntries= request.getSource();
			// A single source that isn't a plan element, or that has no IPlanItem adapter, denies
			// the whole move.
			for (IViewEntry<?> sourceEntry : sourceEntries) {
				Object element= sourceEntry.getElement();
				if (!(element instanceof IPlanElement)) {
					return MoveResponse.DENY;
				}
				IPlanItem planItem= ((IPlanElement)element).getAdapter(IPlanItem.class);
				if (planItem == null) {
					return MoveResponse.DENY;
				}
				IContributor currentOwner= (IContributor) ((IPlanElement)element).getAttributeValue(IPlanItem.OWNER);
				ScheduleGroupElement.GroupType currentType= ScheduleGroupElement.GroupType.Open;
				if ((Boolean)((IPlanElement)element).getAttributeValue(IPlanItem.RESOLVED)) {
					currentType= ScheduleGroupElement.GroupType.Past;
				}
				// Owners are compared by reference, not by item id.
				if (owner != currentOwner) {
					adoptOwner.push((IPlanElement)element);
				}
				// The target type can only be Open here, so a mismatch means a resolved item. Such
				// items are denied, as is any type change without a schedule modifier.
				if (type != null && type != currentType) {
					if (fScheduleModifier == null || currentType == ScheduleGroupElement.GroupType.Past) {
						return MoveResponse.DENY;
					}
					adoptType.push((IPlanElement)element);
				}
			}
			// A move that would change nothing gets a null response.
			if (adoptOwner.length > 0 || adoptType.length > 0) {
				MoveResponseData data= new MoveResponseData();
				data.adoptOwner= adoptOwner;
				data.owner= owner;
				data.adoptType= adoptType;
				data.type= type;
				return new MoveResponse(data);
			}
		} else {
			// drop on the group element, no specific owner
			return null;
		}
		return null;
	}

	public void move(IMoveResponse response,
			IViewModelUpdater updateAccessor) {
		// The data is the MoveResponseData built by canMove.
		MoveResponseData data= (MoveResponseData)response.getData();
		for (IPlanElement toAdopt : data.adoptOwner.<IPlanElement[]>toArray()) {
			toAdopt.setAttributeValue(IPlanItem.OWNER, data.owner);
		}
		// Rescheduling happens only for drops on an Open group. The target time starts at the
		// plan's reference time.
		if (data.type == ScheduleGroupElement.GroupType.Open) {
			// Looks up the entries of an Open group element built for the new owner.
			List<IViewEntry<ScheduleGroupElement>> group= updateAccessor.getElementEntries(new ScheduleGroupElement(
					new ScheduleGroupIdentifier(ScheduleGroupElement.GroupType.Open, data.owner), ScheduleGroupElement.GroupType.Open));
			IInstant targetTime= (IInstant)fPlanModel.getAttributeValue(IPlanModel.REFERENCE_TIME);
			if (group.size() > 0) {
				IViewModelNavigator n= updateAccessor.getEntryNavigator(false);
				List<Object> children= n.children(group.get(0));
				// Walks the children from last to first and overwrites targetTime with each
				// scheduled end, so the first child that has a schedule wins. Example: children
				// ending at t1, none and t3 leave t1.
				for (int i= children.size() - 1; i >= 0; i--) {
					Object child= children.get(i);
					if (child instanceof IPlanElement) {
						ITimespan scheduledTime= (ITimespan)((IPlanElement)child).getAttributeValue(IPlanItem.SCHEDULED_TIME);
						if (scheduledTime != null) {
							targetTime= scheduledTime.getEnd();
						}
					}
				}
			}
			for (IPlanElement toAdopt : data.adoptType.<IPlanElement[]>toArray()) {
				// Every element in adoptType is scheduled at the same targetTime.
				fScheduleModifier.doSchedule(toAdopt, targetTime);
			}
		}
	}

	/**
	 * The handlers apply at every location.
	 */
	public boolean isSupported(IModificationPolicy.Location location) {
		return true;
	}

	
	protected static class CreateResponseData {
		IContributor owner;
	}

	
	/**
	 * Resolves the owner the same way canMove does. Unlike canMove, a target without an owner gets
	 * an explicit deny rather than null.
	 */
	public ICreateResponse canCreate(ICreateRequest request,
			IViewModelReader readAccessor) {
		IViewModelNavigator n= readAccessor.getEntryNavigator(true);
		IViewEntry<IGroupElement> groupParent= n.parentEntryOfType(request.getTarget(), IGroupElement.class);
		if (groupParent == null) {
			return null;
		}
		IContributor owner= null;
		ScheduleGroupElement.GroupType type= null;
		if (groupParent.getElement() instanceof ScheduleGroupElement) {
			type= ((ScheduleGroupElement)groupParent.getElement()).getType();
			if (type != ScheduleGroupElement.GroupType.Open) {
				return CreateResponse.DENY;
			}
			groupParent= readAccessor.getParent(groupParent);
		}
		if (groupParent.getElement() instanceof UIItemGroupElement) {
			owner= (IContributor)groupParent.getElement().getAdapter(IUIItem.class);
		} 
		if (owner == null) {
			return CreateResponse.DENY;
		}
		CreateResponseData data= new CreateResponseData();
		data.owner= owner;
		return new CreateResponse(data);
	}

	public void onCreate(final ICreateResponse response, final Object newItem, IViewModelUpdater updateAccessor) {
		// Only plan elements get the owner, and other new items are left alone.
		if (!(newItem instanceof IPlanElement)) {
			return;
		}
		CreateResponseData data= (CreateResponseData)response.getData();

		IPlanElement element= (IPlanElement)newItem;
		element.setAttributeValue(IPlanItem.OWNER, data.owner);
		// After the update has run, a read looks up the new item's primary entry and reveals it if
		// one is found.
		updateAccessor.executeAfterUpdate(new IViewModelFunction() {
			public void run() {
				fViewModel.readModel(new IViewModelReadFunction<Void,RuntimeException>() {
					public Void run(IViewModelReader readAccessor) throws RuntimeException {
						IViewModelNavigator n= readAccessor.getEntryNavigator(true);
						IViewEntry<?> viewEntry= n.findPrimaryEntry(newItem);
						if (viewEntry != null) {
							fViewModel.revealEntry(viewEntry);
						}
						return null;
					}
					
				});
			}
		});
		
	}

	/**
	 * This provider acts as both its move handler and its create handler.
	 */
	public IMoveHandler getMoveHandler() {
		return this;
	}

	public ICreateHandler getCreateHandler() {
		return this;
	}
}
