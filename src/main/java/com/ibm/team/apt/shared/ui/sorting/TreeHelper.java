/*
 * Gives callers the top-level plan items of a view model's content tree. getRoots reads the model
 * inside a read function, starts at the content root entry and flattens the tree with
 * getVisibleChildren. That method keeps visible entries whose element adapts to IPlanItem and
 * descends through visible entries that don't, skipping hidden entries together with their
 * subtrees. isItemEntry decides which entries count as items.
 */
package com.ibm.team.apt.shared.ui.sorting;

import com.ibm.jdojo.lang.DojoObject;
import com.ibm.team.apt.api.client.IPlanElement;
import com.ibm.team.apt.api.client.IPlanItem;
import com.ibm.team.apt.shared.client.internal.model.PlanElement;
import com.ibm.team.apt.shared.client.internal.model.util.ITreeHelper;
import com.ibm.team.rtc.foundation.api.ui.model.IViewEntry;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModel;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReadFunction;
import com.ibm.team.rtc.foundation.api.ui.model.IViewModelReader;

import java.util.ArrayList;
import java.util.List;

public class TreeHelper extends DojoObject implements ITreeHelper {
    
    private IViewModel fViewModel;
    
    public TreeHelper(IViewModel model) {
        this.fViewModel= model;
    }
    
    // Collects the visible item entries below the given entry, descending through non-item entries.
    private List<IViewEntry<?>> getVisibleChildren(IViewEntry<?> entry, IViewModelReader readAccessor) {
        List<IViewEntry<?>> children= readAccessor.getChildren(entry);
        List<IViewEntry<?>> result= new ArrayList<IViewEntry<?>>();
        for(IViewEntry<?> child: children){
            if(child.isVisible()){
                if(isItemEntry(child)){
                    result.add(child);
                }else{
                    // A non-item entry contributes its visible items in its own place, keeping
                    // tree order: a non-item entry G holding items A and B, followed by item C,
                    // yields A, B, C.
                    for(IViewEntry<?> grandChild: getVisibleChildren(child, readAccessor)){
                        result.add(grandChild);
                    }
                }
            }
        }
        return result;
    }

    private boolean isItemEntry(IViewEntry<?> entry) {
        if(entry.getElement() instanceof IPlanElement){
            IPlanElement element= (IPlanElement) entry.getElement();
            // An IPlanElement counts as an item only if getAdapter returns a non-null IPlanItem;
            // elements of any other type are never items.
            IPlanItem item= element.getAdapter(IPlanItem.class);
            if(item!=null){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    public IPlanElement[] getRoots() {
        try {
            return fViewModel.readModel(new IViewModelReadFunction<IPlanElement[], RuntimeException>() {

                public IPlanElement[] run(IViewModelReader readAccessor) {
                    IViewEntry<?> rootEntry= readAccessor.getRootEntry(IViewModel.Domain.Content);
                    if(rootEntry==null){
                        return new PlanElement[0];
                    }
                    List<IViewEntry<?>> entries= getVisibleChildren(rootEntry, readAccessor);
                    List<IPlanElement> items= new ArrayList<IPlanElement>();
                    for(IViewEntry<?> entry: entries){
                        Object viewEntry= entry.getElement();
                        // The cast holds because getVisibleChildren returns only entries whose
                        // element passed isItemEntry's IPlanElement check.
                        items.add((IPlanElement) viewEntry);
                    }
                    return items.toArray(new IPlanElement[0]);
                    
                }
                
                
            });
        } catch (Exception e) {
            // An exception thrown during the read yields an empty array, as a missing content root
            // does, so callers get an empty result instead of an exception.
            return new PlanElement[0];
        }
    }

    

}
