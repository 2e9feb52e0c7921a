package com.ibm.team.apt.shared.ui.internal.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.apt.api.common.planning.PlanningAttributeType;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.PlanModel;
import com.ibm.team.apt.shared.client.internal.model.attributes.DirtyAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.PlanningAttribute;
import com.ibm.team.apt.shared.client.internal.model.attributes.ValueSet;
import com.ibm.team.apt.shared.client.internal.model.values.AttributeDescription;
import com.ibm.team.apt.shared.client.internal.model.values.Contributor;
import com.ibm.team.apt.shared.client.internal.model.values.PlanInclusion;
import com.ibm.team.apt.shared.client.internal.model.values.WorkItem;
import com.ibm.team.apt.shared.ui.example.PlanExample;
import com.ibm.team.apt.shared.ui.internal.columns.PlanColumnProvider;
import com.ibm.team.apt.shared.ui.internal.viewmodes.ListViewMode;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelNavigator;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReadFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;

/**
 * J2: the list view grouped by owner and schedule, as the host sets it up.
 */
public class GroupByOwnerAndScheduleTest {

	private final PlanModel fPlan = new PlanModel("plan"); //$NON-NLS-1$
	private final Contributor fAlice = new Contributor("alice", "Alice"); //$NON-NLS-1$ //$NON-NLS-2$
	private final Contributor fBob = new Contributor("bob", "Bob"); //$NON-NLS-1$ //$NON-NLS-2$

	@Test
	public void groupByOwnerAndSchedule() {
		Contributor[] owners = { fAlice, fBob };
		PlanningAttribute<Contributor> owner = new PlanningAttribute<Contributor>(IPlanItem.OWNER, new AttributeDescription(PlanningAttributeType.ITEM, "owner", "Owner")); //$NON-NLS-1$ //$NON-NLS-2$
		owner.setValueSet(new ValueSet<Contributor>(owners, owners, null));
		fPlan.addAttribute(owner);
		fPlan.addAttribute(new PlanningAttribute<Object>(IPlanItem.SCHEDULED_TIME, new AttributeDescription(PlanningAttributeType.TIMESPAN, "scheduled", "Scheduled"))); //$NON-NLS-1$ //$NON-NLS-2$
		fPlan.defineAttributeValue(IPlanModel.REFERENCE_TIME, null);
		PlanItem login = item(1, "Login", fAlice, false); //$NON-NLS-1$
		PlanItem docs = item(2, "Docs", fAlice, true); //$NON-NLS-1$
		PlanItem deploy = item(3, "Deploy", fBob, false); //$NON-NLS-1$
		fPlan.addPlanElements(login, docs, deploy);

		ViewModel viewModel = new ViewModel(new ListViewMode(null, null, new OwnerScheduleGroupProvider(), new PlanColumnProvider(new IColumnDescription[0], PlanExample.COLUMN_CONTEXT), false));
		viewModel.setInput(fPlan);
		assertEquals("[Alice [Past [Docs], Upcoming [Login]], Bob [Past, Upcoming [Deploy]]]", tree(viewModel)); //$NON-NLS-1$

		IViewEntry<?> loginEntry = entry(viewModel, login);
		assertTrue(loginEntry.hasTag(PrimaryLocationTag.INSTANCE));
		IViewEntry<?> bobsUpcoming = parent(viewModel, entry(viewModel, deploy));
		assertTrue(viewModel.requestMove(Collections.<IViewEntry<?>> singletonList(loginEntry), bobsUpcoming, IModificationPolicy.Location.Child).canMove());
		assertEquals(fBob, login.getAttributeValue(IPlanItem.OWNER));
		assertEquals("[Alice [Past [Docs], Upcoming], Bob [Past, Upcoming [Deploy, Login]]]", tree(viewModel)); //$NON-NLS-1$

		final IViewEntry<?> bob = parent(viewModel, bobsUpcoming);
		IViewEntry<?> bobsPast = viewModel.readModel(new IViewModelReadFunction<IViewEntry<?>, RuntimeException>() {
			public IViewEntry<?> run(IViewModelReader reader) {
				return reader.getEntryNavigator(true).childEntries(bob).get(0);
			}
		});
		assertFalse(viewModel.requestMove(Collections.<IViewEntry<?>> singletonList(entry(viewModel, deploy)), bobsPast, IModificationPolicy.Location.Child).canMove());
	}

	private PlanItem item(int id, String summary, Contributor owner, boolean resolved) {
		PlanItem result = new PlanItem(fPlan, new WorkItem("item" + id, summary)); //$NON-NLS-1$
		result.defineAttributeValue(IPlanItem.ID, Integer.valueOf(id));
		result.defineAttributeValue(IPlanItem.SUMMARY, summary);
		result.defineAttributeValue(IPlanItem.OWNER, owner);
		result.defineAttributeValue(IPlanItem.RESOLVED, Boolean.valueOf(resolved));
		result.defineAttributeValue(IPlanItem.INCLUSION, PlanInclusion.INCLUDED);
		result.defineAttributeValue(IPlanItem.DIRTY, DirtyAttribute.DirtyAttributes.CLEAN);
		result.defineAttributeValue(IPlanItem.READ_ONLY_IN_PLAN, Boolean.FALSE);
		result.defineAttributeValue(IPlanItem.SEQUENCE_VALUE, null);
		result.defineAttributeValue(IPlanItem.SCHEDULED_TIME, null);
		result.defineAttributeValue(IPlanModel.REFERENCE_TIME, null);
		return result;
	}

	private static IViewEntry<?> entry(IViewModel viewModel, final Object element) {
		return viewModel.readModel(new IViewModelReadFunction<IViewEntry<?>, RuntimeException>() {
			public IViewEntry<?> run(IViewModelReader reader) {
				return reader.getEntryNavigator(true).findPrimaryEntry(element);
			}
		});
	}

	private static IViewEntry<?> parent(IViewModel viewModel, final IViewEntry<?> entry) {
		return viewModel.readModel(new IViewModelReadFunction<IViewEntry<?>, RuntimeException>() {
			public IViewEntry<?> run(IViewModelReader reader) {
				return reader.getParent(entry);
			}
		});
	}

	/**
	 * The visible content tree: each entry's label, its children in brackets.
	 */
	private static String tree(IViewModel viewModel) {
		return viewModel.readModel(new IViewModelReadFunction<String, RuntimeException>() {
			public String run(IViewModelReader reader) {
				return children(reader.getEntryNavigator(true), reader.getRootEntry(IViewModel.Domain.Content)).toString();
			}
		});
	}

	private static List<String> children(IViewModelNavigator navigator, IViewEntry<?> parent) {
		List<String> result = new ArrayList<String>();
		for (IViewEntry<?> entry : navigator.childEntries(parent)) {
			Object element = entry.getElement();
			String label = element instanceof IGroupElement ? ((IGroupElement) element).getLabel() : (String) ((PlanItem) element).getAttributeValue(IPlanItem.SUMMARY);
			List<String> below = children(navigator, entry);
			result.add(below.isEmpty() ? label : label + " " + below); //$NON-NLS-1$
		}
		return result;
	}
}
