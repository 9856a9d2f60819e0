/*
 * Reacts to selection in the favourites tree by publishing the selected nodes to the active part's
 * selection service. It then opens a part for the entity the node stands for and posts that entity
 * on the event broker. Root nodes stop after publishing unless they are one of the two
 * random-media roots, and access to the virtual-folder function is checked before any part opens.
 */
package com.brametix.mycollections.fav;

import com.brametix.conf.ConfigManager;
import com.brametix.core.service.IAMPartService;
import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.AMEntity;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.MyTreeNodeEntity;
import com.brametix.entity.SeriesEntity;
import com.brametix.entity.StudioEntity;
import com.brametix.model.auth.BRAMETIXFunction;
import com.brametix.model.auth.AuthService;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.ReportDataType;
import com.brametix.model.type.SubTitleType;
import com.brametix.ui.AMDialog;
import com.brametix.util.Utils;

import jakarta.inject.Inject;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class FavSelectionListener implements ISelectionChangedListener {
	@Inject private ESelectionService selectionService;
	
	@Inject IEventBroker eventBroker;
	@Inject private EPartService partService;
	
	@Inject IAMPartService amPartService;
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if (event.getSelection() instanceof IStructuredSelection) {		
			IStructuredSelection selection = (IStructuredSelection)event.getSelection();
			// Only the first selected element decides what opens; the whole selection is still
			// published below.
			MyTreeNodeEntity selectedNode = (MyTreeNodeEntity)selection.getFirstElement();
			
			if (selectedNode != null) {
				ESelectionService selectionService = partService.getActivePart().getContext().get(ESelectionService.class);		
				selectionService.setSelection(selection.toList());
				
				if (selectedNode.isRoot()) {
					if (!(selectedNode.getDataType() == ReportDataType.RandomMedia_HasPartNo || selectedNode.getDataType() == ReportDataType.RandomMedia_NoPartNo)) 
						return;
				}
					
				String accessMsg = AuthService.getInstance().checkAccessMsg(BRAMETIXFunction.VirtualFolder);

				// A non-empty message means access is denied: the user gets a warning and nothing
				// opens.
				if (Utils.isNotEmpty(accessMsg)) {
					AMDialog.warning("기능 제한", accessMsg);
					return;
				}				
				
				AMEntity selectedEntity = null;
				
				// Actor nodes resolve to the stored actor found by name in AMDB, or a new
				// ActorEntity if none exists. Studio and series nodes always get new entities,
				// series tagged with the configured media type. Other nodes are passed on
				// themselves.
				if (selectedNode.getDataType() == ReportDataType.Actor) {
					selectedEntity = AMDB.getActorDB().getActorByName(selectedNode.getSubDataType(), IDBConnection.DBType.AMDB);
					if (selectedEntity == null) {
						selectedEntity = new ActorEntity(selectedNode.getSubDataType());
					}
				}
				else if (selectedNode.getDataType() == ReportDataType.Maker) {
					selectedEntity = new StudioEntity(selectedNode.getSubDataType());
				}
				else if (selectedNode.getDataType() == ReportDataType.Label) {
					selectedEntity = new SeriesEntity(selectedNode.getSubDataType());
					
					MediaType mediaType = ConfigManager.instance().getMediaType();
					((SeriesEntity)selectedEntity).setMediaType(mediaType.name());
				}					
				else 
					selectedEntity = selectedNode;			
				
				// Subtitle nodes of sub type All post on a separate loading topic. Both branches
				// open the same part first.
				if (selectedNode.getDataType() == ReportDataType.SubTitle && SubTitleType.All.name().equals(selectedNode.getSubDataType())) {
					amPartService.showPart(selectedEntity, false);
					eventBroker.post("TOPIC_BRAMETIX/ALL_DATA_LOADING", selectedEntity);	
				}
				else {
					amPartService.showPart(selectedEntity, false);
					eventBroker.post("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", selectedEntity);							
				}				
			}
		}
	}
}
