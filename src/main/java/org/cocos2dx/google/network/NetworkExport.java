/*
 * Native callback for network status; tests expect 1 Wi-Fi, 2 mobile.
 */
package org.cocos2dx.google.network;

public class NetworkExport {
	public static native void onNetworkStatusChanged(int status);
}
