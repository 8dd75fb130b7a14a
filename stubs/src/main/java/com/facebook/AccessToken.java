package com.facebook;

/**
 * Part of the Facebook SDK stand-in: the current session's token, set by a successful login and
 * cleared by logout.
 */
public class AccessToken {

	private static AccessToken current_ = null;

	private final String token_;

	public AccessToken(String token) {
		token_ = token;
	}

	public static AccessToken getCurrentAccessToken() {
		return current_;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current_ = token;
	}
}
