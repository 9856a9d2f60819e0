/*
 * Labels the first tree column with each node's display name and image, and colours the text blue
 * when the name mentions one of two resolutions. The column reads text through the styled-label
 * interface via a delegating provider, while the color provider supplies the foreground.
 */
package com.brametix.mycollections.fav;

import com.brametix.entity.MyTreeNodeEntity;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class FavFirstLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider, IColorProvider {

	public FavFirstLabelProvider(Viewer viewer) {
	}
	
	@Override
	public void dispose() {		
		super.dispose();
	}

	@Override
	public Image getImage(Object obj) {
		// Casts without a type check, so every element shown in this column is expected to be a
		// MyTreeNodeEntity.
		MyTreeNodeEntity nodeEntity = (MyTreeNodeEntity)obj;
		return nodeEntity.getNodeImage();
	}
	
	@Override
	public String getText(Object element) {
		MyTreeNodeEntity nodeEntity = (MyTreeNodeEntity)element;
		return nodeEntity.getDisplayName();
	}
	
	@Override
	public StyledString getStyledText(Object element) {
		MyTreeNodeEntity nodeEntity = (MyTreeNodeEntity)element;		
		return new StyledString(nodeEntity.getDisplayName());
	}

	@Override
	public Color getForeground(Object element) {
		if (element instanceof MyTreeNodeEntity) {
			MyTreeNodeEntity nodeEntity = (MyTreeNodeEntity)element;
			String txt = nodeEntity.getDisplayName();
			
			// For example, a name containing "1280x720" turns blue. Any other name returns null,
			// which keeps the default colour.
			if (txt.indexOf("1920x1080") != -1 || txt.indexOf("1280x720") != -1) {
				return Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
			}
		}
		return null;
	}

	@Override
	public Color getBackground(Object element) {
		return null;
	}

}
