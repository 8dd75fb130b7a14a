/*
 * Passes Facebook results from Java into native game code. The native methods signal login, share
 * and game-request outcomes, and processFacebookData packs a profile's fields into one JSON string
 * for OnGetFacebookData.
 */
package org.cocos2dx.facebook;

import com.sysavel.hellovegas.Logger;
import com.facebook.Profile;

import org.json.JSONObject;

public class FacebookExport {

	private static final String TAG = FacebookExport.class.getSimpleName();

	// Facebook 관련
	public static native void OnGetFacebookData(String result);
	public static native void OnFacebookLoginSuccess();
	public static native void OnFacebookLoginFail();
	public static native void OnFacebookShareSuccess();
	public static native void OnFacebookShareFail();
	public static native void OnFacebookShareCancel();
	public static native void OnFacebookGameRequestSuccess();
	public static native void OnFacebookGameRequestCancel();
	public static native void OnFacebookGameRequestFail();

	// static method

	static void processFacebookData(Profile profile)
	{
		JSONObject passObj = new JSONObject();

		// A failed put, or a null profile throwing on getId, is caught here, so the partly filled
		// object is still logged and sent; at worst that object is {}. org.json drops any key
		// whose value is null.
		try {
			passObj.put( "FACEBOOK_DATA_ID", profile.getId());
			passObj.put( "FACEBOOK_DATA_NAME", profile.getName());
			passObj.put( "FACEBOOK_DATA_EMAIL", profile.getEmail());
			passObj.put( "FACEBOOK_DATA_GENDER", profile.getGender());
			passObj.put( "FACEBOOK_DATA_LOCALE", profile.getLocale());
			passObj.put( "FACEBOOK_DATA_TOKEN", profile.getTokenForBusiness());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Logger.d( TAG, "processFacebookData() / data : " + passObj.toString());
		OnGetFacebookData(passObj.toString());
	}


}
