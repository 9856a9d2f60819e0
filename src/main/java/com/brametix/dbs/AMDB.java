/*
 * Owns the program's single JDBC connection, opened lazily by getConnection and shared by
 * MyGroupDB, MovieFileDB and ActorDB through the package-level query and update helpers. Both
 * helpers bind values by position through prepare. Both turn SQLException into
 * IllegalStateException, so callers handle no checked exceptions.
 */
package com.brametix.dbs;

import com.brametix.conf.ConfigManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 프로그램의 데이터베이스. 설정의 SQLite 파일 하나에 연결하며, 처음 쓸 때 schema.sql 로 테이블을 만든다.
 */
public class AMDB {

	/**
	 * Null until the first successful getConnection. It stays null if a schema statement fails, so
	 * the next call tries again.
	 */
	private static Connection connection;

	private static final MyGroupDB myGroupDB = new MyGroupDB();
	private static final MovieFileDB movieFileDB = new MovieFileDB();
	private static final ActorDB actorDB = new ActorDB();

	public static MyGroupDB getMyGroupDB() {
		return myGroupDB;
	}

	public static MovieFileDB getMovieFileDB() {
		return movieFileDB;
	}

	public static ActorDB getActorDB() {
		return actorDB;
	}

	private static synchronized Connection getConnection() throws SQLException {
		if (connection == null) {
			File dbFile = ConfigManager.instance().getDBFile().getAbsoluteFile();
			// Creates missing parent folders, because SQLite creates the database file but not its
			// folders.
			dbFile.getParentFile().mkdirs();
			// DriverManager 는 OSGi 안에서 드라이버를 찾지 못할 수 있어 드라이버를 직접 쓴다.
			Connection conn = new org.sqlite.JDBC().connect("jdbc:sqlite:" + dbFile.getPath(), new Properties());
			try (InputStream in = AMDB.class.getResourceAsStream("/schema.sql"); Statement stmt = conn.createStatement()) {
				// Statements are split at every ';'. They run each time a process first connects,
				// including against an existing file. So schema.sql may hold no ';' inside a
				// statement, and each statement must succeed on an existing database.
				for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
					// Skips pieces holding only '--' comment lines or whitespace, such as the text
					// after the last ';'.
					if (!sql.replaceAll("(?m)^--.*$", "").isBlank()) {
						stmt.execute(sql);
					}
				}
			} catch (IOException e) {
				conn.close();
				throw new SQLException("schema.sql 을 읽을 수 없습니다.", e);
			}
			connection = conn;
		}
		return connection;
	}

	/**
	 * 결과 한 행을 읽는다.
	 */
	interface Row<T> {
		T read(ResultSet rs) throws SQLException;
	}

	/**
	 * 값은 모두 매개변수로 넘긴다.
	 */
	private static PreparedStatement prepare(String sql, List<?> params) throws SQLException {
		PreparedStatement pstmt = getConnection().prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			pstmt.setObject(i + 1, params.get(i));
		}
		return pstmt;
	}

	static <T> List<T> query(String sql, List<?> params, Row<T> row) {
		List<T> list = new ArrayList<>();
		try (PreparedStatement pstmt = prepare(sql, params); ResultSet rs = pstmt.executeQuery()) {
			while (rs.next()) {
				list.add(row.read(rs));
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Returns the affected row count. List.of rejects null, so no argument may be null.
	 */
	static int update(String sql, Object... params) {
		try (PreparedStatement pstmt = prepare(sql, List.of(params))) {
			return pstmt.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
