/*
 * Deletes every selected collection group after a single confirmation, then posts one refresh
 * event. Only the first selected element's type is checked before the delete loop. The selection
 * list is the only input, and the shell and part parameters are not read.
 */
package com.brametix.mycollections.handlers;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MyGroupEntity;
import com.brametix.ui.AMDialog;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

public class MyGroupDeleteHandler {
	
   @Inject
   IEventBroker eventBroker;	 
	 
   @Execute
   public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
		   				@Named(IServiceConstants.ACTIVE_PART) MPart aPart,
		   				@Named(IServiceConstants.ACTIVE_SELECTION) List<?> selList
		   				) {
	   
	   if(selList.isEmpty()) {return;}
	   
	   if(!(selList.get(0) instanceof MyGroupEntity)) {return;}
		
	   if(!AMDialog.isConfirmed("선택한 컬렉션 폴더(그룹)를 삭제 하시겠습니까?"+"\n")) {return;}
	   
	   // Holds the last deleted group after the loop and becomes the payload of the refresh event;
	   // with groups A, B and C selected, the event carries C.
	   MyGroupEntity entity = null;
	   for(Object obj : selList) {
		   entity = (MyGroupEntity)obj;
		   // Each group is deleted with its own call, in selection order.
		   AMDB.getMyGroupDB().delete(entity);
	   }
	   
	   eventBroker.post("TOPIC_BRAMETIX/REFRESH_ENTITYITEM", entity);
   }
	
   @CanExecute
   public boolean canExecute(MMenuItem menuItem, 
		   				@Named(IServiceConstants.ACTIVE_SELECTION) List<?> selList) {
	   
	   // Uses the same rule as execute's early checks: a non-empty selection whose first element
	   // is a collection group.
	   if(selList.isEmpty()) {return false;}
	   
	   if(selList.get(0) instanceof MyGroupEntity) {
		   return true;
	   } else {
		   return false;
	   }
	    
   }
}
