/*
 * Forwards selection changes from a group viewer to the workbench. A non-empty structured
 * selection is published to the selection service as a list. The first element is then cloned, and
 * every selected group's id is added to the clone as a multi-query id before it is handed to the
 * part service.
 */
package com.brametix.mycollections.mygroup;

import com.brametix.core.service.IAMPartService;
import com.brametix.entity.MyGroupEntity;

import jakarta.inject.Inject;

import java.util.List;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class MyGroupSelectionListener implements ISelectionChangedListener {
    
    /**
     * These fields are filled only by injection, so the listener must be created through the
     * injector.
     */
    @Inject private ESelectionService selectionService; 
    @Inject IEventBroker eventBroker;
    @Inject IAMPartService amPartService;
    
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        if(event.getSelection() instanceof IStructuredSelection) {
            IStructuredSelection selection = (IStructuredSelection)event.getSelection();
            
            List<?> selList = selection.toList();
            // An empty selection is ignored, so the last published selection and selected entity
            // remain in effect.
            if(selList.isEmpty()) {
                return;
            }
            
            selectionService.setSelection(selList);            
            
            // The first element is the base that the clone is made from.
            MyGroupEntity entity = (MyGroupEntity)selection.getFirstElement();
            
            MyGroupEntity copyEntity;
            try {
                copyEntity = entity.clone();
                // The loop includes the first element too, so selecting groups 3 and 5 adds "3"
                // and "5" to the clone.
                for(Object obj : selList) {                    
                    if (obj instanceof MyGroupEntity) {
                        int groupId = ((MyGroupEntity)obj).getGroupId();
                        copyEntity.addMultiQueryId(String.valueOf(groupId));
                    }
                }
                                
                if(copyEntity != null) {
                    amPartService.selectedEntity(copyEntity, false);
                }                
            } catch (CloneNotSupportedException e) {                
                // A failed clone is only printed, and nothing is passed to the part service.
                e.printStackTrace();
            }
        }
    }
}
