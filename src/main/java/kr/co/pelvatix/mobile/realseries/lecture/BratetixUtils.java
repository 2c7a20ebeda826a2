/*
 * Holds one playback session in static fields and drives it from setup to play. initBratetix
 * records the caller's activity, player, stream URL and lecture data, then initStorage configures
 * the storage SDK and starts asynchronous device setup. The SDK reports progress through
 * deviceListener, which forwards each event to handler as a numbered message. Message 101 hides
 * the setup layer and calls askPlay, which either shows a data-use popup or calls playBratetix.
 * playBratetix starts the player, loads the URL, prefetches the poster and saves the last-play
 * record to preferences.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.util.ErrorCodes;
import com.bratetix.sdk.media.util.Utils;
import com.squareup.picasso.Picasso;

import kr.co.pelvatix.mobile.MainActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;

/**
 * Static state for a single activity, player and storage at a time. Each initBratetix call replaces
 * the previous ones.
 */
public class BratetixUtils {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Found by initStorage before device setup begins; handler writes the start message and any
     * error text into it.
     */
    private static TextView statusText;
    private static Activity activity;
    /**
     * Set by initBratetix and used twice: once device setup ends it is passed to askPlay, and
     * playBratetix drives it.
     */
    private static PlayerControl player;
    private static BratetixStorage storage = null;
    /**
     * These six values are a snapshot of the lecture taken by each initBratetix call. saveLastPlay
     * writes them to preferences, and fetchPoster builds its URL from lastKey.
     */
    private static String lastTitle;
    private static String lastSeq;
    private static String lastPrdSeq;
    private static String lastKey;
    private static String lastPosition;
    private static String lastOSeq;

    /**
     * Stream URL that playBratetix parses and hands to the player; each initBratetix call replaces
     * it.
     */
    public static String m_kurl;

    /**
     * Does no UI work itself and only posts messages: 100 for start, 101 for done, and 102 for an
     * error with the SDK's code in arg1.
     */
    private static BratetixStorage.OnBratetixStorageDeviceListener deviceListener = new BratetixStorage.OnBratetixStorageDeviceListener() {
        @Override
        public void onDeviceSettingEnd() {
            handler.sendEmptyMessage(101);
        }

        @Override
        public void onDeviceSettingError(int i) {
            handler.sendMessage(handler.obtainMessage(102, i, 0));
        }

        @Override
        public void onDeviceSettingStart() {
            handler.sendEmptyMessage(100);
        }
    };

    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // initStorage assigns activity and statusText before it starts device setup, so each
            // of these messages finds both set.
            switch (msg.what) {
                case 100: {
                    Logger.d("BRATETIX_START");
                    statusText.setText("콜러스 라이브러리 다운로드를 시작합니다.");
                }
                break;

                case 102: {
                    // Shows the numeric code next to the SDK's own text for that code.
                    statusText.setText(String.format("ErrorCode(%d) -- %s", msg.arg1, ErrorCodes.getInstance(activity).getErrorString(msg.arg1)));
                }
                break;

                case 101: {
                    Logger.d("BRATETIX_DONE");
                    // Stores a true flag under G_BRATETIX_DOWNLOAD before the setup layer is
                    // hidden.
                    AppPreferences.setPrefBoolean(activity, "G_BRATETIX_DOWNLOAD", Boolean.TRUE);
                    View initLayer = activity.findViewById(R.id.init_layer);
                    initLayer.setVisibility(View.GONE);
                    updateStorageInfo();
                    // Playback is offered only after a successful setup. An error (102) leaves the
                    // setup layer visible and never reaches askPlay.
                    askPlay(player);
                }
                break;
            }
        }
    };

    /**
     * The network type and the warning preference are read on the calling thread, and only the
     * choice runs on the UI thread. The popup appears only when both hold. Wi-Fi, no network,
     * another network type, or a disabled warning each lead straight to playBratetix.
     */
    public static void askPlay() {
        final boolean mobile = BratetixUtils.isMobile(activity);
        final boolean warn = AppPreferences.getPrefBoolean(activity, "G_DATA_WARNING");
        Logger.d("mobile=" + mobile);
        Logger.d("warn=" + warn);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mobile && warn) {
                    RealLecturePopupUtils.playInfo(activity);
                } else {
                    playBratetix();
                }
            }
        });
    }

    /**
     * Makes the same decision as askPlay(), except that the control is passed on to the popup.
     */
    public static void askPlay(final PlayerControl control) {
        final boolean mobile = BratetixUtils.isMobile(activity);
        final boolean warn = AppPreferences.getPrefBoolean(activity, "G_DATA_WARNING");
        Logger.d("mobile=" + mobile);
        Logger.d("warn=" + warn);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mobile && warn) {
                    RealLecturePopupUtils.playInfo(activity, control);
                } else {
                    playBratetix();
                }
            }
        });
    }

    /**
     * Does nothing until initStorage has assigned storage.
     */
    public static void clearCache() {
        if (storage != null) {
            storage.clearCache();
        }
    }

    /**
     * Does nothing until initStorage has assigned storage.
     */
    public static void doneBratetixGlobal() {
        if (storage != null) {
            storage.finish();
        }
    }

    /**
     * fetch() only warms Picasso's cache and has no target. The URL uses lastKey, so initBratetix
     * must have run first.
     */
    private static void fetchPoster(Activity activity) {
        Logger.d("RealLectureBratetixUtils, fetchImage~~~");
        String url = "https://v.kr.bratetix.com/poster/" + lastKey;
        Picasso.with(activity).load(url).fetch();
    }

    /**
     * GB uses an inclusive boundary, while MB and KB use strict ones. So 1536 becomes "1.50KB",
     * exactly 1024 becomes "1024B", and 1048576 becomes "1024.00KB". Zero or a negative size gives
     * "0B". String.format uses the default locale, so the decimal separator can vary.
     */
    private static String formatSize(long size) {
        String hrSize;
        double bytes = size;
        if (bytes >= 1024 * 1024 * 1024.0) {
            hrSize = String.format("%1.2fGB", bytes / (1024 * 1024 * 1024.0));
        } else if (bytes > 1024 * 1024.0) {
            hrSize = String.format("%1.2fMB", bytes / (1024 * 1024.0));
        } else if (bytes > 1024.0) {
            hrSize = String.format("%1.2fKB", bytes / 1024.0);
        } else if (size > 0) {
            hrSize = String.format("%dB", size);
        } else {
            hrSize = "0B";
        }

        return hrSize;
    }

    private static void initStorage(Activity activity) {
        BratetixUtils.activity = activity;
        statusText = (TextView) activity.findViewById(R.id.check_library_msg);
        // Only logs whether an earlier call already set storage; the instance is fetched and
        // initialized again either way.
        if (storage == null) {
            Logger.d("RealLectureBratetixUtils, initBratetixGlobal, mStorage is null~~~");
        } else {
            Logger.d("RealLectureBratetixUtils, initBratetixGlobal, mStorage is NOT null~~~");
        }
        storage = BratetixStorage.getInstance(activity);
        storage.initialize("YOUR_BRATETIX_KEY", "2023/04/30", activity.getPackageName());
        storage.setNetworkTimeout(8, 2);
        Logger.d("RealLectureBratetixUtils, initBratetixGlobal, version = " + storage.getVersion());

        // Device setup is asynchronous. It gets the storage path, two device identifiers from the
        // SDK's Utils and the tablet flag, and its result arrives through deviceListener.
        String path = Utils.getStoragePath(activity);
        storage.setDeviceASync(path,
                Utils.createUUIDSHA1(activity), Utils.createUUIDMD5(activity), Utils.isTablet(activity), deviceListener);
    }

    public static Activity getContext() {
        return activity;
    }

    /**
     * Queries the used size with arguments 1 and then 0; the formatted text goes only to the log.
     */
    private static void updateStorageInfo() {
        String sizeText;
        if (storage != null) {
            long size = storage.getUsedSize(1);
            sizeText = formatSize(size);
            size = storage.getUsedSize(0);
            sizeText = formatSize(size);
            Logger.d("RealLectureBratetixUtils, initStorage, sizeText = " + sizeText);
        }
    }

    /**
     * Saves nothing until initBratetix has supplied a title. The thumbnail entry is reset to empty
     * on every play.
     */
    private static void saveLastPlay() {
        if (lastTitle != null) {
            AppPreferences.setPref(activity, "G_LAST_TITLE", lastTitle);
            AppPreferences.setPref(activity, "G_LAST_SEQ", lastSeq);
            AppPreferences.setPref(activity, "G_LAST_PRD_SEQ", lastPrdSeq);
            AppPreferences.setPref(activity, "G_LAST_KEY", lastKey);
            AppPreferences.setPref(activity, "G_LAST_POSITION", lastPosition);
            AppPreferences.setPref(activity, "G_LAST_O_SEQ", lastOSeq);
            AppPreferences.setPref(activity, "G_LAST_THUMB", "");
        }
    }

    /**
     * data must be non-null. Each numeric field is turned into a String for the preferences
     * written by saveLastPlay. Every value replaces that of any earlier session, and nothing plays
     * until the asynchronous device setup reports success.
     */
    public static void initBratetix(Activity activity, PlayerControl player, String url, BratetixData data) {
        BratetixUtils.m_kurl = url;
        BratetixUtils.activity = activity;
        BratetixUtils.lastTitle = data.getTitle();
        BratetixUtils.lastSeq = String.valueOf(data.getmSeq());
        BratetixUtils.lastPrdSeq = String.valueOf(data.getPrdSeq());
        BratetixUtils.lastKey = data.getKey();
        BratetixUtils.lastPosition = String.valueOf(data.getPosition());
        BratetixUtils.lastOSeq = String.valueOf(data.getoSeq());
        BratetixUtils.player = player;
        // 콜러스를 초기화하고 디바이스 설정 수행
        // 성공하면 저장되고
        // 실패하면 에러 출력.
        initStorage(activity);
    }

    /**
     * Returns true only for an active mobile network, and Wi-Fi gives false. No active network, or
     * any other network type, shows a toast and also gives false.
     */
    public static boolean isMobile(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return false;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        AppUtils.toast(context, "NULL");
        return false;
    }

    /**
     * Needs player and m_kurl, which are set in initBratetix. The last-play record is saved after
     * playback has been started.
     */
    public static void playBratetix() {
        player.startPlay();
        player.fragmentReplace(Uri.parse(m_kurl));
        // Both steps after play read lastKey and the other fields set by the same initBratetix
        // call.
        fetchPoster(activity);
        saveLastPlay();
    }
}
