/*
 * Schedules one-shot local notifications from Unity through AlarmManager, and shows toasts over
 * the current Unity activity. Both SetNotification overloads build a broadcast intent for
 * LocalNotificationReceiveer that carries the id, title and text. They wrap it in a PendingIntent
 * keyed by id and set a wall-clock alarm, and the receiver posts the notification when the alarm
 * fires. Scheduling again with the same id replaces the earlier alarm.
 */
package com.qualemex.dropdrop;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotificationClientPlugin {

	/**
	 * Fires on the hour at the given hour, after_days days from today; ConvertHourToCalendar
	 * pushes a time already past one day later.
	 */
	public static void SetNotification(int id, String text, String title, int after_days, int hour){
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		Intent intent = LocalNotificationReceiveer.createIntent(context, id, title, text);

		Calendar calendar = ConvertHourToCalendar(after_days,hour);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm is due.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() , pendingIntent);
	}

	/**
	 * Fires after_hours from now and keeps the current minute and second, so at 14:25 with
	 * after_hours 3 it fires at 17:25.
	 */
	public static void SetNotification(int id, String text, String title, int after_hours){
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		Intent intent = LocalNotificationReceiveer.createIntent(context, id, title, text);

		Calendar calendar = Calendar.getInstance();
		// Overflow rolls into the date, so 22:00 plus 5 hours gives 03:00 the next day.
		calendar.add(Calendar.HOUR_OF_DAY, after_hours);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

	// Sets the hour of day on the hour, then moves the date forward by the given number of days.
	private static Calendar ConvertHourToCalendar(int after_days, int hour){
		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// At 14:25 with hour 9, after_days 1 gives tomorrow 09:00, and 0 gives today 09:00,
		// already past, so that one moves to tomorrow.
		calendar.add(Calendar.DAY_OF_MONTH, after_days);
		// Only one day is added, so a negative after_days can still leave the time in the past.
		if (!calendar.after(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);

		return calendar;
	}

	public static void ShowToast(String txt){
		final Activity activity = UnityPlayer.currentActivity;
		// A null txt is replaced with a fixed string, so makeText always gets text.
		final String message = txt == null ? "aaaaa" : txt;
		// The Toast must be made on the UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

}
