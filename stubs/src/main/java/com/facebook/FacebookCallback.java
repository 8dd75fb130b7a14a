package com.facebook;

/**
 * Part of the Facebook SDK stand-in: what a login, share or request screen's result reaches.
 */
public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
