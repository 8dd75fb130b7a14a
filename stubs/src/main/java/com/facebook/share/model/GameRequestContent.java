package com.facebook.share.model;

/**
 * Part of the Facebook SDK stand-in: a game request to send.
 */
public class GameRequestContent {

	public enum ActionType { SEND }

	public enum Filters { APP_NON_USERS }

	private String title_;
	private String message_;
	private ActionType actionType_;
	private String objectId_;
	private Filters filters_;
	private String to_;

	public String getTitle() {
		return title_;
	}

	public String getMessage() {
		return message_;
	}

	public ActionType getActionType() {
		return actionType_;
	}

	public String getObjectId() {
		return objectId_;
	}

	public Filters getFilters() {
		return filters_;
	}

	public String getTo() {
		return to_;
	}

	public static class Builder {
		private final GameRequestContent content_ = new GameRequestContent();

		public Builder setTitle(String title) {
			content_.title_ = title;
			return this;
		}

		public Builder setMessage(String message) {
			content_.message_ = message;
			return this;
		}

		public Builder setActionType(ActionType actionType) {
			content_.actionType_ = actionType;
			return this;
		}

		public Builder setObjectId(String objectId) {
			content_.objectId_ = objectId;
			return this;
		}

		public Builder setFilters(Filters filters) {
			content_.filters_ = filters;
			return this;
		}

		public Builder setTo(String to) {
			content_.to_ = to;
			return this;
		}

		public GameRequestContent build() {
			return content_;
		}
	}
}
