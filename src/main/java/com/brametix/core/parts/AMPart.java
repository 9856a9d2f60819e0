/*
 * Base for parts that show one AMEntity. Both subscribed UI event topics wrap their single payload
 * in a one-element list and pass it to the subclass's receiveSelectedEntity, which in
 * MediaListPart sets amEntity and the media type.
 */
package com.brametix.core.parts;

import com.brametix.entity.AMEntity;
import com.brametix.model.type.MediaType;

import jakarta.inject.Inject;

import java.util.List;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

/**
 * 파트의 공통 부모. 선택된 엔티티(TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM)와 전체 자료를 읽을 엔티티
 * (TOPIC_BRAMETIX/ALL_DATA_LOADING)를 받아 receiveSelectedEntity 로 넘긴다.
 */
public abstract class AMPart<T extends AMEntity> {

	@Inject protected MPart mPart;

	/**
	 * Null until setMediaType is called.
	 */
	private MediaType mediaType;

	/**
	 * 파트가 보여주는 엔티티
	 */
	protected T amEntity;

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public T getAMEntity() {
		return amEntity;
	}

	@Inject
	@Optional
	protected void receiveSelectedEntityEvent(@UIEventTopic("TOPIC_BRAMETIX/SELECTED_ENTITY_ITEM") AMEntity entity) {
		receiveSelectedEntity(List.of(entity));
	}

	@Inject
	@Optional
	protected void receiveAllDataLoadingEvent(@UIEventTopic("TOPIC_BRAMETIX/ALL_DATA_LOADING") AMEntity entity) {
		receiveSelectedEntity(List.of(entity));
	}

	/**
	 * Each event handler here passes a list holding exactly its one payload.
	 */
	protected abstract void receiveSelectedEntity(List<Object> entityList);
}
