/*
 * Keeps the tags on a view model's plan-element entries in line with the rules a subclass gives in
 * getTags. setViewModel detaches from any previous model and strips every registered tag from its
 * content entries. It then tags each entry of the new model and registers a post-update runnable
 * that retags the entries each later update modifies. Clearing only removes tags in the registered
 * list, so subclasses must add every tag they may return through addTag or addTags.
 */
package com.ibm.team.apt.shared.ui.internal.utils;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.jdojo.util.JSArray;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryTag;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryVisitor;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdateFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

/**
 * Class used to easily tag plan elements.
 * 
 */
public abstract class EntryTagger extends DojoObject {
	/**
	 * Every tag this tagger may set. clearTags removes exactly these tags from an entry, whatever
	 * getTags last returned.
	 */
	private final JSArray<IViewEntryTag<?>> fTags;
	private IViewModel fViewModel = null;
	private IViewModel.IPostUpdateRunnerHandle fMarkerRunnableToken;
	
	public EntryTagger() {
		fTags = new JSArray<IViewEntryTag<?>>();
		fMarkerRunnableToken = null;
	} 
	
	
	/**
	 * Passing null only detaches. Passing the same model again clears all tags and then reapplies
	 * them.
	 */
	public void setViewModel(IViewModel model) {
		
		// remove old model if necessary
		if (fViewModel != null && fMarkerRunnableToken != null) {
			// Removing the old runnable first stops it from retagging a model this tagger no
			// longer owns.
			fViewModel.removePostUpdateRunnable(fMarkerRunnableToken);
			fMarkerRunnableToken = null;
			// remove tags
			fViewModel.updateModel(new IViewModelUpdateFunction<Void,RuntimeException>() {
				@Override
				public Void run(final IViewModelUpdater updateAccessor)  {  

					updateAccessor.accept(new IViewEntryVisitor() {
						public boolean visit(IViewEntry<?> entry) {
							Object data = entry.getElement();
							if (data instanceof IPlanElement) {
								clearTags(entry, updateAccessor);
							}
							return true;
						}}, updateAccessor.getRootEntry(IViewModel.Domain.Content));
					return null;
				}
			});


		}
		
		// set the model
		fViewModel = model;
		
		// A fresh model gets a full pass because the post-update runnable only sees entries
		// modified by later updates.
		if (fViewModel != null) {
			
			// add all tags
			fViewModel.updateModel(new IViewModelUpdateFunction<Void,RuntimeException>() {
				@Override
				public Void run(final IViewModelUpdater updateAccessor)  {  

					updateAccessor.accept(new IViewEntryVisitor() {
						public boolean visit(IViewEntry<?> entry) {
							Object data = entry.getElement();
							if (data instanceof IPlanElement) {
								setTags(entry, updateAccessor);
							}
							return true;
						}}, updateAccessor.getRootEntry(IViewModel.Domain.Content));
					return null;
				}
			});

			// The token is kept so the next setViewModel call can unregister this runnable.
			fMarkerRunnableToken = fViewModel.addPostUpdateRunnable(new IViewModelUpdateFunction<Void, RuntimeException>() {
				@Override
				public Void run(IViewModelUpdater updateAccessor) {
					return updateMarker(updateAccessor);
				}
			}, true);
		}
	}
	
	/**
	 * Returns the tags the entry should carry now, or null for none. Any tag returned must already
	 * be registered, or it is never cleared.
	 */
	protected abstract JSArray<IViewEntryTag<?>> getTags(IViewEntry<IPlanElement> viewEntry, IViewModelReader readAccessor);
	
	protected void addTag(IViewEntryTag<?> tag) {
		fTags.push(tag);
	}
	
	protected void addTags(JSArray<IViewEntryTag<?>> tags) {
		for (IViewEntryTag<?> tag : tags.toArray()) {
			fTags.push(tag);
		}
	}

	/**
	 * Clears and then sets tags on each modified entry, so a tag whose condition no longer holds
	 * is dropped. For example, an item that stopped being blocked loses its blocked tag.
	 */
	private Void updateMarker(final IViewModelUpdater updateAccessor)  {  
			updateAccessor.accept(new IViewEntryVisitor() {
				public boolean visit(final IViewEntry<?> entry) {
					if (updateAccessor.isModified(entry)) {
						clearTags(entry, updateAccessor);
						setTags(entry, updateAccessor);
					}
					return true;
				}
			}, updateAccessor.getRootEntry(IViewModel.Domain.Content));
			return null;
	}
	

	private void clearTags(final IViewEntry<?> entry,
			final IViewModelUpdater updateAccessor) {
		Object data = entry.getElement();
		if (data instanceof IPlanElement) {
			// Clearing every registered tag means no per-entry record of earlier tags is needed.
			for (IViewEntryTag<?> tag : fTags.toArray()) {
				updateAccessor.clearTag(entry, tag);
			}				
		}
	}	
	
	@SuppressWarnings("unchecked")
	private void setTags(final IViewEntry<?> entry,
			final IViewModelUpdater updateAccessor) {
		
		Object data = entry.getElement();
		if (data instanceof IPlanElement) {
			JSArray<IViewEntryTag<?>> tags = getTags((IViewEntry<IPlanElement>) entry, updateAccessor);
			if (tags != null) {
				for (IViewEntryTag<?> tag : tags.toArray()) {
					updateAccessor.setTag(entry, tag);
				}
			}
		}		
	}
	
	
}
