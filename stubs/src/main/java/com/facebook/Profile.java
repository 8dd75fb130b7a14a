/*
 * Keeps the login extras' profile and calls trackers directly on every set; the SDK instead caches
 * it and broadcasts only real changes.
 */
package com.facebook;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Facebook SDK stand-in: the logged-in user's profile, taken from the login result's
 * extras. Every live ProfileTracker hears of a change.
 */
public class Profile {

	private static Profile current_ = null;
	static final List<ProfileTracker> trackers_ = new ArrayList<ProfileTracker>();

	private final String id_;
	private final String name_;
	private final String email_;
	private final String gender_;
	private final String locale_;
	private final String tokenForBusiness_;

	public Profile(Intent data) {
		id_ = data.getStringExtra("id");
		name_ = data.getStringExtra("name");
		email_ = data.getStringExtra("email");
		gender_ = data.getStringExtra("gender");
		locale_ = data.getStringExtra("locale");
		tokenForBusiness_ = data.getStringExtra("token_for_business");
	}

	public static Profile getCurrentProfile() {
		return current_;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile old = current_;
		current_ = profile;
		for (ProfileTracker tracker : new ArrayList<ProfileTracker>(trackers_))
			tracker.onCurrentProfileChanged(old, profile);
	}

	public String getId() {
		return id_;
	}

	public String getName() {
		return name_;
	}

	public String getEmail() {
		return email_;
	}

	public String getGender() {
		return gender_;
	}

	public String getLocale() {
		return locale_;
	}

	public String getTokenForBusiness() {
		return tokenForBusiness_;
	}
}
