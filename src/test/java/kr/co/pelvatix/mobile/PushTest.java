/*
 * A single Robolectric test calls MyFirebaseMessagingService's callbacks directly with a new token
 * and two messages, then checks the one notification that results. It then sends that
 * notification's tap intent while the app's process is posed as cached, and follows the started
 * PushNotificationService to SplashActivity. The steps depend on order: the notification must
 * exist before its content intent is sent, and the process list must be set before the send.
 */
package kr.co.pelvatix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import kr.co.pelvatix.mobile.firebase.MyFirebaseMessagingService;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.push.PushNotificationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push message becomes a notification, its tap opens the app; the push token is kept and sent. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Created inside the test itself; tearDown closes it.
	 */
	private AppDriver driver;

	@After
	public void tearDown() {
		driver.close();
	}

	@Test
	public void messageBecomesANotificationThatOpensTheApp() throws Exception {
		driver = new AppDriver();
		Context app = AppDriver.app();
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

		// the push service's new token is kept for the login and sent to the server
		fcm.onNewToken(FirebaseInstanceId.getInstance().getToken());
		assertEquals(FirebaseInstanceId.getInstance().getToken(), AppPreferences.getPref(app, "MY_REG_ID"));

		// a message meant for another member is dropped; one for everyone is shown
		fcm.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "개별 알림").addData("body", "다른 회원").addData("receiver2", "hong@mail.example").build());
		fcm.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "오늘의 학습 알림").addData("body", "오늘도 3강을 들어 볼까요?").build());
		// The extra 300 ms pump gives a late second notification time to show, so a count of one
		// shows the message carrying receiver2 was dropped.
		driver.await("the notification", () -> shadowOf(notifications).getAllNotifications().size() > 0);
		driver.pump(300);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("오늘의 학습 알림", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("오늘도 3강을 들어 볼까요?", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// tapped while the app is in the background: the push service opens the app at its splash
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		// Importance CACHED marks this package and pid as a background process.
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(background));
		shown.contentIntent.send();
		// Sending the content intent only records a service start, so the test builds
		// PushNotificationService with that intent and runs startCommand itself, with flags 0 and
		// start id 1.
		Intent tap = shadowOf(AppDriver.app()).getNextStartedService();
		assertEquals(PushNotificationService.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildService(PushNotificationService.class, tap).create().startCommand(0, 1);
		SplashActivity splash = driver.next(SplashActivity.class);
		// The default of false means a missing extra fails the check.
		assertTrue(splash.getIntent().getBooleanExtra("isFromPushServer", false));
	}
}
