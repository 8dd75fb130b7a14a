package org.cocos2dx.google.iab.util;

/**
 * Part of the billing service stand-in (see IabHelper): a response code and its message.
 */
public class IabResult {

	private final int response_;
	private final String message_;

	public IabResult(int response, String message) {
		response_ = response;
		message_ = message;
	}

	public int getResponse() {
		return response_;
	}

	public boolean isSuccess() {
		return response_ == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + message_ + " (response: " + response_ + ")";
	}
}
