/*
 * Checks the study alarm path under Robolectric: after login with push allowed, a boot broadcast
 * must schedule exactly one alarm on a Monday, Wednesday or Friday at 20:30 within a week. Firing
 * it must post one notification with the expected title and text and leave one alarm scheduled
 * again. AppDriver runs the stub backend and turns the looper; each test gets a fresh driver and
 * closes it afterwards.
 */
package kr.co.pelvatix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.Calendar;

import kr.co.pelvatix.mobile.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Phone study alarms: set again after a reboot, their notification, and the next one set when one rings. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
	private AppDriver driver;

	@Before
	public void setUp() {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.close();
	}

	@Test
	public void studyAlarmIsSetAfterBootRingsAndIsSetAgain() {
		driver.login("pelvauser1", "test1234!");
		AppPreferences.PushPreferences.initPush(true);	// notifications allowed at the first run
		// Checked empty first so the alarm found later comes from the boot broadcast, not from the
		// login.
		ShadowAlarmManager alarms = shadowOf(AppDriver.app().getSystemService(AlarmManager.class));
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		AppDriver.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// await turns the main looper until the receiver's work has scheduled an alarm.
		driver.await("the study alarm", () -> !alarms.getScheduledAlarms().isEmpty());
		// only the plan switched on: Mon, Wed, Fri 8:30 PM, the next one within a week
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals("20:30", String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
		int day = at.get(Calendar.DAY_OF_WEEK);
		assertTrue(day == Calendar.MONDAY || day == Calendar.WEDNESDAY || day == Calendar.FRIDAY);
		// Both bounds use real time: the alarm lies after now and before seven days of 86,400,000
		// ms each.
		assertTrue(alarm.triggerAtTime > System.currentTimeMillis() && alarm.triggerAtTime < System.currentTimeMillis() + 7 * 86400000L);

		alarms.fireAlarm(alarm);
		NotificationManager notifications = AppDriver.app().getSystemService(NotificationManager.class);
		driver.await("the notification", () -> shadowOf(notifications).getAllNotifications().size() == 1);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("에듀앱 스터디 알림", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("왕초보 영어회화", shown.extras.getString(Notification.EXTRA_TEXT));
		// Waits for the schedule to hold exactly one alarm again after the firing.
		driver.await("the next alarm", () -> alarms.getScheduledAlarms().size() == 1);
	}
}
