/*
 * Default English labels for plan column texts, kept as public string constants in a class marked
 * as a localization bundle.
 */
package com.ibm.team.apt.shared.ui.internal.columns;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.annotations.LocalizationBundle;

@LocalizationBundle
public class Messages extends DojoObject {

    public static final String PlanColumns_COLUMN_ACTIONS = "Actions"; //$NLS-PlanColumns_COLUMN_ACTIONS$ //$NON-NLS-1$

    public static final String PlanColumns_COLUMN_GROUP_INFO = "Info"; //$NLS-PlanColumns_COLUMN_GROUP_INFO$ //$NON-NLS-1$

    public static final String PlanColumns_COLUMN_GROUP_PROGRESS = "Progress"; //$NLS-PlanColumns_COLUMN_GROUP_PROGRESS$ //$NON-NLS-1$

    /**
     * The marker column's label is deliberately empty.
     */
    public static final String PlanColumns_COLUMN_MARKER = ""; //$NLS-PlanColumns_COLUMN_MARKER$ //$NON-NLS-1$

}
