package com.facebook;

/**
 * Part of the Facebook SDK stand-in (a sign-in and sharing service that can't be had here).
 */
public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}
