/*
 * A flat list view mode. Each refresh adds every cached element whose inclusion attribute says it
 * is included. When delayed loading is on and the input still has delayed item handles, the
 * refresh first schedules a background load. In that worker, the item store fetches the delayed
 * handles, the input turns the returned items into plan elements with this mode's dependent
 * attributes, and the view model is refreshed. A failure in either step shows an error message.
 * The load is asynchronous, so the refresh that starts it adds only what is cached at that moment.
 */
package com.ibm.team.apt.shared.ui.internal.viewmodes;

import com.ibm.jdojo.util.JSArrays;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.internal.IExecutionEnvironment;
import com.ibm.team.apt.api.client.internal.IFuture;
import com.ibm.team.apt.api.client.internal.IPlanningClient;
import com.ibm.team.apt.api.client.internal.IPlanningItemStore;
import com.ibm.team.apt.api.client.util.Flag;
import com.ibm.team.apt.api.common.IMessageService;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.Severity;
import com.ibm.team.apt.api.common.Status;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.planning.IPlanInclusion;
import com.ibm.team.apt.api.common.planning.IProgressMonitor;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.shared.client.internal.util.Future;
import com.ibm.team.apt.shared.ui.internal.columns.PlanColumnProvider;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

public class ListViewMode extends CommonViewMode {

    /**
     * Set once in the constructor. When false, this mode never fetches delayed handles.
     */
    private boolean fDelayedChildrenLoading;

    public ListViewMode(IPlanningClient planningClient, IConfigurationElement config, IGroupProvider groupProvider, PlanColumnProvider columnProvider, boolean delayedChildrenLoading) {
        super(planningClient, config, groupProvider, columnProvider);
        fDelayedChildrenLoading = delayedChildrenLoading;
    }

    @Override
    public IPlanningAttributeIdentifier[] getDependentAttributes() {
        // INCLUSION is needed by addIncludedElements; DIRTY and ID are added alongside it.
        return JSArrays.concat(super.getDependentAttributes(), IPlanItem.INCLUSION, new IPlanningAttributeIdentifier[] { IPlanItem.DIRTY, IPlanItem.ID });
    }

    @Override
    protected void doRefreshContent(IViewModelUpdater updateAccessor, ElementInfo[] cachedPlanElements) {
        // Every refresh that finds delayed handles left schedules another load.
        if (fDelayedChildrenLoading && fInput.getDelayedItemHandles().length > 0) {
            retrieveAllUnloadedItems();
        }
        addIncludedElements(updateAccessor, cachedPlanElements);
    }

    private void retrieveAllUnloadedItems() {
        IExecutionEnvironment env = fPlanningClient.getExecutionEnvironment();
        env.newWorkerWithProgress(new IExecutionEnvironment.ICallableWithProgress<Integer>() {
            @Override
            public Integer run(IProgressMonitor monitor) {
                // drive the workload (loading all remaining items in the plan)
                IFuture.IResultCallback<Object> onError = new IFuture.IResultCallback<Object>() {
                    @Override
                    public void call(Object result) {
                        // Shared by both the store fetch and the element creation, so either
                        // failure shows the same message with the failure result attached.
                        IMessageService messageService = fPlanningClient.getService(IMessageService.class);
                        messageService.showMessage(new Status(Severity.ERROR, Messages.TreeViewMode_ERR_LOADING_ADDITIONAL_ITEMS, result));
                    }
                };

                IFuture.IResultCallback<IUIItem[]> onDelayedChildrenLoaded = new IFuture.IResultCallback<IUIItem[]>() {
                    @Override
                    public void call(IUIItem[] planItems) {
                        IFuture.IResultCallback<IPlanElement[]> onPlanElementsCreated = new IFuture.IResultCallback<IPlanElement[]>() {

                            @Override
                            public void call(IPlanElement[] elements) {
                                fViewModel.refresh();
                            }
                        };
                        // create the plan elements for the items loaded just now
                        IFuture<IPlanElement[], Object> future = Future.newInstance(onPlanElementsCreated, onError, monitor);
                        // Requests this mode's dependent attributes, so the new elements carry the
                        // INCLUSION value read by addIncludedElements.
                        fInput.createPlanElements(planItems, getDependentAttributes(), future);
                    }
                };

                IPlanningItemStore store = fPlanningClient.getItemStore();

                // Both futures report to the same progress monitor given to the worker.
                store.withItems(fInput.getDelayedItemHandles(), Future.newInstance(onDelayedChildrenLoaded, onError, monitor),
                        new Flag[] { Flag.IgnoreNotFoundItem });
                return -1;
            }
        }).schedule(0);

    }

    private void addIncludedElements(IViewModelUpdater updateAccessor, ElementInfo[] cachedPlanElements) {
        for (ElementInfo elementInfo : cachedPlanElements) {
            IPlanInclusion inclusion = elementInfo.<IPlanInclusion> getAttributeValue(IPlanItem.INCLUSION);
            // Elements that are not included are skipped. Inclusion is dereferenced directly, so
            // each cached element needs that attribute.
            if (inclusion.isIncluded()) {
                doAddElement(updateAccessor, elementInfo);
            }
        }
    }

}
