package com.facebook;

/**
 * Part of the Facebook SDK stand-in: tracks the current profile from its construction on.
 */
public abstract class ProfileTracker {

	public ProfileTracker() {
		Profile.trackers_.add(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
