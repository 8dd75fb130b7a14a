/*
 * Native entry points returning coin counts and accepting received image bytes.
 */
package org.cocos2dx.helper;

public class HelperExport {
	public static native long GetUserCoin();
	public static native long GetUserNetworkCoin();
	public static native void OnReceivedImage(byte[] imageData, int length);
}
