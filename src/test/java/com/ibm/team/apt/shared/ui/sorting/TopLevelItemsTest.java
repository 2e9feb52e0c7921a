/*
 * Builds a plan with a type attribute whose value set holds Story and Task, then adds four items:
 * Login (Story), Docs (Task), Deploy (a resolved Story) and Legacy (no type). Each test builds a
 * list view model from this shared plan and turns the roots that TreeHelper reports into a string
 * of item summaries. When items are grouped by type and filtered, the roots are the items under
 * the groups, not the group nodes. Without grouping, every item in the view is a root.
 */
package com.ibm.team.apt.shared.ui.sorting;

import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.common.IUIItem;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.UIItem;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.internal.filters.ResolvedFilter;
import com.ibm.team.apt.shared.ui.internal.structure.UIItemAttributeGroupProvider;
import com.ibm.team.apt.shared.ui.internal.structure.VoidGroupProvider;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * The visible top-level plan items of a view.
 */
public class TopLevelItemsTest {

	private final TestPlan fTestPlan = new TestPlan();
	private final UIItem fStory = new UIItem("type.story", "Story"); //$NON-NLS-1$ //$NON-NLS-2$
	private final UIItem fTask = new UIItem("type.task", "Task"); //$NON-NLS-1$ //$NON-NLS-2$

	public TopLevelItemsTest() {
		IUIItem[] types = { fStory, fTask };
		PlanningAttribute<IUIItem> type = new PlanningAttribute<IUIItem>(IPlanItem.ITEM_TYPE, new AttributeDescription(PlanningAttributeType.ITEM, "type", "Type")); //$NON-NLS-1$ //$NON-NLS-2$
		// The third value is why the grouped tree shows an empty "No Type" group.
		type.setValueSet(new ValueSet<IUIItem>(types, types, new UIItem("type.none", "No Type"))); //$NON-NLS-1$ //$NON-NLS-2$
		fTestPlan.fPlan.addAttribute(type);
		PlanItem deploy = item(3, "Deploy", fStory); //$NON-NLS-1$
		// Being resolved is what lets the ResolvedFilter in topLevelItems drop Deploy, so Deploy
		// appears only among the ungrouped roots.
		deploy.defineAttributeValue(IPlanItem.RESOLVED, Boolean.TRUE);
		// An item without a type shows in the "Not Applicable" group.
		fTestPlan.fPlan.addPlanElements(item(1, "Login", fStory), item(2, "Docs", fTask), deploy, item(4, "Legacy", null)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private PlanItem item(int id, String summary, IUIItem type) {
		PlanItem result = fTestPlan.item(id, summary);
		result.defineAttributeValue(IPlanItem.ITEM_TYPE, type);
		return result;
	}

	/**
	 * Each root is cast to PlanItem, so a group node returned as a root would throw
	 * ClassCastException. List.toString gives the "[a, b]" form the assertions compare against.
	 */
	private static String roots(IViewModel viewModel) {
		List<String> result = new ArrayList<String>();
		for (IPlanElement element : new TreeHelper(viewModel).getRoots()) {
			result.add(((PlanItem) element).getSummary());
		}
		return result.toString();
	}

	@Test
	public void topLevelItems() {
		ViewModel viewModel = fTestPlan.list(new UIItemAttributeGroupProvider(IPlanItem.ITEM_TYPE));
		viewModel.addFilter(new ResolvedFilter(null));
		// Group nodes appear here with their children; Deploy is missing because the filter
		// removed it.
		assertEquals("[Story [Login], Task [Docs], No Type, Not Applicable [Legacy]]", tree(viewModel)); //$NON-NLS-1$
		// The roots skip the group level and follow the group order: Login under Story, Docs under
		// Task, nothing under No Type, and Legacy under Not Applicable.
		assertEquals("[Login, Docs, Legacy]", roots(viewModel)); //$NON-NLS-1$
	}

	@Test
	public void withoutGroupsTheRootsAreTheItemsInTheView() {
		// No filter is added here, so Deploy stays, and the roots follow the order in which the
		// constructor added the items.
		assertEquals("[Login, Docs, Deploy, Legacy]", roots(fTestPlan.list(new VoidGroupProvider()))); //$NON-NLS-1$
	}
}
