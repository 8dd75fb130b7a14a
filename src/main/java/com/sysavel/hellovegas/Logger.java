package com.sysavel.hellovegas;

import android.util.Log;

/**
 * android.util.Log 로 남기되, IConstants.IS_DEBUG 일 때만 남김.
 */
public class Logger {

	public static void d(String tag, String msg) {
		if( IConstants.IS_DEBUG )
			Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if( IConstants.IS_DEBUG )
			Log.e(tag, msg);
	}
}
