/*
 * Fields go in a Bundle; build returns one shared object, unlike the SDK's fresh one per call.
 */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * Part of the Facebook SDK stand-in: a link to share, its fields kept as the share screen's
 * extras.
 */
public class ShareLinkContent {

	private final Bundle fields_ = new Bundle();

	public Bundle getFields() {
		return fields_;
	}

	public static class Builder {
		private final ShareLinkContent content_ = new ShareLinkContent();

		public Builder setContentTitle(String contentTitle) {
			content_.fields_.putString("title", contentTitle);
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			content_.fields_.putString("description", contentDescription);
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			content_.fields_.putParcelable("content_url", contentUrl);
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			content_.fields_.putParcelable("image_url", imageUrl);
			return this;
		}

		public ShareLinkContent build() {
			return content_;
		}
	}
}
