/*
 * Tests a flat list of the plan: a ListViewMode without grouping feeds a ViewModel whose input is
 * the test plan, and a PlanColumnProvider adds one configured summary column to the plan's own
 * columns. The constructor fills the plan before setInput. Each test then checks which items
 * appear, an entry's columns and tags, the attributes the columns need, and how later changes to
 * the plan and its items reach the list without setting the input again. Items marked as not
 * included are used to check the list's contents and the out-of-plan reasons the view mode gives.
 */
package com.ibm.team.apt.shared.ui.internal.viewmodes;

import static com.ibm.team.apt.shared.ui.TestPlan.entry;
import static com.ibm.team.apt.shared.ui.TestPlan.tree;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.apt.api.ui.essentials.IColumnContext;
import com.ibm.team.apt.api.ui.essentials.IPlanColumnIdentifier;
import com.ibm.team.apt.api.ui.structure.IOutplaceMessageProvider.Reason;
import com.ibm.team.apt.api.ui.structure.IOutplaceMessageProvider.Scope;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.values.PlanInclusion;
import com.ibm.team.apt.shared.ui.TestPlan;
import com.ibm.team.apt.shared.ui.example.PlanExample;
import com.ibm.team.apt.shared.ui.internal.columns.PlanColumnProvider;
import com.ibm.team.apt.shared.ui.internal.structure.VoidGroupProvider;
import com.ibm.team.rtc.foundation.api.ui.essentials.IColumnPropertyDescriptor;
import com.ibm.team.rtc.foundation.api.ui.model.IColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReadFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

/**
 * A plan shown as a list, as the host sets it up.
 */
public class ShowPlanAsListTest {

	/**
	 * A configured column showing the summary; the context gives it a descriptor of that id.
	 */
	private static final IColumnDescription SUMMARY_COLUMN = new IColumnDescription() {
		// Points the column at the summary attribute by id, though CONTEXT returns a
		// SummaryDescriptor for every configured column whatever this handle says.
		public IAttributeHandle getAttribute() {
			return new IAttributeHandle() {
				public String getHandleValue() {
					return IPlanItem.SUMMARY.getId();
				}
			};
		}

		// No column parameters: null for every key.
		public String getParameter(String key) {
			return null;
		}
	};

	/**
	 * The descriptor of the summary column, which needs the summary loaded.
	 */
	private static class SummaryDescriptor implements IColumnPropertyDescriptor, IPlanningAttributeDependent {
		public String getId() {
			return IPlanItem.SUMMARY.getId();
		}

		public String getName() {
			return "Summary"; //$NON-NLS-1$
		}

		public IPlanningAttributeIdentifier[] getDependentAttributes() {
			return new IPlanningAttributeIdentifier[] { IPlanItem.SUMMARY };
		}
	}

	private static final IColumnContext CONTEXT = new IColumnContext() {
		// Every configured column gets a new descriptor, whatever its description.
		public IColumnPropertyDescriptor createColumnDescriptor(IColumnDescription column) {
			return new SummaryDescriptor();
		}

		public IColumnPropertyDescriptor createPlanColumnDescriptor(IPlanColumnIdentifier column) {
			// Plan columns, such as actions and marker, come from the example context.
			return PlanExample.COLUMN_CONTEXT.createPlanColumnDescriptor(column);
		}
	};

	private final TestPlan fTestPlan = new TestPlan();
	/**
	 * Created in the plan fixture but not yet added to it; the constructor adds them.
	 */
	private final PlanItem fLogin = fTestPlan.item(1, "Login"); //$NON-NLS-1$
	private final PlanItem fDocs = fTestPlan.item(2, "Docs"); //$NON-NLS-1$
	private final PlanColumnProvider fColumnProvider = new PlanColumnProvider(new IColumnDescription[] { SUMMARY_COLUMN }, CONTEXT);
	/**
	 * No grouping; fColumnProvider is the same instance whose dependent attributes showPlanAsList
	 * checks.
	 */
	private final ListViewMode fViewMode = new ListViewMode(null, null, new VoidGroupProvider(), fColumnProvider, false);
	/**
	 * Field order matters: the view model needs the view mode, which needs the column provider,
	 * which the view mode holds.
	 */
	private final ViewModel fViewModel = new ViewModel(fViewMode);

	public ShowPlanAsListTest() {
		PlanItem later = fTestPlan.item(3, "Later"); //$NON-NLS-1$
		// Not included, so Later is left out of the list in showPlanAsList.
		later.defineAttributeValue(IPlanItem.INCLUSION, PlanInclusion.notIncluded("Planned for the next release")); //$NON-NLS-1$
		fTestPlan.fPlan.addPlanElements(fLogin, fDocs, later);
		// Set after the plan is filled, so the first tree already holds all three items.
		fViewModel.setInput(fTestPlan.fPlan);
	}

	@Test
	public void showPlanAsList() {
		// Later is missing because its inclusion marks it as not in the plan.
		assertEquals("[Login, Docs]", tree(fViewModel)); //$NON-NLS-1$
		IViewEntry<?> login = entry(fViewModel, fLogin);
		assertTrue(login.hasTag(PrimaryLocationTag.INSTANCE));
		// The two plan columns come before the configured summary column.
		assertEquals("[com.ibm.team.apt.ui.columns.actions, com.ibm.team.apt.ui.columns.marker, summary]", columnIds(login)); //$NON-NLS-1$
		// Besides the summary that SummaryDescriptor declares, the provider also needs resolved.
		assertEquals("[resolved, summary]", Arrays.toString(fColumnProvider.getDependentAttributes())); //$NON-NLS-1$
		// A flat list has nothing to expand at first.
		assertEquals(0, fViewMode.getElementsToExpandInitially().size());

		// Adding, removing and renaming after setInput update the tree without setting the input
		// again.
		PlanItem review = fTestPlan.item(4, "Review"); //$NON-NLS-1$
		fTestPlan.fPlan.addPlanElements(review);
		fTestPlan.fPlan.removePlanElements(fDocs);
		fLogin.setAttributeValue(IPlanItem.SUMMARY, "Log in"); //$NON-NLS-1$
		assertEquals("[Log in, Review]", tree(fViewModel)); //$NON-NLS-1$
	}

	/**
	 * An item that arrives without being in the plan is shown with the reasons why it is not in it,
	 * and without the primary location tag.
	 */
	@Test
	public void itemNotInPlanGivesItsReasons() {
		PlanItem outside = fTestPlan.item(5, "Outside"); //$NON-NLS-1$
		outside.defineAttributeValue(IPlanItem.INCLUSION, PlanInclusion.notIncluded("Owned by another team")); //$NON-NLS-1$
		// Added after setInput, unlike Later, and the list still gives it an entry.
		fTestPlan.fPlan.addPlanElements(outside);
		IViewEntry<?> entry = entry(fViewModel, outside);
		assertFalse(entry.hasTag(PrimaryLocationTag.INSTANCE));
		Reason[] reasons = fViewMode.getOutplaceReason(entry);
		assertEquals(1, reasons.length);
		// The reason carries the message from the item's inclusion value.
		assertEquals(Scope.NotInPlan, reasons[0].scope);
		assertEquals("Owned by another team", reasons[0].message); //$NON-NLS-1$
		// An included item gives no reasons.
		assertEquals(0, fViewMode.getOutplaceReason(entry(fViewModel, fLogin)).length);
	}

	private String columnIds(final IViewEntry<?> entry) {
		// Column info is read inside readModel because getColumns needs the reader.
		return fViewModel.readModel(new IViewModelReadFunction<String, RuntimeException>() {
			public String run(IViewModelReader reader) {
				List<String> result = new ArrayList<String>();
				// Ids are collected in column order.
				for (IColumn column : fViewModel.getColumnInfo(entry).getPropertyColumns().getColumns(reader)) {
					result.add(column.getId());
				}
				return result.toString();
			}
		});
	}
}
