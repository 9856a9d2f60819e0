/*
 * Builds the part's tab folder with one tab per collection view and keeps the selected tab's tree
 * in step with the media type held by ConfigManager. Each tab item carries its
 * MyCollectionsTabViewer as item data. Tab switches, bring-to-top lifecycle events and the refresh
 * topic all read the current media type and ask the selected viewer to reload through
 * refreshRootInput.
 */
package com.brametix.mycollections.parts;

import com.brametix.conf.ConfigManager;
import com.brametix.core.parts.AMPart;
import com.brametix.entity.MyGroupEntity;
import com.brametix.model.type.MediaType;
import com.brametix.mycollections.fav.FavTreeViewer;
import com.brametix.mycollections.mygroup.MyGroupViewer;
import com.brametix.mycollections.parts.MyCollectionsTabViewer.TabItemType;
import com.brametix.resource.AMImages;
import com.brametix.ui.AMColor;

import jakarta.annotation.PostConstruct;
import jakarta.inject.Inject;

import java.util.List;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.event.Event;

public class MyCollectionsPart extends AMPart<MyGroupEntity> {
	
	@Inject private IEclipseContext context;
	@Inject private ESelectionService selectionService;
	
	private CTabFolder tabFolder ;
	private CTabItem myGroupTabItem;

	@PostConstruct
	public void postConstruct(Composite parent) {
		
		tabFolder = new CTabFolder(parent, SWT.TOP | SWT.BORDER);
		
		GridData gd_tabFolder = new GridData(SWT.FILL, SWT.FILL, true, true);
		tabFolder.setLayoutData(gd_tabFolder);
		Color colorSelectionForeground = AMColor.getColor(0, 0, 255);
		tabFolder.setSelectionForeground(colorSelectionForeground);
		
		// Reloads a newly selected tab only when the media type it last loaded differs from the
		// configured one. A viewer whose type was never set holds null, so it reloads whenever the
		// configured type is not null.
		SelectionListener tabSelectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				CTabItem item = tabFolder.getSelection();	
				// The cast relies on createTabItem storing a viewer as the data of every tab.
				MyCollectionsTabViewer amTabItem = (MyCollectionsTabViewer)item.getData();
				MediaType activeMediaType = ConfigManager.instance().getMediaType();
				if( amTabItem.getMediaType() != activeMediaType ) {
					refresh(activeMediaType);
				}
				setMediaType(activeMediaType);
			}
		};
		tabFolder.addSelectionListener(tabSelectionListener);
		
		myGroupTabItem =  createTabItem(TabItemType.MyGroup);
		createTabItem(TabItemType.FavPlayList);
		
		// Selecting in code does not notify SWT selection listeners, so the first load comes from
		// refresh, not from the tab listener.
		tabFolder.setSelection(myGroupTabItem);
	}
	
	/**
	 * Every TabItemType value has a branch, so viewer is set before injection for each type.
	 */
	public CTabItem createTabItem( TabItemType tabItemType ) {
		
		CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		
		MyCollectionsTabViewer viewer = null;
		if( tabItemType == TabItemType.MyGroup ) {
			tabItem.setImage(AMImages.My_Group.getImage());
			tabItem.setText(TabItemType.MyGroup.toString());
			viewer = new MyGroupViewer(tabFolder);
		}else if( tabItemType == TabItemType.FavPlayList ) {
			tabItem.setImage(AMImages.Playlist.getImage());
			tabItem.setText(TabItemType.FavPlayList.toString());
			viewer = new FavTreeViewer(tabFolder, MyCollectionsTabViewer.TabItemType.FavPlayList  );
		}
		
		// MyGroupViewer builds its composite in its @PostConstruct method, so injection must come
		// before getControl, or the tab would get a null control.
		ContextInjectionFactory.inject(viewer, context);
		
		tabItem.setControl(viewer.getControl());
		// The tab listener, refresh and getSelectionViewer all read the viewer back from this item
		// data.
		tabItem.setData(viewer);
	
		return tabItem;
	}
	
	@Inject
	@Optional
	protected void handleBringToTop( @UIEventTopic("org/eclipse/e4/ui/LifeCycle/bringToTop") Event event) {
		
		// The lifecycle event is sent for any part, so only events whose changed element is this
		// part's own mPart count, and a reload happens only when the part's media type is out of
		// date.
		if( mPart == event.getProperty("ChangedElement")) {
			MediaType mediaType = ConfigManager.instance().getMediaType();
			if( getMediaType() != mediaType  ) {
				setMediaType(mediaType);
				refresh();
			}
		}

	}
	
	@Inject
	@Optional
	public void receiveEvent(@UIEventTopic("TOPIC_BRAMETIX/REFRESH_ENTITYITEM") MyGroupEntity myGroup) {
		refresh();
	}
	
	public void refresh() {
		MediaType mediaType = ConfigManager.instance().getMediaType();
		setMediaType(mediaType);
		refresh(getMediaType() );
	}
	
	public void refresh(MediaType mediaType) {
		// The null check covers events that arrive before postConstruct has created the folder.
		// Only the selected tab reloads; other tabs catch up through the tab listener when they
		// are selected.
		if( tabFolder != null ) {
			CTabItem item = tabFolder.getSelection();	
			MyCollectionsTabViewer amTabItem = (MyCollectionsTabViewer)item.getData();
			if( amTabItem != null ) {
				amTabItem.refreshRootInput(mediaType);
			}
		}
	}
	
	public MyCollectionsTabViewer getSelectionViewer() {
		CTabItem item = tabFolder.getSelection();	
		return (MyCollectionsTabViewer)item.getData();
	}

	@Override
	protected void receiveSelectedEntity(List<Object> entityList) {}
	

}
