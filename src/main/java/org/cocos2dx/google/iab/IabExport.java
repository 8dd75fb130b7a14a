/*
 * Native callbacks for billing results. Each takes a response code, most add a JSON string,
 * consume passes purchase fields separately, and TouchCancelEvent reports a cancelled store
 * screen.
 */
package org.cocos2dx.google.iab;

public class IabExport {
	public static native void onSetupCompleted(int response);
	public static native void onGetPurchasesCompleted(int response, String json);
	public static native void onGetSkuDetailsCompleted(int response, String json);
	public static native void onPurchaseCompleted(int response, String json);
	public static native void onConsumeCompleted(int response, String product, String order, String receipt, String signature);
	public static native void TouchCancelEvent(int type, String message);
}
