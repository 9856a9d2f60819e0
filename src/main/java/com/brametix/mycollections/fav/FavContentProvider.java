/*
 * Feeds MyTreeNodeEntity trees to a JFace tree viewer. getElements reuses getChildren, so a node
 * array given as input becomes the top level, and every other element yields its sub list as its
 * children.
 */
package com.brametix.mycollections.fav;

import com.brametix.entity.MyTreeNodeEntity;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class FavContentProvider implements IStructuredContentProvider, ITreeContentProvider {
   

	@Override
	public Object[] getChildren(Object parentElement) {
		
		// The root array set as viewer input is returned as is. Any other element must be a
		// MyTreeNodeEntity or the cast throws.
		if (parentElement instanceof MyTreeNodeEntity[]) {
			return (MyTreeNodeEntity[])parentElement;
		}
		
		List<MyTreeNodeEntity> subNode = (((MyTreeNodeEntity)parentElement).getSubList());
		return subNode.toArray();
	}

	@Override
	public Object getParent(Object folder) {
		return ((MyTreeNodeEntity)folder).getParent();
	}

	@Override
	public boolean hasChildren(Object element) {
		MyTreeNodeEntity treeNode = (MyTreeNodeEntity)element;		
		return treeNode.hasSubList();
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public void dispose() {

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}	

}
