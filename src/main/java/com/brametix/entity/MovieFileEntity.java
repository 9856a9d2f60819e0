package com.brametix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 미디어 파일 하나. 담겨 있는 컬렉션 폴더의 id 를 문자열로 가진다.
 */
public class MovieFileEntity extends AMEntity {

	private final int fileId;
	private final String filePath;
	private final String fileFullName;
	private List<String> myGroupList;

	public MovieFileEntity(int fileId, String filePath, String fileFullName, List<String> myGroupList) {
		this.fileId = fileId;
		this.filePath = filePath;
		this.fileFullName = fileFullName;
		this.myGroupList = new ArrayList<>(myGroupList);
	}

	public int getFileId() {
		return fileId;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * 확장자를 포함한 파일 이름
	 */
	public String getFileFullName() {
		return fileFullName;
	}

	public List<String> getMyGroupList() {
		return myGroupList;
	}

	public void setMyGroup(List<String> myGroupList) {
		this.myGroupList = myGroupList;
	}

	/**
	 * 이미 담겨 있는 폴더 id 는 다시 넣지 않는다.
	 */
	public void addMyGroup(String groupId) {
		if (!myGroupList.contains(groupId)) {
			myGroupList.add(groupId);
		}
	}
}
