package com.sysavel.hellovegas;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.google.push.PushPlugin;

/**
 * Posts a notification built from the "message" extra, but only when pushes are enabled and
 * GameActivity is not in the foreground. Otherwise the broadcast is dropped.
 */
public class LocalPushReceiver extends BroadcastReceiver {
	/**
	 * Every notify uses this same ID, so each new message replaces the previous notification
	 * instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 1;
    private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {

		mContext = context;
		
		/// 로컬 Push 받기 설정을 확인.
		if( PushPlugin.isActiveFromService(mContext) ) {
			
			String value = intent.getStringExtra("message");
			
			/*
			 * 받은 메시지를 ticker와 아래 contentView의 메시지로 사용하여
			 * Notification으로 표시한다.
			 */
			if( !GameActivity.isForeground() ) {
				/// Application is not in foreground...
				
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				
				/// 눌러졌을 때 실행될 내용이 담긴 Intent 객체 생성.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, GameActivity.class), 0);
				
				/// Notification 객체를 생성하고 설정함.
				NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.w_icon) /// 상단 상태바에 보여질 아이콘.
		        .setAutoCancel(true)
		        .setTicker(value)
		        .setDefaults(Notification.DEFAULT_VIBRATE);  /// 기본 진동 설정.
	    		// Tapping the notification starts GameActivity with a plain intent that has no
	    		// data, so checkLinkUrl finds nothing to send.
	    		mBuilder.setContentIntent(contentIntent);
	    		
	    		Notification noti = mBuilder.build();
	    		
	    		// Using RemoteViews to bind custom layouts into Notification
	            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.custom_notification_layout);
	            contentView.setTextViewText(R.id.custom_noti_subject, "Hello Vegas");
	            contentView.setTextViewText(R.id.custom_noti_message, value);
	
	            // Text colours are set only on API 21 and later.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	                contentView.setTextColor(R.id.custom_noti_subject, Color.BLACK);
	                contentView.setTextColor(R.id.custom_noti_message, Color.GRAY);
	                contentView.setTextColor(R.id.custom_noti_time, Color.GRAY);
	            }
	            
	            /// Get current time string : a hh:mm
	                long now = System.currentTimeMillis ();
	                Date date=new Date(now);
	                // Uses the default locale. For example, 14:05 formats as "PM 02:05" in
	                // English, and two spaces are appended.
	                SimpleDateFormat sdfNow = new SimpleDateFormat("a hh:mm");
	                contentView.setTextViewText(R.id.custom_noti_time, sdfNow.format(date) + "  ");
	                
	            
	            // Assigning this after build() replaces the builder's standard layout with the
	            // custom one.
	            noti.contentView = contentView;
	            notificationManager.notify(NOTIFICATION_ID, noti);
			}
		}
	}
}
