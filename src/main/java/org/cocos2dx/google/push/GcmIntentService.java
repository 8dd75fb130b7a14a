/*
 * Turns incoming cloud-messaging pushes into a system notification and a toast. onHandleIntent
 * sorts each intent by message type, and for ordinary messages sendNotification copies the title,
 * message, push type, image URL and event code from the extras into instance fields. If an image
 * URL is present, downloadPushImage fetches and decodes it first; both paths end in
 * setNotification, which builds the notification (with a big picture when a bitmap exists), swaps
 * in a custom layout, posts it and shows a toast on the main thread. The fields carry the data
 * between these calls, so they must be filled before setNotification runs.
 */
package org.cocos2dx.google.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavel.hellovegas.GameActivity;
import com.sysavel.hellovegas.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GcmIntentService extends IntentService {

  /**
   * Serves as both the notification id and the PendingIntent request code, so each new push
   * replaces the notification left by the previous one.
   */
  public static final int NOTIFICATION_ID = 1;
  public static final String TAG = GcmIntentService.class.getSimpleName();

  private NotificationManager mNotificationManager;
  NotificationCompat.Builder builder;
  /**
   * These fields hold the values of the push being handled and are read later by setNotification.
   */
  private String strImageURL = "";
  private String title = "";
  private String message = "";
  private String pushtype = "";
  private String pushcode = "";

  public GcmIntentService() {
    super("GcmIntentService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    String messageType = gcm.getMessageType(intent);

    // Intents with no extras are skipped but still release the wake lock below.
    if (!extras.isEmpty()) {
      if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
        Log.d(TAG, "Error: " + extras.toString());
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
        Log.d(TAG, "Deleted: " + extras.toString());
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        // Only plain messages produce a notification; send-error and deleted types are just
        // logged.
        sendNotification(extras);
        Log.d(TAG, "Received: " + extras.toString());
      }
    }
    // Release the wake lock provided by the WakefulBroadcastReceiver.
    GcmBroadcastReceiver.completeWakefulIntent(intent);
  }

  private void sendNotification(Bundle extras) {
    // Nothing is shown unless PushPlugin.isActiveFromService returns true for the application
    // context.
    if (PushPlugin.isActiveFromService(getApplicationContext())) {
      title = extras.getString("title");
      // check message
      message = extras.getString("message");

      // check push type
      pushtype = extras.getString("push_type");

      // check image url
      strImageURL = extras.getString("image_url");

      pushcode = extras.getString("eventcode");

      Log.d(TAG, "pushtype : " + pushtype);
      Log.d(TAG, "image_url : " + strImageURL);
      Log.d(TAG, "pushcode : " + pushcode);
      Log.d(TAG, "sendNotification() / title : " + title + " / " + message);

      // A null or whitespace-only message drops the push, so no image is fetched for it either.
      if (message != null && !TextUtils.isEmpty(message.trim())) {

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // checking if it's image push.
        if (!TextUtils.isEmpty(strImageURL)) {
          // The download runs synchronously here, so the notification is posted only after the
          // image request finishes or fails.
          downloadPushImage(strImageURL);
        }
        // send text push.
        else {
          setNotification(getApplicationContext(), null);
        }
      } else {
        Log.d(TAG, "sendNotification() / message is empty.");
      }

    }
  }

  /**
   * Fetches the URL and decodes the body into a bitmap, then always hands the result to
   * setNotification; a thrown exception or a body BitmapFactory cannot decode leaves the bitmap
   * null.
   */
  public void downloadPushImage(String url) {
    Bitmap imgBitmap = null;
    try {
      URL urlPath = new URL(url);
      URLConnection conn = urlPath.openConnection();
      conn.connect();
      // When the length is known, the buffer holds the whole body, e.g. a 48,000-byte image gets a
      // 48,000-byte buffer.
      int nSize = conn.getContentLength();
      // content length is unknown (-1) for chunked responses
      BufferedInputStream bis = nSize > 0
          ? new BufferedInputStream(conn.getInputStream(), nSize)
          : new BufferedInputStream(conn.getInputStream());
      imgBitmap = BitmapFactory.decodeStream(bis);
      bis.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // a picture that can't be had leaves the text push.
    setNotification(this, imgBitmap);
  }

  /**
   * Builds and posts the notification from the title, message, pushcode and pushtype fields;
   * banner is null for text pushes.
   */
  private void setNotification(Context context, Bitmap banner) {
    mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    Intent playIntent = new Intent(context, GameActivity.class);

    // The code and type ride on the launch intent for a tap and are also given to
    // GameActivity.setPushCode right away.
    playIntent.putExtra("pushcode", pushcode);
    playIntent.putExtra("pushtype", pushtype);
    GameActivity.setPushCode(pushcode, pushtype);

    // With a fixed request code and FLAG_UPDATE_CURRENT, an existing PendingIntent has its extras
    // replaced by the latest push's.
    PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, playIntent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.w_icon)
        .setContentTitle(title)
        .setContentText(message)
        .setAutoCancel(true)
        .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
        .setPriority(Notification.PRIORITY_MAX)
        .setContentIntent(contentIntent);

    // Only an image push gets the expanded picture style, with the same title and message as
    // summary.
    if (banner != null) {

      // For image Push.
      NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle()
          .bigPicture(banner);

      pictureStyle.setBigContentTitle(title);
      pictureStyle.setSummaryText(message);

      mBuilder.setStyle(pictureStyle);
    }

    // The custom layout is set on the built Notification, replacing the collapsed view the builder
    // made.
    Notification noti = mBuilder.build();
    /***** CUSTOM NOTIFICATION *****/
    RemoteViews contentView = new RemoteViews(
        context.getPackageName(),
        R.layout.custom_notification_layout);
    long now = System.currentTimeMillis();
    Date date = new Date(now);
    // Produces the AM/PM marker and then 12-hour time in the default locale, e.g. 14:05 becomes
    // "PM 02:05" in English.
    SimpleDateFormat sdfNow = new SimpleDateFormat("a hh:mm");
    String strTime = sdfNow.format(date);

    contentView.setTextViewText(R.id.custom_noti_subject, title);
    contentView.setTextViewText(R.id.custom_noti_message, message);
    contentView.setTextViewText(R.id.custom_noti_time, strTime + "  ");
    // Text colours are set only on Lollipop and later; older versions keep the layout's own
    // colours.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      contentView.setTextColor(R.id.custom_noti_subject, Color.BLACK);
      contentView.setTextColor(R.id.custom_noti_message, Color.GRAY);
      contentView.setTextColor(R.id.custom_noti_time, Color.GRAY);
    }

    noti.contentView = contentView;
    /***** CUSTOM NOTIFICATION *****/
    if (message != null && message.length() > 0) {
      mNotificationManager.notify(NOTIFICATION_ID, noti);
    }

    // the next push may overwrite message before the toast is made.
    final String toastMessage = message;
    // The toast is built on the main thread through its Looper, since this method runs on the
    // service's worker thread.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {

        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout, null);
        TextView text = (TextView) layout.findViewById(R.id.notification_message);
        text.setText(toastMessage);

        Toast toast = new Toast(getApplicationContext());
        // Places the toast at the top of the screen, shifted 200 pixels down.
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
      }
    });
  }
}
