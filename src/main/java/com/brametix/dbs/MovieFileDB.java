/*
 * Builds and runs SQL on the movie_file table for the media list and the favourites tree. where()
 * and condition() append SQL text and push bind values onto one shared list, in the same order as
 * the '?' marks. So the list, count and per-value count queries share one filter: the media type,
 * no image extension, and the entity's own test.
 */
package com.brametix.dbs;

import com.brametix.entity.AMEntity;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.CategoryEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.entity.MyGroupEntity;
import com.brametix.entity.MyTreeNodeEntity;
import com.brametix.entity.StudioEntity;
import com.brametix.model.type.ReportDataType;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 미디어 파일 테이블. 파일이 담긴 컬렉션 폴더 id 는 my_group 에 쉼표로 구분해 저장한다.
 */
public class MovieFileDB {

	/**
	 * Matched as '%.ext' against lower(file_name), so 'A.JPG' is excluded as well as 'a.jpg'.
	 */
	private static final List<String> IMAGE_EXTENSIONS = List.of("jpg", "jpeg", "png", "gif", "bmp", "webp");

	private static final Set<ReportDataType> RANDOM_NODES = EnumSet.of(ReportDataType.RandomMedia_HasPartNo, ReportDataType.RandomMedia_NoPartNo);

	/**
	 * 관심/추천 노드 종류별로 값을 담은 컬럼
	 */
	private static final Map<ReportDataType, String> NODE_COLUMN = Map.of(
			ReportDataType.Actor, "actor",
			ReportDataType.FavStudio, "studio",
			ReportDataType.Maker, "studio",
			ReportDataType.FavCategory, "category",
			ReportDataType.MyTag, "tag");

	/**
	 * 파일이 담긴 폴더 id 를 저장한다.
	 */
	public void updateMovieInfoByMovieFile(MovieFileEntity entity) {
		// The inverse of the split in getMovieFileListExceptImage: ["3", "12"] is stored as
		// "3,12", and an empty list stores an empty string.
		AMDB.update("UPDATE movie_file SET my_group = ? WHERE file_id = ?", String.join(",", entity.getMyGroupList()), entity.getFileId());
	}

	/**
	 * 미디어 종류의 이미지가 아닌 파일 가운데 entity(폴더, 배우, 장르, 제작사, 관심/추천 노드)에 해당하는 것.
	 */
	public PageInfo<MovieFileEntity> getMovieFileListExceptImage(String mediaType, AMEntity entity) {
		List<Object> params = new ArrayList<>();
		boolean random = (entity instanceof MyTreeNodeEntity) && RANDOM_NODES.contains(((MyTreeNodeEntity) entity).getDataType());
		// Random nodes get a new random order on each call. Every other entity is sorted by file
		// name.
		String sql = "SELECT file_id, file_path, file_name, my_group" + where(mediaType, entity, params) + " ORDER BY " + (random ? "random()" : "file_name");
		return new PageInfo<>(AMDB.query(sql, params, rs -> new MovieFileEntity(rs.getInt(1), rs.getString(2), rs.getString(3),
				Arrays.stream(rs.getString(4).split(",")).filter(id -> !id.isEmpty()).collect(Collectors.toList()))));
	}

	public long countMovieFileExceptImage(String mediaType, AMEntity entity) {
		List<Object> params = new ArrayList<>();
		return AMDB.query("SELECT COUNT(*)" + where(mediaType, entity, params), params, rs -> rs.getLong(1)).get(0);
	}

	/**
	 * 제작사/장르/태그 루트 아래의 값마다 작품수. 값 이름 순이며, 그런 값이 없는 루트는 빈 맵이다.
	 */
	public Map<String, Long> getFavSubNodeCounts(String mediaType, MyTreeNodeEntity root) {
		Map<String, Long> counts = new LinkedHashMap<>();
		String column = NODE_COLUMN.get(root.getDataType());
		if (column == null) {
			return counts;
		}
		List<Object> params = new ArrayList<>();
		String sql = "SELECT " + column + ", COUNT(*)" + where(mediaType, root, params) + " GROUP BY " + column + " ORDER BY " + column;
		// The row reader fills counts as a side effect. The LinkedHashMap keeps the rows in their
		// ORDER BY order.
		AMDB.query(sql, params, rs -> counts.put(rs.getString(1), rs.getLong(2)));
		return counts;
	}

	private static String where(String mediaType, AMEntity entity, List<Object> params) {
		StringBuilder sql = new StringBuilder(" FROM movie_file WHERE media_type = ?");
		params.add(mediaType);
		for (String ext : IMAGE_EXTENSIONS) {
			sql.append(" AND lower(file_name) NOT LIKE ?");
			params.add("%." + ext);
		}
		// Example: mediaType "Movie" and an actor "A" give the values ["Movie", "%.jpg", ...
		// "%.webp", "A"]. That is eight in all, matching the eight '?' marks.
		return sql.append(" AND ").append(condition(entity, params)).toString();
	}

	private static String condition(AMEntity entity, List<Object> params) {
		if (entity instanceof MyGroupEntity) {
			// 여러 폴더가 지정되면(multi-query id) 그 가운데 하나에라도 담긴 파일
			MyGroupEntity group = (MyGroupEntity) entity;
			List<String> idList = group.getMultiQueryIdList().isEmpty() ? List.of(String.valueOf(group.getGroupId())) : group.getMultiQueryIdList();
			params.addAll(idList);
			// Wrapping both sides in commas matches whole ids only. For my_group "3,12", id 12
			// matches ',3,12,' but id 2 does not. Each id adds one OR'ed test and one value.
			return "(" + String.join(" OR ", Collections.nCopies(idList.size(), "instr(',' || my_group || ',', ',' || ? || ',') > 0")) + ")";
		} else if (entity instanceof ActorEntity) {
			params.add(((ActorEntity) entity).getEntName());
			return "actor = ?";
		} else if (entity instanceof CategoryEntity) {
			params.add(((CategoryEntity) entity).getCategoryName());
			return "category = ?";
		} else if (entity instanceof StudioEntity) {
			params.add(((StudioEntity) entity).getStudioName());
			return "studio = ?";
		} else if (entity instanceof MyTreeNodeEntity) {
			MyTreeNodeEntity node = (MyTreeNodeEntity) entity;
			String column = NODE_COLUMN.get(node.getDataType());
			if (column != null && node.isRoot()) {
				// A root matches every file with a non-empty value in its column. NULL also fails
				// '<>'.
				return column + " <> ''";
			} else if (column != null) {
				// Child node values come from getFavSubNodeCounts, so the Maker children of a
				// FavStudio root still filter on studio.
				params.add(node.getSubDataType());
				return column + " = ?";
			}
			switch (node.getDataType()) {
				case FavMedia:
				case SubTitle:
					return "fav = 1";
				case RandomMedia_HasPartNo:
					return "part_no <> ''";
				case RandomMedia_NoPartNo:
					return "part_no = ''";
				default:
					break;
			}
		}
		// 파일을 가릴 값이 없는 엔티티(레이블 등)에 해당하는 파일은 없다.
		return "0";
	}
}
