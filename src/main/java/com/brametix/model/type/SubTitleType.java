package com.brametix.model.type;

/**
 * 소제목 노드가 나타내는 범위. name() 이 노드의 subDataType 이 되고, toString 이 표시 이름이다.
 */
public enum SubTitleType {
	All("전체"),
	;
	private final String name;
	SubTitleType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
