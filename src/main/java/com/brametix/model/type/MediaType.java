package com.brametix.model.type;

/**
 * 미디어 종류. name() 이 설정 파일과 데이터베이스에 저장된다.
 */
public enum MediaType {
	Adult,
	Movie,
	TV,
	AdultImage,
	;
}
