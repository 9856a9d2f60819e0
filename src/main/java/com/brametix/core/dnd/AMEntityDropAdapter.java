/*
 * Moves dragged collection folders under the folder they are dropped on. validateDrop accepts only
 * a folder target carrying the AMEntityTransfer type. performDrop then rewrites each dragged
 * folder's parent id and saves it through MyGroupDB.
 */
package com.brametix.core.dnd;

import com.brametix.dbs.AMDB;
import com.brametix.entity.MyGroupEntity;
import com.brametix.ui.AMDialog;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

/**
 * 컬렉션 폴더를 다른 폴더 위에 놓으면 그 아래로 옮겨 저장하고 TOPIC_BRAMETIX/REFRESH_ENTITYITEM 을 보낸다.
 * 폴더 자신이나 그 하위 폴더 위에는 놓지 않는다.
 */
public class AMEntityDropAdapter extends ViewerDropAdapter {

	private final IEventBroker eventBroker;

	public AMEntityDropAdapter(TreeViewer treeViewer, IEclipseContext context, IEventBroker eventBroker) {
		super(treeViewer);
		this.eventBroker = eventBroker;
	}

	@Override
	public boolean validateDrop(Object target, int operation, TransferData transferType) {
		return target instanceof MyGroupEntity && AMEntityTransfer.getInstance().isSupportedType(transferType);
	}

	@Override
	public boolean performDrop(Object data) {
		MyGroupEntity target = (MyGroupEntity) getCurrentTarget();
		boolean moved = false;
		for (Object obj : (Object[]) data) {
			if (obj instanceof MyGroupEntity) {
				MyGroupEntity entity = (MyGroupEntity) obj;
				// The recursive id list includes the dragged folder itself, so a drop onto itself
				// or any descendant is skipped and no cycle is stored.
				if (AMDB.getMyGroupDB().getAllSubMyGroupList(entity).contains(target.getGroupId())) {
					continue;
				}
				entity.setParentGroupId(target.getGroupId());
				try {
					AMDB.getMyGroupDB().update(entity);
					moved = true;
				} catch (Exception e) {
					AMDialog.error("[" + target.getGroupName() + "] 에 같은 이름의 컬렉션 폴더가 있어 [" + entity.getGroupName() + "] 를 옮길 수 없습니다.");
				}
			}
		}
		// Posted even when nothing moved. The return value is true when at least one update
		// succeeded.
		eventBroker.post("TOPIC_BRAMETIX/REFRESH_ENTITYITEM", target);
		return moved;
	}
}
