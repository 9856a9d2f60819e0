/*
 * When the class loads, ConfigManager is pointed at a settings file in a new temporary directory,
 * and reset brings the test database back to a known state. reset writes Adult settings first,
 * then empties and refills three tables through AMDB, so each test starts from the same folders,
 * files and actor.
 */
package com.brametix.dbs;

import com.brametix.conf.ConfigManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * 테스트용 설정 파일과 데이터베이스. 폴더: 드라마(1) > 2024(3), 액션(2), 보관함(4), Movie 의 영화(5).
 */
public class DBFixture {

	public static final Path DIR;
	private static final Path SETTINGS;
	/**
	 * File time in milliseconds; each settings write adds one second, so the modification time
	 * always moves forward, even for writes made within the same real second.
	 */
	private static long modified = 1_000_000_000_000L;

	static {
		try {
			DIR = Files.createTempDirectory("mycollections");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		SETTINGS = DIR.resolve("settings.properties");
		System.setProperty(ConfigManager.CONFIG_PROPERTY, SETTINGS.toString());
	}

	/**
	 * 설정의 미디어 종류를 바꾼다. 수정 시각을 바꿔 ConfigManager 가 다시 읽게 한다.
	 */
	public static void setMediaType(String mediaType) {
		try {
			Files.writeString(SETTINGS, "mediaType=" + mediaType + "\ndbFile=" + DIR.resolve("test.db") + "\n");
			// Without a changed timestamp, a rewrite that happens quickly could look unchanged and
			// ConfigManager would keep the old media type.
			SETTINGS.toFile().setLastModified(modified += 1000);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void reset() {
		setMediaType("Adult");
		// Emptying the tables first lets the fixed ids 1 to 5 be inserted again without clashing
		// with rows from an earlier test.
		for (String table : new String[] { "my_group", "movie_file", "actor" }) {
			AMDB.update("DELETE FROM " + table);
		}
		AMDB.update("INSERT INTO my_group (group_id, parent_group_id, group_name, media_type) VALUES (1, 0, '드라마', 'Adult'), (2, 0, '액션', 'Adult'),"
				+ " (3, 1, '2024', 'Adult'), (4, 0, '보관함', 'Adult'), (5, 0, '영화', 'Movie')");
		file("a.mp4", "1", "홍길동", "스튜디오A", "드라마", "명작", "A-001", 1);
		file("b.mkv", "1,3", "홍길동", "스튜디오B", "액션", "", "", 0);
		file("c.avi", "3", "", "스튜디오A", "드라마", "명작", "C-003", 1);
		file("d.mp4", "2", "", "", "", "", "", 0);
		// An image file sits in folder 1 with studio A, so tests can show that images are left out
		// of lists and counts.
		file("cover.jpg", "1", "", "스튜디오A", "", "", "", 1);
		AMDB.update("INSERT INTO movie_file (media_type, file_path, file_name, my_group) VALUES ('Movie', '/m/m.mp4', 'm.mp4', '5')");
		AMDB.update("INSERT INTO actor (actor_name) VALUES ('홍길동')");
	}

	private static void file(String name, String groups, String actor, String studio, String category, String tag, String partNo, int fav) {
		// Every path is DIR/media/name; this method only inserts a row and writes no file.
		AMDB.update("INSERT INTO movie_file (media_type, file_path, file_name, my_group, actor, studio, category, tag, part_no, fav) VALUES ('Adult', ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				DIR.resolve("media").resolve(name).toString(), name, groups, actor, studio, category, tag, partNo, fav);
	}
}
