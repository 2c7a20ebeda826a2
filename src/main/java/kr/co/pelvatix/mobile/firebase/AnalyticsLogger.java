/*
 * Logs a Firebase Analytics event with the given name and one url parameter, creating the
 * FirebaseAnalytics instance from the application on first use and reusing it afterwards.
 */
package kr.co.pelvatix.mobile.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import kr.co.pelvatix.mobile.AppApplication;

public class AnalyticsLogger {
    private static FirebaseAnalytics firebaseAnalytics;

    public static void logMainBanner(final String eventName, final String url) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(AppApplication.getInstance());
        }
        final Bundle bundle = new Bundle();
        bundle.putString("url", url);

        firebaseAnalytics.logEvent(eventName, bundle);
    }
}
