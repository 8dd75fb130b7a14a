/*
 * Collects request fields in a Bundle; build returns one shared object, where the SDK's build
 * makes a new one.
 */
package com.facebook.share.model;

import android.os.Bundle;

/**
 * Part of the Facebook SDK stand-in: a game request to send, its fields kept as the request
 * screen's extras.
 */
public class GameRequestContent {

	public enum ActionType { SEND }

	public enum Filters { APP_NON_USERS }

	private final Bundle fields_ = new Bundle();

	public Bundle getFields() {
		return fields_;
	}

	public static class Builder {
		private final GameRequestContent content_ = new GameRequestContent();

		public Builder setTitle(String title) {
			content_.fields_.putString("title", title);
			return this;
		}

		public Builder setMessage(String message) {
			content_.fields_.putString("message", message);
			return this;
		}

		public Builder setActionType(ActionType actionType) {
			content_.fields_.putSerializable("action_type", actionType);
			return this;
		}

		public Builder setObjectId(String objectId) {
			content_.fields_.putString("object_id", objectId);
			return this;
		}

		public Builder setFilters(Filters filters) {
			content_.fields_.putSerializable("filters", filters);
			return this;
		}

		public Builder setTo(String to) {
			content_.fields_.putString("to", to);
			return this;
		}

		public GameRequestContent build() {
			return content_;
		}
	}
}
