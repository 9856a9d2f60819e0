package com.brametix.entity;

/**
 * 레이블(시리즈). 미디어 종류는 AMEntity 의 setMediaType 으로 정한다.
 */
public class SeriesEntity extends AMEntity {

	private final String seriesName;

	public SeriesEntity(String seriesName) {
		this.seriesName = seriesName;
	}
}
