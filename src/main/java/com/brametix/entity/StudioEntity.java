/*
 * Carries a studio name, which MovieFileDB matches against the studio column.
 */
package com.brametix.entity;

public class StudioEntity extends AMEntity {

	private final String studioName;

	public StudioEntity(String studioName) {
		this.studioName = studioName;
	}

	public String getStudioName() {
		return studioName;
	}
}
