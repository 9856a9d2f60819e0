package com.brametix.entity;

/**
 * 파트 사이에서 주고받는 모든 엔티티의 공통 부모.
 */
public abstract class AMEntity {

	protected String mediaType;

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
}
