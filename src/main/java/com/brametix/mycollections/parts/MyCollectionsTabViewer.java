/*
 * Base for each tab's contents: the injected context, menu and event services, the tree a subclass
 * builds, and the media type it last loaded. The part compares that media type with the configured
 * one to decide whether to reload. Subclasses supply refreshRootInput and getControl.
 */
package com.brametix.mycollections.parts;

import com.brametix.model.type.MediaType;

import jakarta.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.services.EMenuService;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

public abstract class MyCollectionsTabViewer {
	
	
	@Inject protected IEclipseContext context;
	@Inject protected EMenuService menuService;
	@Inject protected IEventBroker eventBroker; 
	
	MediaType mediaType;
	protected TreeViewer treeViewer ;
	TabItemType tabItemType;
	
	public enum TabItemType{	
		MyGroup("나의 컬렉션"),
		FavPlayList("관심/추천"),
		;
		private final String name; 
		TabItemType() {
			this(null);
		}
		TabItemType(String name){
			this.name = name;
		}
		
		@Override
		public String toString() {
			return ( name == null ) ? super.toString() : this.name;
		}
	}
	
	public MyCollectionsTabViewer(TabItemType tabItemType ) {
		this.tabItemType = tabItemType;
	}
	
	public MediaType getMediaType() {
		return mediaType;
	}
	
	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public TabItemType getTabItemType() {
		return tabItemType;
	}
	
	public TreeViewer getTreeViewer() {
		return treeViewer;
	}
	
	public abstract void refreshRootInput(MediaType mediaType);
	public abstract Composite getControl();
	
	
}
