/*
 * selectedEntity shows MediaListPart, either activating it or only making it visible. It then
 * posts the entity on the selection topic that AMPart subscribes to.
 */
package com.brametix.core.service;

import com.brametix.core.parts.MediaListPart;
import com.brametix.entity.AMEntity;

import jakarta.inject.Inject;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.e4.ui.workbench.modeling.EPartService.PartState;

public class AMPartService implements IAMPartService {

	@Inject EPartService partService;
	@Inject IEventBroker eventBroker;

	@Override
	public void showPart(AMEntity entity, boolean activate) {
		partService.showPart(MediaListPart.PART_ID, activate ? PartState.ACTIVATE : PartState.VISIBLE);
	}

	@Override
	public void selectedEntity(AMEntity entity, boolean activate) {
		showPart(entity, activate);
		// post delivers asynchronously, so the part shown just above receives the entity after
		// this call returns.
		eventBroker.post("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM", entity);
	}
}
