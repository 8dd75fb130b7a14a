package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Facebook SDK stand-in: hands the result of a Facebook screen, started for result
 * with its own request code, to the callback registered for that code. A result that carries an
 * "error" extra is an error; else RESULT_OK is a success and anything else a cancel.
 */
public class CallbackManager {

	/** Makes a callback's result out of the screen's result intent. */
	public interface ResultMaker<RESULT> {
		RESULT make(Intent data);
	}

	private static class Registration<RESULT> {
		final FacebookCallback<RESULT> callback;
		final ResultMaker<RESULT> maker;

		Registration(FacebookCallback<RESULT> callback, ResultMaker<RESULT> maker) {
			this.callback = callback;
			this.maker = maker;
		}

		void deliver(int resultCode, Intent data) {
			String error = data.getStringExtra("error");
			if (error != null)
				callback.onError(new FacebookException(error));
			else if (resultCode == Activity.RESULT_OK)
				callback.onSuccess(maker.make(data));
			else
				callback.onCancel();
		}
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final Map<Integer, Registration<?>> registrations_ = new HashMap<Integer, Registration<?>>();

	public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback, ResultMaker<RESULT> maker) {
		registrations_.put(requestCode, new Registration<RESULT>(callback, maker));
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Registration<?> registration = registrations_.get(requestCode);
		if (registration == null)
			return false;
		registration.deliver(resultCode, data == null ? new Intent() : data);
		return true;
	}
}
