/*
 * Sorts plan view entries by a manually kept order stored per group, and rewrites that order after
 * entries are moved. When the input becomes a plan model, inputChanged loads the CUSTOM_SORT
 * attribute from the store identifier and looks up the ID comparator used to break ties. compare
 * reads each element's CUSTOM_SORT map of group id to index and compares the maps for the group
 * the entries share; entries outside any group use a placeholder group key. After a successful
 * move, doMove walks the whole content tree, numbers items in visit order per group, and writes
 * every index back through the attribute.
 */
package com.ibm.team.apt.shared.ui.internal.sorting;

import com.ibm.jdojo.lang.ScopeVariable;
import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSMap;
import com.ibm.team.apt.api.client.IAttributeValueComparator;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.shared.client.internal.model.attributes.CustomSortAttribute;
import com.ibm.team.apt.shared.ui.sorting.AbstractPlanElementSorter;
import com.ibm.team.apt.shared.ui.sorting.ViewEntryPlanElementAdapterFactory;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryVisitor;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelNavigator;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReadFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

public class CustomSorter extends AbstractPlanElementSorter implements IPlanningAttributeDependent {

    private int fDirection;
    private IAttributeValueComparator fDefaultComparator;
    private final String fStoreIdentifier;

    private final static String DEFAULT_GROUP = "_YpOR48YpEd2DQP0MvE2Tkw"; //$NON-NLS-1$
    
    public CustomSorter(IConfigurationElement config, String storeIdentifier) {
        fStoreIdentifier = storeIdentifier;
        // fDirection multiplies the custom order comparison: 1 for ascending, -1 for descending.
        fDirection = -1;
        // Only "descending" gives descending order; any other value sorts ascending.
        if (!"descending".equals(config.getParameter("sortorder"))) { //$NON-NLS-1$//$NON-NLS-2$
            fDirection = 1;
        }
    }

    @Override
    public IPlanningAttributeIdentifier[] getDependentAttributes() {
        // These are the two attributes compare reads: the custom order maps and the ID tie
        // breaker.
        return new IPlanningAttributeIdentifier[] { IPlanItem.CUSTOM_SORT, IPlanItem.ID };
    }
    
    @Override
    public void inputChanged(IViewModel model, Object newInput) {
        super.inputChanged(model, newInput);
        if (newInput instanceof IPlanModel) {
            IPlanModel planModel = (IPlanModel)newInput;
            IPlanningAttribute<?> findAttribute = planModel.findAttribute(IPlanItem.CUSTOM_SORT);
            // The model's CUSTOM_SORT attribute must exist and be a CustomSortAttribute for this
            // cast and the following call to succeed.
            CustomSortAttribute folderSortAttribute = (CustomSortAttribute) findAttribute;
            folderSortAttribute.initializeFromStoreIdentifier( fStoreIdentifier, planModel );
            
            // Null when the model has no ID attribute or it has no comparator adapter; compare
            // then skips the tie break.
            fDefaultComparator = findComparator(planModel, IPlanItem.ID);
        } else {
            // Any input that is not a plan model clears the tie breaker.
            fDefaultComparator = null;
        }
    }

    @Override
    public boolean isComparatorProperty(String property) {
        if (IPlanItem.CUSTOM_SORT.getId() == property) {
            return true;
        }
        return false;
    }
    
    
    // -- AbstractPlanElementSorter -----------------------------------------
    
    private String getGroupId( IViewModelNavigator navigator, IViewEntry<?> element ) {
        // Finds the nearest ancestor entry whose element is an IGroupElement; returns null when
        // the entry sits outside any group.
        IViewEntry<IGroupElement> group = navigator.parentEntryOfType( element, IGroupElement.class );
        return (group == null) ? null : group.getElement().getIdentifier();
    }
    
    @Override
    public int compare(IViewEntry<?> e1, IViewEntry<?> e2, IViewModelReader readAccessor, boolean forceResort) {
        ViewEntryPlanElementAdapterFactory.IViewEntryPlanElementAdapter adapter = getPlanElementAdapter(e1, e2);
        // Without forceResort, or without an adapter for both entries, the method returns
        // Undefined.INT() instead of a number.
        if (forceResort && adapter != null) {
            IPlanElement o1 = adapter.getPlanElement(e1);
            IPlanElement o2 = adapter.getPlanElement(e2);
            
            IViewModelNavigator n = readAccessor.getEntryNavigator( false );
            String groupId1 = getGroupId( n, e1 );
            String groupId2 = getGroupId( n, e2 );
            // Both entries are expected to be in the same group, with two nulls counting as equal,
            // because custom indices are compared within a single group.
            assert java.util.Objects.equals(groupId1, groupId2);
            
            if (groupId1 == null) {
                // Uses the same key doMove writes for ungrouped entries, so lookups in the sort
                // maps match.
                groupId1 = DEFAULT_GROUP;
            }
            
            int result = compareValues(o1, o2, groupId1);     
            if (result == 0 && fDefaultComparator != null) {
                // The ID tie breaker is not multiplied by fDirection, so ties are ordered by the
                // ID comparator in both directions.
                result = fDefaultComparator.compareTo(o1, o2);
            }
            return result;
        }
        return Undefined.INT();
    }
    
    private int compareValues(IPlanElement e1, IPlanElement e2, String groupId) {
        @SuppressWarnings("unchecked")
        JSMap<Integer> value1 = (JSMap<Integer>)e1.getAttributeValue(IPlanItem.CUSTOM_SORT);
        @SuppressWarnings("unchecked")
        JSMap<Integer> value2 = (JSMap<Integer>)e2.getAttributeValue(IPlanItem.CUSTOM_SORT);
        
        // An element with a custom sort map comes before one without, whatever the direction:
        // value1 set and value2 null gives -1. Two nulls give 0, which leaves the order to the ID
        // tie breaker.
        if (value1 != null) {
            if (value2 != null) {
                // The direction scales the helper's comparison of the two maps for groupId; when
                // descending, a helper result of -1 becomes 1.
                return fDirection * CustomSortAttribute.CustomSortHelper.INSTANCE.compare( value1, value2, groupId );
            } else {
                return -1;
            }   
        } else if (value2 != null) {
            return 1;
        }
        return 0;
    }
    
    @Override
    protected boolean doMove( JSArray<IPlanElement> elements, IViewEntry<?> siblingEntry, IModificationPolicy.Location location, IViewModelUpdater updateAccessor ) {
        // Indices are rewritten only when the superclass move succeeded; otherwise the method
        // returns false and leaves the attribute untouched.
        if (super.doMove( elements, siblingEntry, location, updateAccessor )) {
            fViewModel.readModel( new IViewModelReadFunction<Void,RuntimeException>() {
                @Override
                public Void run( IViewModelReader readAccessor ) throws RuntimeException {
                    final IViewModelNavigator navigator = readAccessor.getEntryNavigator( false );
                    
                    // The wrappers let the anonymous visitor update values captured from this
                    // scope; the map goes from plan item UUID to a map from group id to index.
                    final ScopeVariable<JSMap<JSMap<Integer>>> sortIndices = new ScopeVariable<JSMap<JSMap<Integer>>>( new JSMap<JSMap<Integer>>() );
                    // The counter starts at 1 and grows across the whole walk rather than per
                    // group, so three items visited in order get 1, 2 and 3 even when they are in
                    // different groups.
                    final ScopeVariable<Integer> index = new ScopeVariable<Integer>( 1 );
                    readAccessor.accept( new IViewEntryVisitor() {
                        @Override
                        public boolean visit( IViewEntry<?> entry ) {
                            Object el = entry.getElement();
                            if (el instanceof IPlanElement) {
                                IPlanItem planItem = ((IPlanElement)el).getAdapter( IPlanItem.class );
                                // An element without an IPlanItem adapter gets no index, but
                                // returning true keeps the walk going.
                                if (planItem == null) {
                                    return true;
                                }
                                
                                // An item met again under another group reuses its existing map,
                                // so it keeps a separate index for each group it appears in.
                                JSMap<Integer> elementGroupMap = sortIndices.value.get( planItem.getUuid() );
                                if (elementGroupMap == null) {
                                    elementGroupMap = new JSMap<Integer>();
                                }
                                
                                String groupId = getGroupId( navigator, entry );
                                groupId = (groupId == null) ? DEFAULT_GROUP : groupId;
                                elementGroupMap.put( groupId, index.value );
                                index.value = index.value +1;
                                sortIndices.value.put( planItem.getUuid(), elementGroupMap );
                            }
                            return true;
                        }
                    }, readAccessor.getRootEntry( IViewModel.Domain.Content ) );

                    
                    // The plan model is taken from the first moved element, so elements must not
                    // be empty.
                    IPlanModel planModel = elements.get( 0 ).getPlanModel();
                    IPlanningAttribute<?> findAttribute = planModel.findAttribute( IPlanItem.CUSTOM_SORT );
                    CustomSortAttribute folderSortAttribute = (CustomSortAttribute) findAttribute;
                    // The complete index set built during the walk is written in one call.
                    folderSortAttribute.setAllValues( sortIndices.value, planModel );
                    
                    return null;
                }
            } );
            return true;
        }
        return false;
    }

    // -- Helpers -----------------------------------------------------------
    
    private IAttributeValueComparator findComparator(IPlanModel planModel, IPlanningAttributeIdentifier attributeId) {
        IPlanningAttribute<Object> attribute = planModel.findAttribute(attributeId);
        // Null when the attribute is missing; otherwise the attribute's comparator adapter, which
        // may itself be null.
        return attribute != null ? attribute.getAdapter(IAttributeValueComparator.class) : null;
    }
}
