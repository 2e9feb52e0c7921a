/*
 * Wraps a model callback so that it executes as a view-model update: the returned callable, when
 * run, passes the callback to the stored view model's updateModel and returns its Integer result.
 * setViewModel must be called before any wrapped callable runs, because the field is read at run
 * time, not when wrap is called.
 */
package com.ibm.team.apt.shared.ui.internal.viewmodes;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.client.IViewModelUpdateWrapper;
import com.ibm.team.apt.api.client.internal.IExecutionEnvironment;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdateFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelUpdater;

public class ViewModelUpdateWrapper extends DojoObject implements IViewModelUpdateWrapper {
    
    IExecutionEnvironment.ICallable<Integer> fModelCallback;
    
    IViewModel fViewModel;
    
    /**
     * Package-private; every callable already created by wrap picks up the newly set model, since
     * each one reads fViewModel only when it runs.
     */
    void setViewModel(IViewModel viewModel) {
        this.fViewModel = viewModel;
    }
    
    /**
     * Wraps the given callback so that it runs inside an update of the view model.
     */
    public IExecutionEnvironment.ICallable<Integer> wrap(final IExecutionEnvironment.ICallable<Integer> modelCallback)
    {
        IExecutionEnvironment.ICallable<Integer> wrapper= new IExecutionEnvironment.ICallable<Integer>(){
            public Integer run() {
                IViewModelUpdateFunction<Integer,RuntimeException> viewCallback= new IViewModelUpdateFunction<Integer, RuntimeException>() {

                    public Integer run(IViewModelUpdater updateAccessor)
                            throws RuntimeException {
                        return modelCallback.run();
                    }};
                // The updater argument is ignored; the callback's Integer comes back through
                // updateModel as the wrapper's result.
                return fViewModel.updateModel(viewCallback);
            }};
        return wrapper;
    }
    
    
}
