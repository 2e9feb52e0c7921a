/*
 * Holds a Kanban board's settings: a work limit for each workflow state group, the measure that
 * work is compared against (count, estimated hours or complexity), and whether going over a limit
 * warns or errors. The constructor reads three configuration parameters, and the per-group limits
 * arrive as a JSON object keyed by state group id. Each setter changes the field first and then
 * writes the matching parameter back through updateConfiguration, which keeps the stored
 * parameters in step with the fields.
 */
package com.ibm.team.apt.shared.ui.internal.viewmodes;

import com.ibm.jdojo.base.dojo;
import com.ibm.jdojo.base.json;
import com.ibm.jdojo.dom.BrowserEnvironment;
import com.ibm.jdojo.lang.annotations.Inline;
import com.ibm.jdojo.util.JSMap;
import com.ibm.jdojo.util.JSNumbers;
import com.ibm.jdojo.util.JSUtil;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanElementDelta;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeDelta;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.ItemType;
import com.ibm.team.apt.api.common.planning.IConfigurationElement;
import com.ibm.team.apt.api.common.workitem.Duration;
import com.ibm.team.apt.api.common.workitem.IDuration;
import com.ibm.team.apt.api.common.workitem.IWorkflowStateGroup;
import com.ibm.team.apt.api.ui.structure.IConfigurationElementFactory;

public class KanbanViewConfiguration extends BoardColumnsAndLimitsViewConfiguration {
    
    /**
     * Marks a state group whose limit was removed. getExpectedWorkLimitFor also returns it for
     * groups that have no entry, and getExpectedWorkLimitOrEmptyFor shows it as an empty string.
     */
    private static final int EMPTY_LIMIT = -1;
    /**
     * Parameter holding the JSON object that maps state group ids to limits; the other two keys
     * hold enum names as written by name().
     */
    public static final String CONFIG = "kanban-config";
    public static final String CONFIG_LIMIT_STRATEGY = "kanban-config-limit-strategy";
    public static final String CONFIG_LIMIT = "kanban-config-limit";

    /**
     * Keyed by state group id, holding a limit or EMPTY_LIMIT. It is serialized as a whole on
     * every limit change.
     */
    private final JSMap<Integer> fStateGroup2Limits;
    private Limit fLimit;
    private LimitStrategy fStrategy;

    /**
     * The measure of how much each plan element adds toward a column's limit: getValue gives an
     * element's full amount and getDeltaValue the change carried by one delta.
     * getDependentAttributes names the attributes getValue reads, so they can be requested when
     * elements are loaded.
     */
    public enum Limit implements IUIItem {

        Count() {

            @Override
            public String getLabel() {
                return Messages.KanbanViewMode_LIMIT_COUNT;
            }

            @Override
            public double getValue(IPlanElement item) {
                // Every element counts as one, whatever its attributes.
                return 1.D;
            }

            @Override
            public double getDeltaValue(IPlanElementDelta item) {
                // An attribute change never alters a count, so deltas add nothing.
                return 0.D;
            }

            @Override
            IPlanningAttributeIdentifier[] getDependentAttributes() {
                return new IPlanningAttributeIdentifier[0];
            }

        },
        Estimate() {

            @Override
            public String getLabel() {
                return Messages.KanbanViewMode_LIMIT_ESTIMATE;
            }

            @Override
            public double getValue(IPlanElement item) {
                // A null attribute passes the cast and converts to 0 hours.
                IDuration result = (Duration) item.getAttributeValue(IPlanItem.ESTIMATE);
                return convertDurationToHours(result);
            }

            @Override
            public double getDeltaValue(IPlanElementDelta item) {
                IPlanningAttributeDelta attributeDelta = item.getAttributeDelta(IPlanItem.ESTIMATE);
                if (attributeDelta != null) {
                    double oldValue = convertDurationToHours((IDuration) attributeDelta.getOldValue());
                    double newValue = convertDurationToHours((IDuration) attributeDelta.getNewValue());
                    // Example: an estimate raised from 2 h to 5 h gives 3. Each side is truncated
                    // to whole hours before subtracting.
                    return newValue - oldValue;
                }
                // This delta does not touch the estimate.
                return 0.D;
            }

            // Whole hours, truncated by integer division: 5400000 ms (1.5 h) gives 1. An absent,
            // invalid or unspecified duration counts as 0.
            private double convertDurationToHours(IDuration duration) {
                // 3600000 milliseconds per hour
                Long result = duration != null && duration.isValid() && duration.isSpecified()
                        ? Long.valueOf(duration.getMilliseconds() / 3600000L) : null;
                return result == null ? 0 : result.longValue();
            }

            @Override
            IPlanningAttributeIdentifier[] getDependentAttributes() {
                return new IPlanningAttributeIdentifier[] { IPlanItem.ESTIMATE };
            }

        },
        Complexity() {

            @Override
            public String getLabel() {
                return Messages.KanbanViewMode_LIMIT_COMPLEXITY;
            }

            @Override
            public double getValue(IPlanElement item) {
                // The value is unboxed directly, so the complexity attribute has to be a non-null
                // Double here.
                return ((Double) item.getAttributeValue(IPlanItem.COMPLEXITY)).doubleValue();
            }

            @Override
            public double getDeltaValue(IPlanElementDelta item) {
                IPlanningAttributeDelta attributeDelta = item.getAttributeDelta(IPlanItem.COMPLEXITY);
                if (attributeDelta != null) {
                    double oldValue = ((Double) attributeDelta.getOldValue()).doubleValue();
                    double newValue = ((Double) attributeDelta.getNewValue()).doubleValue();
                    // Example: complexity changed from 3 to 8 gives 5.
                    return newValue - oldValue;
                }
                return 0.D;
            }

            @Override
            IPlanningAttributeIdentifier[] getDependentAttributes() {
                return new IPlanningAttributeIdentifier[] { IPlanItem.COMPLEXITY };
            }

        };

        /**
         * KanbanViewMode appends these to its own dependent attributes.
         */
        abstract IPlanningAttributeIdentifier[] getDependentAttributes();

        public abstract double getValue(IPlanElement element);

        public abstract double getDeltaValue(IPlanElementDelta delta);

        @Override
        public abstract String getLabel();

        @Override
        public String getItemId() {
            // Example: Estimate gives "Estimate1". LimitStrategy builds its id in the opposite
            // order.
            return name() + ordinal();
        }

        @Override
        public ItemType getItemType() {
            return ItemType.$UNKNOWN;
        }

        public String getStateId() {
            return null;
        }

        public String getIconUri() {
            return null;
        }

        public boolean isNew() {
            return false;
        }

        @Override
        public boolean isArchived() {
            return false;
        }

        /**
         * Unknown or null values fall back to Count.
         */
        public static Limit parseValue(String value) {
            // Matches the exact, case-sensitive name written by setLimitBy.
            Limit[] values = values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].name().equals(value)) {
                    return values[i];
                }
            }
            return Count;
        }

    }

    /**
     * Decides what happens when a move would push a column over its limit. KanbanMoveHandler
     * denies such a move only under ERROR.
     */
    public enum LimitStrategy implements IUIItem {
        
        WARN() {

            @Override
            public String getLabel() {
                return Messages.KanbanViewMode_STRATEGY_WARN;
            }

        },
        ERROR() {

            @Override
            public String getLabel() {
                return Messages.KanbanViewMode_STRATEGY_ERROR;
            }
            
        };

        @Override
        public String getItemId() {
            // Example: ERROR gives "1ERROR".
            return ordinal() + name();
        }

        @Override
        public ItemType getItemType() {
            return ItemType.$UNKNOWN;
        }

        public String getStateId() {
            return null;
        }

        public String getIconUri() {
            return null;
        }

        public boolean isNew() {
            return false;
        }

        @Override
        public boolean isArchived() {
            return false;
        }

        /**
         * Exact-name match; null or any other text falls back to WARN.
         */
        public static LimitStrategy parseValue(String value) {
            LimitStrategy[] values = values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].name().equals(value)) {
                    return values[i];
                }
            }
            return WARN;
        }
    }

    /**
     * The limit map is parsed from the CONFIG parameter when present, or starts empty. A missing
     * or unknown measure becomes Count, and a missing or unknown strategy becomes WARN.
     */
    public KanbanViewConfiguration(IConfigurationElement config, IConfigurationElementFactory factory) {
        super(config, factory);
        String value = config.getParameter(CONFIG);
        if (value != null) {
            fStateGroup2Limits = parseValues(value);
        } else {
            fStateGroup2Limits = new JSMap<Integer>();
        }
        fLimit = Limit.parseValue(config.getParameter(CONFIG_LIMIT));
        fStrategy = LimitStrategy.parseValue(config.getParameter(CONFIG_LIMIT_STRATEGY));
    }

    public int getExpectedWorkLimitFor(IWorkflowStateGroup stateGroup) {
        Integer expectedWork = fStateGroup2Limits.get(stateGroup.getId());
        // An absent key and a removed limit both yield -1, so callers cannot tell them apart.
        return expectedWork == null ? EMPTY_LIMIT : expectedWork.intValue();
    }
    
    public String getExpectedWorkLimitOrEmptyFor(IWorkflowStateGroup stateGroup) {
        Integer expectedWork = fStateGroup2Limits.get(stateGroup.getId());
        // Example: a limit of 5 gives "5", and an absent or removed limit gives "". A stored 0
        // still gives "0".
        return expectedWork != null && expectedWork.intValue() != EMPTY_LIMIT ? JSNumbers.toString(expectedWork.intValue()) : "";
    }
    
    public Limit getLimit() {
        return fLimit;
    }
    
    public LimitStrategy getLimitStrategy() {
        return fStrategy;
    }

    public void setLimit(IWorkflowStateGroup stateGroup, Integer limit) {
        // The whole map is serialized to CONFIG after each change, not just this entry.
        fStateGroup2Limits.put(stateGroup.getId(), limit);
        updateConfiguration(CONFIG, stringifyConfig());
    }

    public void removeLimit(IWorkflowStateGroup stateGroup) {
        // Stores the -1 marker instead of deleting the key, so the JSON keeps an entry for this
        // group.
        fStateGroup2Limits.put(stateGroup.getId(), EMPTY_LIMIT);
        updateConfiguration(CONFIG, stringifyConfig());

    }
    
    public void setLimitStrategy(LimitStrategy strategy) {
        fStrategy = strategy;
        // Stores the enum name, which LimitStrategy.parseValue reads back in the constructor.
        updateConfiguration(CONFIG_LIMIT_STRATEGY, strategy.name());
    }
    
    public void setLimitBy(Limit limit) {
        fLimit = limit;
        updateConfiguration(CONFIG_LIMIT, limit.name());
    }

    private String stringifyConfig() {
        // Picks a serializer at run time: dojo.json if loaded, else the browser's native JSON,
        // else dojo.toJson without pretty printing.
        if (JSUtil.isTruthy(dojo.getObject("dojo.json"))) {
            return json.stringify(fStateGroup2Limits);
        } else if (JSUtil.isTruthy(BrowserEnvironment.JSON)) {
            return BrowserEnvironment.JSON.stringify(fStateGroup2Limits);
        } else {
            return dojo.toJson(fStateGroup2Limits, false);
        }
    }

    /**
     * Calls are inlined as dojo.fromJson on the string, and the parsed object is cast to the map
     * type without checking its entries.
     */
    @Inline("dojo.fromJson(${value})")
    @SuppressWarnings("unchecked")
    private static JSMap<Integer> parseValues(String value) {
        return (JSMap<Integer>) dojo.fromJson(value);
    }

}
