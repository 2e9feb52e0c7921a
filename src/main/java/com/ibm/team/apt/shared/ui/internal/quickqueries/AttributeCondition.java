/*
 * Tests one planning attribute of a plan element against a query string typed by the user. The
 * constructor picks an evaluator from the attribute's type through getEvaluator. On first use,
 * evaluate turns the stored string into a typed query value with that evaluator's
 * convertQueryValue and keeps it in fValue. It then reads the element's attribute value and passes
 * both, with the operator and key, to doEvaluate. Several evaluators use negative integers or the
 * empty string as markers for "set", "unset" or unparseable input, and the marker meanings differ
 * between evaluators.
 */
package com.ibm.team.apt.shared.ui.internal.quickqueries;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.reflection.Types;
import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.JSDate;
import com.ibm.jdojo.util.JSNumbers;
import com.ibm.jdojo.util.JSRegExp;
import com.ibm.jdojo.util.JSStrings;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.client.IPlanningAttributeValueSet;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.planning.IPlanInclusion;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.common.repository.IContributor;
import com.ibm.team.apt.api.common.repository.IReferences;
import com.ibm.team.apt.api.common.workitem.ICategory;
import com.ibm.team.apt.api.common.workitem.IDuration;
import com.ibm.team.apt.api.common.workitem.IEnumerationElement;
import com.ibm.team.apt.api.common.workitem.IWorkflowResolution;
import com.ibm.team.apt.api.common.workitem.IWorkflowState;
import com.ibm.team.apt.api.ui.quickquery.IQuickQueryCondition;
import com.ibm.team.apt.shared.client.internal.duration.Instant;
import com.ibm.team.apt.shared.client.internal.model.attributes.DirtyAttribute;
import com.ibm.team.apt.shared.ui.internal.quickqueries.QuickQueryParser.Operators;
import com.ibm.team.workitem.shared.common.AuthenticatedContributor;
import com.ibm.team.workitem.shared.common.BigDecimal;

/**
 * Represents a condition on a single attribute.
 * 
 */
public class AttributeCondition extends DojoObject implements IQuickQueryCondition {

    /**
     * This class implements the evaluation on a certain attribute type.
     */
    public static enum Evaluators {

        /**
         * Fallback evaluator returned by getEvaluator for attribute types it does not map;
         * doEvaluate rejects every item whatever the query.
         */
        False() {

            public boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planItem) {
                return false;
            }

            public Object convertQueryValue(IPlanningAttribute<?> attribute, String value) {
                return value;
            }
        },

        String() {

            // Case-insensitive substring match: the query was lowercased by convertQueryValue and
            // the item text is lowercased here, so "Fix" matches "Hotfix login". The operator is
            // ignored, and a null on either side yields false.
            public boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planItem) {
                return (queryValue != null && itemValue != null)
                    ? (((java.lang.String)itemValue).toLowerCase().indexOf((java.lang.String)queryValue) != -1)
                    : false;
            }

            public Object convertQueryValue(IPlanningAttribute<?> attribute, String value) {
                return value != null ? value.toLowerCase() : null;
            }
        },

        Tags() {

            public boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planItem) {
                // The operator is ignored; a non-empty query must equal a whole tag, not a part of
                // one.
                String[] tags = (String[])itemValue;
                // an empty query matches every item that has tags
                if (queryValue == EMPTY) {
                    return tags.length > 0;
                }
                // Only the query is lowercased, while the tags are compared exactly as stored, so
                // a tag matches only when it equals the lowered query.
                return JSArrays
                    .indexOf(tags, java.lang.String.valueOf(queryValue)) != -1;
            }

            public Object convertQueryValue(IPlanningAttribute<?> attribute, String value) {
                return value.toLowerCase();
            }
        },

        ProblemReport() {

            // Checker report attributes are never matched by a quick query.
            public boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planItem) {
                return false;
            }

            public Object convertQueryValue(IPlanningAttribute<?> attribute, String value) {
                return value;
            }
        },

        Resolution() {

            // A null resolution label is treated as EMPTY, and a null query string converts to
            // EMPTY, so both sides use the same marker. For example, the query "Fixed" becomes
            // "fixed" and matches a resolution labelled "FIXED". Item values that are not
            // resolutions never match.
            public boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planElement) {
                if (itemValue instanceof IWorkflowResolution) {
                    IWorkflowResolution state = (IWorkflowResolution) itemValue;
                    java.lang.String label = state.getLabel();
                    label = label == null ? EMPTY : label.toLowerCase();
                    boolean isLabelEmpty = label == EMPTY;
                    // an empty query matches all the work items which have a resolution
                    return queryValue == EMPTY
                        ? (!isLabelEmpty)
                        : label.equals(queryValue);
                }
                return false;
            }

            public Object convertQueryValue(IPlanningAttribute<?> attribute, java.lang.String value) {
                return value != null ? value.toLowerCase() : EMPTY;
            }
        },

        State() {

            // Both sides are workflow state objects here. convertQueryValue already resolved the
            // typed label to one of the attribute's states, so a query naming no known state never
            // reaches this method. The labels are compared case-insensitively, and the operator is
            // ignored.
            public boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planElement) {
                if (itemValue instanceof IWorkflowState && queryValue instanceof IWorkflowState) {
                    IWorkflowState itemState = (IWorkflowState) itemValue;
                    IWorkflowState queryState = (IWorkflowState) queryValue;
                    java.lang.String itemStateLabel = itemState.getLabel();
                    java.lang.String queryStateLabel = queryState.getLabel();
                    return queryStateLabel.toLowerCase().equals(itemStateLabel.toLowerCase());
                }
                return false;
            }

            public Object convertQueryValue(IPlanningAttribute<?> attribute, String value) {
                if (value != null) {
                    String loweredValue = value.toLowerCase();
                    // The state is looked up in the attribute's value set from getValueSet(null).
                    // The first state whose lowered label equals the lowered input wins, and null
                    // means no state has that label.
                    IPlanningAttributeValueSet values = attribute.getValueSet(null);
                    for (Object element : values.getValues()) {
                        if (element instanceof IWorkflowState &&
                                ((IWorkflowState)element).getLabel().toLowerCase().equals(loweredValue)) {
                            return element;
                        }
                    }
                    return null;
                } else {
                    return null;
                }
            }
        },

        Item() {

            public boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planElement) {
                // An unset item value matches only the query "unset". Because the query was
                // lowercased, "UNSET" works too.
                if (itemValue == null) return "unset".equals(queryValue) ? true : false;
                boolean value = false;
               
                // Strips one pair of enclosing single quotes so that labels containing spaces can
                // be quoted: "'my team'" becomes "my team". A lone "'" is shorter than two
                // characters and is kept as it is.
                if (Types.isString(queryValue)) {
                    java.lang.String s = (java.lang.String) queryValue;
                    if (s.length() >= 2 && s.charAt(0) == '\'' && s.charAt(s.length() - 1) == '\'') {
                        queryValue = s.substring(1, s.length() - 1);
                    }
                }
               
                // The branches are tried in order: a category subtree test, then a current-user
                // test for contributors, then a match on the label or the item id chosen by key.
                // Any other key leaves the result false.
                if (operator == Operators.Subtree && itemValue instanceof ICategory && Types.isString(queryValue)) {
                    value = isSubCategory((java.lang.String) queryValue, (ICategory) itemValue);
                } else if(itemValue instanceof IContributor && this.checkIfCurrentUserExpression((java.lang.String) queryValue)) {
                    value = isCurrentUser((IContributor)itemValue);
                } else if (key == null || "label".equals(key)) {
                    value = ((IUIItem) itemValue).getLabel().toLowerCase().equals(queryValue);
                } else if ("id".equals(key)) {
                    value = ((IUIItem) itemValue).getItemId().toLowerCase().equals(queryValue);
                }
                return value;
            }

            boolean isSubCategory(String qvs, ICategory category) {
                // Wraps the query in slashes so that only whole path segments of the lowered
                // category id match. With the query "UI", the search text is "/ui/". It is found
                // in "/project/ui/web/" but not in "/project/uix/".
                qvs = "/" + qvs + "/";
                qvs = qvs.toLowerCase();
                String categoryId = category.getCategoryId().toLowerCase();
                if (categoryId.indexOf(qvs) != -1) {
                    return true;
                } else {
                    return false;
                }
            }
            
            boolean checkIfCurrentUserExpression(String value) {
                // The query is already lowercased, so "CurrentUser" also equals CURRENT_USER.
                return value.equals(CURRENT_USER);
            }
            
            boolean isCurrentUser(IContributor contributor) {
                // Compares the authenticated contributor's item id with the contributor's item id.
                if(AuthenticatedContributor.getItemId() == contributor.getItemId()) {
                    return true;
                } else {
                    return false;
                }
            }
            

            public Object convertQueryValue(IPlanningAttribute<?> attribute, String value) {
                // Lowercasing here is what lets the label, id and "unset" comparisons in
                // doEvaluate use exact equality.
                return value.toLowerCase();
            }

        },

        Number() {

            public boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planItem) {
                // A query with no number never matches. Default and Eq require a numeric item and
                // compare both values as doubles. Lt and Gt cast the item directly. Any other
                // operator yields false.
                if(queryValue == null) {
                    return false;
                }    
                switch (operator) {
                    case Default:
                    case Eq:
                        return itemValue instanceof Number && ((Number) itemValue).doubleValue() == ((Number) queryValue).doubleValue();
                    case Lt: {
                        return ((Number) itemValue).doubleValue() < ((Number) queryValue).doubleValue();
                    }
                    case Gt: {
                        return ((Number) itemValue).doubleValue() > ((Number) queryValue).doubleValue();
                    }
                }
                return false;
            }

            public Object convertQueryValue(IPlanningAttribute<?> attribute, String value) {
                // Parses the whole text as a float, so "2.5" becomes 2.5.
                return value != null ? JSNumbers.parseFloat(value) : null;
            }
        },

        Decimal() {
            public boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planItem) {
                // Lt matches only when compareTo returns exactly -1, and Gt only when it returns
                // exactly 1. Default and Eq need 0.
                if(queryValue == null || itemValue == null) {
                    return false;
                }
                BigDecimal itemDecimal = (BigDecimal)itemValue;
                BigDecimal queryDecimal = (BigDecimal)queryValue;
                int compared = itemDecimal.compareTo(queryDecimal);
                switch(operator) {
                    case Default:
                    case Eq:
                        return compared == 0;
                    case Lt:
                        return compared == -1;
                    case Gt:
                        return compared == 1;
                }
                return false;
            }

            public Object convertQueryValue(IPlanningAttribute<?> attribute, String value) {
                return value != null ? new BigDecimal(value) : null;
            }
        },

        Enumeration() {

            // Order comes from the enumeration elements' own compareTo, so Lt and Gt follow the
            // order defined on the enumeration's elements. A null on either side never matches.
            public boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planItem) {
                int compared;
                if (queryValue != null && itemValue != null) {
                    compared = ((IEnumerationElement) itemValue).compareTo((IEnumerationElement) queryValue);
                } else {
                    return false;
                }
                // for predefined OR for '='
                if (operator == Operators.Default || operator == Operators.Eq) {
                	return compared == 0;
                }  else if (operator == Operators.Lt) {
                    return compared < 0;
                } else if (operator == Operators.Gt) {
                    return compared > 0;
                }

                return false;
            }

            public Object convertQueryValue(IPlanningAttribute<?> attribute, String value) {
                if (value == null)
                    return null;
                // Finds the enumeration element whose label equals the input, ignoring case. An
                // unknown label gives null, which makes evaluate return false.
                IPlanningAttributeValueSet valueSet = (IPlanningAttributeValueSet) attribute.getValueSet(null);
                Object[] values = valueSet.getValues();
                for (int i = 0; i < values.length; i++) {
                    if (((IEnumerationElement) values[i]).getLabel().toLowerCase().equals(value.toLowerCase())) {
                        return values[i];
                    }
                }
                return null;
            }
        },

        /**
         * Implements filtering on the number of references.
         */
        Reference() {

            // Encodes the query as a reference count or a marker: "set" becomes -1, "unset"
            // becomes -2, and null or text that is not a number becomes -3. "3" becomes 3. A typed
            // negative number such as "-2" yields the same value as a marker.
            public Object convertQueryValue(IPlanningAttribute<?> attribute, String value) {
                int number;
                if (value == null) {
                    return -3;
                } else if (value.toLowerCase().equals("set")) {
                    return -1;
                } else if (value.toLowerCase().equals("unset")) {
                    return -2;
                } else if (!JSNumbers.isNaN(number = JSNumbers.parseInt(value))) {
                    return number;
                } else {
                    return -3;
                }
            }

            public boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planItem) {
                // The marker -3 rejects every item. Under the default operator, -1 requires at
                // least one reference and -2 requires none. Otherwise the item's reference count
                // is compared. For example, with Gt and the query 2, an item with 3 references
                // matches.
                int queryNumber = (Integer) queryValue;
                if (queryNumber == -3)
                    return false;
                IReferences references = (IReferences) itemValue;
                int length = references.getReferences().length;

                if (operator == Operators.Default && queryNumber < 0) {
                    if (queryNumber == -1 && length != 0 || queryNumber == -2 && length == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }

    
                if (operator == Operators.Eq || operator == Operators.Default) {
                    if (queryNumber == (length)) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (operator == Operators.Gt) {
                    if (length > queryNumber)
                        return true;
                    else
                        return false;
                } else if (operator == Operators.Lt) {
                    if (length < queryNumber)
                        return true;
                    else
                        return false;
                }

                return false;
            }
        },

        Instant() {

            public boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planItem) {
                // 86,400,000 milliseconds per day. It is widened to long in the offset calculation
                // below, because 25 days is already 2,160,000,000 ms and would overflow an int.
                final int MILLISECONDSINADAY = 1000 * 60 * 60 * 24;
                int value;
                // A null item date reaches compareDates as null and is then rejected by the
                // itemDate checks, so items without this date never match.
                JSDate itemDate = itemValue != null ? new JSDate(((Instant) itemValue).getTime()) : null;
                long timeDifference;

                // An absolute date typed by the user arrives as a JSDate. A relative "today+/-n"
                // query arrives as a day offset.
                if (queryValue instanceof JSDate) {
                    value = this.compareDates(itemDate, (JSDate) queryValue);
                    if (itemDate != null) {
                        // Dates are compared by calendar day only: Lt means an earlier day, Gt a
                        // later day, and any other operator the same day.
                        if (operator == Operators.Lt) {
                            if (value < 0)
                                return true;
                            else
                                return false;
                        } else if (operator == Operators.Gt) {
                            if (value > 0)
                                return true;
                            else
                                return false;
                        } else {
                            if (value == 0)
                                return true;
                            else
                                return false;
                        }
                    }
                } else {
                    // Turns the day offset into a date relative to now. "today-3" arrives as -3,
                    // so the target is the current time minus 3 × 86,400,000 ms, and the time of
                    // day is then ignored by compareDates.
                    int today = (int) queryValue;
                    timeDifference = (new JSDate().getTime()) + today * (long) MILLISECONDSINADAY;
                    JSDate differenceDate = new JSDate(timeDifference);
                    value = this.compareDates(itemDate, differenceDate);
                    if (itemDate != null) {
                        if (operator == Operators.Lt) {
                            if (value < 0)
                                return true;
                            else
                                return false;
                        } else if (operator == Operators.Gt) {
                            if (value > 0)
                                return true;
                            else
                                return false;
                        } else {
                            if (value == 0)
                                return true;
                            else
                                return false;
                        }
                    }
                }
                return false;
            }

            // A leading '<' or '>' is stripped so only the date part is parsed. A '-' among the
            // first four characters rejects the value; "today-3" (its '-' at index 5) and
            // "2020-01-31" pass on.
            public Object convertQueryValue(IPlanningAttribute<?> attribute, String value) {
                if (value.indexOf('<') == 0 || value.indexOf('>') == 0) {
                    value = value.substring(1);
                }
                if (value.indexOf('-') != -1 && value.indexOf('-') < 4)
                    return null;
                /*
                 * If it finds the date in the form of today+/-n.
                 */
                Object queryValue = this.checkIfPrefixExpression(value);
                // Relative expressions are tried before absolute dates. A value matching neither
                // gives null, so the condition matches nothing.
                if (queryValue != null) {
                    return queryValue;
                } else if (this.checkIfAbsoluteDateExpression(value)) {
                    // Replaces every '-' with '/' before the text is given to JSDate, so
                    // "2020-01-31" is passed on as "2020/01/31".
                    JSRegExp formatDate = new JSRegExp("-", "g");
                    java.lang.String convertedString = JSStrings.replace(value, formatDate, "/");
                    return new JSDate(convertedString);
                } else
                    return null;
            }

            public Object checkIfPrefixExpression(java.lang.String value) {
                // "today" gives 0. "today+N" gives N and "today-N" gives -N; substring(6) skips
                // the six-character prefix together with its sign. If any character matched by
                // EXTRACT_NON_NUMERIC follows the prefix, the result is null: "today+7" gives 7,
                // but "today+7d" gives null.
                final java.lang.String PREFIX = "today";
                final java.lang.String PREFIXFORWARD = PREFIX + "+";
                final java.lang.String PREFIXBACKWARD = PREFIX + "-";
                JSRegExp EXTRACT_NON_NUMERIC = new JSRegExp("[^(0-9)]", "g");
                if (value.equals(PREFIX)) {
                    return JSNumbers.Number(0);
                } else if (value.startsWith(PREFIXFORWARD)) {
                    java.lang.String[] nonNumericElements = JSStrings.match(value.substring(6), EXTRACT_NON_NUMERIC);
                    return nonNumericElements != null && nonNumericElements.length > 0 ? null : Integer.valueOf(JSNumbers.parseInt(value.substring(6)));
                } else if (value.startsWith(PREFIXBACKWARD)) {
                    java.lang.String[] nonNumericElements = JSStrings.match(value.substring(6), EXTRACT_NON_NUMERIC);
                    return nonNumericElements != null && nonNumericElements.length > 0 ? null : Integer.valueOf(JSNumbers.parseInt(value.substring(6)) * -1);
                } else
                    return null;
            }

            private boolean checkIfAbsoluteDateExpression(java.lang.String value) {
                // Accepts the value when QuickQueryParser.ABSOLUTE_DATE_REGEX finds a match in it.
                if (JSStrings.match(value, QuickQueryParser.ABSOLUTE_DATE_REGEX) != null) {
                    return true;
                } else {
                    return false;
                }
            }

            public int compareDates(JSDate date1, JSDate date2) {
                // Compares by year, then month, then day of month, ignoring the time of day. Only
                // the sign of the result is used. For example, 5 March against 9 March of the same
                // year gives -4. If either date is null, the result is -1.
                if (date1 != null && date2 != null) {
                    if (date1.getFullYear() - date2.getFullYear() != 0) {
                        return date1.getFullYear() - date2.getFullYear();
                    }
                    if (date1.getMonth() - date2.getMonth() != 0) {
                        return date1.getMonth() - date2.getMonth();
                    }
                    return date1.getDate() - date2.getDate();
                } else {
                    return -1;
                }
            }
        },

        Duration() {

            public boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planItem) {
                // Unlike Reference, -1 here means "unset" and matches items with no duration or an
                // unspecified one, while -2 means "set". Any other value is compared in
                // milliseconds against a specified duration, and a NaN query never matches.
                long numberValue = ((Number) queryValue).longValue();
                if (numberValue == -1) {
                    return itemValue == null || !((IDuration) itemValue).isSpecified();
                } else if (numberValue == -2) {
                    return itemValue != null && ((IDuration) itemValue).isSpecified();
                } else {
                    if(JSNumbers.isNaN((Double)queryValue) || itemValue == null || !((IDuration) itemValue).isSpecified()) return false;
                    long ms = ((IDuration) itemValue).getMilliseconds();
                    switch (operator) {
                        case Default:
                        case Eq:
                            return ms == numberValue;
                        case Lt: {
                            return ms < numberValue;
                        }
                        case Gt: {
                            return ms > numberValue;
                        }
                    }
                }
                return false;
            }

            public Object convertQueryValue(IPlanningAttribute<?> attribute, java.lang.String value) {
                // Typed numbers are hours: "2" becomes 2 × 3,600,000 = 7,200,000 ms. Text that is
                // not a number becomes NaN, so doEvaluate rejects it.
                if (value == null) {
                    return -3;
                } else if (value.toLowerCase().equals("set")) {
                    return -2;
                } else if (value.toLowerCase().equals("unset"))
                    return -1;
                else
                    return JSNumbers.isNaN(JSNumbers.parseInt(value)) ? Double.NaN : JSNumbers.parseInt(value) * 3600000.0; // hours to milliseconds
            }

        },

        Boolean() {

            public boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planItem) {
                // Dirty flags and plan inclusion are compared by their boolean state. Any other
                // value must be the identical object to the converted query value.
                if(itemValue instanceof DirtyAttribute.DirtyAttributes) {
                    if(((Boolean)queryValue).booleanValue() == ((DirtyAttribute.DirtyAttributes)itemValue).isDirty()) {
                        return true;
                    } else {
                        return false;
                    }
                } else if(itemValue instanceof IPlanInclusion){
                    if(((Boolean)queryValue).booleanValue() == ((IPlanInclusion)itemValue).isIncluded()) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return queryValue == itemValue;
                }
                
            }

            public Object convertQueryValue(IPlanningAttribute<?> attribute, java.lang.String value) {
                // Only "true", in any case, converts to true. Every other input, including the
                // empty string, converts to false.
                return value != null && value.toLowerCase().equals("true") ? true : false;
            }
        };

        /**
         * Receives the converted query value from convertQueryValue together with the element's
         * raw attribute value. The key selects the label or id for Item, and the element itself is
         * available to any evaluator.
         */
        public abstract boolean doEvaluate(Operators operator, String key, Object queryValue, Object itemValue, IPlanElement planItem);

        /**
         * Returning null means the query cannot match; evaluate then returns false without reading
         * the element's value.
         */
        public abstract Object convertQueryValue(IPlanningAttribute<?> attribute, java.lang.String value);
    }

    /**
     * Pairs each date comparison with its operator symbol, which getOperationType returns.
     */
    public static enum InstantExpressionOperation {
        Equal("="),
        LessThan("<"),
        GreaterThan(">");

        private java.lang.String fOperationType;

        InstantExpressionOperation(java.lang.String operationType) {
            this.fOperationType = operationType;

        }

        public java.lang.String getOperationType() {
            return this.fOperationType;
        }
    }

    private IPlanningAttribute<?>   fAttribute;
    private Operators               fOperator;
    /**
     * The converted query value. It stays null until evaluate first converts fStringValue, and it
     * remains null while that conversion keeps failing.
     */
    private Object                  fValue;

    /**
     * Chosen once in the constructor from the attribute type.
     */
    private Evaluators              fEvaluator;

    private final java.lang.String  fKey;

    private final java.lang.String  fStringValue;

    private static final String ID_KEY = "id";

    /**
     * Used in place of a null query string and as the Tags and Resolution evaluators' marker for
     * an empty query or label.
     */
    private static final String EMPTY = "";
    
    /**
     * Compared with the lowercased query, so any capitalization of "currentuser" selects the
     * logged-in contributor.
     */
    private static final String CURRENT_USER = "currentuser";

    public AttributeCondition(IPlanningAttribute<?> attribute, Operators operator, String key, String value) {
        this.fAttribute = attribute;
        this.fOperator = operator;
        this.fKey = key;
        this.fStringValue = value;
        // Must run after fAttribute is assigned, because getEvaluator reads the attribute's type.
        this.fEvaluator = getEvaluator();
    }

    public boolean evaluate(IPlanElement planItem) {
        // Conversion is done lazily and kept once it succeeds. A null result is not kept, so it is
        // retried on the next call and the call returns false.
        if (fValue == null) {
        	fValue = fEvaluator.convertQueryValue(fAttribute, fStringValue != null ? fStringValue : EMPTY);
        	if(fValue == null) return false;
        }
        Object itemValue = planItem.getAttributeValue(fAttribute);
        // Elements that do not define this attribute never match. canEvaluate tests the same
        // condition.
        if(itemValue == Undefined.VALUE()) {
            return false;
        } else {
            return fEvaluator.doEvaluate(fOperator, fKey, fValue, itemValue, planItem);
        }
    }

    public boolean canEvaluate(IPlanElement planItem) {
        if (planItem.getAttributeValue(this.fAttribute) != com.ibm.jdojo.lang.reflection.Undefined.VALUE()) {
            return true;
        } else {
            return false;
        }
    }

    public IPlanningAttributeIdentifier[] getDependentAttributes() {
        return new IPlanningAttributeIdentifier[] { fAttribute };
    }

    public Operators getOperator() {
        return fOperator;
    }

    public String getValue() {
        return fStringValue;
    }

    public Evaluators getEvaluator() {
        // HTML is matched as plain text and work item types as items. The mapping is fixed when
        // the condition is constructed.
        switch (fAttribute.getDescription().getAttributeType()) {
            case STRING:
            case HTML:
                return Evaluators.String;
            case INTEGER:
            case FLOAT:
                return Evaluators.Number;
            case DECIMAL:
                return Evaluators.Decimal;
            case BOOLEAN:
                return Evaluators.Boolean;
            case INSTANT:
                return Evaluators.Instant;
            case DURATION:
                return Evaluators.Duration;
            case TAGS:
                return Evaluators.Tags;
            case CHECKERREPORT:
                return Evaluators.ProblemReport;
            case ITEM:
            case WORKITEM_TYPE:
                return Evaluators.Item;
            case WORKFLOW_STATE:
                return Evaluators.State;
            case WORKFLOW_RESOLUTION:
                return Evaluators.Resolution;
            case REFERENCE:
                return Evaluators.Reference;
            case ENUMERATION:
                return Evaluators.Enumeration;
        }
        // attribute types without an evaluator never match
        return Evaluators.False;
    }

    public IQuickQueryCondition[] getSubConditions() {
        // A leaf condition, so the result is always an empty array.
        return new IQuickQueryCondition[0];
    }
    
    public boolean isEqual(IQuickQueryCondition other){
        if(this == other) return true;
        if(this.getClass() != other.getClass()) return false;
        // Conditions are equal when they have the same attribute id, operator, evaluator and
        // converted value. fValue is set only by evaluate, so the final comparison uses whatever
        // each condition has converted so far.
        if(fAttribute.getId() != ((AttributeCondition) other).fAttribute.getId()) return false;
        if(fOperator != ((AttributeCondition) other).fOperator) return false;
        if(fEvaluator != ((AttributeCondition) other).fEvaluator) return false;
        // Enumeration values are compared by label rather than by object identity.
        if (fAttribute.getDescription().getAttributeType() == PlanningAttributeType.ENUMERATION) {
            if (((IEnumerationElement) fValue).getLabel() == ((IEnumerationElement) ((AttributeCondition) other).fValue).getLabel()) {
                return true;
            } else {
                return false;
            }
        }
        if (fValue == ((AttributeCondition) other).fValue) return true;
        return false;
    }
    
   

}
