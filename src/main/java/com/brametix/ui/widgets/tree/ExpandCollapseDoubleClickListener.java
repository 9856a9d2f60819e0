/*
 * Opens or closes the first selected element of a tree viewer whenever the viewer reports a double
 * click.
 */
package com.brametix.ui.widgets.tree;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * 더블클릭한 노드를 펼치거나 접는다.
 */
public class ExpandCollapseDoubleClickListener implements IDoubleClickListener {

	private final TreeViewer treeViewer;

	public ExpandCollapseDoubleClickListener(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
	}

	@Override
	public void doubleClick(DoubleClickEvent event) {
		Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
		// An empty selection gives null, and leaf nodes are skipped, so only nodes that can expand
		// change state.
		if (element != null && treeViewer.isExpandable(element)) {
			treeViewer.setExpandedState(element, !treeViewer.getExpandedState(element));
		}
	}
}
