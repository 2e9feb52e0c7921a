/*
 * Holds the display strings for the group providers as constants in a class marked as a
 * localization bundle. Each ${0} placeholder takes one argument, named in the comment above its
 * constant: a folder, tag, group or workflow name. The Unassigned and OUTPLACE texts repeat across
 * providers, but each provider has its own key.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.annotations.LocalizationBundle;

@LocalizationBundle
public class Messages extends DojoObject {
	
	public static final String FolderGroupProvider2_UNKNOWN= "Unknown";

	/**
	 * @param parentName
	 */
	public static final String FolderGroupProvider2_OUTPLACE= "This work item belongs to folder '${0}'";

	/**
	 * None
	 */
	public static final String PrimaryTagGroupProvider_LABEL_NOT_APPLICABLE_GROUP= "None";
	/**
	 * @param tagname
	 */
	public static final String PrimaryTagGroupProvider_OUTPLACE_REASON= "The primary tag of this item is '${0}'.";
	/**
	 * This item has no tags.
	 */
	public static final String PrimaryTagGroupProvider_OUTPLACE_REASON_NO_TAGS= "This item has no tags.";

	/**
	 * Not Applicable
	 */
	public static final String UIItemAttributeGroupProvider_NOT_APPLICABLE_LABEL= "Not Applicable";


	/**
	 * @param groupLabel
	 */
	public static final String UIItemAttributeGroupProvider_OUTPLACE= "This work item belongs to the group '${0}'.";


	/**
	 * Unassigned
	 */
	public static final String UIItemAttributeGroupProvider_UNASSIGNED= "Unassigned";

	/**
	 * @param groupLabel
	 */
	public static final String UIItemHierarchyAttributeGroupProvider_OUTPLACE= "This work item belongs to the group '${0}'";
	
	/**
	 * Unassigned
	 */
	public static final String UIItemHierarchyAttributeGroupProvider_UNASSIGNED= "Unassigned";

	/**
	 * Same text as the other Unassigned labels, kept under this provider's own key.
	 */
	public static final String WorkflowGroupProvider_UNASSIGNED= "Unassigned";

	/**
	 * @param workflowName
	 */
	public static final String WorkflowGroupProvider_OUTPLACE= "This work item belongs to the group '${0}'.";


	
}
