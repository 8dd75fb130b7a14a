package com.facebook;

/**
 * Part of the Facebook SDK stand-in: tracks the current profile from its construction until
 * stopTracking.
 */
public abstract class ProfileTracker {

	public ProfileTracker() {
		Profile.trackers_.add(this);
	}

	public void stopTracking() {
		Profile.trackers_.remove(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
