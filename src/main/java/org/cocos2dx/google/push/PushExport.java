/*
 * Declares native callbacks that pass a registration ID and an advertising ID to native code.
 */
package org.cocos2dx.google.push;

public class PushExport {
  native static void onGcmRegistered(String registrationId);

  native static void onAdvertiseIDRegistered(String advertiseID);
}
