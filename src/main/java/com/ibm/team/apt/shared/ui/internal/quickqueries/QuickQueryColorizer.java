/*
 * Puts a colour tag on each plan element in a view model that satisfies a quick query condition,
 * and keeps the tags current as the model changes. Setting a view model installs a
 * ColorizeRunnable, which tags the matching entries once and then registers itself to run after
 * model updates, re-checking only modified entries. Setting another model, or null, first
 * uninstalls the previous runnable: it unregisters and clears the tag from every plan element
 * entry. The condition's dependent attributes are exposed so callers know which attributes it
 * reads.
 */
package com.ibm.team.apt.shared.ui.internal.quickqueries;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanningAttributeDependent;
import com.ibm.team.apt.api.client.IPlanningAttributeIdentifier;
import com.ibm.team.apt.api.ui.essentials.tags.ColorizeTag;
import com.ibm.team.apt.api.ui.quickquery.IQuickQueryCondition;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryTag;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntryVisitor;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdateFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

public class QuickQueryColorizer extends DojoObject implements IPlanningAttributeDependent {

    /*package*/ final IQuickQueryCondition fExpression;
    /*package*/ final ColorizeTag fTag;
    private ColorizeRunnable fCurrentColorizer;

    /**
     * Ties one installation to one view model. The handle returned on registration is kept so that
     * uninstall removes exactly this runnable.
     */
    static class ColorizeRunnable extends DojoObject implements
            IViewModelUpdateFunction<Void, RuntimeException> {
        final QuickQueryColorizer fColorizer;
        private final IViewModel.IPostUpdateRunnerHandle fHandle;
        private final IViewModel fViewModel;

        public ColorizeRunnable(QuickQueryColorizer colorizer, IViewModel viewModel) {
            this.fColorizer = colorizer;
            this.fViewModel = viewModel;
            // Registration comes before the first tagging pass below.
            this.fHandle = viewModel.addPostUpdateRunnable(this, true);

            // The first pass only adds tags. Entries that do not satisfy the condition are left as
            // they are.
            viewModel.updateModel(new IViewModelUpdateFunction<Void, RuntimeException>() {
                @Override
                public Void run(final IViewModelUpdater updateAccessor) throws RuntimeException {
                    updateAccessor.accept(new IViewEntryVisitor() {
                        public boolean visit(IViewEntry<?> entry) {
                            Object element = entry.getElement();
                            if (element instanceof IPlanElement) {
                                final IPlanElement planElement = (IPlanElement) element;
                                final boolean isSatisfied = fColorizer.fExpression.evaluate(planElement);
                                if (isSatisfied) {
                                    updateAccessor.setTag(entry, (IViewEntryTag) fColorizer.fTag);
                                }
                            }
                            // The visitor returns true for every entry, including entries whose
                            // element is not a plan element.
                            return true;
                        }
                    }, null);
                    return null;
                }
            });
        }

        public void uninstall() {
            fViewModel.removePostUpdateRunnable(fHandle);
            fViewModel.updateModel(new IViewModelUpdateFunction<Void, RuntimeException>() {
                @Override
                public Void run(final IViewModelUpdater updateAccessor) throws RuntimeException {
                    updateAccessor.accept(new IViewEntryVisitor() {
                        public boolean visit(IViewEntry<?> entry) {
                            if (entry.getElement() instanceof IPlanElement) {
                                // The tag is cleared from every plan element entry, whether or not
                                // it was set.
                                updateAccessor.clearTag(entry, (IViewEntryTag) fColorizer.fTag);
                            }
                            return true;
                        }
                    }, null);
                    return null;
                }
            });
        }

        /**
         * Runs after model updates and re-checks only entries the updater reports as modified. The
         * tag is cleared before the check, so an element edited so that it no longer satisfies the
         * condition loses its colour.
         */
        public Void run(final IViewModelUpdater updateAccessor) throws RuntimeException {
            updateAccessor.accept(new IViewEntryVisitor() {
                public boolean visit(IViewEntry<?> entry) {
                    Object element = entry.getElement();
                    if (element instanceof IPlanElement) {
                        if (updateAccessor.isModified(entry)) {
                            updateAccessor.clearTag(entry, (IViewEntryTag) fColorizer.fTag);
                            final IPlanElement planElement = (IPlanElement) element;
                            final boolean isSatisfied = fColorizer.fExpression.evaluate(planElement);
                            if (isSatisfied) {
                                updateAccessor.setTag(entry, (IViewEntryTag) fColorizer.fTag);
                            }
                        }
                    }
                    return true;
                }
            }, null);
            return null;
        }
    }

    public QuickQueryColorizer(IQuickQueryCondition expression, String label, String color,
            int priority) {
        this.fExpression = expression;
        // The tag refers back to this colorizer, and this same tag instance is set and cleared on
        // all entries.
        this.fTag = new ColorizeTag(this, label, color, priority);
    }

    public IPlanningAttributeIdentifier[] getDependentAttributes() {
        return this.fExpression.getDependentAttributes();
    }

    public void setViewModel(IViewModel viewModel) {
        // The previous runnable is uninstalled first, so at most one runnable applies this tag at
        // a time.
        if (this.fCurrentColorizer != null) {
            this.fCurrentColorizer.uninstall();
            this.fCurrentColorizer = null;
        }
        if (viewModel != null) {
            this.fCurrentColorizer = new ColorizeRunnable(this, viewModel);
        }
    }
}
