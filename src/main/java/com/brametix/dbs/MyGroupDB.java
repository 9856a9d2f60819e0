package com.brametix.dbs;

import com.brametix.entity.MyGroupEntity;

import java.util.List;

/**
 * 컬렉션 폴더 테이블. 같은 미디어 종류의 같은 상위 폴더 안에서 폴더 이름은 하나뿐이다.
 */
public class MyGroupDB {

	private static final String SELECT = "SELECT g.group_id, g.parent_group_id, g.group_name, g.media_type, g.sort_no";

	/**
	 * 폴더 자신과 그 아래 모든 폴더의 id
	 */
	private static final String ALL_SUB_IDS = "WITH RECURSIVE sub(id) AS (SELECT ? UNION SELECT g.group_id FROM my_group g JOIN sub ON g.parent_group_id = sub.id) SELECT id FROM sub";

	/**
	 * 같은 상위 폴더에 같은 이름이 있으면 예외를 던진다. 저장된 id 를 entity 에 넣는다.
	 */
	public void insert(MyGroupEntity entity) {
		AMDB.update("INSERT INTO my_group (parent_group_id, group_name, media_type, sort_no) VALUES (?, ?, ?, ?)",
				entity.getParentGroupId(), entity.getGroupName(), entity.getMediaType(), entity.getSortNo());
		entity.setGroupId(AMDB.query("SELECT last_insert_rowid()", List.of(), rs -> rs.getInt(1)).get(0));
	}

	public void update(MyGroupEntity entity) {
		AMDB.update("UPDATE my_group SET parent_group_id = ?, group_name = ?, media_type = ?, sort_no = ? WHERE group_id = ?",
				entity.getParentGroupId(), entity.getGroupName(), entity.getMediaType(), entity.getSortNo(), entity.getGroupId());
	}

	/**
	 * 하위 폴더도 함께 지운다.
	 */
	public void delete(MyGroupEntity entity) {
		AMDB.update("DELETE FROM my_group WHERE group_id IN (" + ALL_SUB_IDS + ")", entity.getGroupId());
	}

	public List<MyGroupEntity> getAllMyGroup(String mediaType) {
		return query(SELECT + ", 0 FROM my_group g WHERE g.media_type = ?", mediaType);
	}

	/**
	 * 각 폴더의 cnt 는 그 폴더 id 를 가진 파일의 수다.
	 */
	public List<MyGroupEntity> getAllMyGroupIncludeCnt(String mediaType) {
		return query(SELECT + ", (SELECT COUNT(*) FROM movie_file f WHERE f.media_type = g.media_type"
				+ " AND instr(',' || f.my_group || ',', ',' || g.group_id || ',') > 0) FROM my_group g WHERE g.media_type = ?", mediaType);
	}

	/**
	 * 바로 아래 폴더들
	 */
	public List<MyGroupEntity> getMyGroupSubList(MyGroupEntity entity) {
		return query(SELECT + ", 0 FROM my_group g WHERE g.parent_group_id = ?", entity.getGroupId());
	}

	public List<Integer> getAllSubMyGroupList(MyGroupEntity entity) {
		return AMDB.query(ALL_SUB_IDS, List.of(entity.getGroupId()), rs -> rs.getInt(1));
	}

	private List<MyGroupEntity> query(String sql, Object param) {
		return AMDB.query(sql + " ORDER BY g.sort_no, g.group_name", List.of(param), rs -> {
			MyGroupEntity entity = new MyGroupEntity();
			entity.setGroupId(rs.getInt(1));
			entity.setParentGroupId(rs.getInt(2));
			entity.setGroupName(rs.getString(3));
			entity.setMediaType(rs.getString(4));
			entity.setSortNo(rs.getInt(5));
			entity.setCnt(rs.getInt(6));
			return entity;
		});
	}
}
