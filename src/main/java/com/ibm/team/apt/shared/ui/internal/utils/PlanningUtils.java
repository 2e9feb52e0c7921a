/*
 * Reports whether a plan element belongs to the same project area as the plan resolved from the
 * model. The two areas are matched by item id through equals, so separate objects for the same
 * area still count as equal.
 */
package com.ibm.team.apt.shared.ui.internal.utils;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.client.IResolvedPlan;
import com.ibm.team.apt.api.common.process.IProjectArea;

public class PlanningUtils extends DojoObject {

    public static boolean isSameProjectAreaAsPlan(IPlanModel model, IPlanElement element) {
        IProjectArea planeProjectArea = (IProjectArea) element.getAttributeValue(IPlanItem.PROJECT_AREA);
        IResolvedPlan resolvedPlan = model.getAdapter(IResolvedPlan.class);
        IProjectArea currentProjectArea = resolvedPlan.getProjectArea();
        return currentProjectArea.getItemId().equals(planeProjectArea.getItemId());
    }
}
