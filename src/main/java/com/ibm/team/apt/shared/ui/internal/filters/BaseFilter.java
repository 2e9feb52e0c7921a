/*
 * Abstract base for view-entry filters that gives subclasses one shared helper reading a plan
 * element's dirty flag.
 */
package com.ibm.team.apt.shared.ui.internal.filters;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.DirtyAttribute;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryFilter;

public abstract class BaseFilter extends DojoObject implements IViewEntryFilter {
    
    /**
     * Casts the DIRTY attribute value to DirtyAttributes, so any other value type throws
     * ClassCastException.
     */
    protected boolean isDirty(IPlanElement elt) {
        return ((DirtyAttribute.DirtyAttributes) elt.getAttributeValue(IPlanItem.DIRTY)).isDirty();
    }
}
