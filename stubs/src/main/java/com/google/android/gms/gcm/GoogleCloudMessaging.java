package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging (a push service that can't be had here): the message type
 * comes from the intent's message_type extra, and register hands out a new registration id.
 */
public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance_ = null;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance_ == null)
			instance_ = new GoogleCloudMessaging();
		return instance_;
	}

	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}

	public String register(String... senderIds) throws IOException {
		return UUID.randomUUID().toString();
	}
}
