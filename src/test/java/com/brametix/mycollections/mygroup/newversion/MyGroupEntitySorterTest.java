/*
 * Checks that the folder sorter orders by sort number descending, breaks ties by name descending,
 * and places a null sort number last.
 */
package com.brametix.mycollections.mygroup.newversion;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.brametix.entity.MyGroupEntity;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MyGroupEntitySorterTest {

	private static MyGroupEntity group(String name, Integer sortNo) {
		MyGroupEntity entity = new MyGroupEntity();
		entity.setGroupName(name);
		entity.setSortNo(sortNo);
		return entity;
	}

	@Test
	void sortsBySortNoThenNameBothDescendingWithANullSortNoLast() {
		// Sort numbers 3, 2, 1, 1 and null give 나, 라, then 다 before 가 by name, and 마 last.
		MyGroupEntity[] groups = { group("마", null), group("가", 1), group("나", 3), group("다", 1), group("라", 2) };
		new MyGroupEntitySorter().sort(null, groups);
		assertArrayEquals(new String[] { "나", "라", "다", "가", "마" }, Arrays.stream(groups).map(MyGroupEntity::getGroupName).toArray());
	}
}
