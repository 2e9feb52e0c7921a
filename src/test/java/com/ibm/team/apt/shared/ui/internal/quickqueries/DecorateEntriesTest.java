/*
 * Checks that three decorators tag the entries of a view model and keep those tags in step with
 * item attribute changes. A quick-query colorizer tags items matching an owner query, the
 * blocked-entry tagger tags blocked items, and a bar configuration publisher tags group entries
 * with a given Bars object. Each is attached with setViewModel, and passing null detaches it,
 * after which its tags are gone. decorated() walks the visible tree through a reader and prints
 * every entry with its tags, so each assertion checks structure and decoration together.
 */
package com.ibm.team.apt.shared.ui.internal.quickqueries;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.common.planning.Bars;
import com.ibm.team.apt.api.ui.essentials.tags.ColorizeTag;
import com.ibm.team.apt.shared.client.internal.model.PlanItem;
import com.ibm.team.apt.shared.client.internal.model.values.WorkItemType;
import com.ibm.team.apt.shared.ui.QueryTestPlan;
import com.ibm.team.apt.shared.ui.internal.progress.BarConfigurationPublisher;
import com.ibm.team.apt.shared.ui.internal.progress.BarConfigurationPublisher.BarConfigurationTag;
import com.ibm.team.apt.shared.ui.internal.structure.UIItemAttributeGroupProvider;
import com.ibm.team.apt.shared.ui.internal.structure.VoidGroupProvider;
import com.ibm.team.apt.shared.ui.internal.utils.BlockedEntryTagger;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelNavigator;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReadFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.ViewModel;

/**
 * Entries decorated by a quick-query colorizer, the blocked-entry tagger and the bar
 * configuration publisher, as the host attaches them.
 */
public class DecorateEntriesTest {

	/**
	 * Query fixture supplying the plan items, their owners and the definition the query parser
	 * works from.
	 */
	private final QueryTestPlan fTestPlan = new QueryTestPlan();

	/**
	 * The visible tree as text, each entry followed by the labels of its colorize tags and by "*"
	 * when it carries a bar configuration tag with <code>bars</code>.
	 */
	private static String decorated(IViewModel viewModel, final Bars bars) {
		return viewModel.readModel(new IViewModelReadFunction<String, RuntimeException>() {
			public String run(IViewModelReader reader) {
				// Starts from the content root, so only entries below it are printed.
				return children(reader.getEntryNavigator(true), reader.getRootEntry(IViewModel.Domain.Content), bars).toString();
			}
		});
	}

	private static List<String> children(IViewModelNavigator navigator, IViewEntry<?> parent, Bars bars) {
		List<String> result = new ArrayList<String>();
		for (IViewEntry<?> entry : navigator.childEntries(parent)) {
			// A group entry prints as group because its element is not a plan item.
			String text = entry.getElement() instanceof IPlanItem ? (String) ((IPlanItem) entry.getElement()).getAttributeValue(IPlanItem.SUMMARY) : "group"; //$NON-NLS-1$
			for (ColorizeTag tag : entry.getTags(ColorizeTag.class)) {
				text += " " + tag.label + " " + tag.color; //$NON-NLS-1$ //$NON-NLS-2$
			}
			for (BarConfigurationTag tag : entry.getTags(BarConfigurationTag.class)) {
				// A star marks a bar configuration tag whose value is the very Bars object given,
				// compared by identity; any other value prints as a question mark.
				text += tag.getValue() == bars ? " *" : " ?"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			List<String> below = children(navigator, entry, bars);
			// Children are appended in brackets only when there are some, so leaves print bare.
			result.add(below.isEmpty() ? text : text + " " + below); //$NON-NLS-1$
		}
		return result;
	}

	private QuickQueryColorizer colorizer(String expression) {
		// Each matching entry is expected to show the label and color passed here after its
		// summary, as the expected texts show.
		return new QuickQueryColorizer(new QuickQueryParser(fTestPlan.fDefinition).getExpression(expression), "Bob's", "#00FF00", 10); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void decorateEntries() {
		ViewModel list = fTestPlan.list(new VoidGroupProvider());
		// Set before the tagger is attached, so attaching also tags items that were already
		// blocked.
		fTestPlan.fExport.defineAttributeValue(IPlanItem.BLOCKED, Boolean.TRUE);
		QuickQueryColorizer colorizer = colorizer("owner:bob"); //$NON-NLS-1$
		// Attaching decorates at once: the items matching the owner query carry the colorize tag
		// without any further change.
		colorizer.setViewModel(list);
		BlockedEntryTagger blocked = new BlockedEntryTagger();
		blocked.setViewModel(list);
		assertEquals("[Login page Bob's #00FF00, Fix the date format, Export the plan Bob's #00FF00 Blocked #FF0000, Help page Bob's #00FF00]", decorated(list, null)); //$NON-NLS-1$

		// After attaching, every change updates the tags: the reassigned item loses its colorize
		// tag, and blocked moves from one item to another once the old value is set to null.
		fTestPlan.fHelp.setAttributeValue(IPlanItem.OWNER, fTestPlan.fAlice);
		fTestPlan.fDates.setAttributeValue(IPlanItem.BLOCKED, Boolean.TRUE);
		fTestPlan.fExport.setAttributeValue(IPlanItem.BLOCKED, null);
		assertEquals("[Login page Bob's #00FF00, Fix the date format Blocked #FF0000, Export the plan Bob's #00FF00, Help page]", decorated(list, null)); //$NON-NLS-1$

		// Once both are detached their tags are removed, and later changes add none.
		colorizer.setViewModel(null);
		blocked.setViewModel(null);
		fTestPlan.fDates.setAttributeValue(IPlanItem.OWNER, fTestPlan.fBob);
		fTestPlan.fHelp.setAttributeValue(IPlanItem.BLOCKED, Boolean.TRUE);
		assertEquals("[Login page, Fix the date format, Export the plan, Help page]", decorated(list, null)); //$NON-NLS-1$

		Bars bars = new Bars();
		ViewModel grouped = fTestPlan.list(new UIItemAttributeGroupProvider(IPlanItem.ITEM_TYPE));
		// Attached to the grouped view only; each group entry carries the tag, never the items.
		new BarConfigurationPublisher(bars).setViewModel(grouped);
		assertEquals("[group * [Login page], group * [Fix the date format, Export the plan, Help page]]", decorated(grouped, bars)); //$NON-NLS-1$
		// The new type makes a new group, printed first, and that entry is tagged as well.
		fTestPlan.fHelp.setAttributeValue(IPlanItem.ITEM_TYPE, new WorkItemType("type.defect", "Defect", "defect", false)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("[group * [Help page], group * [Login page], group * [Fix the date format, Export the plan]]", decorated(grouped, bars)); //$NON-NLS-1$
	}

	/**
	 * Attached to another view, the decorators leave the first one bare; in a view grouped by owner
	 * an owner change gives the item a new entry, which is decorated again. An item without an owner
	 * or a blocked value is left alone, and detaching what was never attached does nothing.
	 */
	@Test
	public void decoratorsFollowTheirViewModel() {
		// An item whose owner is null is expected to be left without a colorize tag.
		PlanItem search = fTestPlan.item(56, "Search"); //$NON-NLS-1$
		search.defineAttributeValue(IPlanItem.OWNER, null);
		fTestPlan.fPlan.addPlanElements(search);
		ViewModel list = fTestPlan.list(new VoidGroupProvider());
		ViewModel byOwner = fTestPlan.list(new UIItemAttributeGroupProvider(IPlanItem.OWNER));
		fTestPlan.fLogin.defineAttributeValue(IPlanItem.BLOCKED, Boolean.TRUE);
		Bars bars = new Bars();
		QuickQueryColorizer colorizer = colorizer("owner:bob"); //$NON-NLS-1$
		BlockedEntryTagger blocked = new BlockedEntryTagger();
		BarConfigurationPublisher publisher = new BarConfigurationPublisher(bars);
		// Detaching before anything was attached is expected to do nothing.
		colorizer.setViewModel(null);
		blocked.setViewModel(null);
		publisher.setViewModel(null);
		colorizer.setViewModel(list);
		blocked.setViewModel(list);
		publisher.setViewModel(list);
		// Moved on to the owner-grouped view, the decorators leave the flat list with no tags at
		// all, bars included.
		colorizer.setViewModel(byOwner);
		blocked.setViewModel(byOwner);
		publisher.setViewModel(byOwner);
		assertEquals("[Login page, Fix the date format, Export the plan, Help page, Search]", decorated(list, bars)); //$NON-NLS-1$

		// Owner changes give the items new entries, and those are decorated again: the item moved
		// into the matching owner's group gains the colorize tag, while Login, moved out, keeps
		// only its blocked tag.
		fTestPlan.fDates.setAttributeValue(IPlanItem.OWNER, fTestPlan.fBob);
		fTestPlan.fLogin.setAttributeValue(IPlanItem.OWNER, fTestPlan.fAlice);
		assertEquals("[group * [Login page Blocked #FF0000], group * [Export the plan Bob's #00FF00, Help page Bob's #00FF00, Fix the date format Bob's #00FF00], group * [Search]]", decorated(byOwner, bars)); //$NON-NLS-1$

		// Detaching only the publisher removes just the group stars; the other tags stay.
		publisher.setViewModel(null);
		assertEquals("[group [Login page Blocked #FF0000], group [Export the plan Bob's #00FF00, Help page Bob's #00FF00, Fix the date format Bob's #00FF00], group [Search]]", decorated(byOwner, bars)); //$NON-NLS-1$
	}
}
