/*
 * Robolectric tests of GameActivity's lifecycle and deep-link handling. Each test starts through
 * Game.start, so plugin singletons, stored link data and the native call log begin empty. The
 * tests check which native calls were recorded, the window flags, whether the network monitor is
 * registered, the foreground flag, and what HelperPlugin keeps of a link.
 */
package com.sysavel.hellovegas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.helper.HelperPlugin;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * Looks through the receivers registered on the application for a NetworkStatusMonitor and
	 * returns true as soon as one is found.
	 */
	private static boolean monitorRegistered(GameActivity activity) {
		for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers())
			if (wrapper.getBroadcastReceiver() instanceof NetworkStatusMonitor)
				return true;
		return false;
	}

	@Test
	public void startsTheGame() throws Exception {
		ActivityController<GameActivity> game = Game.start();
		GameActivity activity = game.get();

		List<String> keyhashes = Game.calls("SendKeyhash");
		assertEquals(1, keyhashes.size());
		// The one SendKeyhash argument must be 27 Base64 characters, then "=", then a literal
		// backslash and n.
		assertTrue(keyhashes.get(0), keyhashes.get(0).matches("[A-Za-z0-9+/]{27}=\\\\n"));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		assertTrue(monitorRegistered(activity));
		assertTrue(GameActivity.isForeground());

		// Pausing clears the foreground flag; a notification posted while paused must be gone
		// after resume.
		game.pause();
		assertFalse(GameActivity.isForeground());
		NotificationManager notifications = activity.getSystemService(NotificationManager.class);
		notifications.notify(1, new Notification());
		game.resume();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertTrue(GameActivity.isForeground());

		// Destroying unregisters the monitor, and pause, resume and stop never resend the keyhash.
		game.pause().stop().destroy();
		assertFalse(monitorRegistered(activity));
		assertEquals(1, Game.calls("SendKeyhash").size());
	}

	@Test
	public void handsADeepLinkToNativeCodeOnce() throws Exception {
		// The three query parameters include pushCode and pushType, which are also kept apart as
		// the stored push code and type.
		String link = "hellovegas://open?a=1&pushCode=P7&pushType=LE";
		ActivityController<GameActivity> game = Game.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		// The extra pause and resume prove the link is not handed to native code a second time.
		game.pause().resume();
		assertEquals(Arrays.asList(link), Game.calls("nativePathCall"));

		HelperPlugin helper = HelperPlugin.getInstance();
		assertEquals(link, helper.getDeepLinkCode());
		// The deep-link code is handed out once, then reads "".
		assertEquals("", helper.getDeepLinkCode());
		JSONObject params = new JSONObject(helper.getLinkParams());
		assertEquals(3, params.length());
		assertEquals("1", params.getString("a"));
		assertEquals("P7", helper.getStoredPushCode(false));
		assertEquals("LE", helper.getStoredPushType(false));

		helper.removeLinkParam("a");
		assertNull(helper.getLinkParam("a"));
		assertEquals("LE", helper.getLinkParam("pushType"));
		helper.removeLinkParams();
		// With every parameter removed the result is null, not an empty object.
		assertNull(helper.getLinkParams());

		// a link without a query, arriving while the game runs, keeps the stored push code
		game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hellovegas://lobby")));
		game.pause().resume();
		// A link delivered by newIntent reaches native code on the next resume.
		assertEquals(Arrays.asList(link, "hellovegas://lobby"), Game.calls("nativePathCall"));
		assertNull(helper.getLinkParams());
		assertEquals("P7", helper.getStoredPushCode(false));
	}
}
