/*
 * Billing operations that return nothing, so each result reaches native code later;
 * ThreadSafeIabWrapperImpl implements them by posting to the UI thread.
 */
package org.cocos2dx.google.iab;

import android.content.Intent;

import java.util.List;

public interface IIabWrapper {
	void startSetup(String publicKey);
	void getPurchases();
	void getSkuDetails(List<String> productIds);
	void purchase(String productId);
	void consume(String productId);
	void __handleActivityResult(int requestCode, int resultCode, Intent data);
	void __dispose();
}
