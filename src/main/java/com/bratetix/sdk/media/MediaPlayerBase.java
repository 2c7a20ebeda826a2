package com.bratetix.sdk.media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bratetix.sdk.media.content.BandwidthItem;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.os.Parcel;
import com.bratetix.sdk.media.os.Parcelable;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * This is the common base for player implementations. It holds the shared codes, the listener
 * types and TrackInfo. Most operations are abstract, and the few concrete ones near the end are
 * no-op defaults that subclasses may override.
 */
public abstract class MediaPlayerBase {

    private static final String TAG = "MediaPlayerBase";
    
    /**
     * The error codes in this group have the same values as the same-named constants in
     * android.media.MediaPlayer. Codes from either source can be compared directly while they stay
     * equal.
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_SERVER_DIED = 100;    
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200; 
    
    /**
     * Negative error codes form a separate range from the positive ones above, so a new code must
     * avoid both existing ranges.
     */
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    public static final int MEDIA_ERROR_IO = -1004;   
    public static final int MEDIA_ERROR_MALFORMED = -1007; 
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010; 
    
    /**
     * Values 1 to 3 and the 700, 800 and 900 groups match the same-named info codes in
     * android.media.MediaPlayer.
     */
    public static final int MEDIA_INFO_UNKNOWN = 1;
    public static final int MEDIA_INFO_STARTED_AS_NEXT = 2;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    
    /**
     * Player-specific info codes use the free values 4 to 12, below the 700 block. Value 8 is not
     * assigned. New codes here must not reach into the 700, 800 or 900 groups.
     */
    public static final int MEDIA_INFO_BOOKMARK_INFO_DETECTED 	= 4;
    public static final int MEDIA_INFO_BOOKMARK_INFO_UPDATED	= 5;
    public static final int MEDIA_INFO_BOOKMARK_INFO_DELETED	= 6;
    public static final int MEDIA_INFO_FRAME_RATE = 7;
    public static final int MEDIA_INFO_DOWNLOAD_RATE = 9;
    public static final int MEDIA_INFO_DETECT_BAND_WIDTH = 10;
    public static final int MEDIA_INFO_CHANGED_BAND_WIDTH = 11;
    public static final int MEDIA_INFO_DRM_PROXY_ERROR = 12;
    
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;    
    public static final int MEDIA_INFO_FRAME_DROP = 704;

    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;    
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;

    public static final int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
    
    /**
     * These are event message types, a separate numbering from the MEDIA_ERROR_* and MEDIA_INFO_*
     * codes. For example, MEDIA_INFO_TIMED_TEXT_DETECTED is 6 here while
     * MEDIA_INFO_BOOKMARK_INFO_DELETED is also 6 among the info codes.
     */
    protected static final int MEDIA_NOP = 0;
    protected static final int MEDIA_PREPARED = 1;
    protected static final int MEDIA_PLAYBACK_COMPLETE = 2;
    protected static final int MEDIA_BUFFERING_UPDATE = 3;
    protected static final int MEDIA_SEEK_COMPLETE = 4;
    protected static final int MEDIA_SET_VIDEO_SIZE = 5;
    protected static final int MEDIA_INFO_TIMED_TEXT_DETECTED = 6;
    
    protected static final int MEDIA_STARTED = 7;
    protected static final int MEDIA_PAUSED = 8;
    protected static final int MEDIA_STOPPED = 9;
    protected static final int MEDIA_SKIPPED = 10; 

    /**
     * This type shares its value 100 with MEDIA_ERROR_SERVER_DIED, and MEDIA_INFO shares 200 with
     * MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK. Compare a value only against constants of
     * the same kind.
     */
    protected static final int MEDIA_ERROR = 100;
    protected static final int MEDIA_INFO = 200;
    /**
     * The value 99 sits between the playback events (0 to 10) and MEDIA_ERROR (100), so new event
     * types must stay clear of it.
     */
    protected static final int MEDIA_TIMED_TEXT = 99;
    protected static final int MEDIA_CALLBACK = 300;
    
    /**
     * The HDMI connection state is carried in the extra named by ACTION_HDMI_STATTE.
     */
    protected static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";
    protected static final String ACTION_HDMI_STATTE = "state";

    /**
     * The extra for this broadcast is named by ACTION_SONY_HDMI_STATE, separately from the generic
     * HDMI action.
     */
    protected static final String ACTION_SONY_HDMI_EVENT = "com.sonyericsson.intent.action.HDMI_EVENT";
    protected static final String ACTION_SONY_HDMI_STATE = "com.sonyericsson.intent.extra.HDMI_STATE";

    protected static final String ACTION_WIFI_DISPLAY_STATUS_CHANGED = "android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED";
    protected static final String EXTRA_WIFI_DISPLAY_STATUS = "android.hardware.display.extra.WIFI_DISPLAY_STATUS";

    /**
     * The connection states run from 0 to 2 in order of progress, from not connected to connected.
     */
    protected static final int DISPLAY_STATE_NOT_CONNECTED 	= 0;
    protected static final int DISPLAY_STATE_CONNECTING 	= 1;
    protected static final int DISPLAY_STATE_CONNECTED 		= 2;

    /**
     * This is the only report code defined here.
     */
    protected static final int REPORT_CAPTURE_PROCESS_DETECT 	= 1;
    
    protected static final int KEY_DISPLAY_FLAGS = 1;
    protected static final int KEY_STYLE_FLAGS = 2;
    protected static final int KEY_BACKGROUND_COLOR_RGBA = 3;
    protected static final int KEY_HIGHLIGHT_COLOR_RGBA = 4;
    protected static final int KEY_SCROLL_DELAY = 5;
    protected static final int KEY_WRAP_TEXT = 6;
    protected static final int KEY_START_TIME = 7;

    protected static final int KEY_STRUCT_BLINKING_TEXT_LIST = 8;
    protected static final int KEY_STRUCT_FONT_LIST = 9;
    protected static final int KEY_STRUCT_HIGHLIGHT_LIST = 10;
    protected static final int KEY_STRUCT_HYPER_TEXT_LIST = 11;
    protected static final int KEY_STRUCT_KARAOKE_LIST = 12;
    protected static final int KEY_STRUCT_STYLE_LIST = 13;
    protected static final int KEY_STRUCT_TEXT_POS = 14;
    protected static final int KEY_STRUCT_JUSTIFICATION = 15;
    protected static final int KEY_STRUCT_TEXT_ENCODING = 16;
    protected static final int KEY_STRUCT_TEXT = 17;

    /**
     * These two keys start at 101, so they stay outside the public key range no matter how many
     * keys below 17 are added.
     */
    protected static final int KEY_GLOBAL_SETTING = 101;
    protected static final int KEY_LOCAL_SETTING = 102;

    /**
     * This marks the upper bound of the public timed-text keys, 1 to 17. The setting keys 101 and
     * 102 lie above it. A new public key added after KEY_STRUCT_TEXT must move this bound with it.
     */
    protected static final int LAST_PUBLIC_KEY = KEY_STRUCT_TEXT;

    /**
     * Each invoke id must stay unique. The value 15 is not assigned.
     */
    protected static final int INVOKE_ID_GET_TRACK_INFO = 1;
    protected static final int INVOKE_ID_ADD_EXTERNAL_SOURCE = 2;
    protected static final int INVOKE_ID_ADD_EXTERNAL_SOURCE_FD = 3;
    protected static final int INVOKE_ID_SELECT_TRACK = 4;
    protected static final int INVOKE_ID_DESELECT_TRACK = 5;
    protected static final int INVOKE_ID_SET_VIDEO_SCALE_MODE = 6;
    protected static final int INVOKE_ID_SET_PLAYING_RATE = 7;
    protected static final int INVOKE_ID_SET_STORAGE_PATH = 8;
    protected static final int INVOKE_ID_SET_DEVICE_GUID = 9;
    protected static final int INVOKE_ID_GET_CONTENT_INFO = 10;
    protected static final int INVOKE_ID_CHECK_BOOKMARK_INFO = 11;
    protected static final int INVOKE_ID_GET_BOOKMARK_INFO = 12;
    protected static final int INVOKE_ID_UPDATE_BOOKMARK_INFO = 13;
    protected static final int INVOKE_ID_DELETE_BOOKMARK_INFO = 14;
    protected static final int INVOKE_ID_GET_VIDEO_CODEC_NAME = 16;
    protected static final int INVOKE_ID_SET_MUTE = 17;
    protected static final int INVOKE_ID_SET_PREPERENCE = 18;
    protected static final int INVOKE_ID_SET_VERSION = 19;    
    protected static final int INVOKE_ID_SAVE_SNAPSHOT = 20;
    protected static final int INVOKE_ID_SKIP = 21;
    protected static final int INVOKE_ID_REPORT = 22;
    protected static final int INVOKE_ID_SET_VIDEO_RENDER = 23;
    protected static final int INVOKE_ID_SET_RENDER_MODE = 24;
    protected static final int INVOKE_ID_SET_LMS_OFF_DOWNLOAD_CONTENT = 25;
    protected static final int INVOKE_ID_SET_NOTIFY_LAST_REPORT = 26;
    protected static final int INVOKE_ID_SET_AUDIO_DELAY = 27;
    protected static final int INVOKE_ID_SET_VOLUME = 28;
    protected static final int INVOKE_ID_SET_AUDIO_OUTPUT_LATENCY = 29;
    protected static final int INVOKE_ID_GET_DOWNLOAD_RATE = 30;
	protected static final int INVOKE_ID_GET_CACHED_LENGTH = 31;
	protected static final int INVOKE_ID_SET_CENC_PROXY_URL = 32;
	protected static final int INVOKE_ID_SET_LAST_OFFSET_TIME = 33;
	protected static final int INVOKE_ID_SET_BAND_WIDTH = 34;

	/**
     * Interface definition for a callback to be invoked when the media
     * source is ready for playback.
     */
    protected interface OnPreparedListener
    {
        /**
         * Called when the media file is ready for playback.
         *
         * @param mp the MediaPlayer that is ready for playback
         */
        void onPrepared(MediaPlayerBase mp);
    }
    
    
    /**
     * Interface definition for a callback to be invoked when playback of
     * a media source has completed.
     */
    protected interface OnCompletionListener
    {
        /**
         * Called when the end of a media source has been reached
         * during playback.
         *
         * @param mp the MediaPlayer that reached the end of the file
         */
        void onCompletion(MediaPlayerBase mp);
    }
    
    
    /**
     * Interface definition for a callback to be invoked indicating buffering
     * status of a media resource being streamed over the network.
     */
    protected interface OnBufferingUpdateListener
    {
        /**
         * Called to update status in buffering a media stream.
         *
         * @param mp      the MediaPlayer the update pertains to
         * @param percent the percentage of the content
         *                that has been buffered or played thus far
         */
        void onBufferingUpdate(MediaPlayerBase mp, int percent);
    }
    
    
    /**
     * Interface definition of a callback to be invoked indicating
     * the completion of a seek operation.
     */
    protected interface OnSeekCompleteListener
    {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp the MediaPlayer that issued the seek operation
         */
        public void onSeekComplete(MediaPlayerBase mp);
    }


    /**
     * Interface definition of a callback to be invoked indicating
     * the video size changes.
     */
    protected interface OnVideoSizeChangedListener
    {
        /**
         * Called to indicate the video size 
         *
         * @param mp        the MediaPlayer associated with this callback
         * @param width     the width of the video
         * @param height    the height of the video
         */
        public void onVideoSizeChanged(MediaPlayerBase mp, int width, int height);
    }
    

    /**
     * Interface definition of a callback to be invoked indicating
     * timed text is delivered.
     */
    protected interface OnTimedTextListener
    {
        /**
         * Called to indicate an avaliable timed text
         *
         * @param mp        the MediaPlayer associated with this callback
         * @param text      the timed text
         */
        abstract void onTimedText(MediaPlayerBase mp, String text);
        /**
         * Delivers a subtitle as image data, with its width and height given separately from the
         * byte array.
         */
        abstract void onTimedImage(MediaPlayerBase mp, byte[] data, int width, int height);
    }

    protected interface OnTimedTextDetectListener
    {
        /**
         * Reports a count of bitmaps for the detected timed text.
         */
        void onTimedTextDetect(MediaPlayerBase mp, int bitmapCount);
    }
   
    /**
     * Interface definition of a callback to be invoked to communicate some
     * info and/or warning about the media or its playback.
     */
    protected interface OnInfoListener
    {
        /**
         * Called to indicate an info or a warning.
         *
         * @param mp        the MediaPlayer the info pertains to.
         * @param what      the type of info or warning.
         * @param extra an extra code, specific to the info.
         * @return True if the method handled the info, false if it didn't.
         */
        boolean onInfo(MediaPlayerBase mp, int what, int extra);

        /**
         * Besides onInfo, an implementer must supply every callback here, including the bandwidth
         * list and bandwidth change events that use BandwidthItem.
         */
        void onBufferingStart(MediaPlayerBase mp);
        void onBufferingEnd(MediaPlayerBase mp);
        void onFrameDrop(MediaPlayerBase mp);
        /**
         * The rate is given in kilobytes per second, as the parameter name states.
         */
        void onDownloadRate(MediaPlayerBase mp, int kbPerSec);
        void onDetectBandwidthList(MediaPlayerBase mp, List<BandwidthItem> bandwidthList);
        void onChangedBandwidth(MediaPlayerBase mp, BandwidthItem currentBandwidth);
    }


    /**
     * Interface definition of a callback to be invoked when there
     * has been an error during an asynchronous operation.
     */
    protected interface OnErrorListener
    {
        /**
         * Called to indicate an error.
         *
         * @param mp      the MediaPlayer the error pertains to
         * @param what    the type of error that has occurred
         * @param extra an extra code, specific to the error.
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError(MediaPlayerBase mp, int what, int extra);
    }

    /**
     * Only a no-op default setter exists for this listener in this class, so the listener is never
     * called unless a subclass overrides setOnCencDrmListener.
     */
    protected interface OnCencDrmListener
    {
        void onProxyError(int errorCode, String message);
    }
    
    /**
     * Describes one track of the media, with a type from the MEDIA_TRACK_TYPE_* constants below
     * and a language code. It is immutable once constructed and is passed around as a Parcelable.
     */
    public static class TrackInfo implements Parcelable {
        /**
         * Gets the track type.
         */
        public int getTrackType() {
            return mTrackType;
        }
    
        /**
         * Gets the language code of the track.
         */
        public String getLanguage() {
            return mLanguage;
        }
    
        final int mTrackType;
        final String mLanguage;
    
        public final static int MEDIA_TRACK_TYPE_UNKNOWN = 0;
        public final static int MEDIA_TRACK_TYPE_VIDEO = 1;
        public final static int MEDIA_TRACK_TYPE_AUDIO = 2;
        public final static int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;
    
        /**
         * Reads the type first and then the language, the same order writeToParcel writes them.
         * Changing the order or adding a field in one place without the other corrupts every track
         * read back.
         */
        TrackInfo(Parcel in) {
            mTrackType = in.readInt();
            mLanguage = in.readString();
        }
    
        /**
         * Builds a track with no language, so getLanguage returns null for tracks made this way.
         */
        TrackInfo(int type) {
            mTrackType = type;
            mLanguage = null;
        }
    
        /**
         * Returns 0 because the only contents are an int and a string, with no special objects to
         * flag.
         */
        public int describeContents() {
            return 0;
        }
    
        /**
         * The write order here is the layout that the Parcel constructor and CREATOR read back.
         * The language may be null when the track came from the int-only constructor.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mTrackType);
            dest.writeString(mLanguage);
        }
    
        /**
         * Rebuilds tracks through the Parcel constructor, so it shares that constructor's read
         * order. newArray returns an array of nulls of the given size.
         */
        static final Parcelable.Creator<TrackInfo> CREATOR
                = new Parcelable.Creator<TrackInfo>() {
                    public TrackInfo createFromParcel(Parcel in) {
                        return new TrackInfo(in);
                    }
    
                    public TrackInfo[] newArray(int size) {
                        return new TrackInfo[size];
                    }
                };
    }
    
    /**
     * Video render modes.
     */
    public @interface RENDER_MODE {}
    /**
     * The render mode values run from 0 to 5 with no gaps.
     */
    public static final int RENDER_MODEL = 0;
    public static final int RENDER_2_POWER = 1;
    public static final int RENDER_2_MULTIPLE = 2;
    public static final int RENDER_4_MULTIPLE = 3;
    public static final int RENDER_16_MULTIPLE = 4;
    public static final int RENDER_32_MULTIPLE = 5;

    /**
     * These are the display type values passed to onExternalDisplayDetect, where 1 means HDMI and
     * 2 means WiFi Display.
     */
    public static final int EXTERNAL_HDMI_DISPLAY = 1;
    public static final int EXTERNAL_WIFI_DISPLAY = 2;

    protected interface OnExternalDisplayDetectListener
    {
        /**
         *
         * @param external_display_type      External Display Type.
         *        1 is HDMI , 2 is WiFi Display
         * @param available
         */
        void onExternalDisplayDetect(int external_display_type,
                                     boolean available);
    }

    /**
     * Subclasses carry out their own setup here.
     */
    protected abstract void initialize();

    
    protected abstract void setOnPreparedListener(OnPreparedListener listener);

    
    protected abstract void setOnCompletionListener(OnCompletionListener listener);

    
    protected abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    
    protected abstract void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    
    protected abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    
    protected abstract void setOnTimedTextListener(OnTimedTextListener listener);

    protected abstract void setOnTimedTextDetectListener(OnTimedTextDetectListener listener);
    
    protected abstract void setOnErrorListener(OnErrorListener listener);
    
    
    protected abstract void setOnInfoListener(OnInfoListener listener);

    
    /**
     * Updates the Surface to be used for the media to render its video
     * component to.
     *
     * @param holder The surface holder to use, or null to clear the surface.
     */
    public abstract void setDisplay(SurfaceHolder holder);

    
    protected abstract void setBratetixStorage(BratetixStorage bratetixStorage);
    
    
    public abstract void destroyDisplay();
            
    
    /**
     * Updates the Surface to be used for the media to render its video
     * component to.
     * @param target The surface.
     */
    public abstract void setSurface(Surface target);
    
    
    /**
     * Bratetix video Mute.
     *
     * If the value is true, Player has no sound.
     * If the value is false, Player has sound when playing.
     *
     * @param mute The flag of the sound.
     */
    public abstract void setMute(boolean mute);
    
    
    /**
     * Set the network timeout.
     *
     * @param timeoutMSec The value is in milliseconds.
     */
    public abstract boolean setNetworkTimeout(int timeoutMSec);


    /**
     * Sets the data source as a Url of a file and media resource file name.
     *
     * @param url The path of a file in Bratetix File System.
     * @param mediaContentFileName The mediaContentFileName of Bratetix Media(media_content_file_name).
     */
    public abstract void setDataSourceByUrl(String url, String mediaContentFileName);


    /**
     * Sets the data source with key server information of a Bratetix Media.
     *
     * @param key server information.
     * @param uservalue user data value
     *
     */
    public abstract void setDataSourceByKey(String key, String uservalue)
            throws  IOException;


    /**
     * Returns the message for an error code.
     *
     * @param error bratetixErrorCode from LMS or onError().
     */
    public abstract String getErrorString(int error);

    
    /**
     * Returns type of a current player.
     */
    public abstract int  getPlayerType();


    /**
     * Returns name of a current player.
     */
    public abstract String getPlayerName();
    
    
    /**
     * Returns version of a using core version.
     */
    public abstract String getVersion();

    
    /**
     * Prepares the player for playback, asynchronously.
     */
    public abstract void prepareAsync();

    
    /**
     * Starts or resumes playback.
     *
     */
    public abstract void start();

    
    /**
     * Stops playback.
     *
     */
    public abstract void stop();

    
    /**
     * Pauses playback. Call start() to resume.
     *
     */
    public abstract void pause();

    
    /**
     * Set what a position of Video will be.
     *
     * @param msec is the offset in milliseconds from the start to seek to
     */
    public abstract void seekTo(int msec);


    /**
     * This takes its position in milliseconds, the same unit as seekTo.
     */
    public abstract void seekToExact(int msec);
    
    
    /**
     * Checks whether the MediaPlayer is playing.
     *
     * @return true if currently playing, false otherwise
     */
    public abstract boolean isPlaying();


    /**
     * Gets the current playback position.
     *
     * @return the current position in milliseconds
     */
    public abstract int getCurrentPosition();

    
    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds
     */
    public abstract int getDuration();

    
    /**
     * Releases resources associated with this MediaPlayer object.
     */
    public abstract void release();
    
    
     /**
     * Release all of resources after finishing playing.
     */
    public abstract void releaseWhenFinishing();

    
    /**
     * Enables or disables the looping option.
     *
     * @param looping true: loops. false: no loop.
     */
    public abstract void setLooping(boolean looping);
    
    
    /**
     * Return the looping mode.
     */
    public abstract boolean isLooping();

    
    /**
     * Sets the volume level.
     *
     * @param Level the volume level.
     */
    public abstract void setVolumeLevel(int Level);


    /**
     * Sets the audio delay.
     *
     * @param sec the audio delay.
     */
    public abstract void setAudioDelay(int sec);


    /**
     * Function that determine if the player and framework supports
     * midia playbackrate
     *
     * @return true if MediaPlayer support player speed control.
     */
    public abstract boolean supportPlaybackrateControl();
    
    /**
     * Enables or disables video rendering.
     *
     * @param mode the rendering flag.
     */
    public abstract void setVideoRending(boolean mode);


    /**
     * Function that determine if the stream is necessary to synchronize a content time played by
     * LMS server.
     *
     * @param sync the flag of bypass.
     */
    public abstract void setLmsOffDownloadContent(boolean sync);


    /**
     * Function that determine if the last report info is sent to LMS
     * after finishing play of a content.
     *
     * @param notify the flag of posting.
     */
    public abstract void setNotifyLastReport(boolean notify);


    /**
     * Returns the position where playing should start.
     */
    public abstract int getPlayAt();


    /**
     * Sets whether the screen stays on while playing.
     *
     * @param screenon whether to keep the screen on while playing.
     */
    public abstract void setScreenOnWhilePlaying(boolean screenon);


    /**
     * Get the tracks including subtitles
     *
     * @return the array of tracks.
     */
    public abstract TrackInfo[] getTrackInfo();
    

	/**
     * Adds an optional external subtitle source for video.
     *
     * A text subtitle file can be a timed text source in our system.
     *
     * @param subtitle the resource in sdcard.
     */
    public abstract void addTimedTextSource(String subtitle);
    

    /**
     * Adds an optional external subtitle source for video.
     *
     * A text subtitle file can be a timed text source in our system.
     *
     * @param context the Context to use when resolving the Uri
     * @param uri the URI of subtitle
     */
    public abstract void addTimedTextSource(Context context, Uri uri);
    

    /**
     * subtitle source for video.
     *
     * A text subtitle source can be a timed text source in our system.
     *
     */
    public abstract void selectTrack(int track);
    

    /**
     * subtitle source for video.
     *
     * A text subtitle source can be a timed text source in our system.
     *
     */
    public abstract void deselectTrack(int track);


    /**
     * Gets bratetix content for using core function.
     *
     * @param bratetixContent : empty object
     */
    public abstract boolean getBratetixContent(BratetixContent bratetixContent);

    
    /**
     * Bookmarks are addressed by index in updateBratetixBookmark and deleteBratetixBookmark.
     */
    public abstract void setBratetixPlayerBookmarkListener(BratetixPlayerBookmarkListener listener);
    
    public abstract void updateBratetixBookmark(int index, String memo);
        
    public abstract void deleteBratetixBookmark(int index);
   
    public abstract void setBratetixPlayerLMSListener(BratetixPlayerLMSListener listener);
    
    /**
     * Both the capture path and the capture time are passed as strings.
     */
    protected abstract void reportCaptureProcess(String capture_path, String capture_time);
    
    public abstract void skip();
    
    /**
     * These defaults make the features optional. A subclass that does not override them reports 0
     * and ignores the setters, so a result of 0 does not tell whether the feature is supported.
     */
    public int getDownloadRate() {
        return 0;
    }
    /**
     * Without an override, the listener passed here is dropped.
     */
    protected void setOnCencDrmListener(OnCencDrmListener listener) {}
    /**
     * Without an override, the proxy path and header map are ignored.
     */
    public void setCencProxyPath(String proxyPath, Map<String, String> headerMap) {}
    public void setLastOffsetTime(int lastOffsetTime) {}
 	public void setBandwidth(String bandwidthSetting) {}
 	/**
 	 * Returns 0 unless a subclass overrides it, even after setBandwidth was called.
 	 */
 	public int getBandwidth() {
 	    return 0;
 	}

    public abstract String getVideoCodecName();
    
    public abstract int getVideoHeight();
    
    public abstract int getVideoWidth();
	    
    public abstract boolean setPlayingRate(float rate);

    public abstract boolean setBufferingRatio(int ratio);

	/**
     * @return the size of cached data in milliseconds.
     */
    public abstract int getCachedDuration();
}
