/*
 * Groups plan items by folder, using the folder layout named by a store identifier. inputChanged
 * first runs the base sorter registration, then has the plan model's FolderAttribute load the
 * folders for that identifier. getDefaultGroupIds lists those folders as one group each. Folder
 * groups sort after other groups and, among themselves, by folder index. Entries shown outside
 * their primary location get a reason that names their folder.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.lang.reflection.Undefined;
import com.ibm.jdojo.util.JSArrays;
import com.ibm.jdojo.util.NLS;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttribute;
import com.ibm.team.apt.api.client.IPlanningAttributeValueSet;
import com.ibm.team.apt.api.ui.structure.GroupElementIdentifier;
import com.ibm.team.apt.api.ui.structure.IElementInfo;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.shared.client.internal.model.attributes.FolderAttribute;
import com.ibm.team.apt.shared.ui.structure.FolderGroupElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

public class FolderGroupProvider2 extends AbstractAttributeGroupProvider {

	private final String fStoreIdentifier;

	public FolderGroupProvider2(String storeIdentifier) {
		super(IPlanItem.FOLDER);

		fStoreIdentifier = storeIdentifier;
	}

	@Override
	public void inputChanged(IViewModel model, Object newInput) {
		super.inputChanged(model, newInput);

		if (fPlanModel != null) {
			IPlanningAttribute<?> findAttribute = fPlanModel.findAttribute(IPlanItem.FOLDER);
			// Assumes the plan model's folder attribute is a FolderAttribute; any other
			// implementation fails the cast.
			FolderAttribute folderAttribute = (FolderAttribute)findAttribute;
			folderAttribute.initializeFromStoreIndetifier(fStoreIdentifier, fPlanModel);
		}
	}

  	@Override
  	public IGroupElement createElement(GroupElementIdentifier groupIdPath) {
  		return new FolderGroupElement((FolderGroupIdentifier)groupIdPath);
  	}

	@Override
	public GroupElementIdentifier[] getDefaultGroupIds() {
		// Stays empty when no plan model has been set.
		FolderGroupIdentifier[] result = new FolderGroupIdentifier[0];

		if (fPlanModel != null) {
			// The value set is taken without an element (null), and each of its values is cast to
			// a Folder.
			IPlanningAttributeValueSet valueSet = fPlanModel.findAttribute(IPlanItem.FOLDER).getValueSet(null);
			for (Object value : valueSet.getAllValues()) {
				FolderAttribute.Folder f = (FolderAttribute.Folder)value;
				result = JSArrays.push(result, new FolderGroupIdentifier(f));
			}
		}

		return result;
	}

	@Override
	public GroupElementIdentifier getGroupId(IElementInfo subject) {
		// The folder value must be non-null, because the identifier's constructor asserts it.
		FolderAttribute.Folder value = subject.getAttributeValue(IPlanItem.FOLDER);
		return new FolderGroupIdentifier(value);
	}

	@Override
	public String getOutplaceReason(IViewEntry<?> viewEntry, IElementInfo subject) {
		Object element = viewEntry.getElement();

		if (element instanceof IPlanElement) {
			// Only entries that are not in their primary location get a reason; a primary entry
			// yields null.
			boolean isPrimary = viewEntry.hasTag(PrimaryLocationTag.INSTANCE);
			if (!isPrimary) {
				FolderAttribute.Folder value = subject.getAttributeValue(IPlanItem.FOLDER);
				// Falls back to "Unknown" when the folder or its label is null.
				return NLS.bind("This work item belongs to folder '${0}'", value != null && value.label != null ? value.label : "Unknown");
			}
		}
		return null;
	}

	public static class FolderGroupIdentifier extends DojoObject implements GroupElementIdentifier {

		private final FolderAttribute.Folder fFolder;

		public FolderGroupIdentifier(FolderAttribute.Folder folderAttrs) {
			assert folderAttrs != null;
			fFolder = folderAttrs;
		}

		public FolderAttribute.Folder getFolder() {
			return fFolder;
		}

		@Override
		public String getIdentifier() {
			return fFolder.id;
		}

		@Override
		public GroupElementIdentifier getParent() {
			// The parent is found through FolderNavigator; a folder with no parent gives null,
			// which ends the chain.
			FolderAttribute.Folder parent = FolderAttribute.FolderNavigator.INSTANCE.getParent(fFolder);
			return parent != null ? new FolderGroupIdentifier(parent) : null;
		}

		public String getLabel() {
			return fFolder.label;
		}

		public int getIndex() {
			return fFolder.index;
		}
	}

	@Override
	protected GroupElementSorter getSorter() {
		return new FolderGroupElementSorter();
	}


	protected static class FolderGroupElementSorter extends GroupElementSorter
	{
		@Override
		protected int compareGroupElements(IGroupElement g1, IGroupElement g2) {
			// Folder groups sort after all other groups; folder groups among
			// themselves are ordered by their folder index.

			boolean f1 = g1 instanceof FolderGroupElement;
			boolean f2 = g2 instanceof FolderGroupElement;
			if (f1 != f2) {
				// A folder group sorts after a non-folder group, in the same 1 - 0 pattern as the
				// base comparator.
				return (f1 ? 1 : 0) - (f2 ? 1 : 0);
			} else if (f1 && f2) {
				FolderGroupIdentifier folder1 = (FolderGroupIdentifier)g1.getGroupElementIdentifier();
				FolderGroupIdentifier folder2 = (FolderGroupIdentifier)g2.getGroupElementIdentifier();
				// Index difference: folders with index 2 and 5 give -3, so the first folder sorts
				// before the second.
				return folder1.getIndex() - folder2.getIndex();
			}

			return Undefined.INT();
		}
	}
}
