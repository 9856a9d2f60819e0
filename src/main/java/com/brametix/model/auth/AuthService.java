package com.brametix.model.auth;

/**
 * 기능별 라이선스 확인. 이 프로그램에는 라이선스를 발급하거나 등록하는 수단이 없으므로, 라이선스가
 * 필요한 기능은 언제나 제한된다.
 */
public class AuthService {

	private static final AuthService instance = new AuthService();

	public static AuthService getInstance() {
		return instance;
	}

	/**
	 * 허용이면 빈 문자열, 제한이면 사용자에게 보여줄 사유를 돌려준다.
	 */
	public String checkAccessMsg(BRAMETIXFunction function) {
		return "[" + function.name() + "] 기능은 라이선스가 필요합니다. 등록된 라이선스가 없습니다.";
	}
}
