/*
 * Checks the list view grouped by the folders of one store: items show under the folder the folder
 * attribute assigns them, and dropping an item on a folder row reassigns it. Items are filed under
 * STORE as the fields initialize. The constructor then sets the folder list and adds the items,
 * and each test sets the input itself. Results are read from the printed tree, the assigned folder
 * value and the outplace reason text.
 */
package com.ibm.team.apt.shared.ui.internal.structure;

import static com.ibm.team.apt.shared.ui.TestPlan.child;
import static com.ibm.team.apt.shared.ui.TestPlan.entry;
import static com.ibm.team.apt.shared.ui.TestPlan.move;
import static com.ibm.team.apt.shared.ui.TestPlan.outplaceReasons;
import static com.ibm.team.apt.shared.ui.TestPlan.root;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.FolderAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.FolderAttribute.Folder;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.internal.viewmodes.ListViewMode;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

/**
 * The list view grouped by folder, as the host sets it up.
 */
public class GroupByFolderTest {

	private static final String STORE = "store"; //$NON-NLS-1$

	private final TestPlan fTestPlan = new TestPlan();
	/**
	 * The third argument orders the groups: ranks 0, 1, 2 give Inbox, Soon, Later, not the order
	 * passed to setFolders.
	 */
	private final Folder fInbox = new Folder("inbox", "Inbox", 0, null); //$NON-NLS-1$ //$NON-NLS-2$
	private final Folder fLater = new Folder("later", "Later", 2, null); //$NON-NLS-1$ //$NON-NLS-2$
	private final Folder fSoon = new Folder("soon", "Soon", 1, null); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * A null folder id files Login in the default folder, which the tests show to be Inbox.
	 */
	private final PlanItem fLogin = item(1, "Login", null); //$NON-NLS-1$
	/**
	 * Field initializers run before the constructor body, so these items are filed through
	 * folders() before setFolders lists the folders.
	 */
	private final PlanItem fDocs = item(2, "Docs", "later"); //$NON-NLS-1$ //$NON-NLS-2$
	private final PlanItem fDeploy = item(3, "Deploy", "later"); //$NON-NLS-1$ //$NON-NLS-2$
	private final ListViewMode fViewMode = TestPlan.listViewMode(new FolderGroupProvider2(STORE));
	private final ViewModel fViewModel = new ViewModel(fViewMode);

	public GroupByFolderTest() {
		folders().setFolders(STORE, fInbox, fLater, fSoon);
		fTestPlan.fPlan.addPlanElements(fLogin, fDocs, fDeploy);
	}

	/** The plan's folder attribute, added on first use. */
	private FolderAttribute folders() {
		// Looks the attribute up first, so the repeated calls from item() and the constructor
		// share one instance.
		FolderAttribute result = fTestPlan.fPlan.findAttribute(IPlanItem.FOLDER);
		if (result == null) {
			result = new FolderAttribute(new AttributeDescription(PlanningAttributeType.ITEM, "folder", "Folder")); //$NON-NLS-1$ //$NON-NLS-2$
			fTestPlan.fPlan.addAttribute(result);
		}
		return result;
	}

	/** An item filed in <code>folderId</code> (else the default). */
	private PlanItem item(int id, String summary, String folderId) {
		PlanItem result = fTestPlan.item(id, summary);
		folders().assignFolder(STORE, result.getIdentifier(), folderId);
		return result;
	}

	@Test
	public void groupByFolder() {
		fViewModel.setInput(fTestPlan.fPlan);
		assertEquals("[Inbox [Login], Soon, Later [Docs, Deploy]]", tree(fViewModel)); //$NON-NLS-1$
		assertTrue(entry(fViewModel, fLogin).hasTag(PrimaryLocationTag.INSTANCE));
		assertEquals(0, fViewMode.getOutplaceReason(entry(fViewModel, fLogin)).length);

		// Child 1 of the root is Soon; the move returns true and sets Docs' folder to fSoon.
		assertTrue(move(fViewModel, fDocs, child(fViewModel, null, 1)));
		assertSame(fSoon, fDocs.getAttributeValue(IPlanItem.FOLDER));
		assertEquals("[Inbox [Login], Soon [Docs], Later [Deploy]]", tree(fViewModel)); //$NON-NLS-1$
		assertEquals("This work item belongs to folder 'Soon'", outplaceReasons(fViewMode, fViewModel, fDocs)[0].message); //$NON-NLS-1$
	}

	@Test
	public void dropOutsideAnyFolderIsNoMove() {
		fViewModel.setInput(fTestPlan.fPlan);
		// The root is no folder row, so move returns false and Login stays in Inbox.
		assertFalse(move(fViewModel, fLogin, root(fViewModel)));
		assertSame(fInbox, fLogin.getAttributeValue(IPlanItem.FOLDER));
	}

	@Test
	public void folderWithoutLabelIsNamedUnknown() {
		// Replaces the folder list with one unlabelled inbox folder; its name in the outplace
		// message falls back to Unknown.
		folders().setFolders(STORE, new Folder("inbox", null, 0, null)); //$NON-NLS-1$
		fViewModel.setInput(fTestPlan.fPlan);
		assertEquals("This work item belongs to folder 'Unknown'", outplaceReasons(fViewMode, fViewModel, fLogin)[0].message); //$NON-NLS-1$
	}
}
