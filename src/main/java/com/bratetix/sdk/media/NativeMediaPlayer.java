/*
 * A no-op MediaPlayerBase backend: no override reads its arguments or keeps state, so calls in any
 * order have no effect and none of the listeners handed to it is ever called.
 */
package com.bratetix.sdk.media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bratetix.sdk.media.content.BratetixContent;

/**
 * Backend MediaPlayer picks below API level 14, a level this app never runs on. It plays nothing:
 * setters are ignored and getters give 0, false or null.
 */
class NativeMediaPlayer extends MediaPlayerBase {

    /**
     * The arguments are dropped and no super constructor is named, so MediaPlayerBase's
     * no-argument constructor runs and nothing is tied to the context, the window or the port.
     */
    protected NativeMediaPlayer(Context context, VideoWindowImpl videoWindow, int serverPort) {
    }

    @Override protected void initialize() {}
    /**
     * Listeners are not stored, so no prepared, completion, buffering, seek, size, text, error or
     * info event is ever delivered to the caller.
     */
    @Override protected void setOnPreparedListener(OnPreparedListener listener) {}
    @Override protected void setOnCompletionListener(OnCompletionListener listener) {}
    @Override protected void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {}
    @Override protected void setOnSeekCompleteListener(OnSeekCompleteListener listener) {}
    @Override protected void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {}
    @Override protected void setOnTimedTextListener(OnTimedTextListener listener) {}
    @Override protected void setOnTimedTextDetectListener(OnTimedTextDetectListener listener) {}
    @Override protected void setOnErrorListener(OnErrorListener listener) {}
    @Override protected void setOnInfoListener(OnInfoListener listener) {}
    @Override public void setDisplay(SurfaceHolder holder) {}
    /**
     * The storage is not kept, so no DRM, LMS or bookmark traffic goes through this backend.
     */
    @Override protected void setBratetixStorage(BratetixStorage bratetixStorage) {}
    @Override public void destroyDisplay() {}
    @Override public void setSurface(Surface target) {}
    @Override public void setMute(boolean mute) {}
    /**
     * false tells the caller the timeout was not applied; setPlayingRate and setBufferingRatio
     * answer the same way.
     */
    @Override public boolean setNetworkTimeout(int timeoutMSec) { return false; }
    @Override public void setDataSourceByUrl(String url, String mediaContentFileName) {}
    @Override public void setDataSourceByKey(String key, String uservalue) {}
    /**
     * This returns null, not an ErrorCodes message, so a caller that shows this text has to handle
     * null.
     */
    @Override public String getErrorString(int error) { return null; }
    /**
     * The type this backend reports is 0; getPlayerName is the one getter with a real value, so
     * logs can tell which backend was picked.
     */
    @Override public int getPlayerType() { return 0; }
    @Override public String getPlayerName() { return "NativeMediaPlayer"; }
    @Override public String getVersion() { return null; }
    @Override public void prepareAsync() {}
    @Override public void start() {}
    @Override public void stop() {}
    @Override public void pause() {}
    @Override public void seekTo(int msec) {}
    @Override public void seekToExact(int msec) {}
    /**
     * isPlaying is always false, and position and duration are both 0, so polling code sees a
     * stopped player at 0 of 0 ms.
     */
    @Override public boolean isPlaying() { return false; }
    @Override public int getCurrentPosition() { return 0; }
    @Override public int getDuration() { return 0; }
    /**
     * The backend holds no resources, so release and releaseWhenFinishing have nothing to free and
     * may be called any number of times.
     */
    @Override public void release() {}
    @Override public void releaseWhenFinishing() {}
    @Override public void setLooping(boolean looping) {}
    @Override public boolean isLooping() { return false; }
    @Override public void setVolumeLevel(int level) {}
    @Override public void setAudioDelay(int sec) {}
    /**
     * Callers that check this see no playback-rate control for this backend.
     */
    @Override public boolean supportPlaybackrateControl() { return false; }
    @Override public void setVideoRending(boolean mode) {}
    @Override public void setLmsOffDownloadContent(boolean sync) {}
    @Override public void setNotifyLastReport(boolean notify) {}
    @Override public int getPlayAt() { return 0; }
    @Override public void setScreenOnWhilePlaying(boolean screenon) {}
    /**
     * This gives null rather than an empty array, so callers have to check for null before
     * iterating.
     */
    @Override public TrackInfo[] getTrackInfo() { return null; }
    @Override public void addTimedTextSource(String subtitle) {}
    @Override public void addTimedTextSource(Context context, Uri uri) {}
    @Override public void selectTrack(int track) {}
    @Override public void deselectTrack(int track) {}
    /**
     * This returns false and leaves the given content object exactly as it was.
     */
    @Override public boolean getBratetixContent(BratetixContent bratetixContent) { return false; }
    @Override public void setBratetixPlayerBookmarkListener(BratetixPlayerBookmarkListener listener) {}
    @Override public void updateBratetixBookmark(int index, String memo) {}
    @Override public void deleteBratetixBookmark(int index) {}
    @Override public void setBratetixPlayerLMSListener(BratetixPlayerLMSListener listener) {}
    @Override protected void reportCaptureProcess(String capture_path, String capture_time) {}
    @Override public void skip() {}
    @Override public String getVideoCodecName() { return null; }
    /**
     * The size getters give 0 by 0, so layout code that scales by the video's aspect would divide
     * by zero if it does not check.
     */
    @Override public int getVideoHeight() { return 0; }
    @Override public int getVideoWidth() { return 0; }
    @Override public boolean setPlayingRate(float rate) { return false; }
    @Override public boolean setBufferingRatio(int ratio) { return false; }
    @Override public int getCachedDuration() { return 0; }
}
