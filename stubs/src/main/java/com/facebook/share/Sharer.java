package com.facebook.share;

/**
 * Part of the Facebook SDK stand-in: a share's result.
 */
public interface Sharer {

	final class Result {
		private final String postId_;

		public Result(String postId) {
			postId_ = postId;
		}

		public String getPostId() {
			return postId_;
		}
	}
}
