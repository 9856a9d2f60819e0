package com.brametix.model.auth;

/**
 * 라이선스가 있어야 쓸 수 있는 기능.
 */
public enum BRAMETIXFunction {
	VirtualFolder,
	;
}
