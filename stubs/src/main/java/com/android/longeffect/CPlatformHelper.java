package com.android.longeffect;

import android.app.Activity;

/**
 * Stand-in for the LongEffect platform SDK, which can't be had here: init accepts the activity
 * and does nothing else.
 */
public class CPlatformHelper {

	public static void init(Activity activity) {
	}
}
