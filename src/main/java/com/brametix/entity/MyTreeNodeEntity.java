package com.brametix.entity;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.MovieFileDB;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.ReportDataType;
import com.brametix.model.type.SubTitleType;
import com.brametix.resource.AMImages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * 관심/추천 트리의 노드. 루트의 하위 노드와 작품수는 처음 물을 때 그 미디어 종류의 데이터베이스에서 읽는다.
 * 하위 노드의 subDataType 은 노드가 나타내는 값(제작사, 장르, 태그 이름, SubTitleType 이름)이다.
 */
public class MyTreeNodeEntity extends AMEntity {

	private final ReportDataType dataType;
	private final String subDataType;
	private final MyTreeNodeEntity parent;
	private long dataCount;
	private Integer sortNo = 0;
	private List<MyTreeNodeEntity> subList;

	public MyTreeNodeEntity(MediaType mediaType, ReportDataType dataType) {
		this(mediaType.name(), null, dataType, null, 0);
	}

	private MyTreeNodeEntity(String mediaType, MyTreeNodeEntity parent, ReportDataType dataType, String subDataType, long dataCount) {
		this.mediaType = mediaType;
		this.parent = parent;
		this.dataType = dataType;
		this.subDataType = subDataType;
		this.dataCount = dataCount;
	}

	public String getDisplayName() {
		if (isRoot()) {
			return dataType.toString();
		}
		return (dataType == ReportDataType.SubTitle) ? SubTitleType.valueOf(subDataType).toString() : subDataType;
	}

	public Image getNodeImage() {
		return isRoot() ? AMImages.Playlist.getImage() : null;
	}

	public ReportDataType getDataType() {
		return dataType;
	}

	public String getSubDataType() {
		return subDataType;
	}

	/**
	 * 노드가 가리키는 작품의 수
	 */
	public long getDataCount() {
		getSubList();
		return dataCount;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public MyTreeNodeEntity getParent() {
		return parent;
	}

	/**
	 * 관심 작품은 "전체" 소제목 하나, 제작사/장르/태그는 값마다 하나씩, 랜덤 작품은 하위 노드가 없다.
	 * 기본 정렬(sortNo 내림차순)이 읽은 순서가 되도록 sortNo 를 매긴다.
	 */
	public List<MyTreeNodeEntity> getSubList() {
		if (subList == null) {
			subList = new ArrayList<>();
			if (isRoot()) {
				MovieFileDB movieFileDB = AMDB.getMovieFileDB();
				dataCount = movieFileDB.countMovieFileExceptImage(mediaType, this);
				if (dataType == ReportDataType.FavMedia) {
					subList.add(new MyTreeNodeEntity(mediaType, this, ReportDataType.SubTitle, SubTitleType.All.name(), dataCount));
				} else {
					ReportDataType subType = (dataType == ReportDataType.FavStudio) ? ReportDataType.Maker : dataType;
					movieFileDB.getFavSubNodeCounts(mediaType, this).forEach((name, count) ->
							subList.add(new MyTreeNodeEntity(mediaType, this, subType, name, count)));
				}
				for (int i = 0; i < subList.size(); i++) {
					subList.get(i).sortNo = subList.size() - i;
				}
			}
		}
		return subList;
	}

	public boolean hasSubList() {
		return !getSubList().isEmpty();
	}
}
