/*
 * Keeps group rows of a view model tagged with one bar configuration. Attaching a model registers
 * a post-update runnable that walks the content tree after updates and tags each group entry still
 * lacking the tag. Swapping or detaching the model (passing null) first unregisters that runnable
 * and clears the tag from group entries of the old model. Both walks return false at plan items,
 * so the walk does not descend into them.
 */
package com.ibm.team.apt.shared.ui.internal.progress;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.api.common.planning.Bars;
import com.ibm.team.apt.api.ui.structure.IGroupElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryVisitor;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdateFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;
import com.ibm.team.rtc.foundation.api.ui.tags.EntryTag;

public class BarConfigurationPublisher extends DojoObject {

	/**
	 * Entry tag carrying the Bars value; the single fTag instance is the one both set and cleared.
	 */
	public static class BarConfigurationTag extends EntryTag<Bars> {
		public BarConfigurationTag(Bars value) {
			super(value);
		}
	}

	private final BarConfigurationTag fTag;

	private final Bars fBars;
	private IViewModel fViewModel;

	/**
	 * Handle for the runnable registered on fViewModel; null when none is registered, and needed
	 * to remove it later.
	 */
	private IViewModel.IPostUpdateRunnerHandle fMarkerRunnableToken = null;

	public BarConfigurationPublisher(Bars barConfiguration) {
		fTag = new BarConfigurationTag(barConfiguration);
		fBars = barConfiguration;
	}

	public Bars getBarConfiguration() {
		return fBars;
	}

	public void setViewModel(final IViewModel viewModel) {
		// Cleanup runs only when a previous model had a runnable, so the first call just
		// registers.
		if (fViewModel != null && fMarkerRunnableToken != null) {
			fViewModel.removePostUpdateRunnable(fMarkerRunnableToken);
			fMarkerRunnableToken = null;
			//also get rid of current tags
			fViewModel.updateModel(new IViewModelUpdateFunction<Void, RuntimeException>() {
				public Void run(final IViewModelUpdater updateAccessor) throws RuntimeException {
					updateAccessor.accept(new IViewEntryVisitor() {

						public boolean visit(IViewEntry<?> entry) {
							Object element = entry.getElement();
							if (element instanceof IGroupElement) {
								// Clears the tag from every group entry reached, whether or not it
								// currently carries it.
								updateAccessor.clearTag(entry, fTag);
							}
							return !(element instanceof IPlanItem);
						}
					},
							updateAccessor.getRootEntry(IViewModel.Domain.Content));
					return null;
				}
			});
		}

		fViewModel = viewModel;
		if (fViewModel != null) {
			fMarkerRunnableToken = fViewModel.addPostUpdateRunnable(new IViewModelUpdateFunction<Void, RuntimeException>() {
				public Void run(final IViewModelUpdater updateAccessor) throws RuntimeException {
					updateAccessor.accept(new IViewEntryVisitor() {

						public boolean visit(IViewEntry<?> entry) {
							Object element = entry.getElement();
							// The hasTag check avoids setting the tag again on entries already
							// tagged by earlier updates.
							if (entry.getElement() instanceof IGroupElement && !entry.hasTag(fTag)) {
								updateAccessor.setTag(entry, fTag);
							}
							return !(element instanceof IPlanItem);
						}
					},
							updateAccessor.getRootEntry(IViewModel.Domain.Content));
					return null;
				}
			}, true);
		}
	}

}
