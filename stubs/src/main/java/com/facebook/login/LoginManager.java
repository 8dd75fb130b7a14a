/*
 * Starts a login screen for result; success sets token and profile from its extras, where the real
 * SDK fetches the profile online.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Part of the Facebook SDK stand-in: opens the login screen for result; a successful result sets
 * the current AccessToken and Profile from its extras ("access_token", "id", "name", ...).
 */
public class LoginManager {

	public static final int REQUEST_CODE = 0xFB01;

	private static LoginManager instance_ = null;

	public static LoginManager getInstance() {
		if (instance_ == null)
			instance_ = new LoginManager();
		return instance_;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent("com.facebook.login.LOGIN");
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.register(REQUEST_CODE, callback, new CallbackManager.ResultMaker<LoginResult>() {
			@Override
			public LoginResult make(Intent data) {
				AccessToken token = new AccessToken(data.getStringExtra("access_token"));
				AccessToken.setCurrentAccessToken(token);
				Profile.setCurrentProfile(new Profile(data));
				return new LoginResult();
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
