package com.facebook.appevents;

import android.content.Context;

/**
 * Part of the Facebook SDK stand-in: app activation is reported to no analytics service here.
 */
public class AppEventsLogger {

	public static void activateApp(Context context) {
	}
}
