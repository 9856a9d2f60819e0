/*
 * dragStart refuses a drag unless the tree selection is non-empty and every element is an
 * AMEntity. That lets dragSetData copy the selection into the AMEntity[] that
 * AMEntityTransfer.validate accepts.
 */
package com.brametix.core.dnd;

import com.brametix.entity.AMEntity;

import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * 트리에서 선택한 엔티티들을 끈다.
 */
public class TreeNodeDragListener extends DragSourceAdapter {

	private final TreeViewer treeViewer;

	public TreeNodeDragListener(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		List<?> selList = treeViewer.getStructuredSelection().toList();
		event.doit = !selList.isEmpty() && selList.stream().allMatch(AMEntity.class::isInstance);
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		// Rereads the selection here rather than keeping one from dragStart.
		event.data = treeViewer.getStructuredSelection().toList().toArray(new AMEntity[0]);
	}
}
