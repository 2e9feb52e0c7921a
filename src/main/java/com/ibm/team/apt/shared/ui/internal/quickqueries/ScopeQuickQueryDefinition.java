/*
 * Narrows the quick query attributes inherited from QuickQueryDefinition to those whose query ids
 * are filedAgainst, state or type. getAllAttributes takes the full list from the superclass, drops
 * attributes without a description, and then keeps only those whose description's query id is in
 * the supported list. The two filter steps must run in that order because the second one
 * dereferences the description. getOrAttributeTypes returns an empty array in place of the base
 * class's types.
 */
package com.ibm.team.apt.shared.ui.internal.quickqueries;

import com.ibm.jdojo.base.dojo;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.ui.essentials.IPlanModelContext;

public class ScopeQuickQueryDefinition extends QuickQueryDefinition {

    public static final String CATEGORY_QUERY_ID = "filedAgainst"; //$NON-NLS-1$
    public static final String STATE_QUERY_ID = "state"; //$NON-NLS-1$
    public static final String TYPE_QUERY_ID = "type"; //$NON-NLS-1$
    
    /**
     * Matching is done with JSArrays.indexOf on exact query id strings; an id added to this array
     * makes the matching attribute appear in getAllAttributes.
     */
    private static final String[] SUPPORTED_ATTRIBUTE_QUERY_IDS = new String[] { CATEGORY_QUERY_ID, STATE_QUERY_ID, TYPE_QUERY_ID };

    public ScopeQuickQueryDefinition(IPlanModelContext context) {
        super(context);
    }
    
    @Override
    public IPlanningAttribute<?>[] getAllAttributes() {
        IPlanningAttribute<?>[] everyAttribute = super.getAllAttributes();
        return safelyFilterBySupportedQueryIds(everyAttribute);
    }
    
    @Override
    protected PlanningAttributeType[] getOrAttributeTypes() {
        return new PlanningAttributeType[0];
    }    

    
    // -- helpers -----------------------------------------------------
    
    private IPlanningAttribute<?>[] filterByNonNullAttributeDescription(IPlanningAttribute<?>[] unfiltered) {
        dojo.Selector<IPlanningAttribute<?>> selector = new dojo.Selector<IPlanningAttribute<?>>() {
            @Override
            public boolean select(IPlanningAttribute<?> attribute, int index, IPlanningAttribute<?>[] self) {
                // An attribute with a null description is removed here so that
                // filterBySupportedQueryIds can call getQueryId on every remaining element without
                // a null check.
                if (attribute.getDescription() != null) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        // dojo.filter returns a new array that holds, in their input order, the elements for which
        // select returned true.
        return dojo.filter(unfiltered, selector);
    }
    
    private IPlanningAttribute<?>[] filterBySupportedQueryIds(IPlanningAttribute<?>[] unfiltered) {
        dojo.Selector<IPlanningAttribute<?>> selector = new dojo.Selector<IPlanningAttribute<?>>() {
            @Override
            public boolean select(IPlanningAttribute<?> attribute, int index, IPlanningAttribute<?>[] self) {
                String queryId = attribute.getDescription().getQueryId();
                return isQueryIdSupported(queryId);
            }
        };
        return dojo.filter(unfiltered, selector);
    }

    private boolean isQueryIdSupported(String queryId) {
        // Returns true only when indexOf finds the id, meaning it returns something other than -1.
        if (JSArrays.indexOf(SUPPORTED_ATTRIBUTE_QUERY_IDS, queryId) != -1) {
            return true;
        }
        return false;
    }
    
    private IPlanningAttribute<?>[] safelyFilterBySupportedQueryIds(IPlanningAttribute<?>[] unfiltered) {
        // Descriptions are checked first; if the order were reversed, an attribute without a
        // description would fail in filterBySupportedQueryIds.
        IPlanningAttribute<?>[] attributesWithDescriptions = filterByNonNullAttributeDescription(unfiltered);
        return filterBySupportedQueryIds(attributesWithDescriptions);
    }

    
}
