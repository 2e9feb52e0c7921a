/*
 * Default English texts for the Kanban, taskboard, tree and list view modes, as string constants
 * in a class annotated as a localization bundle.
 */
package com.ibm.team.apt.shared.ui.internal.viewmodes;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.annotations.LocalizationBundle;

@LocalizationBundle
public class Messages extends DojoObject {
    public static final String KanbanViewMode_LIMIT_COMPLEXITY = "Complexity"; //$NON-NLS-1$
    /**
     * Limit.Estimate truncates to whole hours, matching this label.
     */
    public static final String KanbanViewMode_LIMIT_ESTIMATE = "Estimate (hours)"; //$NON-NLS-1$
    public static final String KanbanViewMode_LIMIT_COUNT = "Count"; //$NON-NLS-1$

    public static final String KanbanViewMode_STRATEGY_ALLOW = "Allow"; //$NON-NLS-1$
    public static final String KanbanViewMode_STRATEGY_WARN = "Warning"; //$NON-NLS-1$
    public static final String KanbanViewMode_STRATEGY_ERROR = "Error"; //$NON-NLS-1$
    
    /**
     * Shown as move feedback when a limit under the ERROR strategy denies a move.
     */
    public static final String KanbanViewMode_MOVE_LIMIT_EXCEEDED = "Limit is exceeded"; //$NON-NLS-1$
    
	public static final String TaskboardViewMode_DONE_COLUMN_LABEL = "Done";
	public static final String TaskboardViewMode_INPROGRESS_COLUMN_LABEL = "In Progress";
	public static final String TaskboardViewMode_OPEN_COLUMN_LABEL = "Open";
	public static final String TaskboardViewMode_PARENT_COLUMN_LABEL = "Story";
	public static final String TaskboardViewMode_UNKNOWN_STATES_GROUP = "Items with unknown states";
    public static final String TaskboardViewMode_UNSUPPORTED_TRANSITION = "Unsupported transition";
    
    /**
     * Also used by ListViewMode when background loading of delayed items fails.
     */
    public static final String TreeViewMode_ERR_LOADING_ADDITIONAL_ITEMS = "Error loading additional items"; //$NON-NLS-1$
    public static final String TreeViewMode_MSG_LOADING_ADDITIONAL_ITEMS = "The plan is ready to use. Loading additional child items"; //$NON-NLS-1$
    
    /**
     * Callers fill ${0}. The loop part ends in a comma and a space so parts can be joined into the
     * list.
     */
    public static final String TreeViewMode_MSG_LOOP = "This work item is part of a loop: ${0}"; //$NON-NLS-1$
    public static final String TreeViewMode_MSG_LOOP_PART = "${0}, "; //$NON-NLS-1$
    /**
     * Takes two placeholders, ${0} and ${1}.
     */
    public static final String TreeViewMode_MSP_LOOP_LABEL = "${0} ${1}"; //$NON-NLS-1$
}
