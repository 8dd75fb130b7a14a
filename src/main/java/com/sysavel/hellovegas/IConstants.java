package com.sysavel.hellovegas;

/**
 * IS_DEBUG is a compile-time constant, so its value is fixed at build time.
 */
public interface IConstants {

	
	/** Debug 모드 상태를 정의함. */
	public static final boolean IS_DEBUG = true;
	
}
