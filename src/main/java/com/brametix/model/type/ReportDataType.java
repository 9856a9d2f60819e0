package com.brametix.model.type;

/**
 * 관심/추천 트리 노드의 종류. toString 은 루트 노드에 표시되는 이름이다.
 */
public enum ReportDataType {
	Actor("배우"),
	Maker("제작사"),
	Label("레이블"),
	SubTitle("소제목"),
	RandomMedia_HasPartNo("랜덤 작품(파트번호 있음)"),
	RandomMedia_NoPartNo("랜덤 작품(파트번호 없음)"),
	FavMedia("관심 작품"),
	MyTag("나의 태그"),
	FavCategory("관심 장르"),
	FavStudio("관심 제작사"),
	;
	private final String name;
	ReportDataType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
