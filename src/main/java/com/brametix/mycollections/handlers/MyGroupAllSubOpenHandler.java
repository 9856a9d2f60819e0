/*
 * Shows the first selected collection group together with all of its descendant groups. It clones
 * the group, sets sub-open on the clone, attaches the de-duplicated ids of all its sub-groups, and
 * posts the clone as the selected entity item. The selected entity itself is left unchanged.
 */
package com.brametix.mycollections.handlers;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MyGroupEntity;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

public class MyGroupAllSubOpenHandler {
	
	@Inject
	IEventBroker eventBroker;
	
	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
						@Named(IServiceConstants.ACTIVE_SELECTION)  List<?> selList
			) {
		
		if(selList.isEmpty()) {return;}
		
		if(!(selList.get(0) instanceof MyGroupEntity)) {return;}
		
		try {
			
			// Working on a clone keeps the sub-open flag and the id list off the entity held by
			// the selection.
			MyGroupEntity entity = ((MyGroupEntity)selList.get(0)).clone();
			entity.setSubOpen(true);
			
			List<Integer> allSubList = AMDB.getMyGroupDB().getAllSubMyGroupList(entity);
			List<String> subGroupIdList = new ArrayList<>();
			// Ids are turned into strings, and duplicates are dropped in first-seen order; for
			// example, 5, 7, 5 becomes "5", "7".
			for(Integer sub : allSubList) {
				String groupId = String.valueOf(sub);
				if(!subGroupIdList.contains(groupId)) {
					subGroupIdList.add(groupId);
				}
			}
			
			entity.setMultiQueryIdList(subGroupIdList);
			
			eventBroker.post("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", entity);
			
		} catch (CloneNotSupportedException e) {
			// If cloning fails, the error is only printed, and no event is posted.
			e.printStackTrace();
		}
	}

	@CanExecute
	public boolean canExecute(MMenuItem menuItem,
			@Named(IServiceConstants.ACTIVE_SELECTION) List<?> selList) {
		
		// Enabled only when the first selected element is a collection group.
		if(selList.isEmpty()) {return false;}
		
		if(selList.get(0) instanceof MyGroupEntity) {
			return true;
		} else {
			return false;
		}
		
	}
}
