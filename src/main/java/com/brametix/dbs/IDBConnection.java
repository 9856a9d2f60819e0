package com.brametix.dbs;

public interface IDBConnection {

	/**
	 * 프로그램이 쓰는 데이터베이스
	 */
	enum DBType {
		AMDB,
		;
	}
}
