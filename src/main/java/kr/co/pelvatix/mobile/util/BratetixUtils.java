/*
 * Prepares the lecture player's media storage and starts playback once it is ready, keeping all
 * state in static fields so only one activity and one play request are live at a time.
 * initBratetix stores the play data and calls initStorage, which starts an asynchronous device
 * setting. deviceListener turns the setting's callbacks into messages 100, 101 and 102 for the
 * main-thread handler. Message 101 records the download flag, hides the init layer and calls
 * askPlay, which either shows the mobile-data popup or calls playBratetix at once. playBratetix
 * hands m_kurl to the LectureActivity and then saveLastPlay writes the kept fields to preferences.
 */
package kr.co.pelvatix.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.util.ErrorCodes;
import com.bratetix.sdk.media.util.Utils;

import kr.co.pelvatix.mobile.LectureActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.prefs.AppPreferences;

/**
 * Player set-up for the normal lecture room, the twin of realseries.lecture.BratetixUtils. Static
 * state for a single activity and storage at a time; each initBratetix call replaces the previous
 * one.
 */
public class BratetixUtils {
    /**
     * Found by id in initStorage; null when the host layout has no check_library_msg view, and
     * then messages 100 and 102 change nothing on screen.
     */
    private static TextView statusText;
    /**
     * Set by both initBratetix and initStorage and read by the handler, askPlay and saveLastPlay,
     * so those must only run after an init call.
     */
    private static Activity activity;
    private static LectureActivity lectureActivity;
    private static BratetixStorage storage = null;
    /**
     * lastTitle through lastThumb hold the play data from the latest initBratetix call and are
     * written out by saveLastPlay; a later call overwrites them all.
     */
    private static String lastTitle;
    private static String lastSeq;
    private static String lastPrdSeq;
    private static String lastKey;
    private static String lastPosition;
    private static String lastThumb;

    /**
     * Media URL set by initBratetix and parsed into a Uri by playBratetix.
     */
    public static String m_kurl;

    /**
     * Forwards the storage device callbacks to the handler: 100 on start, 101 on success, 102 on
     * error with the code in arg1.
     */
    private static BratetixStorage.OnBratetixStorageDeviceListener deviceListener = new BratetixStorage.OnBratetixStorageDeviceListener() {
        @Override
        public void onDeviceSettingEnd() {
            handler.sendEmptyMessage(101);
        }

        @Override
        public void onDeviceSettingError(int i) {
            // obtainMessage carries the storage error code in arg1 so case 102 can look up its
            // text.
            handler.sendMessage(handler.obtainMessage(102, i, 0));
        }

        @Override
        public void onDeviceSettingStart() {
            handler.sendEmptyMessage(100);
        }
    };

    /**
     * Runs on the main thread, because the messages touch views. The status text and the init
     * layer are optional in the host layout.
     */
    static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    Logger.d("BRATETIX_START");
                    if (statusText != null)
                        statusText.setText("콜러스 라이브러리 다운로드를 시작합니다.");
                }
                break;

                case 102: {
                    // Example: arg1 of 5 shows "ErrorCode(5) -- " followed by the text ErrorCodes
                    // returns for code 5.
                    if (statusText != null)
                        statusText.setText(String.format("ErrorCode(%d) -- %s", msg.arg1, ErrorCodes.getInstance(activity).getErrorString(msg.arg1)));
                }
                break;

                // On success, records the flag in preferences, hides the init layer and then asks
                // to start playback.
                case 101: {
                    Logger.d("BRATETIX_DONE");
                    AppPreferences.setPrefBoolean(activity, "G_BRATETIX_DOWNLOAD", Boolean.TRUE);
                    View initLayer = activity.findViewById(R.id.init_layer);
                    if (initLayer != null)
                        initLayer.setVisibility(View.GONE);
                    // Playback is therefore asked for on the main thread and only after the device
                    // setting has succeeded.
                    askPlay();
                }
                break;
            }
        }
    };

    /**
     * The data warning popup appears only on a mobile network with the warning preference set;
     * its OK runs playBratetix. Otherwise playback starts at once.
     */
    public static void askPlay() {
        boolean mobile = isMobile(activity);
        boolean warn = AppPreferences.getPrefBoolean(activity, "G_DATA_WARNING");
        Logger.d("mobile=" + mobile);
        Logger.d("warn=" + warn);
        if (mobile && warn) {
            PopupUtils.playInfo(activity);
        } else {
            playBratetix();
        }
    }

    public static void clearCache() {
        // Does nothing before initStorage has created the storage.
        if (storage != null) {
            storage.clearCache();
        }
    }

    public static void doneBratetixGlobal() {
        // finish() is called on the storage but the static reference is kept, so later calls still
        // reach the same instance.
        if (storage != null) {
            storage.finish();
        }
    }

    public static Activity getContext() {
        return activity;
    }

    /**
     * Initializes the storage and starts the asynchronous device setting; the outcome arrives
     * only through deviceListener and the handler.
     */
    private static void initStorage(Activity activity) {
        BratetixUtils.activity = activity;
        // Looked up on every call because the activity may differ from the one before.
        statusText = (TextView) activity.findViewById(R.id.check_library_msg);
        storage = BratetixStorage.getInstance(activity);
        storage.initialize("YOUR_BRATETIX_KEY", "2023/04/30", activity.getPackageName());
        storage.setNetworkTimeout(8, 2);
        Logger.d("BratetixUtils, initStorage, version = " + storage.getVersion());

        // The storage path, both device identifiers and the tablet flag are computed here and
        // passed to setDeviceASync; its result only comes back through deviceListener.
        String path = Utils.getStoragePath(activity);
        storage.setDeviceASync(path,
                Utils.createUUIDSHA1(activity), Utils.createUUIDMD5(activity), Utils.isTablet(activity), deviceListener);
    }

    /**
     * Keeps the play data, then starts the storage setup. Playback begins only after message 101
     * arrives. mediaType is what LectureActivity reads back from G_LAST_POSITION.
     */
    public static void initBratetix(Activity activity, String url, String title, String mseq, String lectureSeq,
                                    String key, String mediaType, LectureActivity lectureActivity, String thumbnailUrl) {
        // Every field is assigned before initStorage, because the device callback leads to
        // playBratetix and saveLastPlay, which read them.
        BratetixUtils.m_kurl = url;
        BratetixUtils.activity = activity;
        BratetixUtils.lectureActivity = lectureActivity;
        BratetixUtils.lastTitle = title;
        BratetixUtils.lastSeq = mseq;
        BratetixUtils.lastPrdSeq = lectureSeq;
        BratetixUtils.lastKey = key;
        // mediaType is kept under the name lastPosition and saved as G_LAST_POSITION.
        BratetixUtils.lastPosition = mediaType;
        BratetixUtils.lastThumb = thumbnailUrl;
        initStorage(activity);
    }

    /**
     * Wi-Fi gives false and mobile gives true. No active network or any other type also gives
     * false, so no data warning is shown.
     */
    public static boolean isMobile(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no connection, which falls through to
        // false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return false;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the media URL to the lecture room's player fragment, then records the last play.
     */
    public static void playBratetix() {
        // With no LectureActivity the fragment is not replaced, but the last play is still saved.
        if (lectureActivity != null) {
            lectureActivity.fragmentReplace(Uri.parse(m_kurl));
        }
        saveLastPlay();
    }

    /**
     * Saves nothing until initBratetix has supplied a title. G_LAST_POSITION holds the media type
     * ("1", "2" or "3"), which LectureActivity passes back to bratetix() on resume.
     */
    private static void saveLastPlay() {
        // Only the title is checked; the other fields are written even when null, except the
        // thumbnail, which becomes an empty string.
        if (lastTitle != null) {
            AppPreferences.setPref(activity, "G_LAST_TITLE", lastTitle);
            AppPreferences.setPref(activity, "G_LAST_SEQ", lastSeq);
            AppPreferences.setPref(activity, "G_LAST_PRD_SEQ", lastPrdSeq);
            AppPreferences.setPref(activity, "G_LAST_KEY", lastKey);
            AppPreferences.setPref(activity, "G_LAST_POSITION", lastPosition);
            AppPreferences.setPref(activity, "G_LAST_THUMB", lastThumb == null ? "" : lastThumb);
        }
    }
}
