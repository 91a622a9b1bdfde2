/*
 * Runs one sample session and prints results instead of asserting, so its output shows the real
 * schedule and postings. Order matters: the activity is set up before any plug-in call, and the
 * main looper is drained after the toast and again after firing. Only then are the notifications
 * and toast read.
 */
package com.qualemex.dropdrop;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.qualemex.dropdroplibrary.PathUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

// Plays the Unity host's part: starts the game's activity, makes the calls that the game's C#
// makes into the plug-in, and prints what Android did with them.
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() {
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

		LocalNotificationClientPlugin.SetNotification(1, "Your lives are full again", "Lives", 3);
		LocalNotificationClientPlugin.SetNotification(2, "Your daily bonus is waiting", "Bonus", 1, 9);
		LocalNotificationClientPlugin.ShowToast("Saved");
		// Drained here so the toast is shown before its text is printed further down.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("now: " + new Date());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// The printed "id" is the pending intent's request code, not the "id" extra the
			// receiver reads.
			System.out.println("alarm id " + shadowOf(alarm.operation).getRequestCode() + " at " + new Date(alarm.triggerAtTime));
		}
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			alarms.fireAlarm(alarm);
		}
		// Lets the receiver finish posting before the active notifications are listed.
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		for (android.service.notification.StatusBarNotification posted : nm.getActiveNotifications()) {
			Notification n = posted.getNotification();
			System.out.println("notification id " + posted.getId() + ": " + n.extras.getString(Notification.EXTRA_TITLE)
					+ " / " + n.extras.getString(Notification.EXTRA_TEXT));
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		// The download path is only printed; PathUtilsTest checks its suffix.
		System.out.println("downloads: " + PathUtils.getDownloadPath());
	}
}
