/*
 * Handles intents on the IntentService worker thread, one at a time. An intent with no action is a
 * notification tap from PushManager: when the app is not in the foreground it opens
 * LectureActivity if isOpenedBratetixMedia reports true, and otherwise restarts from
 * SplashActivity, forwarding all extras including the PushMessage under DATA. The actions play and
 * pause are passed on the main thread to a running LectureActivity, followed by a toast.
 */
package kr.co.pelvatix.mobile.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import kr.co.pelvatix.mobile.AppApplication;
import kr.co.pelvatix.mobile.LectureActivity;
import kr.co.pelvatix.mobile.RealLectureActivity;
import kr.co.pelvatix.mobile.SplashActivity;
import kr.co.pelvatix.mobile.util.ActivityUtil;
import kr.co.pelvatix.mobile.util.Logger;

public class PushNotificationService extends IntentService {
    private static final String TAG = PushNotificationService.class.getSimpleName();

    /**
     * Extra key under which PushManager stores the PushMessage.
     */
    public static final String DATA = "data";

    public PushNotificationService() {
        super(PushNotificationService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug("PushNotificationService, onHandleIntent");
        if (intent == null) return;
        String action = intent.getAction();
        Logger.debug("PushNotificationService, onHandleIntent, action = " + action);
        if (action == null) {
            Bundle extras = intent.getExtras();
            // If the app is already in the foreground, the tap starts nothing and the method just
            // returns.
            if (!AppApplication.isForeground(this)) {
                Intent nIntent = null;
                if(AppApplication.isOpenedBratetixMedia()){
                    nIntent = new Intent(this, LectureActivity.class);
                    // NEW_TASK is required to start an activity from a service context; SINGLE_TOP
                    // reuses a LectureActivity already at the top of the task.
                    nIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (extras != null) {
                        nIntent.putExtras(extras);
                    }
                }else{
                    nIntent = new Intent(this, SplashActivity.class);
                    // CLEAR_TASK together with NEW_TASK discards the existing task so the app
                    // starts over from the splash screen.
                    nIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (extras != null) {
                        nIntent.putExtras(extras);
                    }
                }
                startActivity(nIntent);
            }
            return;
        }
        switch (action) {
            case "play":
                // Activity lookups and the Toast run on the main looper because onHandleIntent
                // runs on the worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LectureActivity lectureActivity = (LectureActivity) ActivityUtil.getActitivtyInstance(LectureActivity.class);
                        // Without a LectureActivity instance nothing is played, but the toast
                        // below is still shown.
                        if(lectureActivity != null) {
                            lectureActivity.playVideoByNotiController();
                        }
                        else {
                            RealLectureActivity realLectureActivity = (RealLectureActivity) ActivityUtil.getActitivtyInstance(RealLectureActivity.class);
                        }
                        Toast.makeText(getBaseContext(), "You clicked play", Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case "pause":
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LectureActivity lectureActivity = (LectureActivity) ActivityUtil.getActitivtyInstance(LectureActivity.class);
                        if(lectureActivity != null) {
                            lectureActivity.pauseVideoByNotiController();
                        }
                        else {
                            RealLectureActivity realLectureActivity = (RealLectureActivity) ActivityUtil.getActitivtyInstance(RealLectureActivity.class);
                        }
                        Toast.makeText(getBaseContext(), "You clicked pause", Toast.LENGTH_LONG).show();
                    }
                });

                break;
        }
    }
}
