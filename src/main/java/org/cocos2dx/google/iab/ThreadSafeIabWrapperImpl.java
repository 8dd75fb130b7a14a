/*
 * Each IIabWrapper method copies its arguments into final locals, posts a Runnable through the
 * activity held by the one IabWrapperImpl, and returns at once, so every result reaches native
 * code later through IabExport rather than as a return value. Calls posted from the same non-UI
 * thread run in the order they were made.
 */
package org.cocos2dx.google.iab;

import android.content.Intent;

import java.util.List;

/**
 * Native code calls from its own thread, but the billing helper and its listeners belong to the
 * UI thread, so each call is run there on the one IabWrapperImpl.
 */
public class ThreadSafeIabWrapperImpl implements IIabWrapper {

	/**
	 * Game.start clears this through reflection, so each test gets a fresh wrapper and a fresh
	 * impl_.
	 */
	private static ThreadSafeIabWrapperImpl instance_ = null;

	public static ThreadSafeIabWrapperImpl getInstance() {

		// Built on first use and then reused, so every caller shares the same impl_.
		if ( instance_ == null )
			instance_ = new ThreadSafeIabWrapperImpl();

		return instance_;
	}

	/**
	 * Each method reads impl_.activity_ on the caller's thread, so that field must be set before
	 * the first call.
	 */
	private final IabWrapperImpl impl_ = new IabWrapperImpl();

	@Override
	public void startSetup(final String publicKey) {
		// runOnUiThread posts the work when called from another thread and runs it at once on the
		// UI thread.
		impl_.activity_.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				impl_.startSetup(publicKey);
			}
		});
	}

	@Override
	public void getPurchases() {
		impl_.activity_.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				impl_.getPurchases();
			}
		});
	}

	@Override
	public void getSkuDetails(final List<String> productIds) {
		impl_.activity_.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				impl_.getSkuDetails(productIds);
			}
		});
	}

	@Override
	public void purchase(final String productId) {
		impl_.activity_.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				impl_.purchase(productId);
			}
		});
	}

	@Override
	public void consume(final String productId) {
		impl_.activity_.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				impl_.consume(productId);
			}
		});
	}

	@Override
	public void __handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		impl_.activity_.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				impl_.__handleActivityResult(requestCode, resultCode, data);
			}
		});
	}

	@Override
	public void __dispose() {
		impl_.activity_.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				impl_.__dispose();
			}
		});
	}
}
