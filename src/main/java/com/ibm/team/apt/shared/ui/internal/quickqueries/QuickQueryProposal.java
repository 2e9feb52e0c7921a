/*
 * Holds one quick query completion proposal: an attribute, an operator, an optional parameter
 * value, and the start and end offsets of the text it replaces. With a parameter it completes a
 * value, and without one it completes the attribute key. getContent builds the inserted text from
 * the attribute's query id, the operator and the parameter, and getCursorPosition returns the
 * length of that same text so the caret lands right after it. compareTo puts key proposals before
 * value proposals and otherwise orders them by query id.
 */
package com.ibm.team.apt.shared.ui.internal.quickqueries;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.client.IPlanningAttribute;

public class QuickQueryProposal extends DojoObject {

    public final static String DEFAULT_OPERATIOR = ":"; //$NON-NLS-1$
    
    private final IPlanningAttribute<?> fAttribute;
    private final String fOperator;
    private final String fParameter;
    private final int fStart;
    private final int fEnd;
    private final boolean fAttributeMatched;

    public QuickQueryProposal(IPlanningAttribute<?> attribute, String operator, String parameter, int start, int end, boolean attributeMatched) {
        fAttribute = attribute;
        // A null operator becomes DEFAULT_OPERATIOR, so attribute query id "state" with parameter
        // "open" produces the content "state:open".
        fOperator = operator == null ? DEFAULT_OPERATIOR : operator;
        fParameter = parameter;
        fStart = start;
        fEnd = end;
        fAttributeMatched = attributeMatched;
    }

    public int getStart() {
        return fStart;
    }
    
    public int getEnd() {
        return fEnd;
    }
    
    public int compareTo(QuickQueryProposal other) {
        // Each side counts 1 if it has a parameter and 0 if not; a key proposal against a value
        // proposal gives 0 - 1 = -1, so key proposals sort first.
        int value = (fParameter == null ? 0 : 1) - (other.fParameter == null ? 0 : 1);
        // Attribute ids are compared with !=, and only when they differ is the order taken from
        // the query ids; the same attribute on both sides gives 0.
        if (value == 0 && fAttribute.getId() != other.fAttribute.getId()) {
            value = fAttribute.getDescription().getQueryId().compareTo(other.fAttribute.getDescription().getQueryId());
        }
        return value;
    }

    public String getContent() {
        if (fOperator == null & fParameter != null) {
            return _escape(fParameter);
        }
        String result = fAttribute.getDescription().getQueryId();
        result += fOperator;
        if (fParameter != null) {
            result += _escape(fParameter);
        }
        return result;
    }
    
    public String getLabel() {
        if (fParameter != null) {
            // value completion
            return fParameter;
        } else {
            // key completion
            return getDisplayName(fAttribute);
        }
    }

    public int getCursorPosition() {
        if (fOperator == null & fParameter != null) {
            return _escape(fParameter).length();
        }
        // Mirrors getContent: for "state", ":" and "open" the length is 5 + 1 + 4 = 10, the end of
        // the inserted text.
        int length = fAttribute.getDescription().getQueryId().length();
        length += fOperator.length();
        if (fParameter != null) {
            length += _escape(fParameter).length();
        }
        return length;
    }
    
    /**
     * Returns the value unchanged; getContent and getCursorPosition both pass the parameter
     * through here, so their text and length stay in step.
     */
    private String _escape(String value) {
        return value;
    }

    private String getDisplayName(IPlanningAttribute<?> attribute) {
        // TODO get translated display name
        return fAttribute.getDescription().getQueryId();
    }
}
