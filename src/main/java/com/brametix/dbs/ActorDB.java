package com.brametix.dbs;

import com.brametix.entity.ActorEntity;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ActorDB {

	/**
	 * 저장된 배우가 없으면 null. 데이터베이스는 AMDB 하나뿐이다.
	 */
	public ActorEntity getActorByName(String name, IDBConnection.DBType dbType) {
		try (PreparedStatement pstmt = AMDB.prepare("SELECT actor_name FROM actor WHERE actor_name = ?", List.of(name));
				ResultSet rs = pstmt.executeQuery()) {
			return rs.next() ? new ActorEntity(rs.getString(1)) : null;
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
