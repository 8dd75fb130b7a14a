package org.cocos2dx.google.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the billing service stand-in (see IabHelper): a purchase as the store reported it.
 */
public class Purchase {

	private final String originalJson_;
	private final String signature_;
	private final String sku_;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		originalJson_ = jsonPurchaseInfo;
		signature_ = signature;
		sku_ = new JSONObject(jsonPurchaseInfo).getString("productId");
	}

	public String getSku() {
		return sku_;
	}

	public String getOriginalJson() {
		return originalJson_;
	}

	public String getSignature() {
		return signature_;
	}
}
