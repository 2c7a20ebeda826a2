/*
 * Both callbacks log their input and hand off at once, working only through the application
 * context. The service keeps no state between calls.
 */
package kr.co.pelvatix.mobile.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.push.PushManager;
import kr.co.pelvatix.mobile.util.Logger;

/**
 * Receives FCM messages and tokens: each message goes to PushManager, which shows it as a
 * notification; a new token is kept as MY_REG_ID and sent to the server.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Logger.d(TAG, "onMessageReceived: " + remoteMessage.getData());
		PushManager.getInstance(getApplicationContext()).onMessageReceived(getApplicationContext(), remoteMessage);
	}

	@Override
	public void onNewToken(String token) {
		Logger.d(TAG, "onNewToken: " + token);
		// Stored before the server call, so the token stays saved even if sending it fails.
		AppPreferences.setPref(getApplicationContext(), "MY_REG_ID", token);
		MyFirebaseInstanceIDService.sendRegistrationToServer(getApplicationContext());
	}
}
