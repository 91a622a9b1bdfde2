/*
 * Receives the broadcast that LocalNotificationClientPlugin schedules and turns it into a status
 * bar notification. createIntent packs the id, title and message under the three key constants,
 * and onReceive reads them back under the same keys, so the two sides must stay in step. The
 * posted notification shows the application icon and opens UnityPlayerActivity when tapped.
 */
package com.qualemex.dropdrop;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayerActivity;

public class LocalNotificationReceiveer extends BroadcastReceiver {
	private static final String INTENT_PARAM_ID = "id";
	private static final String INTENT_PARAM_TITLE = "title";
	private static final String INTENT_PARAM_MESSAGE = "message";

	/**
	 * Explicit intent addressed to this receiver class, so delivery needs no intent filter.
	 */
	public static Intent createIntent(Context context){
		return new Intent(context, LocalNotificationReceiveer.class);
	}

	public static Intent createIntent(Context context, int id, String title, String message){
		Intent intent = createIntent(context);
		intent.putExtra(INTENT_PARAM_ID,id);
		intent.putExtra(INTENT_PARAM_TITLE, title);
		intent.putExtra(INTENT_PARAM_MESSAGE,message);
		return intent;
	}
	@Override
	public void onReceive(Context context, Intent intent) {

		String title = intent.getStringExtra(INTENT_PARAM_TITLE);
		String text = intent.getStringExtra(INTENT_PARAM_MESSAGE);
		// A missing id reads as 0.
		int id = intent.getIntExtra(INTENT_PARAM_ID,0);
		Intent notifyIntent = new Intent(context, UnityPlayerActivity.class);
		// The id is the request code, so a delivery cancels only the launch intent of the
		// notification that it replaces.
		PendingIntent pending = PendingIntent.getActivity(context, id, notifyIntent,PendingIntent.FLAG_CANCEL_CURRENT);
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		// If the app's own package info can't be read, no notification is posted.
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		// The application icon serves as the small icon and, decoded to a bitmap, as the large
		// icon.
		int iconResourceId = ai.icon;

		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),iconResourceId);
		NotificationCompat.Builder Notification = new NotificationCompat.Builder(context);
		Notification.setContentIntent(pending);
		Notification.setTicker(title);
		Notification.setSmallIcon(iconResourceId);
		Notification.setContentTitle(title);
		Notification.setContentText(text);
		Notification.setLargeIcon(largeIcon);
		Notification.setWhen(System.currentTimeMillis());
		// Default sound, vibration and lights are used, and auto-cancel removes the notification
		// once it is tapped.
		Notification.setDefaults(NotificationCompat.DEFAULT_ALL);
		Notification.setAutoCancel(true);
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under an id that is still shown replaces that notification, so each id shows at
		// most one.
		nm.notify(id, Notification.build());
	}
}
