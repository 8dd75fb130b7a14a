package org.cocos2dx.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sysavel.hellovegas.Game;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric tests of FacebookPlugin driven end to end. Each test starts GameActivity through
 * Game.start, calls a plugin method, takes the screen the plugin opened for a result, and answers
 * it through the activity as the platform would. The extras of that screen's intent show what the
 * plugin asked for, and Game.calls shows which native callbacks fired and with what arguments. The
 * tests cover login success, cancel and error, profile delivery, link sharing and game requests.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookPluginTest {

	/**
	 * Set by start(), which every test calls first so that answer() has an activity to read from.
	 */
	private ShadowActivity shadow;
	private FacebookPlugin facebook;

	private void start() throws Exception {
		shadow = shadowOf(Game.start().get());
		facebook = FacebookPlugin.getInstance();
	}

	/** The screen the plugin opened, answered with the given result through GameActivity. */
	private Intent answer(int resultCode, Intent data) {
		// Assumes the plugin opened exactly one screen since the last answer; the request intent
		// is returned so callers can check what was asked.
		ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(screen.intent, resultCode, data);
		return screen.intent;
	}

	/**
	 * The extras a successful login screen returns: a token, the user id, a name and an email.
	 */
	private static Intent profile() {
		return new Intent().putExtra("access_token", "t0k").putExtra("id", "1001").putExtra("name", "Kim")
				.putExtra("email", "kim@example.com");
	}

	@Test
	public void logsInAndOut() throws Exception {
		start();
		assertFalse(facebook.isAliveFacebookSession());
		facebook.login();
		Intent login = answer(Activity.RESULT_OK, profile());
		// Login asks for exactly these three permissions, in this order.
		assertEquals(Arrays.asList("public_profile", "email", "user_friends"), login.getStringArrayListExtra("permissions"));
		// A callback without arguments is recorded as one empty string.
		assertEquals(Arrays.asList(""), Game.calls("OnFacebookLoginSuccess"));
		assertTrue(facebook.isAliveFacebookSession());

		facebook.logout();
		assertFalse(facebook.isAliveFacebookSession());
	}

	@Test
	public void failedLoginsReachNative() throws Exception {
		start();
		facebook.login();
		answer(Activity.RESULT_CANCELED, null);
		facebook.login();
		// RESULT_OK carrying an "error" extra also counts as a failure, so a cancel and an error
		// make two OnFacebookLoginFail calls.
		answer(Activity.RESULT_OK, new Intent().putExtra("error", "network"));
		assertEquals(2, Game.calls("OnFacebookLoginFail").size());
		assertTrue(Game.calls("OnFacebookLoginSuccess").isEmpty());
		assertFalse(facebook.isAliveFacebookSession());
	}

	@Test
	public void sendsProfileDataNowOrAfterLogin() throws Exception {
		start();
		// Without a session nothing is sent yet; the request waits, and login then produces one
		// OnGetFacebookData call with JSON under FACEBOOK_DATA_ keys.
		facebook.getFacebookData();
		assertTrue(Game.calls("OnGetFacebookData").isEmpty());
		facebook.login();
		answer(Activity.RESULT_OK, profile());
		JSONObject data = new JSONObject(Game.calls("OnGetFacebookData").get(0));
		assertEquals("1001", data.getString("FACEBOOK_DATA_ID"));
		assertEquals("Kim", data.getString("FACEBOOK_DATA_NAME"));
		assertEquals("kim@example.com", data.getString("FACEBOOK_DATA_EMAIL"));
		// A field the profile lacks is left out of the JSON rather than sent empty.
		assertFalse(data.has("FACEBOOK_DATA_GENDER"));

		facebook.getFacebookData();
		// With a session the data is sent at once, and it matches the JSON sent after login.
		assertEquals(Game.calls("OnGetFacebookData").get(0), Game.calls("OnGetFacebookData").get(1));
		// the waiting tracker answered once and hears no later change
		facebook.logout();
		assertEquals(2, Game.calls("OnGetFacebookData").size());
	}

	@Test
	public void sharesLinks() throws Exception {
		start();
		// The four-argument form puts the title, description, and content and image URLs into the
		// screen's extras, the URLs parsed as Uri.
		facebook.shareContents("Jackpot", "I won", "http://hellovegas.example/win", "http://hellovegas.example/win.png");
		Intent share = answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
		assertEquals("Jackpot", share.getStringExtra("title"));
		assertEquals("I won", share.getStringExtra("description"));
		assertEquals(Uri.parse("http://hellovegas.example/win"), share.getParcelableExtra("content_url"));
		assertEquals(Uri.parse("http://hellovegas.example/win.png"), share.getParcelableExtra("image_url"));
		assertEquals(1, Game.calls("OnFacebookShareSuccess").size());

		// The one-argument form shares only a content URL; a cancel and an error extra each map to
		// their own callback.
		facebook.shareContents("http://hellovegas.example/lobby");
		share = answer(Activity.RESULT_CANCELED, null);
		assertEquals(Uri.parse("http://hellovegas.example/lobby"), share.getParcelableExtra("content_url"));
		assertEquals(1, Game.calls("OnFacebookShareCancel").size());
		facebook.shareContents("http://hellovegas.example/lobby");
		answer(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
		assertEquals(1, Game.calls("OnFacebookShareFail").size());
	}

	@Test
	public void sendsGameRequests() throws Exception {
		start();
		// An invite filters to people who do not yet use the app; sendRequest addresses one user
		// id with the SEND action type.
		facebook.invitesFacebookFriends("obj1", "Join", "Play with me");
		Intent invite = answer(Activity.RESULT_OK, new Intent().putExtra("request_id", "r1"));
		assertEquals("obj1", invite.getStringExtra("object_id"));
		assertEquals("Play with me", invite.getStringExtra("message"));
		assertEquals("APP_NON_USERS", String.valueOf(invite.getSerializableExtra("filters")));
		assertEquals(1, Game.calls("OnFacebookGameRequestSuccess").size());

		facebook.sendRequest("obj2", "Gift", "Free coins", "2002");
		Intent request = answer(Activity.RESULT_CANCELED, null);
		assertEquals("2002", request.getStringExtra("to"));
		assertEquals("SEND", String.valueOf(request.getSerializableExtra("action_type")));
		assertEquals(1, Game.calls("OnFacebookGameRequestCancel").size());
		facebook.sendRequest("obj2", "Gift", "Free coins", "2002");
		answer(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
		// The failure callback carries no arguments.
		assertEquals(Collections.singletonList(""), Game.calls("OnFacebookGameRequestFail"));
	}
}
