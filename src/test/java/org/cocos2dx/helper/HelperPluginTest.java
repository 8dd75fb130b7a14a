/*
 * Robolectric tests that drive the HelperPlugin singleton and check what it does through Android
 * shadows: started intents, alert dialog messages, scheduled alarms, posted notifications and the
 * web log posts queued in Game.posts. Every test calls Game.start() first and only then takes
 * HelperPlugin.getInstance(). Device state is faked before each plugin call by setting the
 * telephony operator, the package manager's resolve info and installed packages, Settings.Secure
 * and the default TimeZone. Results of screens started for result are fed back with receiveResult,
 * which drives the pick, camera and crop chain.
 */
package org.cocos2dx.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.sysavel.hellovegas.Game;
import com.sysavel.hellovegas.GameActivity;
import com.sysavel.hellovegas.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.weblog.WeblogPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelperPluginTest {

	/** The device's media scanner: the camera's file: output is handed on as a content: Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Registers a made-up handler activity for exactly this intent with the shadow package
	 * manager, so resolving it, or starting it under checkActivities(true), succeeds.
	 */
	private static void resolvable(Context context, Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.handler";
		info.activityInfo.name = "com.example.handler.Main";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	/**
	 * Installs a package under the Facebook app's package name so a test can compare the plugin's
	 * behaviour with and without that app.
	 */
	private static void installFacebook(Context context) {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		facebook.versionCode = 3002850;
		shadowOf(context.getPackageManager()).installPackage(facebook);
	}

	/**
	 * Gives the message of the most recent AlertDialog as a String; String.valueOf turns a null
	 * message into "null".
	 */
	private static String latestAlert() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void readsDeviceInfo() throws Exception {
		Activity activity = Game.start().get();
		HelperPlugin helper = HelperPlugin.getInstance();

		// The country code is the first three digits of the operator code: "31026" gives "310".
		shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperator("31026");
		assertEquals("310", helper.getMobileCountryCode());
		// Once a SIM operator is set it wins over the network operator: "45005" gives "450".
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("45005");
		assertEquals("450", helper.getMobileCountryCode());

		// The default zone is process-wide, so it is restored in finally to keep later tests
		// unaffected.
		TimeZone saved = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
			assertEquals(9, helper.getTimeZoneValue());
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:30"));
			// The hour offset is truncated toward zero, so -05:30 gives -5 and not -6; the city is
			// the zone's ID as given.
			assertEquals(-5, helper.getTimeZoneValue());
			assertEquals("GMT-05:30", helper.getTimeZoneCity());
		} finally {
			TimeZone.setDefault(saved);
		}

		assertEquals("1.0", helper.getAppVersion());
		// Compared against the 20 MiB (20971520 bytes) threshold rather than a fixed answer, since
		// free space differs from machine to machine.
		assertEquals(helper.getInternalSpace() > 20 * 1024 * 1024, helper.canDownloadInternalSpace());

		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", helper.getDeviceId());
		// A changed ANDROID_ID is not picked up: the first ID read is kept for later calls.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff");
		assertEquals("a1b2c3", helper.getDeviceId());
	}

	@Test
	public void findsRootingFilesAndEmptiesFolders() throws Exception {
		Game.start();
		HelperPlugin helper = HelperPlugin.getInstance();
		assertFalse(helper.isRooted());
		// a directory at a listed path is not a hit, a file is
		File su = new File(Environment.getExternalStorageDirectory(), "system/xbin/su");
		su.mkdirs();
		assertFalse(helper.isRooted());
		su.delete();
		Files.write(su.toPath(), new byte[] { 1 });
		assertTrue(helper.isRooted());

		// folder is the "system" directory; removeFolder deletes its own file a.txt but leaves su,
		// one level further down in xbin, in place.
		File folder = su.getParentFile().getParentFile();
		Files.write(new File(folder, "a.txt").toPath(), new byte[] { 1 });
		helper.removeFolder(folder.getPath());
		assertFalse(new File(folder, "a.txt").exists());
		assertTrue(su.exists());
	}

	@Test
	public void asksBeforeQuitting() throws Exception {
		Game.start();
		// An action log is sent and its post drained first: per WeblogPluginTest, back-key logs
		// send nothing before any action log, and draining leaves the next poll for askQuit's
		// post.
		WeblogPlugin.getInstance().sendActionLog("{\"category\":\"Lobby\"}");
		Game.posts.poll(5, TimeUnit.SECONDS);

		HelperPlugin.getInstance().askQuit();
		// The quit prompt logs "Show Popup/0", with the slash JSON-escaped.
		assertTrue(Game.posts.poll(5, TimeUnit.SECONDS).contains("\"action_info\":\"Show Popup\\/0\""));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit?", latestAlert());
		// Pressing the negative button posts a "Cancel/0" action log.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Game.calls();
		assertTrue(Game.posts.poll(5, TimeUnit.SECONDS).contains("\"action_info\":\"Cancel\\/0\""));
	}

	@Test
	public void alertBlocksABackgroundCallerUntilDismissed() throws Exception {
		Game.start();
		HelperPlugin helper = HelperPlugin.getInstance();
		// Called on the test's main thread, the alert shows at once.
		helper.showAlert("Title", "from main");
		assertEquals("from main", latestAlert());

		// From another thread showAlert blocks; the loop waits up to 500 x 10 ms = 5 s for the
		// caller to reach WAITING before Game.calls() runs.
		Thread caller = new Thread(() -> helper.showAlert("Title", "from native"));
		caller.start();
		for (int i = 0; i < 500 && caller.getState() != Thread.State.WAITING; i++)
			Thread.sleep(10);
		Game.calls();
		assertEquals("from native", latestAlert());
		// The caller stays blocked while its alert is up and returns only after dismiss, which the
		// 5 s join checks.
		assertTrue(caller.isAlive());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Game.calls();
		caller.join(5000);
		assertFalse(caller.isAlive());

		helper.showIndicator();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		helper.hideIndicator();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void opensLinksAndTheStore() throws Exception {
		Activity activity = Game.start().get();
		ShadowActivity shadow = shadowOf(activity);
		HelperPlugin helper = HelperPlugin.getInstance();

		// With no resolution checks the market: Uri is the one started.
		helper.openGooglePlay();
		assertEquals("market://details?id=com.sysavel.hellovegas", shadow.getNextStartedActivity().getDataString());
		helper.showLikeBtn(1);
		assertEquals("https://www.facebook.com/examplegamepage", shadow.getNextStartedActivity().getDataString());
		installFacebook(activity);
		helper.showLikeBtn(1);
		assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/examplegamepage", shadow.getNextStartedActivity().getDataString());

		// only what a device resolves starts; the web page stands in for a missing store app
		shadowOf(activity.getApplication()).checkActivities(true);
		String web = "http://play.google.com/store/apps/details?id=com.sysavel.hellovegas";
		resolvable(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(web)));
		helper.openGooglePlay();
		assertEquals(web, shadow.getNextStartedActivity().getDataString());
		helper.openUrl("http://nothing.example/");
		// An unresolvable URL starts nothing and shows an alert instead.
		assertNull(shadow.getNextStartedActivity());
		assertEquals("Can't start the activity", latestAlert());
	}

	@Test
	public void invitesBySmsAndMail() throws Exception {
		Activity activity = Game.start().get();
		HelperPlugin helper = HelperPlugin.getInstance();
		String store = "http://play.google.com/store/apps/details?id=com.sysavel.hellovegas";

		// No handler for ACTION_VIEW exists yet, so SMS is refused with an alert before anything
		// starts.
		helper.SendSms();
		assertEquals("Your device doesn't support SMS.", latestAlert());
		resolvable(activity, new Intent(Intent.ACTION_VIEW));
		helper.SendSms();
		// The SMS intent uses the MMS/SMS MIME type, and its body ends with the store's web link.
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").endsWith("fun! " + store));

		helper.SendMail();
		// The started intent carries the mail intent in EXTRA_INTENT, and the mail text ends with
		// the store link.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
		// Mail started without any registered handler; only once unresolved starts fail does
		// SendMail show its alert.
		shadowOf(activity.getApplication()).checkActivities(true);
		helper.SendMail();
		assertEquals("Your device doesn't support or not configured for sending mails.", latestAlert());
	}

	@Test
	public void schedulesLocalPushesPerSlot() throws Exception {
		ActivityController<GameActivity> game = Game.start();
		ShadowAlarmManager alarms = shadowOf(game.get().getSystemService(AlarmManager.class));
		HelperPlugin helper = HelperPlugin.getInstance();

		long now = System.currentTimeMillis();
		// Slot 1 with 60 s triggers at now + 60000 ms, within 2 s, under request code 1000.
		helper.setLocalPush(1, 60);
		ShadowAlarmManager.ScheduledAlarm daily = alarms.peekNextScheduledAlarm();
		assertEquals(now + 60000, daily.getTriggerAtMs(), 2000);
		assertEquals(1000, shadowOf(daily.operation).getRequestCode());
		assertTrue(shadowOf(daily.operation).getSavedIntent().getStringExtra("message").contains("Daily Spin"));

		helper.setLocalPush(4, 60);
		helper.setLocalPush(2, 30);
		helper.setLocalPush(9, 30);
		// Four calls leave two alarms: slot 2 shares request code 1000 with slot 1 and replaces it
		// with the 2x message.
		assertEquals(2, alarms.getScheduledAlarms().size());
		PendingIntent doubled = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (shadowOf(alarm.operation).getRequestCode() == 1000)
				doubled = alarm.operation;
		assertEquals("Get 2x bonus on your Daily Spin! PLAY NOW!", shadowOf(doubled).getSavedIntent().getStringExtra("message"));

		// Clearing slot 2 removes one alarm; slot 0 then clears every remaining one.
		helper.clearLocalPush(2);
		assertEquals(1, alarms.getScheduledAlarms().size());
		helper.clearLocalPush(0);
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// the alarm's broadcast posts the notification only while the game is not in front
		NotificationManager notifications = game.get().getSystemService(NotificationManager.class);
		// While the activity is resumed, the broadcast posts nothing under ID 1.
		doubled.send();
		Game.calls();
		assertNull(shadowOf(notifications).getNotification(1));
		// After pause the notification appears under ID 1 with a custom view: app name, message
		// and a time ending in HH:mm and two spaces.
		game.pause();
		doubled.send();
		Game.calls();
		Notification posted = shadowOf(notifications).getNotification(1);
		android.view.View view = posted.contentView.apply(game.get(), null);
		assertEquals("Hello Vegas", ((TextView) view.findViewById(R.id.custom_noti_subject)).getText().toString());
		assertEquals("Get 2x bonus on your Daily Spin! PLAY NOW!", ((TextView) view.findViewById(R.id.custom_noti_message)).getText().toString());
		assertTrue(((TextView) view.findViewById(R.id.custom_noti_time)).getText().toString().matches(".+ \\d\\d:\\d\\d  "));

		notifications.cancelAll();
		// With notifications disabled nothing is posted, even while paused.
		shadowOf(notifications).setNotificationsEnabled(false);
		doubled.send();
		Game.calls();
		assertNull(shadowOf(notifications).getNotification(1));
	}

	@Test
	public void picksAndCropsAnImage() throws Exception {
		Activity activity = Game.start().get();
		ShadowActivity shadow = shadowOf(activity);
		HelperPlugin helper = HelperPlugin.getInstance();

		helper.GetImageInPhotoAlbum();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		// The pick uses request code 1379001; its OK result starts the crop, 1379003, which writes
		// to cacheDir/cropped.
		assertEquals(1379001, pick.requestCode);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "picked.png"))));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(1379003, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri destination = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(new File(activity.getCacheDir(), "cropped").getPath(), destination.getPath());

		// the crop wrote the image: its JPEG reaches native code
		Files.copy(Paths.get("src/main/res/drawable/w_icon.png"), Paths.get(destination.getPath()));
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, destination));
		List<String> images = Game.calls("OnReceivedImage");
		assertEquals(1, images.size());
		String[] lengths = images.get(0).split("\t");
		// OnReceivedImage gets two tab-separated lengths, which must match and be positive.
		assertEquals(lengths[0], lengths[1]);
		assertTrue(Integer.parseInt(lengths[0]) > 0);

		// a cancelled crop says nothing; a cancelled pick or camera shows its error
		helper.GetImageInPhotoAlbum();
		// Replays the earlier crop intent as cancelled; no alert has been shown in this test at
		// all.
		shadow.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("Sorry! Your device doesn't have any photo album.", latestAlert());
		// Registers MediaScanner under the media authority before the camera is used.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		helper.GetImageInCamera();
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(1379002, camera.requestCode);
		// A camera OK with no data still starts the crop, on a file tmp_<digits>.png directly in
		// external storage.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		Uri photo = shadow.getNextStartedActivityForResult().intent.getData();
		assertEquals(Environment.getExternalStorageDirectory().getPath(), new File(photo.getPath()).getParent());
		assertTrue(photo.getLastPathSegment().matches("tmp_\\d+\\.png"));
		helper.GetImageInCamera();
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// A cancelled camera shows the no-camera alert.
		assertTrue(latestAlert().contains("doesn't have a camera"));
	}

	@Test
	public void handsOutThePushCodeOnce() throws Exception {
		Game.start();
		HelperPlugin helper = HelperPlugin.getInstance();
		assertFalse(helper.isStoredPushCode());
		GameActivity.setPushCode("E1", "T1");
		assertTrue(helper.isStoredPushCode());
		// getStoredPushCode(true) hands out the code once and clears it, so the next call gives ""
		// and isStoredPushCode turns false.
		assertEquals("E1", helper.getStoredPushCode(true));
		assertEquals("", helper.getStoredPushCode(true));
		assertFalse(helper.isStoredPushCode());
		// For the type, false reads without clearing, while true reads and then clears.
		assertEquals("T1", helper.getStoredPushType(false));
		assertEquals("T1", helper.getStoredPushType(true));
		assertEquals("", helper.getStoredPushType(false));
	}

	@Test
	public void sharesOnFacebookAndAnswersChecks() throws Exception {
		Activity activity = Game.start().get();
		HelperPlugin helper = HelperPlugin.getInstance();
		// Sharing is not offered without Facebook installed; the push check follows the shadow
		// NotificationManager's enabled flag.
		assertFalse(helper.canPresentFbShare());
		assertTrue(helper.CheckPushNotificationON());
		shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
		assertFalse(helper.CheckPushNotificationON());

		helper.shareTimelineWithUrl("http://hellovegas.example/share");
		// The share screen starts with the link as the "content_url" extra.
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.facebook.share.SHARE", share.getAction());
		assertEquals(Uri.parse("http://hellovegas.example/share"), share.getParcelableExtra("content_url"));

		installFacebook(activity);
		// Only after a second Game.start() does the instance see the installed app and report
		// sharing as available.
		Game.start();
		assertTrue(HelperPlugin.getInstance().canPresentFbShare());
	}
}
