/*
 * Two blocking lookups, GCM registration and the advertising id, each run on a new thread, and the
 * result goes to native code from that thread. The advertising id is also kept for later
 * synchronous reads. Any failure is only printed, so native code hears nothing and the kept id
 * stays as it was.
 */
package org.cocos2dx.google.push;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.sysavel.hellovegas.Logger;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * GCM registration and the device's advertising id, both read off the UI thread and handed to
 * native code through PushExport.
 */
public class PushPlugin {

	private static final String TAG = PushPlugin.class.getSimpleName();

	/**
	 * Cleared by Game.start between tests.
	 */
	private static PushPlugin instance_ = null;

	public static PushPlugin getInstance() {

		if ( instance_ == null )
			instance_ = new PushPlugin();

		return instance_;
	}

	private Context context_ = null;
	/**
	 * Written by the lookup thread and read from others, hence volatile; it stays "" until the
	 * first lookup succeeds.
	 */
	private volatile String advertiseId_ = "";

	private PushPlugin() {
		context_ = Cocos2dxActivity.getContext();
	}

	/**
	 * Push is active while the user allows this app's notifications.
	 */
	public static boolean isActiveFromService(Context context) {
		// Returns false once the user turns off this app's notifications; PushTest expects no
		// notification then.
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	public void setAdvertiseId() {
		// Both lookups block, and the platform library refuses to run them on the main thread, so
		// each call starts its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					advertiseId_ = AdvertisingIdClient.getAdvertisingIdInfo(context_).getId();
					Logger.d(TAG, "setAdvertiseId() / id : " + advertiseId_);
					PushExport.onAdvertiseIDRegistered(advertiseId_);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public String getAdvertiseId() {
		return advertiseId_;
	}

	public void register(final String senderId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String registrationId = GoogleCloudMessaging.getInstance(context_).register(senderId);
					Logger.d(TAG, "register() / registration id : " + registrationId);
					// Called from the worker thread, not the UI thread.
					PushExport.onGcmRegistered(registrationId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
