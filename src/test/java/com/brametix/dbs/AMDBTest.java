/*
 * Checks the AMDB data access objects against the rows that DBFixture reloads before each test.
 * The tests cover unique folder names and cascading deletes, file lookup by several entity kinds
 * with image files left out, and saving a file's folder list.
 */
package com.brametix.dbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.brametix.entity.AMEntity;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyGroupEntity;
import com.brametix.entity.MyTreeNodeEntity;
import com.brametix.entity.SeriesEntity;
import com.brametix.entity.StudioEntity;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.ReportDataType;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AMDBTest {

	@BeforeEach
	void reset() {
		DBFixture.reset();
	}

	/**
	 * Builds an unsaved folder with no id; insert fills one in, as the test reads getGroupId
	 * afterwards.
	 */
	private static MyGroupEntity group(int parentGroupId, String name, String mediaType) {
		MyGroupEntity entity = new MyGroupEntity();
		entity.setParentGroupId(parentGroupId);
		entity.setGroupName(name);
		entity.setMediaType(mediaType);
		return entity;
	}

	private static List<String> files(AMEntity entity) {
		// File names for the Adult type matching the entity, in the order the query returns them.
		return AMDB.getMovieFileDB().getMovieFileListExceptImage("Adult", entity).getList().stream().map(MovieFileEntity::getFileFullName).collect(Collectors.toList());
	}

	@Test
	void folderNamesAreUniqueUnderOneParentAndDeletingTakesTheSubFolders() {
		MyGroupDB db = AMDB.getMyGroupDB();
		// 2024 already exists under 드라마 (id 1), so inserting it there throws; the same name under
		// 액션 (id 2) is accepted.
		assertThrows(IllegalStateException.class, () -> db.insert(group(1, "2024", "Adult")));
		MyGroupEntity sub = group(2, "2024", "Adult");
		db.insert(sub);
		db.insert(group(0, "드라마", "Movie"));
		// Ids follow insert order, so 1월 gets the sub folder's id plus 2, with the Movie folder in
		// between.
		db.insert(group(sub.getGroupId(), "1월", "Adult"));

		MyGroupEntity action = db.getAllMyGroup("Adult").stream().filter(g -> g.getGroupId() == 2).findFirst().get();
		// getAllSubMyGroupList gives the folder's own id followed by all of its descendants, while
		// getMyGroupSubList gives direct children only, so 1월 is missing from the second list.
		assertEquals(List.of(2, sub.getGroupId(), sub.getGroupId() + 2), db.getAllSubMyGroupList(action));
		assertEquals(List.of("2024"), db.getMyGroupSubList(action).stream().map(MyGroupEntity::getGroupName).collect(Collectors.toList()));

		db.delete(action);
		// Deleting 액션 also removes its 2024 and 1월, and the Movie folder does not appear in the
		// Adult list.
		assertEquals(List.of("2024", "드라마", "보관함"), db.getAllMyGroup("Adult").stream().map(MyGroupEntity::getGroupName).collect(Collectors.toList()));
	}

	@Test
	void filesAreFilteredByEntityWithImagesLeftOut() {
		MyGroupEntity drama = new MyGroupEntity();
		drama.setGroupId(1);
		// Folder 1 matches a.mp4 and b.mkv, whose folder list is '1,3'; cover.jpg is also in
		// folder 1 but is left out as an image.
		assertEquals(List.of("a.mp4", "b.mkv"), files(drama));
		assertEquals(List.of("a.mp4", "b.mkv"), files(new ActorEntity("홍길동")));
		assertEquals(List.of("a.mp4", "c.avi"), files(new CategoryEntity("드라마")));
		assertEquals(List.of("a.mp4", "c.avi"), files(new StudioEntity("스튜디오A")));
		// No fixture file sets a series, so a SeriesEntity carrying a studio's name matches
		// nothing.
		assertEquals(List.of(), files(new SeriesEntity("스튜디오A")));
		// The result is sorted before comparing, so only which files match is checked.
		assertEquals(List.of("b.mkv", "d.mp4"), files(new MyTreeNodeEntity(MediaType.Adult, ReportDataType.RandomMedia_NoPartNo)).stream().sorted().collect(Collectors.toList()));
		// Under the Movie type an empty studio name still returns m.mp4, whose studio column was
		// never set.
		assertEquals(List.of("m.mp4"), AMDB.getMovieFileDB().getMovieFileListExceptImage("Movie", new StudioEntity("")).getList().stream()
				.map(MovieFileEntity::getFileFullName).collect(Collectors.toList()));
	}

	@Test
	void aFileHoldsEachFolderIdOnce() {
		// Index 1 is b.mkv, which is already in folders 1 and 3.
		MovieFileEntity file = AMDB.getMovieFileDB().getMovieFileListExceptImage("Adult", new ActorEntity("홍길동")).getList().get(1);
		file.addMyGroup("1");
		file.addMyGroup("4");
		AMDB.getMovieFileDB().updateMovieInfoByMovieFile(file);
		// Adding 1 again keeps a single copy and 4 is added, so the reloaded list is 1, 3, 4.
		assertEquals(List.of("1", "3", "4"), AMDB.getMovieFileDB().getMovieFileListExceptImage("Adult", new ActorEntity("홍길동")).getList().get(1).getMyGroupList());
	}
}
