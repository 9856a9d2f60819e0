/*
 * Holds one collection folder row plus its place in an in-memory tree. addSub links a child both
 * ways, while setParentGroupId changes only the stored id and leaves parent and subList as they
 * are. When multiQueryIdList is non-empty, it replaces the folder's own id in MovieFileDB's file
 * query, which then matches files in any of those folders.
 */
package com.brametix.entity;

import com.brametix.resource.AMImages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * 컬렉션 폴더. 아직 저장되지 않은 폴더의 id 는 -1 이고, 상위 폴더 id 0 은 최상위를 뜻한다.
 */
public class MyGroupEntity extends AMEntity implements Comparable<MyGroupEntity>, Cloneable {

	private int groupId = -1;
	private String groupName;
	private int parentGroupId = 0;
	private MyGroupEntity parent;
	private Integer sortNo = 0;
	/**
	 * Filled from the file count column in getAllMyGroupIncludeCnt, and 0 from the other MyGroupDB
	 * queries.
	 */
	private int cnt = 0;
	private boolean subOpen = false;
	private List<MyGroupEntity> subList = new ArrayList<>();
	private List<String> multiQueryIdList = new ArrayList<>();

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getParentGroupId() {
		return parentGroupId;
	}

	public void setParentGroupId(int parentGroupId) {
		this.parentGroupId = parentGroupId;
	}

	public MyGroupEntity getParent() {
		return parent;
	}

	/**
	 * 최상위 폴더이면 빈 문자열
	 */
	public String getParentGroupName() {
		return (parent != null) ? parent.getGroupName() : "";
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	/**
	 * 이 폴더에 담긴 파일 수
	 */
	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public Image getImage() {
		return AMImages.My_Group.getImage();
	}

	public void addSub(MyGroupEntity sub) {
		subList.add(sub);
		// Sets the child's parent so that getParentGroupName works. The child's parentGroupId is
		// not changed.
		sub.parent = this;
	}

	public List<MyGroupEntity> getSubList() {
		return subList;
	}

	public boolean hasSub() {
		return !subList.isEmpty();
	}

	public void setSubOpen(boolean subOpen) {
		this.subOpen = subOpen;
	}

	public List<String> getMultiQueryIdList() {
		return multiQueryIdList;
	}

	public void addMultiQueryId(String groupId) {
		multiQueryIdList.add(groupId);
	}

	public void setMultiQueryIdList(List<String> multiQueryIdList) {
		this.multiQueryIdList = multiQueryIdList;
	}

	/**
	 * 복제본은 multi-query id 목록을 따로 가진다. 하위 목록과 상위 폴더는 원본과 같이 쓴다.
	 */
	@Override
	public MyGroupEntity clone() throws CloneNotSupportedException {
		MyGroupEntity copy = (MyGroupEntity) super.clone();
		// super.clone copies fields shallowly, so only this list is replaced. Adding a multi-query
		// id to the copy leaves the original's list unchanged.
		copy.multiQueryIdList = new ArrayList<>(multiQueryIdList);
		return copy;
	}

	/**
	 * 폴더 이름 순
	 */
	@Override
	public int compareTo(MyGroupEntity other) {
		// Both folders must have a non-null groupName, or this throws NullPointerException.
		return groupName.compareTo(other.groupName);
	}
}
