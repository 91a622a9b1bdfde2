/*
 * Follows the whole delivery path: a plug-in call schedules an alarm, the shadow alarm is fired,
 * the receiver posts a notification, and its content is checked. Checked are the title, text and
 * icons, auto-cancel, and that a tap starts UnityPlayerActivity. One test calls onReceive directly
 * to check what happens when the intent has no id.
 */
package com.qualemex.dropdrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sylerel.taptapdrop.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationReceiveerTest {
	private Application app;
	private ShadowNotificationManager notifications;

	@Before
	public void startGame() {
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Fires every scheduled alarm, then drains the main looper so the receiver has run and posted
	 * before notifications are read.
	 */
	private void fireAlarms() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			alarms.fireAlarm(alarm);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends the tap's pending intent and reads the next activity start from the shadow
	 * application; if nothing was started, started is null and the test fails.
	 */
	private void assertTapOpensTheGame(Notification notification) throws PendingIntent.CanceledException {
		notification.contentIntent.send();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void theFiredAlarmPostsTheNotificationWhoseTapOpensTheGame() throws Exception {
		LocalNotificationClientPlugin.SetNotification(5, "Lives are full", "Lives", 3);
		fireAlarms();

		Notification notification = notifications.getNotification(5);
		assertEquals("Lives", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Lives are full", notification.extras.getString(Notification.EXTRA_TEXT));
		// The small icon must be the app's own drawable; the large icon only has to exist.
		assertEquals(R.drawable.app_icon, notification.getSmallIcon().getResId());
		assertNotNull(notification.getLargeIcon());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertTapOpensTheGame(notification);
	}

	@Test
	public void eachDeliveredNotificationsTapStillOpensTheGame() throws Exception {
		LocalNotificationClientPlugin.SetNotification(11, "first", "One", 1);
		LocalNotificationClientPlugin.SetNotification(12, "second", "Two", 2);
		fireAlarms();

		// Two notifications come from separate alarms, and each tap is checked, so a second
		// posting that spoiled the first one's content intent fails here.
		assertTapOpensTheGame(notifications.getNotification(11));
		assertTapOpensTheGame(notifications.getNotification(12));
	}

	@Test
	public void aDeliveryWithoutAnIdPostsUnderIdZero() {
		// No "id" extra is put and no alarm is involved; onReceive is called directly, and the
		// notification must be found under id 0.
		Intent intent = new Intent(app, LocalNotificationReceiveer.class)
				.putExtra("title", "Lives").putExtra("message", "Lives are full");
		new LocalNotificationReceiveer().onReceive(app, intent);

		assertEquals("Lives", notifications.getNotification(0).extras.getString(Notification.EXTRA_TITLE));
	}
}
