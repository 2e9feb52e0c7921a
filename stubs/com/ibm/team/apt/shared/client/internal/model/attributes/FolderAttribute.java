/*
 * Stand-in for com.ibm.team.apt.shared.client.internal.model.attributes.FolderAttribute of the client plan model: the folder each plan item is filed in, loaded from an in-memory folder store.
 */
package com.ibm.team.apt.shared.client.internal.model.attributes;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.common.planning.IPlanningAttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;

public class FolderAttribute extends PlanningAttribute<FolderAttribute.Folder> {

	private static final String DEFAULT_FOLDER_ID = "default"; //$NON-NLS-1$
	private static final String DEFAULT_FOLDER_LABEL = "Default"; //$NON-NLS-1$

	/** The folders of each store; the first is the default. */
	private final Map<String, Folder[]> fFolders = new HashMap<String, Folder[]>();
	/** The folder id of each element identifier, per store. */
	private final Map<String, Map<String, String>> fAssignments = new HashMap<String, Map<String, String>>();
	private boolean fInitialized;
	private String fStoreIdentifier;

	/** The attribute of <code>IPlanItem.FOLDER</code>; its plan-wide value set is empty until initialised. */
	public FolderAttribute(IPlanningAttributeDescription description) {
		super(IPlanItem.FOLDER, description);
		setValueSet(new ValueSet<Folder>(new Folder[0], new Folder[0], null));
	}

	/**
	 * Makes <code>storeIdentifier</code> the current store: its folders become the plan-wide value set, and every plan item
	 * of <code>planModel</code> that lacks a folder, or every one when the store changed, gets its assigned folder, else
	 * the store's default.
	 */
	public void initializeFromStoreIndetifier(String storeIdentifier, IPlanModel planModel) {
		boolean storeChanged = !fInitialized || !Objects.equals(fStoreIdentifier, storeIdentifier);
		fInitialized = true;
		fStoreIdentifier = storeIdentifier;
		Folder[] folders = fFolders.get(storeIdentifier);
		if (folders == null || folders.length == 0) {
			folders = new Folder[] { new Folder(DEFAULT_FOLDER_ID, DEFAULT_FOLDER_LABEL, 0, null) };
			fFolders.put(storeIdentifier, folders);
		}
		setValueSet(new ValueSet<Folder>(folders, folders, null));

		Map<String, String> assignments = fAssignments.get(storeIdentifier);
		for (PlanItem item : getPlanItems(planModel)) {
			if (storeChanged || !item.isDefined(IPlanItem.FOLDER)) {
				String folderId = assignments != null ? assignments.get(item.getIdentifier()) : null;
				item.defineAttributeValue(IPlanItem.FOLDER, findFolder(folders, folderId));
			}
		}
	}

	/** Sets the folders of <code>storeIdentifier</code>, the first being the default; call before initialising that store. */
	public void setFolders(String storeIdentifier, Folder... folders) {
		fFolders.put(storeIdentifier, folders.clone());
	}

	/** Files the element <code>elementIdentifier</code> in the folder <code>folderId</code> of <code>storeIdentifier</code>; read at initialisation. */
	public void assignFolder(String storeIdentifier, String elementIdentifier, String folderId) {
		Map<String, String> assignments = fAssignments.get(storeIdentifier);
		if (assignments == null) {
			assignments = new HashMap<String, String>();
			fAssignments.put(storeIdentifier, assignments);
		}
		assignments.put(elementIdentifier, folderId != null ? folderId.intern() : null);
	}

	/** The folder of <code>folders</code> with <code>folderId</code>, else the default, <code>folders[0]</code>. */
	private static Folder findFolder(Folder[] folders, String folderId) {
		for (Folder folder : folders) {
			if (folder.id == folderId) {
				return folder;
			}
		}
		return folders[0];
	}

	/** An immutable folder; one instance per folder. */
	public static class Folder {

		/** The interned folder id. */
		public final String id;
		public final String label;
		/** The position among the folders. */
		public final int index;
		/** The enclosing folder, or <code>null</code> at top level. */
		public final Folder parent;

		/** The folder <code>id</code> (interned) named <code>label</code> at <code>index</code> in <code>parent</code>. */
		public Folder(String id, String label, int index, Folder parent) {
			this.id = id != null ? id.intern() : null;
			this.label = label;
			this.index = index;
			this.parent = parent;
		}
	}

	/** Navigates the folder tree. */
	public static final class FolderNavigator {

		public static final FolderNavigator INSTANCE = new FolderNavigator();

		private FolderNavigator() {
		}

		/** The parent of <code>folder</code>, or <code>null</code> at top level. */
		public Folder getParent(Folder folder) {
			return folder.parent;
		}
	}
}
