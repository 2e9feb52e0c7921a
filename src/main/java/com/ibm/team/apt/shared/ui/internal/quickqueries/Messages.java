/*
 * Holds the user-facing texts for quick query parsing as constants of a localization bundle:
 * errors for an invalid expression, a missing parameter or a bad date format, and a heading for
 * date examples.
 */
package com.ibm.team.apt.shared.ui.internal.quickqueries;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.annotations.LocalizationBundle;

@LocalizationBundle
public class Messages extends DojoObject {

    public static final String QuickQueryParser_ERROR_INVALID_EXPRESSION = "Invalid query expression."; //$NON-NLS-1$
    public static final String QuickQueryParser_ERROR_PARAMETER_EXPECTED ="Parameter expected."; //$NON-NLS-1$
    public static final String QuickQueryParser_SAMPLE_DATE_EXPRESSION_TEXT_1 ="Examples:"; //$NON-NLS-1$
    public static final String QuickQueryParser_ERROR_MESSAGE ="Use a valid format for the date expression."; //$NON-NLS-1$
}
