package org.cocos2dx.google.iab.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the billing service stand-in (see IabHelper): the owned purchases (it lists no product
 * details).
 */
public class Inventory implements IJsonObject {

	private final Map<String, Purchase> purchases_;

	Inventory(Map<String, Purchase> purchases) {
		purchases_ = new LinkedHashMap<String, Purchase>(purchases);
	}

	public Purchase getPurchase(String sku) {
		return purchases_.get(sku);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		JSONArray list = new JSONArray();
		try {
			for (Purchase p : purchases_.values()) {
				JSONObject item = new JSONObject();
				item.put("purchase", p.getOriginalJson());
				item.put("signature", p.getSignature());
				list.put(item);
			}
			obj.put("purchases", list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
