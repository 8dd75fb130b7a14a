package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

/**
 * Part of the Facebook SDK stand-in: opens the game request screen for result with the request's
 * fields as extras; a successful result carries the "request_id".
 */
public class GameRequestDialog {

	public static final int REQUEST_CODE = 0xFB03;

	public static final class Result {
		private final String requestId_;

		Result(String requestId) {
			requestId_ = requestId;
		}

		public String getRequestId() {
			return requestId_;
		}
	}

	private final Activity activity_;

	public GameRequestDialog(Activity activity) {
		activity_ = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		callbackManager.register(REQUEST_CODE, callback, new CallbackManager.ResultMaker<Result>() {
			@Override
			public Result make(Intent data) {
				return new Result(data.getStringExtra("request_id"));
			}
		});
	}

	public void show(GameRequestContent content) {
		activity_.startActivityForResult(new Intent("com.facebook.share.GAME_REQUEST").putExtras(content.getFields()), REQUEST_CODE);
	}
}
