/*
 * Edits the first selected collection group in the add/modify dialog, passing the group's current
 * parent and the group itself. When the dialog returns an entity, that entity gets the configured
 * media type, is updated in the database, and is posted as a refresh event. A null or non-group
 * selection ends the command without opening the dialog.
 */
package com.brametix.mycollections.handlers;

import com.brametix.conf.ConfigManager;
import com.brametix.dbs.AMDB;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.MediaType;
import com.brametix.mycollections.mygroup.MyGroupAddModifyDialog;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

public class MyGroupEditHandler {
	
	@Inject
	IEventBroker eventBroker;
	
	@Inject
	UISynchronize sync;
	
	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
						@Named(IServiceConstants.ACTIVE_PART) MPart aPart,
						@Named(IServiceConstants.ACTIVE_SELECTION)  List<?> selList
	) {
		
		MyGroupEntity selEntity = null;
		// A null or empty selection, or a first element of another type, leaves selEntity null and
		// ends the command below.
		if(selList!=null && !selList.isEmpty()) {
			if(selList.get(0) instanceof MyGroupEntity) {
				selEntity = (MyGroupEntity)selList.get(0);
			}
		}
		
		if(selEntity==null) {return;}
	
		// 설정된 미디어타입 가져오기
		MediaType mediaType = ConfigManager.instance().getMediaType();
		
		// Unlike the add handler, which passes null here, this passes the selected group along
		// with its own parent.
		MyGroupAddModifyDialog dlg = new MyGroupAddModifyDialog(shell, selEntity.getParent(), selEntity, mediaType);
		
		// A null result means nothing is updated or posted.
		MyGroupEntity entity = dlg.getEntity();
		
		if(entity!=null) {
			// The media type is overwritten with the current configured type on every edit, so a
			// group edited while another media type is active takes that type.
			entity.setMediaType(mediaType.name());
			AMDB.getMyGroupDB().update(entity);
			eventBroker.post("TOPIC_BRAMETIX/REFRESH_ENTITYITEM", entity);
		}
		
	}

	@CanExecute
	public boolean canExecute(MMenuItem menuItem, 
			@Named(IServiceConstants.ACTIVE_SELECTION) List<?> selList) {
		
		// Uses the same rule as execute: the first selected element must be a collection group.
		if(selList.isEmpty()) {return false;}
		
		if(selList.get(0) instanceof MyGroupEntity) {
			return true;
		} else {
			return false;
		}
	    
    }
}
