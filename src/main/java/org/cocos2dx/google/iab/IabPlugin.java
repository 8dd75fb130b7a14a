/*
 * Gives the game a singleton facade for in-app billing. Each call is logged where useful and
 * passed to the shared ThreadSafeIabWrapperImpl. The facade also holds the user index that the
 * purchase and consume handlers read back when they record purchase data.
 */
package org.cocos2dx.google.iab;

import android.app.Activity;

import com.sysavel.hellovegas.Logger;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.google.push.PushPlugin;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;

public class IabPlugin {

	private static final int IAP_IOS_TYPE = 1;
	private static final int IAP_GOOGLE_TYPE = 2;
	public static final int IAP_AMAZON_TYPE = 3;

	private static final String TAG = "IabPlugin";
	Activity activity_ = null;


	private static IabPlugin instance_ = null;
	public static IabPlugin getInstance() {

		if ( instance_ == null )
			instance_ = new IabPlugin();

		return instance_;
	}

	private String useridx_;

	public IabPlugin() {

		activity_= (Activity) Cocos2dxActivity.getContext();
	}

	public void startSetup(String publicKey) {

		Logger.d(TAG, "startSetup() / public key : " + publicKey);
		impl_.startSetup(publicKey);
	}

	public void getPurchases() {

		impl_.getPurchases();

	}

	public void getSkuDetails(String ids) {

		List<String> productIds = new ArrayList<String>();
		try {
			// A malformed string stops parsing at the bad entry, and the ids read so far, possibly
			// none, are still queried. For example, ["a","b"] yields [a, b].
			JSONArray arr = new JSONArray(ids);
			for(int i = 0, n = arr.length(); i < n; ++i) {
				productIds.add(arr.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		impl_.getSkuDetails(productIds);

	}

	public void purchase(String id) {

		Logger.d(TAG, "purchase() / product id : " + id);
		impl_.purchase(id);

	}

	public void consume(String id) {

		Logger.d(TAG, "consume() / product id : " + id);
		impl_.consume(id);

	}

	public int getIapType() {

		// Always returns the Google type; the iOS and Amazon constants are not returned here.
		return IAP_GOOGLE_TYPE;
	}

	public void requestDeviceAdvertiseId() {
		PushPlugin.getInstance().setAdvertiseId();
	}

	// wrapper
	ThreadSafeIabWrapperImpl impl_ = ThreadSafeIabWrapperImpl.getInstance();


	public String getUseridx_() {
		return useridx_;
	}

	public void setUseridx_(String useridx_) {
		this.useridx_ = useridx_;
	}
}
