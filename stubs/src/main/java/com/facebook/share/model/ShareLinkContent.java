package com.facebook.share.model;

import android.net.Uri;

/**
 * Part of the Facebook SDK stand-in: a link to share.
 */
public class ShareLinkContent {

	private String contentTitle_;
	private String contentDescription_;
	private Uri contentUrl_;
	private Uri imageUrl_;

	public String getContentTitle() {
		return contentTitle_;
	}

	public String getContentDescription() {
		return contentDescription_;
	}

	public Uri getContentUrl() {
		return contentUrl_;
	}

	public Uri getImageUrl() {
		return imageUrl_;
	}

	public static class Builder {
		private final ShareLinkContent content_ = new ShareLinkContent();

		public Builder setContentTitle(String contentTitle) {
			content_.contentTitle_ = contentTitle;
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			content_.contentDescription_ = contentDescription;
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			content_.contentUrl_ = contentUrl;
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			content_.imageUrl_ = imageUrl;
			return this;
		}

		public ShareLinkContent build() {
			return content_;
		}
	}
}
