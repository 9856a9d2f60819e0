/*
 * Maps each icon constant to a classpath resource path and builds its SWT Image on the first
 * getImage call, building it again whenever the cached one has been disposed.
 */
package com.brametix.resource;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * 프로그램 아이콘. 처음 쓸 때 한 번 만든다.
 */
public enum AMImages {
	My_Group("/icons/my_group.png"),
	Playlist("/icons/playlist.png"),
	;
	private final String path;
	private Image image;

	AMImages(String path) {
		this.path = path;
	}

	public Image getImage() {
		// A disposed image can no longer be drawn, so it is replaced instead of returned.
		if (image == null || image.isDisposed()) {
			image = ImageDescriptor.createFromURL(AMImages.class.getResource(path)).createImage();
		}
		return image;
	}
}
