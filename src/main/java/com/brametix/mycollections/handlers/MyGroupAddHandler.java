/*
 * Creates a new collection group through the add/modify dialog. The first selected element becomes
 * the parent when it is a collection group; otherwise the group has no parent. The new entity gets
 * the configured media type, is inserted, and is posted on the event bus as a refresh event.
 */
package com.brametix.mycollections.handlers;

import com.brametix.conf.ConfigManager;
import com.brametix.dbs.AMDB;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.MediaType;
import com.brametix.mycollections.mygroup.MyGroupAddModifyDialog;
import com.brametix.ui.AMDialog;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.widgets.Shell;

public class MyGroupAddHandler {

	@Inject
	IEventBroker eventBroker;

	@Execute
	public void execute(@Named(IServiceConstants.ACTIVE_SHELL) Shell shell,
						@Named(IServiceConstants.ACTIVE_PART) MPart aPart,
						@Named(IServiceConstants.ACTIVE_SELECTION) @Optional List<?> parentList) {
		
		MyGroupEntity parent = null;
		// Any other selection, or none, leaves parent null, so the group is created without a
		// parent.
		if(parentList!=null && !parentList.isEmpty()) {
			if(parentList.get(0) instanceof MyGroupEntity) {
				parent = (MyGroupEntity) parentList.get(0);
			}
		}
		
		// 설정된 미디어타입 가져오기
		MediaType mediaType = ConfigManager.instance().getMediaType();
				
		MyGroupAddModifyDialog dlg = new MyGroupAddModifyDialog(shell, parent, null, mediaType);
		
		// When getEntity returns null, nothing is inserted or posted.
		MyGroupEntity entity = dlg.getEntity();
		
		if(entity!=null) {
			entity.setMediaType(mediaType.name());
			try {
				// Any insert exception is reported as a duplicate name under the same parent, and
				// no refresh event is posted.
				AMDB.getMyGroupDB().insert(entity);
				eventBroker.post("TOPIC_BRAMETIX/REFRESH_ENTITYITEM", entity);
			} catch (Exception e) {
				AMDialog.error("동일한 상위그룹에 같은 컬렉션 폴더명을 추가할수 없습니다. 컬렉션 이름을 확인해주세요.");
			}
		}
	}

	@CanExecute
	public boolean canExecute(MMenuItem menuItem,
			@Named(IServiceConstants.ACTIVE_SELECTION) Object selection) {
		// Always enabled, whether or not a group is selected.
		return true;
	}

}
