/*
 * Sorts plan view entries by the value of one configurable attribute, using the ID attribute to
 * break ties. Instances come from the factory methods: createFromConfiguration reads the attribute
 * id and sort order from a configuration element, and createFromAttributeId sorts descending by a
 * given id. inputChanged resolves both comparators from a new plan model and clears them for any
 * other input. compare uses them only when a resort is forced and an element adapter exists.
 */
package com.ibm.team.apt.shared.ui.internal.sorting;

import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.team.apt.api.client.IAttributeValueComparator;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.internal.PlanningAttributeIdentifierImpl;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.shared.ui.sorting.AbstractPlanElementSorter;
import com.ibm.team.apt.shared.ui.sorting.ViewEntryPlanElementAdapterFactory;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

public class GenericPlanItemSorter extends AbstractPlanElementSorter implements IPlanningAttributeDependent {

    private IPlanningAttributeIdentifier fAttributeId;
    /**
     * 1 for ascending and -1 for descending; it multiplies the attribute comparison.
     */
    private int fDirection;
    private IAttributeValueComparator fValueComparator;
    private IAttributeValueComparator fDefaultComparator;

    private GenericPlanItemSorter(IPlanningAttributeIdentifier attributeId, int direction) {
        fAttributeId = attributeId;
        fDirection = direction;
    }
    
    public static GenericPlanItemSorter createFromConfiguration(IConfigurationElement config) {
        // A default of -1 is kept only when sortorder is "descending"; any other value gives
        // ascending order.
        int direction = -1;
        if (!"descending".equals(config.getParameter("sortorder"))) { //$NON-NLS-1$//$NON-NLS-2$
            direction = 1;
        }
        // The "attribute" parameter is used as given for the attribute identifier.
        return new GenericPlanItemSorter(new PlanningAttributeIdentifierImpl(config.getParameter("attribute")), direction); //$NON-NLS-1$
    }
    
    public static GenericPlanItemSorter createFromAttributeId(String attributeId) {
        // Direction -1, the same as a configuration with sortorder "descending".
        return new GenericPlanItemSorter(new PlanningAttributeIdentifierImpl(attributeId), -1);
    }


    @Override
    public void inputChanged(IViewModel model, Object newInput) {
        super.inputChanged(model, newInput);
        if (newInput instanceof IPlanModel) {
            IPlanModel planModel = (IPlanModel)newInput;
            // Null when the model lacks the attribute; compare then treats all values as equal and
            // orders entries only by ID.
            fValueComparator = findComparator(planModel, fAttributeId);
            fDefaultComparator = findComparator(planModel, IPlanItem.ID);
        } else {
            fValueComparator = null;
            fDefaultComparator = null;
        }
    }
    
    @Override
    public boolean isComparatorProperty(String property) {
        // Matches a property only when it is the same reference as the sort attribute's id,
        // because the comparison uses ==.
        if (fAttributeId.getId() == property) {
            return true;
        }
        return false;
    }

    @Override
    public int compare(IViewEntry<?> e1, IViewEntry<?> e2, IViewModelReader readAccessor, boolean forceResort) {
        ViewEntryPlanElementAdapterFactory.IViewEntryPlanElementAdapter adapter = getPlanElementAdapter(e1, e2);
        if (forceResort && adapter != null) {
            IPlanElement o1 = adapter.getPlanElement(e1);
            IPlanElement o2 = adapter.getPlanElement(e2);
            int result = 0;
            if (fValueComparator != null) {
                // A comparator result of 1 with fDirection -1 gives -1, placing o1 before o2.
                result = fDirection * fValueComparator.compareTo(o1, o2);
            }
            if (result == 0 && fDefaultComparator != null) {
                // The ID tie breaker is applied unscaled, so equal values are ordered the same way
                // in both directions.
                result = fDefaultComparator.compareTo(o1, o2);
            }
            return result;
        }
        // Returned when no resort is forced or no adapter covers both entries.
        return Undefined.INT();
    }

    @Override
    public IPlanningAttributeIdentifier[] getDependentAttributes() {
        // Declares the configured sort attribute as the one this sorter depends on.
        return new IPlanningAttributeIdentifier[] { fAttributeId };
    }

    // -- helpers ----------------------------------------------------------
    
    private IAttributeValueComparator findComparator(IPlanModel planModel, IPlanningAttributeIdentifier attributeId) {
        IPlanningAttribute<Object> attribute = planModel.findAttribute(attributeId);
        return attribute != null ? attribute.getAdapter(IAttributeValueComparator.class) : null;
    }

}
