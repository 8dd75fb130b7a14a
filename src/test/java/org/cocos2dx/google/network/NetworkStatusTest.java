package org.cocos2dx.google.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sysavel.hellovegas.Game;
import com.sysavel.hellovegas.GameActivity;

import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.helper.HelperPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric tests of network change reporting and of HelperPlugin's network queries. change()
 * replaces the active network on the shadow ConnectivityManager, broadcasts CONNECTIVITY_ACTION
 * and moves the main looper clock on one second. The test then moves the clock further to see
 * when, and with which status, onNetworkStatusChanged reaches native code.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStatusTest {

	/**
	 * The detailed state and the plain state are both set from one flag so the two always agree.
	 */
	private static NetworkInfo network(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** The network becomes the given one (none for null) and the system says so. */
	private static void change(Activity activity, NetworkInfo active) {
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(active);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// One second of looper time passes after every change, so the timings below include it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void reportsTheLastStatusAfterTheDelay() throws Exception {
		ActivityController<GameActivity> game = Game.start();
		GameActivity activity = game.get();
		// The first change after start is not reported, even after four seconds in all.
		change(activity, network(ConnectivityManager.TYPE_WIFI, true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(Game.calls("onNetworkStatusChanged").isEmpty());

		// A later change is not reported after two seconds but is after three, so the report waits
		// out a delay.
		change(activity, network(ConnectivityManager.TYPE_WIFI, true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Game.calls("onNetworkStatusChanged").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("1"), Game.calls("onNetworkStatusChanged"));

		// No network, then mobile one second later: only mobile (2) is reported, so each new
		// change restarts the wait and the latest status wins.
		change(activity, null);
		change(activity, network(ConnectivityManager.TYPE_MOBILE, true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Arrays.asList("1", "2"), Game.calls("onNetworkStatusChanged"));

		// Once paused, a change is no longer reported.
		game.pause();
		change(activity, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(2, Game.calls("onNetworkStatusChanged").size());
	}

	@Test
	public void helperTellsWifiMobileAndNone() throws Exception {
		Activity activity = Game.start().get();
		ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
		HelperPlugin helper = HelperPlugin.getInstance();

		// HelperPlugin asks each network type itself: Wi-Fi connected gives 1 and 3, mobile alone
		// gives 2 and 2, none gives 0 and 1.
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, true));
		assertEquals(1, helper.getNetworkStatus());
		assertEquals(3, helper.getNetworkType());
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, true));
		assertEquals(2, helper.getNetworkStatus());
		assertEquals(2, helper.getNetworkType());
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
		assertEquals(0, helper.getNetworkStatus());
		assertEquals(1, helper.getNetworkType());
	}
}
