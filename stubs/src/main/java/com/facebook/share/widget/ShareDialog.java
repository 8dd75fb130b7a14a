package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Part of the Facebook SDK stand-in: opens the share screen for result with the link's fields as
 * extras; a successful result carries the "post_id".
 */
public class ShareDialog {

	public static final int REQUEST_CODE = 0xFB02;

	private final Activity activity_;

	public ShareDialog(Activity activity) {
		activity_ = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		callbackManager.register(REQUEST_CODE, callback, new CallbackManager.ResultMaker<Sharer.Result>() {
			@Override
			public Sharer.Result make(Intent data) {
				return new Sharer.Result(data.getStringExtra("post_id"));
			}
		});
	}

	public void show(ShareLinkContent content) {
		activity_.startActivityForResult(new Intent("com.facebook.share.SHARE").putExtras(content.getFields()), REQUEST_CODE);
	}
}
