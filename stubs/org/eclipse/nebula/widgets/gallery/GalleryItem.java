// Stand-in for Nebula's GalleryItem: Nebula is not served by Maven Central. This program only
// reads an item's data (getData(), which Item inherits from Widget); nothing here draws a gallery.
package org.eclipse.nebula.widgets.gallery;

import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

public class GalleryItem extends Item {

	public GalleryItem(Widget parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
	}
}
