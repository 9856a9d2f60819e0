/*
 * Supplies the styled text of the count column: a node's data count as a plain number, or a blank
 * cell when the count is zero or less.
 */
package com.brametix.mycollections.fav;

import com.brametix.entity.MyTreeNodeEntity;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class FavDataCountLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

	public FavDataCountLabelProvider(Viewer viewer) {
	}
	
	@Override
	public void dispose() {		
		super.dispose();
	}

	@Override
	public Image getImage(Object obj) {
		return null;
	}

	@Override
	public StyledString getStyledText(Object element) {
		StyledString styledString = new StyledString();	
		
		if (element instanceof MyTreeNodeEntity) {
			MyTreeNodeEntity entity = (MyTreeNodeEntity)element;
			// A count of 0 shows an empty cell rather than "0". Elements that are not nodes fall
			// through to the initial empty StyledString.
			if (entity.getDataCount() > 0L) {
				styledString = new StyledString("" + entity.getDataCount());
			}
			else {
				styledString = new StyledString("");
			}
		}
		
		return styledString;
	}
}
