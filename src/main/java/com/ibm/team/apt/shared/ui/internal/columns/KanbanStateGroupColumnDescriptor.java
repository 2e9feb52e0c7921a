/*
 * Tracks how much work lies in one Kanban state-group column against the group's expected work
 * limit and notifies listeners on every change. update reference-counts each plan element per
 * descriptor, so an element reported several times adds its work once and removes it only when its
 * last occurrence goes; updateDelta applies value changes for elements already counted. Exclusion
 * is shared by all descriptors through static state: each descriptor registers itself in
 * fgDescriptors on construction, and updateExcludedElements adjusts the work of every descriptor
 * that has counted the element. Work values come from the configuration's limit.
 */
package com.ibm.team.apt.shared.ui.internal.columns;

import com.ibm.jdojo.lang.Console;
import com.ibm.jdojo.lang.IJSFunction;
import com.ibm.jdojo.util.JSArray;
import com.ibm.jdojo.util.JSMap;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanElementDelta;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.shared.ui.internal.viewmodes.KanbanViewConfiguration;

public class KanbanStateGroupColumnDescriptor extends BoardColumnDescriptorFactory.StateGroupColumnDescriptor {

    /**
     * Read once from the configuration at construction; a value of zero or less makes getDeviation
     * return 0.
     */
    private final int fExpectedWork;
    private final JSArray<IListener> fListener;

    private double fActualWork;

    /**
     * Element identifier to the number of adds not yet matched by a remove.
     */
    private JSMap<Integer> fCountedElements;

    /**
     * Each constructed descriptor registers itself here so that updateExcludedElements can reach
     * every column.
     */
    private static JSArray<KanbanStateGroupColumnDescriptor> fgDescriptors = new JSArray<KanbanStateGroupColumnDescriptor>();
    /**
     * Element identifier to its excluded flag, shared by all descriptors.
     */
    private static JSMap<Boolean> fgExcludedElements = new JSMap<Boolean>();

    public KanbanStateGroupColumnDescriptor(IWorkflowStateGroup stateGroup, KanbanViewConfiguration config) {
        super(stateGroup, config);
        fExpectedWork = config.getExpectedWorkLimitFor(stateGroup);
        fActualWork = 0;
        fListener = new JSArray<IListener>();
        fCountedElements = new JSMap<Integer>();

        fgDescriptors.push(this);
    }

    public KanbanViewConfiguration getKanbanConfiguration() {
        return (KanbanViewConfiguration) getConfiguration();
    }

    /**
     * Every change to the actual work goes through here, so listeners hear of each one.
     */
    private void setActualWork(Double newValue) {
        fActualWork = newValue;
        fireEvent();
    }

    private void fireEvent() {
        // A listener that throws is logged and the remaining listeners still run.
        for (int i = 0; i < fListener.length; i++) {
            try {
                fListener.get(i).onChange(this);
            } catch (Exception e) {
                Console.error(e);
            }
        }
    }

    public JSArray<IListener> getListener() {
        return fListener;
    }

    public int getExpected() {
        return fExpectedWork;
    }

    public double getActual() {
        return fActualWork;
    }

    public double getDeviation() {
        if (fExpectedWork > 0) {
            // Ratio of the smaller to the larger value, from 0 to 1: expected 10 with actual 5
            // gives 0.5, actual 20 gives 10/20 = 0.5, actual 10 gives 1.
            return (fExpectedWork > fActualWork) ? fActualWork / fExpectedWork : fExpectedWork / fActualWork;
        }
        return 0;
    }

    public void update(IPlanElement planElement, boolean remove) {
        Integer count = fCountedElements.get(planElement.getIdentifier());

        if (remove) {
            if (count != null) {
                // release from group and update work
                if (count < 2) {
                    fCountedElements.remove(planElement.getIdentifier());
                    if (!isExcluded(planElement)) {
                        Double value = getKanbanConfiguration().getLimit().getValue(planElement);
                        // A null or zero value leaves the work unchanged and fires no event.
                        if (value != null && value != 0) {
                            setActualWork(fActualWork - value);
                        }
                    }
                } else {
                    // For example, an element added twice and removed once keeps count 1 and its
                    // work stays in the total.
                    fCountedElements.put(planElement.getIdentifier(), count - 1);
                }
            }
        } else if (!remove) {
            // count the work only once per element and update work
            if (count == null && !isExcluded(planElement)) {
                // Work is added on the first add only: a first add worth 3 raises the total by 3,
                // a second add just raises the count to 2.
                Double value = getKanbanConfiguration().getLimit().getValue(planElement);
                if (value != null && value != 0) {
                    setActualWork(fActualWork + value);
                }
            }
            // The count is raised even for excluded elements, so when exclusion is lifted
            // updateExcludedElements finds them and adds their work back.
            fCountedElements.put(planElement.getIdentifier(), count == null ? 1 : count + 1);
        }
    }

    public void updateDelta(IPlanElementDelta planElementDelta) {
        Double deltaValue = getKanbanConfiguration().getLimit().getDeltaValue(planElementDelta);
        if (deltaValue != null && deltaValue != 0) {
            IPlanElement planElement = planElementDelta.getPlanElement();
            // if the item is in this group and not excluded update work
            if (fCountedElements.get(planElement.getIdentifier()) != null && !isExcluded(planElement)) {
                setActualWork(fActualWork + deltaValue);
            }
        }
    }

    /**
     * This is a projection only: it changes no state. Like update, it skips excluded elements and
     * elements that are already counted.
     */
    public double computeActualWorkAfterAdding(IPlanElement[] planElements) {
        // Starts from the current total: actual 4 plus two uncounted elements worth 2 and 3 gives
        // 9; an element listed twice in the array is added twice, since nothing is recorded here.
        double actualWork = fActualWork;
        for (IPlanElement planElement : planElements) {
            if (fCountedElements.contains(planElement.getIdentifier()) || isExcluded(planElement)) {
                continue;
            }
            Double newValue = getKanbanConfiguration().getLimit().getValue(planElement);
            if (newValue != null) {
                actualWork += newValue;
            }
        }
        return actualWork;
    }

    public static void updateExcludedElements(IPlanElement element, boolean isExcluded) {
        Boolean isCurrentlyExcluded = fgExcludedElements.get(element.getIdentifier());
        // Only a change from not excluded (unknown or false) to excluded subtracts work, so
        // repeated exclusion calls subtract once.
        if (isExcluded && (isCurrentlyExcluded == null || !isCurrentlyExcluded)) {
            fgExcludedElements.put(element.getIdentifier(), true);
            for (KanbanStateGroupColumnDescriptor descriptor : fgDescriptors.toArray()) {
                if (descriptor.fCountedElements.contains(element.getIdentifier())) {
                    Double value = descriptor.getKanbanConfiguration().getLimit().getValue(element);
                    if (value != null && value != 0) {
                        descriptor.setActualWork(descriptor.fActualWork - value);
                    }
                }
            }
        } else if ((!isExcluded && (isCurrentlyExcluded == null || isCurrentlyExcluded))) {
            // Unknown elements are recorded as false, but work is added back only when the
            // previous flag was true, because unknown elements never had their work removed.
            fgExcludedElements.put(element.getIdentifier(), false);
            if (isCurrentlyExcluded != null && isCurrentlyExcluded) {
                for (KanbanStateGroupColumnDescriptor descriptor : fgDescriptors.toArray()) {
                    if (descriptor.fCountedElements.contains(element.getIdentifier())) {
                        Double value = descriptor.getKanbanConfiguration().getLimit().getValue(element);
                        if (value != null && value != 0) {
                            descriptor.setActualWork(descriptor.fActualWork + value);
                        }
                    }
                }
            }
        }
    }

    public static boolean isExcluded(IPlanElement planElement) {
        Boolean excluded = fgExcludedElements.get(planElement.getIdentifier());
        // Elements never passed to updateExcludedElements count as not excluded.
        return excluded != null && excluded;
    }

    /**
     * Called with the descriptor after each change of its actual work.
     */
    public static interface IListener extends IJSFunction {
        public void onChange(KanbanStateGroupColumnDescriptor columnDescriptor);
    }

}
