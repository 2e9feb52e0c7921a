/*
 * A Kanban board view mode built on the scrum board. It plugs in KanbanViewConfiguration, column
 * descriptors that track the work in each state group column, and a move handler that checks
 * limits. Column totals change on two paths: doModifyElement passes each added or removed element
 * to the state group descriptor found in its path, and onChanges passes attribute deltas to
 * descriptors before the base class handles them. The dependent attributes grow with whatever the
 * chosen Limit measure reads.
 */
package com.ibm.team.apt.shared.ui.internal.viewmodes;

import com.ibm.jdojo.util.JSArrays;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanElementDelta;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.internal.IFuture;
import com.ibm.team.apt.api.client.internal.IPlanningClient;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.planning.IPlanInclusion;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IConfigurationElementFactory;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.shared.client.internal.util.Future;
import com.ibm.team.apt.shared.ui.internal.columns.BoardColumnDescriptorFactory;
import com.ibm.team.apt.shared.ui.internal.columns.BoardColumnProvider;
import com.ibm.team.apt.shared.ui.internal.columns.KanbanStateGroupColumnDescriptor;
import com.ibm.team.apt.shared.ui.internal.utils.DenyResponse;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

import java.util.ArrayList;
import java.util.List;

public class KanbanViewMode extends ScrumBoardViewMode {

    public KanbanViewMode(IPlanningClient planningClient, IConfigurationElement configuration, IGroupProvider groupProvider, BoardColumnProvider columnProvider, IConfigurationElementFactory factory) {
        super(planningClient, configuration, groupProvider, columnProvider, factory);
    }

    @Override
    protected void addStateEntries(IViewModelUpdater updateAccessor, ElementInfo[] elementInfos) {
        // Each included element gets a state entry for its group path, or an empty path when the
        // group provider returns no group id.
        for (ElementInfo elementInfo : elementInfos) {
            if (includeInView(elementInfo)) {
                GroupElementIdentifier groupId = fGroupProvider.getGroupId(elementInfo);
                if (groupId != null) {
                    Object[] groupPath = getGroupPath(groupId);
                    addStateEntry(updateAccessor, groupPath);
                } else {
                    addStateEntry(updateAccessor, JSArrays.<Object>create());
                }
            }
        }
    }

    @Override
    protected boolean includeInView(CommonViewMode.ElementInfo elementInfo) {
        // The inclusion value is dereferenced directly, so every element passed here needs that
        // attribute.
        return elementInfo.<IPlanInclusion> getAttributeValue(IPlanItem.INCLUSION).isIncluded();
    }

    @Override
    protected BoardColumnsAndLimitsViewConfiguration createBoardConfiguration(IConfigurationElement configuration, IConfigurationElementFactory factory) {
        return new KanbanViewConfiguration(configuration, factory);
    }

    private KanbanViewConfiguration getBoardConfiguration() {
        // Casts the config built by createBoardConfiguration below.
        return (KanbanViewConfiguration) fConfig;
    }

    @Override
    public IPlanningAttributeIdentifier[] getDependentAttributes() {
        IPlanningAttributeIdentifier[] result = super.getDependentAttributes();
        // Appends the current measure's attributes, for example ESTIMATE when limiting by
        // Estimate; Count adds none. The measure is read on every call, so a later setLimitBy
        // changes the result.
        result = JSArrays.pushArray(result, getBoardConfiguration().getLimit().getDependentAttributes());
        return result;
    }

    @Override
    protected KanbanColumnDescriptorFactory getDescriptorFactory() {
        // A new factory on each call, bound to the Kanban configuration.
        return new KanbanColumnDescriptorFactory(getBoardConfiguration());
    }

    @Override
    protected void doModifyElement(Object[] path, IPlanElement planElement, IFuture.IResultCallback<Future<Void, Void>> childResolver, GroupElementIdentifier groupId, boolean remove, IViewModelUpdater updateAccessor) {
        super.doModifyElement(path, planElement, childResolver, groupId, remove, updateAccessor);

        // When no such column is in the path, the element sits outside a Kanban state group column
        // and no total is updated.
        KanbanStateGroupColumnDescriptor stateGroupColumnDesc = getStateGroupColumnDescriptorFromPath(path);
        if (stateGroupColumnDesc != null) {
            // Passes the same remove flag the base class received.
            stateGroupColumnDesc.update(planElement, remove);
        }
    }
    
    /**
     * The column of each cached element's old values first adjusts its total by the delta's value
     * change; then the base class handles the deltas. Elements not in the cache are skipped.
     */
    @Override
    public void onChanges(IPlanElementDelta[] deltas) {
        for (IPlanElementDelta delta : deltas) {
            ElementInfo elementInfo = getElementInfoCreator().fromCache(delta.getPlanElement());
            if (elementInfo != null) {
                IEntryColumn entryColumn = getStateGroupColumn(elementInfo);
                if (entryColumn != null) {
                    Object descriptor = entryColumn.getColumnDescriptor();
                    if (descriptor instanceof KanbanStateGroupColumnDescriptor) {
                        ((KanbanStateGroupColumnDescriptor) descriptor).updateDelta(delta);
                    }
                }
            }
        }
        // Runs only after every delta has reached its column descriptor.
        super.onChanges(deltas);
    }

    private KanbanStateGroupColumnDescriptor getStateGroupColumnDescriptorFromPath(Object[] path) {
        // Returns the first matching column in path order.
        for (Object object : path) {
            if (object instanceof IEntryColumn && ((IEntryColumn) object).getColumnDescriptor() instanceof KanbanStateGroupColumnDescriptor)
                return (KanbanStateGroupColumnDescriptor) ((IEntryColumn) object).getColumnDescriptor();
        }
        return null;
    }

    @Override
    protected IMoveHandler createMoveHandler() {
        return new KanbanMoveHandler(this);
    }
    
    /**
     * Adds a limit check to the board's move rules. It can only turn an allowed move into a denied
     * one and never allows a move the base class denied.
     */
    public static class KanbanMoveHandler extends BoardCardMoveHandler {

        public KanbanMoveHandler(KanbanViewMode viewMode) {
            super(viewMode);
        }

        @Override
        public IMoveHandler.IMoveResponse canMove(IMoveHandler.IMoveRequest request, IViewModelReader readAccessor) {
            IMoveHandler.IMoveResponse response = super.canMove(request, readAccessor);
            // A null or denying base response is returned unchanged.
            if (response != null && response.canMove()) {
                // Climbs from the drop target to its enclosing column entry.
                IViewEntry<?> targetColumnEntry = getColumnEntry(request.getTarget(), readAccessor);
                if (targetColumnEntry != null && targetColumnEntry.getElement() instanceof IEntryColumn &&
                        ((IEntryColumn) targetColumnEntry.getElement()).getColumnDescriptor() instanceof KanbanStateGroupColumnDescriptor) {
                    IMoveHandler.IMoveResponse moveResponse = getMoveResponse(request.getSource(), (KanbanStateGroupColumnDescriptor) ((IEntryColumn) targetColumnEntry.getElement()).getColumnDescriptor());
                    // A null result means no objection, so the base response stands.
                    response = moveResponse != null ? moveResponse : response;
                }
            }
            return response;
        }

        protected IMoveHandler.IMoveResponse getMoveResponse(List<IViewEntry<?>> toMove, KanbanStateGroupColumnDescriptor columnDescriptor) {
            // An expected value of 0 skips the check at once; negative values are skipped by the >
            // 0 test below.
            if (columnDescriptor.getExpected() == 0) {
                return null;
            }
            List<IPlanElement> planElements = new ArrayList<IPlanElement>();
            // Only entries holding plan elements count. If none remain, there is no objection.
            for (IViewEntry<?> viewEntry : toMove) {
                Object element = viewEntry.getElement();
                if (element instanceof IPlanElement) {
                    planElements.add((IPlanElement) element);
                }
            }
            // Example: with a limit of 5, a move that makes the actual work 6 exceeds it. Under
            // WARN this still returns null and the move goes ahead; only ERROR denies it.
            if (!planElements.isEmpty() && columnDescriptor.getExpected() > 0 && columnDescriptor.getExpected() < columnDescriptor.computeActualWorkAfterAdding(planElements.toArray(new IPlanElement[planElements.size()]))) {
                if (KanbanViewConfiguration.LimitStrategy.ERROR == columnDescriptor.getKanbanConfiguration().getLimitStrategy()) {
                    return new DenyResponse(new BoardCardMoveHandler.MoveFeedback(Messages.KanbanViewMode_MOVE_LIMIT_EXCEEDED));
                }
            }
            return null;
        }

        private IViewEntry<?> getColumnEntry(IViewEntry<?> target, IViewModelReader readAccessor) {
            // Walks up through parents until it reaches an entry whose element is a column.
            // Returns null when no ancestor is a column.
            while (target != null && !(target.getElement() instanceof IEntryColumn)) {
                target = readAccessor.getParent(target);
            }
            return target;
        }

    }

    /**
     * Makes state group columns use Kanban descriptors, leaving other column creation to the base
     * factory.
     */
    public static class KanbanColumnDescriptorFactory extends BoardColumnDescriptorFactory {

        public KanbanColumnDescriptorFactory(KanbanViewConfiguration config) {
            super(config);
        }
        
        @Override
        protected Object createStateGroupDescriptor(IWorkflowStateGroup stateGroup, BoardColumnsAndLimitsViewConfiguration config) {
            // Each state group column's descriptor gets the Kanban configuration, which holds the
            // limits and the strategy.
            return new KanbanStateGroupColumnDescriptor(stateGroup, (KanbanViewConfiguration) config);
        }

    }

}
