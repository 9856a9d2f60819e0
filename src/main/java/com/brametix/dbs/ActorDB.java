/*
 * Looks up an actor by exact name and returns the first matching row as an ActorEntity carrying
 * the stored name.
 */
package com.brametix.dbs;

import com.brametix.entity.ActorEntity;

import java.util.List;

public class ActorDB {

	/**
	 * 저장된 배우가 없으면 null. 데이터베이스는 AMDB 하나뿐이다.
	 */
	public ActorEntity getActorByName(String name, IDBConnection.DBType dbType) {
		List<ActorEntity> list = AMDB.query("SELECT actor_name FROM actor WHERE actor_name = ?", List.of(name), rs -> new ActorEntity(rs.getString(1)));
		return list.isEmpty() ? null : list.get(0);
	}
}
