package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id client (an ad service that can't be had
 * here): one random id per install, kept in the app's preferences.
 */
public class AdvertisingIdClient {

	public static final class Info {
		private final String id_;

		Info(String id) {
			id_ = id;
		}

		public String getId() {
			return id_;
		}
	}

	public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
		String id = prefs.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("id", id).commit();
		}
		return new Info(id);
	}
}
