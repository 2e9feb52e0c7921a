package com.ibm.team.apt.shared.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.client.IPlanModel;
import com.ibm.team.apt.api.common.planning.IColumnDescription;
import com.ibm.team.apt.api.client.IResolvedPlan;
import com.ibm.team.apt.api.ui.structure.IOutplaceMessageProvider;
import com.ibm.team.apt.api.ui.structure.IOutplaceMessageProvider.Reason;
import com.ibm.team.apt.shared.client.internal.model.values.ProjectArea;
import com.ibm.team.apt.shared.client.internal.model.values.ResolvedPlan;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelTransformer;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdateFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;
import com.ibm.team.rtc.foundation.api.ui.tags.PrimaryLocationTag;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.apt.api.ui.structure.IGroupProvider;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.PlanModel;
import com.ibm.team.apt.shared.client.internal.model.attributes.DirtyAttribute;
import com.ibm.team.apt.shared.client.internal.model.values.PlanInclusion;
import com.ibm.team.apt.shared.client.internal.model.values.WorkItem;
import com.ibm.team.apt.shared.ui.example.PlanExample;
import com.ibm.team.apt.shared.ui.internal.columns.PlanColumnProvider;
import com.ibm.team.apt.shared.ui.internal.structure.VoidGroupProvider;
import com.ibm.team.apt.shared.ui.internal.viewmodes.ListViewMode;
import com.ibm.team.rtc.foundation.api.ui.essentials.IModificationPolicy;
import com.ibm.team.rtc.foundation.api.ui.essentials.IMoveHandler;
import com.ibm.team.rtc.foundation.api.ui.model.IEntryColumn;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryFilter;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelNavigator;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReadFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * The tests' host part: a plan with items that define the attributes every view mode reads, a list
 * view over it, and the visible tree as text.
 */
public class TestPlan {

	/**
	 * The project area of the plan and of its items, so that the group providers allow moves.
	 */
	public static final ProjectArea PROJECT_AREA = new ProjectArea("area", "Area"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Initialized before the constructor body, so the body can set plan values on it.
	 */
	public final PlanModel fPlan = new PlanModel("plan"); //$NON-NLS-1$

	public TestPlan() {
		fPlan.defineAttributeValue(IPlanModel.REFERENCE_TIME, null);
		// Puts the plan in PROJECT_AREA, which each item() also sets, so the plan and its items
		// share one project area.
		fPlan.setAdapter(IResolvedPlan.class, new ResolvedPlan(PROJECT_AREA, null, null));
	}

	/**
	 * A work item in the plan, clean, not resolved, with the given id and summary; not yet added.
	 */
	public PlanItem item(int id, String summary) {
		// The work item id is built from the number, so 12 gives "item12".
		PlanItem result = new PlanItem(fPlan, new WorkItem("item" + id, summary)); //$NON-NLS-1$
		result.defineAttributeValue(IPlanItem.ID, Integer.valueOf(id));
		result.defineAttributeValue(IPlanItem.SUMMARY, summary);
		// Defaults for a clean, included, unresolved item. Callers override them with
		// defineAttributeValue.
		result.defineAttributeValue(IPlanItem.RESOLVED, Boolean.FALSE);
		result.defineAttributeValue(IPlanItem.INCLUSION, PlanInclusion.INCLUDED);
		result.defineAttributeValue(IPlanItem.DIRTY, DirtyAttribute.DirtyAttributes.CLEAN);
		result.defineAttributeValue(IPlanItem.READ_ONLY_IN_PLAN, Boolean.FALSE);
		result.defineAttributeValue(IPlanItem.PROJECT_AREA, PROJECT_AREA);
		return result;
	}

	/**
	 * A list view mode grouped by <code>groupProvider</code>, without configured columns.
	 */
	public static ListViewMode listViewMode(IGroupProvider groupProvider) {
		// Passes no planning client and no configuration. The column provider has no configured
		// columns.
		return new ListViewMode(null, null, groupProvider, new PlanColumnProvider(new IColumnDescription[0], PlanExample.COLUMN_CONTEXT), false);
	}

	/**
	 * A view model over the plan through <code>viewMode</code>, with its input set.
	 */
	public ViewModel list(IViewModelTransformer viewMode) {
		ViewModel result = new ViewModel(viewMode);
		result.setInput(fPlan);
		return result;
	}

	/**
	 * A list view over the plan, grouped by <code>groupProvider</code>, with its input set.
	 */
	public ViewModel list(IGroupProvider groupProvider) {
		return list(listViewMode(groupProvider));
	}

	/**
	 * A flat list view over the plan, with its input set and <code>filters</code> added.
	 */
	public ViewModel list(IViewEntryFilter... filters) {
		// The filters are added after the input has been set.
		ViewModel result = list(new VoidGroupProvider());
		for (IViewEntryFilter filter : filters) {
			result.addFilter(filter);
		}
		return result;
	}

	/**
	 * The visible content tree: each entry's label (a summary, a group or column label), its
	 * children in brackets.
	 */
	public static String tree(IViewModel viewModel) {
		return viewModel.readModel(new IViewModelReadFunction<String, RuntimeException>() {
			public String run(IViewModelReader reader) {
				return children(reader.getEntryNavigator(true), reader.getRootEntry(IViewModel.Domain.Content)).toString();
			}
		});
	}

	private static List<String> children(IViewModelNavigator navigator, IViewEntry<?> parent) {
		List<String> result = new ArrayList<String>();
		for (IViewEntry<?> entry : navigator.childEntries(parent)) {
			List<String> below = children(navigator, entry);
			// A leaf shows its label alone, and a parent shows its label followed by its bracketed
			// children. For example, Bob's group with two items gives "[Bob [Login page, Help
			// page]]".
			result.add(below.isEmpty() ? label(entry.getElement()) : label(entry.getElement()) + " " + below); //$NON-NLS-1$
		}
		return result;
	}

	private static String label(Object element) {
		if (element instanceof IGroupElement) {
			return ((IGroupElement) element).getLabel();
		}
		if (element instanceof IEntryColumn) {
			return ((IEntryColumn) element).getLabel();
		}
		// Anything that is neither a group nor a column must be a PlanItem, or this cast fails.
		return (String) ((PlanItem) element).getAttributeValue(IPlanItem.SUMMARY);
	}

	/**
	 * The element's primary entry, or <code>null</code>.
	 */
	public static IViewEntry<?> entry(IViewModel viewModel, final Object element) {
		return viewModel.readModel(new IViewModelReadFunction<IViewEntry<?>, RuntimeException>() {
			public IViewEntry<?> run(IViewModelReader reader) {
				return reader.getEntryNavigator(false).findPrimaryEntry(element);
			}
		});
	}

	/**
	 * The root entry of the content.
	 */
	public static IViewEntry<?> root(IViewModel viewModel) {
		return viewModel.readModel(new IViewModelReadFunction<IViewEntry<?>, RuntimeException>() {
			public IViewEntry<?> run(IViewModelReader reader) {
				return reader.getRootEntry(IViewModel.Domain.Content);
			}
		});
	}

	/**
	 * The reasons <code>viewMode</code> gives for the element's entry once that entry is no longer
	 * its primary place (a list view shows only primary places).
	 */
	public static Reason[] outplaceReasons(IOutplaceMessageProvider viewMode, IViewModel viewModel, Object element) {
		final IViewEntry<?> entry = entry(viewModel, element);
		viewModel.updateModel(new IViewModelUpdateFunction<Void, RuntimeException>() {
			public Void run(IViewModelUpdater updater) {
				// This changes the view model itself, so the entry stays without its primary tag
				// after the call.
				updater.clearTag(entry, PrimaryLocationTag.INSTANCE);
				return null;
			}
		});
		return viewMode.getOutplaceReason(entry);
	}

	/**
	 * The visible child at <code>index</code> below <code>parent</code>, or below the content root
	 * when <code>parent</code> is <code>null</code>.
	 */
	public static IViewEntry<?> child(IViewModel viewModel, final IViewEntry<?> parent, final int index) {
		return viewModel.readModel(new IViewModelReadFunction<IViewEntry<?>, RuntimeException>() {
			public IViewEntry<?> run(IViewModelReader reader) {
				return reader.getEntryNavigator(true).childEntries(parent != null ? parent : reader.getRootEntry(IViewModel.Domain.Content)).get(index);
			}
		});
	}

	/**
	 * Asks the view model to drop the element's primary entry into <code>target</code>; answers
	 * whether the move was done (<code>false</code> for a refusal or when no handler agreed).
	 */
	public static boolean move(IViewModel viewModel, Object element, IViewEntry<?> target) {
		IViewEntry<?> source = entry(viewModel, element);
		// The model must be a ViewModel. Only the element's primary entry is moved, as a child of
		// target.
		IMoveHandler.IMoveResponse response = ((ViewModel) viewModel).requestMove(Collections.<IViewEntry<?>> singletonList(source), target, IModificationPolicy.Location.Child);
		// A null response counts the same as a refusal.
		return response != null && response.canMove();
	}
}
