/*
 * Manages the Firebase messaging token. When it refreshes, the service saves it as MY_REG_ID and
 * sends it to the server through RestClient.DeviceApi, adding the user's idnum when logged in. It
 * then subscribes to the default topics. The topic helpers return false without acting while no
 * token exists. Default subscriptions are marked in preferences, so each topic is requested once.
 */
package kr.co.pelvatix.mobile.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import kr.co.pelvatix.mobile.AppApplication;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

	@Override
	public void onTokenRefresh() {
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Logger.d(TAG, "Refreshed token: " + refreshedToken);

		// Reads the token again inside sendRegistrationToServer rather than passing
		// refreshedToken.
		sendRegistrationToServer(getApplicationContext());
	}

	public static void sendRegistrationToServer(final Context context) {
		String tokenId = FirebaseInstanceId.getInstance().getToken();

		// TextUtils.isEmpty already treats null as empty, so either check alone skips a missing
		// token.
		if (tokenId != null && !TextUtils.isEmpty(tokenId)) {
			AppPreferences.setPref(context, "MY_REG_ID", tokenId);

			final boolean loggedIn = AppPreferences.getPrefBoolean(context, "G_LOGGED_IN");

			Logger.d("MyFirebaseInstanceIDService, sendRegistrationToServer, loggedIn = " + loggedIn);
			// Logged-out devices register with an empty idnum.
			String idnum = loggedIn ? AppUtils.getIdnum(context, true) : "";
			RestClient.DeviceApi.collectDeviceInfo(tokenId, idnum, new RestClient.ResultCallback() {
				@Override
				public void execute(JSONObject result) {
					Logger.d("MyFirebaseInstanceIDService, result = " + result.toString());
				}
			});

			// Runs only when a token exists, so default topics are not requested before
			// registration.
			subscribeToDefaultTopic();
		}
	}

	public static boolean subscribeToTopic(String topic) {
		String tokenId = FirebaseInstanceId.getInstance().getToken();
		if (TextUtils.isEmpty(tokenId)) {
			return false;
		}
		FirebaseMessaging.getInstance().subscribeToTopic(topic);
		// True means only that the request was issued, not that the subscription completed.
		return true;
	}

	public static boolean unsubscribeToTopic(String topic) {
		String tokenId = FirebaseInstanceId.getInstance().getToken();
		if (TextUtils.isEmpty(tokenId)) {
			return false;
		}
		FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
		return true;
	}

	public static void subscribeToDefaultTopic() {
		Logger.d(TAG, "subscribeToDefaultTopic");

		if (!AppPreferences.getPrefBoolean(AppApplication.getInstance(), "fcm.topic.subscribe.all")) {
			// The flag is set before the request, so every later call skips ALL.
			AppPreferences.setPrefBoolean(AppApplication.getInstance(), "fcm.topic.subscribe.all", true);
			subscribeToTopic("ALL");
		}

		if (!AppPreferences.getPrefBoolean(AppApplication.getInstance(), "fcm.topic.subscribe.android")) {
			// Same once-only pattern for the ANDROID topic, with its own preference key.
			AppPreferences.setPrefBoolean(AppApplication.getInstance(), "fcm.topic.subscribe.android", true);
			subscribeToTopic("ANDROID");
		}
	}

	public static void subscribeToAdTopic() {
	}
}
