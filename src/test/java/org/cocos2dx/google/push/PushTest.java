package org.cocos2dx.google.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sysavel.hellovegas.Game;
import com.sysavel.hellovegas.R;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.cocos2dx.google.iab.IabPlugin;
import org.cocos2dx.helper.HelperPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric tests of the push path and of GCM and advertising-id registration. receive()
 * broadcasts a message the way GCM delivers one, checks that GcmBroadcastReceiver started
 * GcmIntentService, runs the service's handler directly, and returns the notification posted under
 * GcmIntentService.NOTIFICATION_ID, or null if none. The tests cover text and image pushes,
 * ignored message types, disabled notifications, and the lookups that answer native code from
 * other threads.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** A GCM message as the device delivers it: the receiver hands it to the service, which runs. */
	private static Notification receive(Application app, Intent message) throws Exception {
		// The receive action plus this package's category make it a GCM message addressed to this
		// app.
		app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()));
		// Running the main looper delivers the broadcast, so the receiver records the service
		// start.
		Game.calls();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// The handler is called directly on a created service, so the notification exists as soon
		// as it returns.
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		Game.calls();
		// Null when the handler posted nothing.
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	/**
	 * Title, text, push type and event code; the last two are what the plugin stores.
	 */
	private static Intent message(String text) {
		return new Intent().putExtra("title", "Hello Vegas").putExtra("message", text).putExtra("push_type", "LE")
				.putExtra("eventcode", "EV9");
	}

	@Test
	public void postsARemotePush() throws Exception {
		Application app = Game.start().get().getApplication();
		Notification posted = receive(app, message("Free coins!"));
		assertEquals("Hello Vegas", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Free coins!", posted.extras.getString(Notification.EXTRA_TEXT));
		// The push uses the custom layout and also shows a toast with the message text.
		assertEquals(R.layout.custom_notification_layout, posted.contentView.getLayoutId());
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.notification_message);
		assertEquals("Free coins!", toast.getText().toString());
		// The event code and push type become the stored push code and type.
		assertEquals("EV9", HelperPlugin.getInstance().getStoredPushCode(false));
		assertEquals("LE", HelperPlugin.getInstance().getStoredPushType(false));
	}

	@Test
	public void postsAnImagePush() throws Exception {
		Application app = Game.start().get().getApplication();
		// A real PNG from the app's resources, served from a local server so the download can
		// succeed.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/w_icon.png"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/banner.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			// A picture that can't be had still leaves the text push.
			Notification posted = receive(app, message("Big win").putExtra("image_url", url + "/missing.png"));
			assertEquals("Big win", posted.extras.getString(Notification.EXTRA_TEXT));
			assertNull(posted.extras.get(Notification.EXTRA_PICTURE));
			posted = receive(app, message("Big win").putExtra("image_url", url + "/banner.png"));
			assertNotNull(posted.extras.get(Notification.EXTRA_PICTURE));
		} finally {
			// Stopped in finally so a failed assertion does not leave the server running.
			server.stop(0);
		}
	}

	@Test
	public void postsNothingForOtherTypesOrWhenDisabled() throws Exception {
		Application app = Game.start().get().getApplication();
		// These two message types post nothing, and with notifications disabled nothing is posted
		// and no push code is stored.
		assertNull(receive(app, message("x").putExtra("message_type", "deleted_messages")));
		assertNull(receive(app, message("x").putExtra("message_type", "send_error")));
		shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
		assertNull(receive(app, message("x")));
		assertEquals("", HelperPlugin.getInstance().getStoredPushCode(false));
	}

	@Test
	public void registersAndReadsTheAdvertisingId() throws Exception {
		Game.start();
		PushPlugin.getInstance().register("123");
		// register answers from its own thread, so awaitCalls polls for up to five seconds.
		List<String> registered = Game.awaitCalls("onGcmRegistered", 1);
		assertEquals(1, registered.size());
		assertTrue(registered.get(0).length() > 0);

		HelperPlugin helper = HelperPlugin.getInstance();
		// The advertising id reads "" until a lookup has finished.
		assertEquals("", helper.getAdvertiseId());
		helper.setAdvertiseId();
		List<String> ids = Game.awaitCalls("onAdvertiseIDRegistered", 1);
		assertEquals(helper.getAdvertiseId(), ids.get(0));
		// IabPlugin can start the same lookup; it reports the same id again as a second call.
		IabPlugin.getInstance().requestDeviceAdvertiseId();
		assertEquals(ids.get(0), Game.awaitCalls("onAdvertiseIDRegistered", 2).get(1));
	}
}
