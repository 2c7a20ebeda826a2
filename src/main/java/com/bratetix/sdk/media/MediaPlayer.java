/*
 * Wraps a playback backend that can be replaced, behind a public API that stays the same. Callers
 * first store the data source, surface, DRM proxy and listeners. prepareAsync then builds a
 * backend chosen by API level, wires inner adapter listeners, applies the stored settings and
 * starts asynchronous preparation. The adapters re-dispatch backend events with this wrapper as
 * the source, and most other methods forward to the backend when one exists or return a fallback
 * value otherwise. After preparation completes, the handler runs a repeating screen-recorder check
 * and a one-shot emulator check, while a broadcast receiver registered in prepareAsync reports
 * external display changes until release.
 */
package com.bratetix.sdk.media;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bratetix.sdk.media.content.BandwidthItem;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.util.Log;
import com.bratetix.sdk.media.util.Utils;
import com.bratetix.sdk.media.util.emulatordetector.EmulatorDetector;
import com.bratetix.sdk.media.util.emulatordetector.EmulatorDetectorViaDevice;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MediaPlayer {

    static final private String TAG = "MediaPlayer";

    private static final boolean USE_NATIVE_PLAYER = false;
    private static final boolean USE_NATIVE_PLAYER_OVER_HLS = false;
    private static final boolean USE_NATIVE_PLAYER_OVER_M = false;
    private static final boolean USE_EXO_PLAYER = false;
    private static final boolean USE_EXO_PLAYER_OVER_DASH = false;
    public  static final String VERSION = "2020.03.20_r1";

    /**
     * Package names compared by exact string equality in mCaptureChecker. The first usage-stats or
     * process entry that matches wins, so the order of the system's list decides which package is
     * reported, not the order of this array.
     */
    private String[] mCapturePackageList = {
        "com.rsupport.mvagent",
        "com.sonymobile.screenrecording",
        "com.it.clipper",
        "com.screen.recording.app",
        "screenrecorder.recorder.editor",
        "net.screenrecorder.videorecording",
        "com.ezscreenrecorder"
    };

    /**
     * Used for system services and for registering and unregistering mReceiver. It is also handed
     * to each new backend and to the emulator detectors.
     */
    private Context mContext;
    private Handler mHandler;
    /**
     * Taken from the application context, and used by mCaptureChecker to turn a detected package
     * name into a readable label.
     */
    private PackageManager mPM;

    /**
     * Read only when prepareAsync builds the NativeMediaPlayer backend on API levels below 14.
     */
    private int mServerPort;
    /**
     * Null before the first prepareAsync and after release. Every forwarding method checks for
     * null, so calls made in those windows are ignored or return a fallback value.
     */
    private MediaPlayerBase mMediaPlayer;
    /**
     * mUri and mMediaContentKey are kept mutually exclusive by the two setDataSource setters.
     * prepareAsync tries mUri first, so a URL source always wins.
     */
    private String mUri;
    private String mMediaContentKey;
    /**
     * Passed with either source kind. release does not clear it, so it carries over to the next
     * prepare unless a setter replaces it.
     */
    private String mExtraDrmParam;
    private String mDrmProxyUrl;
    /**
     * Collects headers across setCencProxyPath calls through putAll. A repeated key keeps the last
     * value, and only release empties the map.
     */
    private Map<String, String> mDrmProxyReqHeader;

    /**
     * Cached so that a surface or holder set before prepareAsync is applied to the backend built
     * there. release does not clear them.
     */
    private Surface mSurface;
    private SurfaceHolder mSurfaceHolder;

    /**
     * Caller-facing listeners. The inner adapters read these fields each time an event arrives, so
     * a listener can be set or replaced at any time, including after prepare.
     */
    private OnBufferingUpdateListener mBufferingUpdateListener;
    private OnCompletionListener mCompletionListener;
    private OnErrorListener mErrorListener;
    private OnInfoListener mInfoListener;
    private OnPreparedListener mPreparedListener;
    private OnSeekCompleteListener mSeekCompleteListener;
    private OnVideoSizeChangedListener mVideoSizeChangedListener;
    private OnCencDrmListener mOnCencDrmListener;
    private OnTimedTextListener mTimedTextListener;
    private OnTimedTextDetectListener mTimedTextDetectListener;

    private OnExternalDisplayDetectListener mExternalDisplayDetectListener;
    private EmulatorCheckerListener mEmulatorCheckerListener;
    private CaptureDetectLister mCaptureDetectLister;

    private static final int RECEIVED_MEDIA_INFO = 100;

    /**
     * 30000 ms, so a check that finds nothing runs again every 30 seconds.
     */
    private static final long CHECK_CAPTURE_PROCESS_INTERVAL = 30000L;

    /**
     * Only read when prepareAsync wires a new backend. Setting these listeners after prepare does
     * not reach the current backend.
     */
    private BratetixPlayerLMSListener mBratetixPlayerLMSListener;
    private BratetixPlayerBookmarkListener mBratetixPlayerBookmarkListener;
    private BratetixStorage mBratetixStorage;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    /**
     * The boolean result is returned to the backend through mInnerErrorListener. When no listener
     * is set, the backend receives false.
     */
    public interface OnErrorListener{
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener{
        void onDetectBandwidthList(MediaPlayer mp, List<BandwidthItem> list);
        void onChangedBandwidth(MediaPlayer mp, BandwidthItem item);
        void onBufferingStart(MediaPlayer mp);
        void onBufferingEnd(MediaPlayer mp);
        void onDownloadRate(MediaPlayer mp, int rate);
        void onFrameDrop(MediaPlayer mp);
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    public interface OnCencDrmListener {
        void onProxyError(int error_code, String error_info);
    }

    public interface OnTimedTextDetectListener {
        void onTimedTextDetect(MediaPlayer mp, int mode);
    }

    public interface OnTimedTextListener {
        void onTimedText(MediaPlayer mp, String text);
        void onTimedImage(MediaPlayer mp, byte[] data, int width, int height);
    }

    public interface OnExternalDisplayDetectListener {
        void onExternalDisplayDetect(int type, boolean status);
    }

    /**
     * new Handler() binds to the calling thread's Looper. So the object must be built on a thread
     * that has one, and capture and emulator checks run on that thread.
     */
    public MediaPlayer(Context context, BratetixStorage bratetixStorage, int server_port) {
        mContext = context;
        mBratetixStorage = bratetixStorage;
        mServerPort = server_port;

        mHandler = new Handler();
        mPM = mContext.getApplicationContext().getPackageManager();
        mDrmProxyReqHeader = new HashMap<String, String>();
    }

    /**
     * Ignored when no backend exists. Unlike surfaces, timed-text sources are not cached, so they
     * must be added after prepareAsync.
     */
    public void addTimedTextSource(Context context, Uri uri) {
        if(mMediaPlayer != null){
            mMediaPlayer.addTimedTextSource(context, uri);
        }
    }

    public void addTimedTextSource(String subPath) {
        if(mMediaPlayer != null){
            mMediaPlayer.addTimedTextSource(subPath);
        }
    }

    public void deleteBratetixBookmark(int offset) {
        if(mMediaPlayer != null){
            mMediaPlayer.deleteBratetixBookmark(offset);
        }
    }

    public void deselectTrack(int index) {
        if(mMediaPlayer != null){
            mMediaPlayer.deselectTrack(index);
        }
    }

    public void destroyDisplay(){
        if(mMediaPlayer != null){
            mMediaPlayer.destroyDisplay();
        }
    }

    /**
     * Getters fall back to sentinels when there is no backend: 0 for bandwidth and download rate,
     * -1 for positions, durations, sizes and types, "unknown" for names, and null or false
     * elsewhere.
     */
    public int getBandwidth(){
        int bandwidth = 0;
        if(mMediaPlayer != null){
            bandwidth = mMediaPlayer.getBandwidth();
        }
        return bandwidth;
    }

    public int getCachedDuration() {
        int cached_duration = -1;
        if(mMediaPlayer != null){
            cached_duration = mMediaPlayer.getCachedDuration();
        }
        return cached_duration;
    }

    public int getCurrentPosition(){
        int pos = -1;
        if(mMediaPlayer != null){
            pos = mMediaPlayer.getCurrentPosition();
        }
        return pos;
    }

    public int getDownloadRate() {
        int rate = 0;
        if(mMediaPlayer != null){
            rate = mMediaPlayer.getDownloadRate();
        }
        return rate;
    }

    public int getDuration(){
        int duration = -1;
        if(mMediaPlayer != null){
            duration = mMediaPlayer.getDuration();
        }
        return duration;
    }

    public String getErrorString(int error_code) {
        String errorString = null;
        if(mMediaPlayer != null){
            errorString = mMediaPlayer.getErrorString(error_code);
        }
        return errorString;
    }

    public boolean getBratetixContent(BratetixContent dc) {
        boolean ret = false;
        if(mMediaPlayer != null){
            ret = mMediaPlayer.getBratetixContent(dc);
        }
        return ret;
    }

    public int getPlayAt(){
        int ret = -1;
        if(mMediaPlayer != null){
            ret = mMediaPlayer.getPlayAt();
        }
        return ret;
    }

    public String getPlayerName() {
        String name = "unknown";

        if(mMediaPlayer != null){
            name = mMediaPlayer.getPlayerName();
        }
        return name;
    }

    public int getPlayerType() {
        int ret = -1;
        if(mMediaPlayer != null){
            ret = mMediaPlayer.getPlayerType();
        }
        return ret;
    }

    /**
     * Returns null without a backend, so callers must check before indexing.
     */
    public MediaPlayerBase.TrackInfo[] getTrackInfo() {
        MediaPlayerBase.TrackInfo[] list = null;

        if(mMediaPlayer != null){
            list = mMediaPlayer.getTrackInfo();
        }

        return list;
    }

    public String getVersion() {
        String ret = "unknown";

        if(mMediaPlayer != null){
            ret = mMediaPlayer.getVersion();
        }
        return ret;
    }

    public String getVideoCodecName() {
        String codec = "unknown";
        if(mMediaPlayer != null){
            codec = mMediaPlayer.getVideoCodecName();
        }
        return codec;
    }

    public int getVideoHeight() {
        int height = -1;
        if(mMediaPlayer != null){
            height = mMediaPlayer.getVideoHeight();
        }
        return height;
    }

    public int getVideoWidth() {
        int width = -1;
        if(mMediaPlayer != null){
            width = mMediaPlayer.getVideoWidth();
        }
        return width;
    }

    public boolean isLooping() {
        boolean ret = false;
        if(mMediaPlayer != null){
            ret = mMediaPlayer.isLooping();
        }
        return ret;
    }

    public boolean isPlaying() {
        boolean ret = false;
        if(mMediaPlayer != null){
            ret = mMediaPlayer.isPlaying();
        }
        return ret;
    }

    public void pause() {
        if(mMediaPlayer != null){
            mMediaPlayer.pause();
        }
    }

    /**
     * Each call builds a fresh backend from the cached settings. Setters that only store values,
     * such as the data source or proxy path, must therefore be called before this method.
     */
    public void prepareAsync() {
        if(android.os.Build.VERSION.SDK_INT < 14){
            // Below API level 14 the backend is NativeMediaPlayer, which takes the server port;
            // from 14 on it is BratetixMediaPlayer. Each call builds a new backend and overwrites
            // the stored reference.
            mMediaPlayer = new NativeMediaPlayer(mContext, null, mServerPort);
        } else {
            mMediaPlayer = new BratetixMediaPlayer(mContext, null);
        }

        // Adapters are attached before initialize and preparation, so events raised while
        // preparing already reach the wrapper's listeners.
        mMediaPlayer.setOnPreparedListener(mInnerPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mInnerSizeChangedListener);
        mMediaPlayer.setOnCompletionListener(mInnerCompletionListener);
        mMediaPlayer.setOnSeekCompleteListener(mInnerSeekCompleteListener);
        mMediaPlayer.setOnErrorListener(mInnerErrorListener);
        mMediaPlayer.setOnBufferingUpdateListener(mInnerBufferingUpdateListener);
        mMediaPlayer.setOnInfoListener(mInnerInfoListener);
        mMediaPlayer.setOnCencDrmListener(mInnerCencDrmListener);
        mMediaPlayer.setOnTimedTextDetectListener(mInnerTimedTextDetectListener);
        mMediaPlayer.setOnTimedTextListener(mInnerTimedTextListener);
        mMediaPlayer.setBratetixPlayerBookmarkListener(mBratetixPlayerBookmarkListener);
        mMediaPlayer.setBratetixPlayerLMSListener(mBratetixPlayerLMSListener);
        // Always uses the storage from the constructor. A storage passed to setBratetixStorage is
        // not kept for later backends.
        mMediaPlayer.setBratetixStorage(mBratetixStorage);

        // Runs before any data source, proxy or display is given to the backend.
        mMediaPlayer.initialize();

        try {
            // A URL source takes precedence over a content key. If neither is set, no source is
            // given, yet prepareAsync below is still called.
            if (mUri != null) {
                mMediaPlayer.setDataSourceByUrl(mUri, mExtraDrmParam);

            } else if (mMediaContentKey != null) {
                mMediaPlayer.setDataSourceByKey(mMediaContentKey, mExtraDrmParam);
            }

            // Hands over the stored header map, which holds every header added since the last
            // release.
            if(mDrmProxyUrl != null) {
                mMediaPlayer.setCencProxyPath(mDrmProxyUrl, mDrmProxyReqHeader);
            }

            // When both a holder and a surface are cached, both are applied, and the surface is
            // set last.
            if(mSurfaceHolder != null){
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            if(mSurface != null){
                mMediaPlayer.setSurface(mSurface);
            }

            mMediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
            // reported like the backend's own I/O error, so the caller does not wait for prepared
            mInnerErrorListener.onError(mMediaPlayer, MediaPlayerBase.MEDIA_ERROR_UNKNOWN, MediaPlayerBase.MEDIA_ERROR_IO);
        }

        // Registered on every call, even after the IOException path above. External display events
        // are therefore reported whenever prepare was attempted.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.HDMI_PLUGGED");
        filter.addAction("com.sonyericsson.intent.action.HDMI_EVENT");
        filter.addAction("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED");
        mContext.registerReceiver(mReceiver, filter);
    }

    /**
     * Tears down what prepareAsync set up: the backend, pending capture checks, the display
     * receiver and the stored source. A later prepare then needs a new setDataSource call.
     */
    public void release() {
        if(mMediaPlayer != null){
            mMediaPlayer.release();
        }
        else{
            Log.w(TAG, "MediaPlayer Instance is null.");
        }
        mMediaPlayer = null;
        // Pending capture checks are cancelled with the backend. The next prepare queues them again.
        mHandler.removeCallbacks(mCaptureChecker);

        if(mMediaContentKey != null){
            BratetixContent content = new BratetixContent();

            mBratetixStorage.getBratetixContent(content, mMediaContentKey);
        }

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when release runs without a prior prepareAsync. The catch keeps
        // release from failing there.
        try {
            mContext.unregisterReceiver(mReceiver);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // mExtraDrmParam, the surface and the holder are kept. Only the source and the proxy
        // settings are reset.
        mUri = null;
        mMediaContentKey = null;
        mDrmProxyUrl = null;
        mDrmProxyReqHeader.clear();
    }

    public void releaseWhenFinishing() {
        if(mMediaPlayer != null) {
            mMediaPlayer.releaseWhenFinishing();
        }
    }

    public void seekTo(int msec){
        if(mMediaPlayer != null){
            mMediaPlayer.seekTo(msec);
        }
    }

    public void seekToExact(int msec){
        if(mMediaPlayer != null){
            mMediaPlayer.seekToExact(msec);
        }
    }

    public void selectTrack(int index) {
        if(mMediaPlayer != null){
            mMediaPlayer.selectTrack(index);
        }
    }

    public void setAudioDelay(int millisec) {
        if(mMediaPlayer != null){
            mMediaPlayer.setAudioDelay(millisec);
        }
    }

    public void setBandwidth(String bandwidth) {
        if(mMediaPlayer != null){
            mMediaPlayer.setBandwidth(bandwidth);
        }
    }

    /**
     * Returns false when there is no backend; otherwise it returns whatever the backend reports.
     */
    public boolean setBufferingRatio(int ratio){
        boolean ret = false;
        if(mMediaPlayer != null){
            ret = mMediaPlayer.setBufferingRatio(ratio);
        }
        return ret;
    }

    public void setCaptureDetectLister(CaptureDetectLister lister){
        mCaptureDetectLister = lister;
    }

    /**
     * Stored only; an existing backend is not updated, so this takes effect at the next
     * prepareAsync. Null or empty headers leave earlier headers in place; otherwise they are
     * merged in.
     */
    public void setCencProxyPath(String drm_proxy_url, Map<String, String> headers) {
        mDrmProxyUrl = drm_proxy_url;

        if(headers != null && !headers.isEmpty()) {
            mDrmProxyReqHeader.putAll(headers);
        }
    }

    /**
     * Stored only, and clears any URL. The key is used at the next prepareAsync.
     */
    public void setDataSourceByKey(String mediaContentKey, String extraDrmParam) {
        mUri = null;
        mExtraDrmParam = extraDrmParam;
        mMediaContentKey = mediaContentKey;
    }

    public void setDataSourceByUrl(String url, String extraDrmParam) {
        mUri = url;
        mExtraDrmParam = extraDrmParam;
        mMediaContentKey = null;
    }

    /**
     * Cached for later backends and also applied at once when a backend already exists.
     */
    public void setDisplay(SurfaceHolder sh){
        mSurfaceHolder = sh;

        if(mMediaPlayer != null){
            mMediaPlayer.setDisplay(sh);
        }
    }

    public void setEmulatorCheckerListener(EmulatorCheckerListener emulatorCheckerListener) {
        mEmulatorCheckerListener = emulatorCheckerListener;
    }

    public void setForensicWatermarkView(final ForensicWatermarkView view){
    }

    public void setBratetixPlayerBookmarkListener(BratetixPlayerBookmarkListener listener){
        mBratetixPlayerBookmarkListener = listener;
    }

    public void setBratetixPlayerLMSListener(BratetixPlayerLMSListener listener) {
        mBratetixPlayerLMSListener = listener;
    }

    /**
     * Forwards to the current backend only. mBratetixStorage is unchanged, so the next
     * prepareAsync goes back to the constructor's storage.
     */
    protected void setBratetixStorage(BratetixStorage bratetixStorage) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setBratetixStorage(bratetixStorage);
        }
    }

    public void setLastOffsetTime(int last_time) {
        if(mMediaPlayer != null){
            mMediaPlayer.setLastOffsetTime(last_time);
        }
    }

    public void setLmsOffDownloadContent(boolean lmsOffDownloadContent) {
        if(mMediaPlayer != null){
            mMediaPlayer.setLmsOffDownloadContent(lmsOffDownloadContent);
        }
    }

    public void setLooping(boolean looping) {
        if(mMediaPlayer != null){
            mMediaPlayer.setLooping(looping);
        }
    }

    public void setMute(boolean mute) {
        if(mMediaPlayer != null){
            mMediaPlayer.setMute(mute);
        }
    }

    public boolean setNetworkTimeout(int timeout) {
        boolean ret = false;
        if(mMediaPlayer != null){
            ret = mMediaPlayer.setNetworkTimeout(timeout);
        }
        return ret;
    }

    public void setNotifyLastReport(boolean last_report) {
        if(mMediaPlayer != null){
            mMediaPlayer.setNotifyLastReport(last_report);
        }
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    public void setOnCencDrmListener(OnCencDrmListener listener) {
        mOnCencDrmListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnExternalDisplayDetectListener(OnExternalDisplayDetectListener listener) {
        mExternalDisplayDetectListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    public void setOnTimedTextDetectListener(OnTimedTextDetectListener listener) {
        mTimedTextDetectListener = listener;
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        mTimedTextListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }

    public boolean setPlayingRate(float rate){
        boolean ret = false;
        if(mMediaPlayer != null){
            ret = mMediaPlayer.setPlayingRate(rate);
        }
        return ret;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if(mMediaPlayer != null){
            mMediaPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    /**
     * Like setDisplay: cached for the next prepareAsync and forwarded at once when a backend
     * exists.
     */
    public void setSurface(Surface sf) {
        mSurface = sf;

        if(mMediaPlayer != null){
            mMediaPlayer.setSurface(sf);
        }
    }

    public void setVideoRending(boolean enable){
        if(mMediaPlayer != null){
            mMediaPlayer.setVideoRending(enable);
        }
    }

    public void setVolumeLevel(int level) {
        if(mMediaPlayer != null){
            mMediaPlayer.setVolumeLevel(level);
        }
    }

    public void skip(){
        if(mMediaPlayer != null){
            mMediaPlayer.skip();
        }
    }

    public void start() {
        if(mMediaPlayer != null){
            mMediaPlayer.start();
        }
    }

    /**
     * Stopping cancels any pending capture check. Checks start again only when the backend reports
     * prepared once more.
     */
    public void stop() {
        if(mMediaPlayer != null){
            mMediaPlayer.stop();
        }
        mHandler.removeCallbacks(mCaptureChecker);
    }

    public boolean supportPlaybackrateControl(){
        boolean ret = false;
        if(mMediaPlayer != null){
            ret = mMediaPlayer.supportPlaybackrateControl();
        }
        return ret;
    }

    public void updateBratetixBookmark(int offset, String description) {
        if(mMediaPlayer != null){
            mMediaPlayer.updateBratetixBookmark(offset, description);
        }
    }

    // Looks for known screen-recording apps; reschedules itself until one is found.
    private Runnable mCaptureChecker = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "CaptureChecker Start");
            List<UsageStats> stats;

            String foreground_package = null;
            // From Lollipop on, apps are found through usage statistics; older releases compare
            // running process names instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                UsageStatsManager usagemanager = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
                // The window covers the last day, 86,400,000 ms up to now. So an app used at any
                // point in that day counts, not only one that is running now. The list may be
                // empty, and then nothing matches.
                stats = usagemanager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, System.currentTimeMillis()-TimeUnit.DAYS.toMillis(1), System.currentTimeMillis());

                if(stats != null) {
                    for (UsageStats packageName : stats) {
                        Log.d(TAG, "CaptureChecker >>> RunningProcesses:" + packageName.getPackageName());

                        // The inner break stops at the first matching name, and the outer check
                        // below then ends the scan. At most one package is reported per run.
                        for (String process_name : mCapturePackageList){
                            if(packageName.getPackageName().equals(process_name)){

                                foreground_package = process_name;
                                break;
                            }
                        }

                        if(foreground_package != null){
                            break;
                        }
                    }
                }
            }
            else{
                // Compares each running process name with the list. A process named differently
                // from its package does not match.
                ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> RunningProcesses = am.getRunningAppProcesses();

                if(RunningProcesses != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : RunningProcesses) {
                        Log.d(TAG, "CaptureChecker >>> RunningProcesses:" + appProcess.processName);

                        for (String process_name : mCapturePackageList){
                            if(appProcess.processName.equals(process_name)){
                                foreground_package = process_name;
                                break;
                            }
                        }

                        if(foreground_package != null){
                            break;
                        }
                    }
                }
            }

            // Only a match leads to a report. Without one, the branch below schedules the next
            // run.
            if(foreground_package != null){
                ApplicationInfo app_info = null;
                try {
                    // If the package cannot be resolved, app_info stays null and the label below
                    // stays "unknown".
                    app_info = mPM.getApplicationInfo (foreground_package, 0);

                } catch (PackageManager.NameNotFoundException e) {
                }

                String process_name = "unknown";
                if (app_info != null) {
                    process_name = (String)mPM.getApplicationLabel(app_info);
                }

                // The backend is told first and then the caller's listener, both with the same
                // label and package.
                mMediaPlayer.reportCaptureProcess(process_name, foreground_package);

                if(mCaptureDetectLister != null) {
                    mCaptureDetectLister.onCaptureDetected(process_name, foreground_package);
                }
            }
            else{
                // Rescheduling happens only here. After a detection the checks stop until the next
                // prepared callback posts them again.
                mHandler.postDelayed(mCaptureChecker, CHECK_CAPTURE_PROCESS_INTERVAL);
            }
        }
    };

    /**
     * Runs once per prepared callback. The device-based detector is consulted only when the first
     * detector returns false, so the listener fires at most once per run.
     */
    private Runnable mEmulatorChecker = new Runnable() {
        @Override
        public void run() {
            EmulatorDetector emulatorDetector = new EmulatorDetector();
            boolean ret = emulatorDetector.isEmulator(mContext);
            if(ret){
                Log.d(TAG, "EmulatorDetector.isEmulator() return true.");
                if(mEmulatorCheckerListener != null) mEmulatorCheckerListener.onRunningEmulator();
                return;
            }

            ret = EmulatorDetectorViaDevice.isEmulator(mContext);
            if(ret){
                Log.d(TAG, "EmulatorDetectorViaDevice.isEmulator() return true.");
                if(mEmulatorCheckerListener != null) mEmulatorCheckerListener.onRunningEmulator();
            }
        }
    };

    /**
     * Every adapter below swaps the backend source for MediaPlayer.this and drops the event when
     * no caller listener is set. The prepareAsync catch path also uses this adapter to report I/O
     * failures.
     */
    private MediaPlayerBase.OnErrorListener mInnerErrorListener = new MediaPlayerBase.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayerBase mp, int what, int extra) {
            if(mErrorListener != null){
                return mErrorListener.onError(MediaPlayer.this, what, extra);
            }
            return false;
        }
    };

    private MediaPlayerBase.OnCompletionListener mInnerCompletionListener = new MediaPlayerBase.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayerBase mp) {
            if(mCompletionListener != null){
                mCompletionListener.onCompletion(MediaPlayer.this);
            }
        }
    };

    /**
     * The caller is told first, then the checks are queued on the handler.
     */
    private MediaPlayerBase.OnPreparedListener mInnerPreparedListener = new MediaPlayerBase.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayerBase mp) {
            if(mPreparedListener != null){
                mPreparedListener.onPrepared(MediaPlayer.this);
            }

            // Removing before posting keeps a single chain of capture checks. Without it, each
            // repeated prepared callback would start another chain that reschedules every 30
            // seconds.
            mHandler.removeCallbacks(mCaptureChecker);
            mHandler.post(mCaptureChecker);
            mHandler.post(mEmulatorChecker);
        }
    };

    /**
     * Each event maps to the same-named caller method. onInfo alone passes a result back and
     * returns false when no listener is set.
     */
    private MediaPlayerBase.OnInfoListener mInnerInfoListener = new MediaPlayerBase.OnInfoListener() {
        @Override
        public void onBufferingStart(MediaPlayerBase mp) {
            if(mInfoListener != null){
                mInfoListener.onBufferingStart(MediaPlayer.this);
            }
        }

        @Override
        public void onBufferingEnd(MediaPlayerBase mp) {
            if(mInfoListener != null){
                mInfoListener.onBufferingEnd(MediaPlayer.this);
            }
        }

        @Override
        public void onDownloadRate(MediaPlayerBase mp, int rate) {
            if(mInfoListener != null){
                mInfoListener.onDownloadRate(MediaPlayer.this, rate);
            }
        }

        @Override
        public void onFrameDrop(MediaPlayerBase mp) {
            if(mInfoListener != null){
                mInfoListener.onFrameDrop(MediaPlayer.this);
            }
        }

        @Override
        public boolean onInfo(MediaPlayerBase mp, int what, int extra) {
            if(mInfoListener != null){
                return mInfoListener.onInfo(MediaPlayer.this, what, extra);
            }
            return false;
        }

        @Override
        public void onChangedBandwidth(MediaPlayerBase mp, BandwidthItem item) {
            if(mInfoListener != null){
                mInfoListener.onChangedBandwidth(MediaPlayer.this, item);
            }
        }

        @Override
        public void onDetectBandwidthList(MediaPlayerBase mp, List<BandwidthItem> list) {
            if(mInfoListener != null){
                mInfoListener.onDetectBandwidthList(MediaPlayer.this, list);
            }
        }
    };

    private MediaPlayerBase.OnCencDrmListener mInnerCencDrmListener = new MediaPlayerBase.OnCencDrmListener() {
        @Override
        public void onProxyError(int error_code, String error_info) {
            if(mOnCencDrmListener != null){
                mOnCencDrmListener.onProxyError(error_code, error_info);
            }
        }
    };

    private MediaPlayerBase.OnTimedTextDetectListener mInnerTimedTextDetectListener = new MediaPlayerBase.OnTimedTextDetectListener() {
        @Override
        public void onTimedTextDetect(MediaPlayerBase mp, int mode) {
            if(mTimedTextDetectListener != null){
                mTimedTextDetectListener.onTimedTextDetect(MediaPlayer.this, mode);
            }
        }
    };

    private MediaPlayerBase.OnTimedTextListener mInnerTimedTextListener = new MediaPlayerBase.OnTimedTextListener() {
        @Override
        public void onTimedText(MediaPlayerBase mp, String text) {
            if(mTimedTextListener != null){
                mTimedTextListener.onTimedText(MediaPlayer.this, text);
            }
        }

        @Override
        public void onTimedImage(MediaPlayerBase mp, byte[] data, int width, int height) {
            if(mTimedTextListener != null){
                mTimedTextListener.onTimedImage(MediaPlayer.this, data, width, height);
            }
        }
    };

    private MediaPlayerBase.OnVideoSizeChangedListener mInnerSizeChangedListener = new MediaPlayerBase.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayerBase mp, int width, int height) {
            if(mVideoSizeChangedListener != null){
                mVideoSizeChangedListener.onVideoSizeChanged(MediaPlayer.this, width, height);
            }
        }
    };

    private MediaPlayerBase.OnSeekCompleteListener mInnerSeekCompleteListener = new MediaPlayerBase.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayerBase mp) {
            if(mSeekCompleteListener != null){
                mSeekCompleteListener.onSeekComplete(MediaPlayer.this);
            }
        }
    };

    private MediaPlayerBase.OnBufferingUpdateListener mInnerBufferingUpdateListener = new MediaPlayerBase.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayerBase mp, int percent) {
            if(mBufferingUpdateListener != null){
                mBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, percent);
            }
        }
    };

    // Reports external displays: type 1 is HDMI, type 2 is Wi-Fi display.
    private BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Object param = null;

            int state = 0;
            Log.d(TAG, "BroadcastReceiver onReceive >>> " + action);
            if(action.equals("android.intent.action.HDMI_PLUGGED")){
                // The standard HDMI broadcast carries a boolean "state" extra. If it is missing,
                // the default false is reported as unplugged.
                boolean hdmi_state = intent.getBooleanExtra("state", false);
                Log.d(TAG, "BroadcastReceiver onReceive >>> ACTION_HDMI_STATTE : " + hdmi_state);

                if(mExternalDisplayDetectListener != null){
                    mExternalDisplayDetectListener.onExternalDisplayDetect(1, hdmi_state);
                }
            }
            else if(action.equals("com.sonyericsson.intent.action.HDMI_EVENT")){
                String hdmi_state = (String) intent.getStringExtra("com.sonyericsson.intent.extra.HDMI_STATE");
                Log.d(TAG, "BroadcastReceiver onReceive >>> ACTION_SONY_HDMI_STATE : " + hdmi_state);
                // True only for that exact string. A null or any other value reports HDMI as not
                // in use.
                boolean in_use = "HDMI_IN_USE".equals(hdmi_state);

                if(mExternalDisplayDetectListener != null){
                    mExternalDisplayDetectListener.onExternalDisplayDetect(1, in_use);
                }
            }
            else if(action.equals("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED")){
                // The status object is queried by method name through Utils.invoke, and the result
                // is unboxed to int. The listener receives true only when that value equals 2;
                // every other value gives false.
                param = intent.getParcelableExtra("android.hardware.display.extra.WIFI_DISPLAY_STATUS");
                state = (Integer)Utils.invoke(param, "getActiveDisplayState", null);

                Log.d(TAG, "BroadcastReceiver onReceive >>> EXTRA_WIFI_DISPLAY_STATUS : " + state);

                if(mExternalDisplayDetectListener != null){
                    mExternalDisplayDetectListener.onExternalDisplayDetect(2, state == 2);
                }
            }
        }
    };
}
