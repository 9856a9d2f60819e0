/*
 * Carries a genre name, which MovieFileDB matches exactly against the category column.
 */
package com.brametix.entity;

public class CategoryEntity extends AMEntity {

	private final String categoryName;

	public CategoryEntity(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
