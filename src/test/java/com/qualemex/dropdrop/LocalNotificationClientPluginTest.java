/*
 * Checks under Robolectric that the plug-in's static calls schedule exactly one RTC_WAKEUP alarm
 * per id, and that ShowToast shows its text. Each alarm's pending intent must carry the id, title
 * and message to LocalNotificationReceiveer. The @Before step sets up UnityPlayerActivity before
 * any plug-in call, and the tests read that activity's shadow AlarmManager.
 */
package com.qualemex.dropdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationClientPluginTest {
	private ShadowAlarmManager alarms;

	@Before
	public void startGame() {
		UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Asserts that exactly one alarm is scheduled, so a test that calls SetNotification twice also
	 * proves the second call replaced the first instead of adding to it.
	 */
	private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).type);
		return scheduled.get(0);
	}

	@Test
	public void hoursAheadSchedulesTheReceiverThatManyHoursFromNow() {
		long before = System.currentTimeMillis();
		LocalNotificationClientPlugin.SetNotification(7, "Lives are full", "Lives", 5);
		long after = System.currentTimeMillis();

		ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
		long fiveHours = 5 * 60 * 60 * 1000L;
		// The plug-in reads the clock somewhere between the two samples, so the trigger must fall
		// within that window shifted by 18,000,000 ms (5 h).
		assertTrue(alarm.triggerAtTime >= before + fiveHours && alarm.triggerAtTime <= after + fiveHours);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(LocalNotificationReceiveer.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getIntExtra("id", -1));
		assertEquals("Lives", intent.getStringExtra("title"));
		assertEquals("Lives are full", intent.getStringExtra("message"));
	}

	@Test
	public void hourOfDayFiresOnTheHourAndNeverInThePast() {
		// Expected time is today at 09:00:00.000 moved two days on; the days-and-hour form must
		// hit that exact millisecond.
		Calendar nineInTwoDays = Calendar.getInstance();
		nineInTwoDays.set(Calendar.HOUR_OF_DAY, 9);
		nineInTwoDays.set(Calendar.MINUTE, 0);
		nineInTwoDays.set(Calendar.SECOND, 0);
		nineInTwoDays.set(Calendar.MILLISECOND, 0);
		nineInTwoDays.add(Calendar.DAY_OF_MONTH, 2);
		LocalNotificationClientPlugin.SetNotification(8, "Bonus waits", "Bonus", 2, 9);
		assertEquals(nineInTwoDays.getTimeInMillis(), onlyAlarm().triggerAtTime);

		// With no days ahead, an hour already past today comes tomorrow.
		long now = System.currentTimeMillis();
		// The hour before the current one: at 14:xx this gives 13, already past today, so the
		// alarm must come tomorrow at 13:00. The assertions accept any time within the next 24
		// hours at that hour, on the hour.
		int lastHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 23) % 24;
		// Same id 8 again, so onlyAlarm also checks that this call replaced the alarm asserted
		// just above.
		LocalNotificationClientPlugin.SetNotification(8, "Bonus waits", "Bonus", 0, lastHour);
		Calendar fires = Calendar.getInstance();
		fires.setTimeInMillis(onlyAlarm().triggerAtTime);
		assertTrue(fires.getTimeInMillis() > now && fires.getTimeInMillis() - now < 24 * 60 * 60 * 1000L);
		assertEquals(lastHour, fires.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, fires.get(Calendar.MINUTE));
	}

	@Test
	public void aSecondCallWithTheSameIdReplacesThePendingAlarm() {
		LocalNotificationClientPlugin.SetNotification(7, "first", "Lives", 5);
		LocalNotificationClientPlugin.SetNotification(7, "second", "Lives", 1, 9);

		// The hours-ahead form and the days-and-hour form share one slot per id, so only the
		// second message remains.
		assertEquals("second", shadowOf(onlyAlarm().operation).getSavedIntent().getStringExtra("message"));
	}

	@Test
	public void showToastShowsTheTextOrItsDefaultForNull() {
		LocalNotificationClientPlugin.ShowToast("Saved");
		// The main looper is drained before reading, so any work the call queued on the main
		// thread has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());

		LocalNotificationClientPlugin.ShowToast(null);
		shadowOf(Looper.getMainLooper()).idle();
		// A null text still shows a toast, with the fixed default that the test expects.
		assertEquals("aaaaa", ShadowToast.getTextOfLatestToast());
	}
}
