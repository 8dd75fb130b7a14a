package com.facebook.login;

/**
 * Part of the Facebook SDK stand-in: a successful login (its token is the current AccessToken).
 */
public class LoginResult {

	LoginResult() {
	}
}
