/*
 * Plays nothing: every native call only moves a few fields, and the clock reads position plus the
 * uptime passed since startedAt, capped at duration. _prepareAsync looks up the media info when it
 * is called, then posts MEDIA_PREPARED or MEDIA_ERROR on the main looper after the info's
 * preparation delay, or at once when there is no info, so prepared only turns true once that
 * looper runs the post. _start schedules endReached for the time left; _seekTo moves it, _pause
 * cancels it and _release cancels every post. Events go out through post, which needs the
 * reference native_setup stored, so native_setup must come first.
 */
package com.bratetix.stub;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bratetix.sdk.media.os.Parcel;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the player SDK's native player libraries (libBratetixMedia_Player_* and the
 * codec, network and DRM libraries BratetixMediaPlayer.initialize loads), which can't be had here.
 * It answers BratetixMediaPlayer's native methods under Robolectric.
 *
 * Nothing is fetched or decoded: the player is a clock on the main looper, following Robolectric's
 * SystemClock. A URL is known only when Robolectric's ShadowMediaPlayer has media info for it
 * (ShadowMediaPlayer.addMediaInfo or setMediaInfoProvider), which gives its duration and its
 * preparation delay. Any other source, a content key included, fails to prepare with
 * MEDIA_ERROR (1, -1004). Events reach the player as the native library sends them, through the
 * player's static postEventFromNative.
 *
 * The player keeps the storage handle the SDK hands it with the data source. While that handle is
 * 0 (the storage's licence check refused, see ShadowBratetixStorage), nothing prepares: every
 * source fails with MEDIA_ERROR (1, -1000), the SDK's code for a storage that is not initialised.
 *
 * Like the player's own bookmark, the position where a content's playback was paused, stopped or
 * released is kept for that content (its media key in the URL, or else the URL) and answered from
 * _getPlayAt when the content is opened again; playback that reached the end keeps none. A test
 * ends with clearPositions (AppDriver.close), as a new install would.
 *
 * native_invoke accepts every request. The ones that ask for data (track list, content info,
 * bookmarks, codec name) get "none": that data comes from the DRM server and the decoder, and
 * neither is here. The playing rate is accepted, but the clock keeps normal speed.
 */
@Implements(className = "com.bratetix.sdk.media.BratetixMediaPlayer", isInAndroidSdk = false)
public class ShadowBratetixMediaPlayer {

    // event types and codes of MediaPlayerBase
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;
    // ErrorCodes: the player storage is not initialised
    private static final int STORAGE_NOT_INITIALISED = -1000;

    // requests whose reply the player reads
    private static final int INVOKE_ID_GET_TRACK_INFO = 1;
    private static final int INVOKE_ID_GET_CONTENT_INFO = 10;
    private static final int INVOKE_ID_GET_BOOKMARK_INFO = 12;
    private static final int INVOKE_ID_GET_VIDEO_CODEC_NAME = 16;

    // last position of each content, by contentOf(url)
    private static final Map<String, Integer> positions = new HashMap<>();

    public static void clearPositions() {
        positions.clear();
    }

    @RealObject
    private Object player;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endReached = new Runnable() {
        @Override
        public void run() {
            onEndReached();
        }
    };

    private Object mediaPlayerRef;
    private long storage;
    private String url;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private int duration;
    // position when the clock last stopped or was set, and the uptime it last started at
    private int position;
    private long startedAt;

    @Implementation
    protected void native_setup(Object mediaPlayerThis) {
        mediaPlayerRef = mediaPlayerThis;
        // any non-zero handle: the player drops its events while mNativeContext is 0
        ReflectionHelpers.setField(player, "mNativeContext", 1L);
    }

    @Implementation
    protected void _setDataSource(long nativeContext, String path, String ua) {
        url = path;
    }

    @Implementation
    protected void _setStorageManager(long nativeContext, Object storageMgr, long storageManager) {
        storage = storageManager;
    }

    @Implementation
    protected void _prepareAsync(long nativeContext) {
        final int error = storage == 0 ? STORAGE_NOT_INITIALISED : MEDIA_ERROR_IO;
        final ShadowMediaPlayer.MediaInfo info = storage == 0 || url == null ? null : ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(url));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    post(MEDIA_ERROR, MEDIA_ERROR_UNKNOWN, error);
                    return;
                }
                duration = info.duration;
                prepared = true;
                post(MEDIA_PREPARED, 0, 0);
            }
        }, info == null ? 0 : info.getPreparationDelay());
    }

    @Implementation
    protected void _start(long nativeContext) {
        if (!prepared || playing) {
            return;
        }
        // a start after the end plays again from the beginning
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    @Implementation
    protected void _pause(long nativeContext) {
        if (playing) {
            position = currentPosition();
            playing = false;
            handler.removeCallbacks(endReached);
        }
        keepPosition();
    }

    @Implementation
    protected void _stop(long nativeContext) {
        _pause(nativeContext);
        prepared = false;
    }

    @Implementation
    protected void _seekTo(long nativeContext, int msec) {
        if (!prepared) {
            return;
        }
        position = Math.max(0, Math.min(msec, duration));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        }
        post(MEDIA_SEEK_COMPLETE, 0, 0);
    }

    @Implementation
    protected void _seekToExact(long nativeContext, int msec) {
        _seekTo(nativeContext, msec);
    }

    @Implementation
    protected int _getCurrentPosition(long nativeContext) {
        return currentPosition();
    }

    @Implementation
    protected int _getDuration(long nativeContext) {
        return duration;
    }

    @Implementation
    protected boolean _isPlaying(long nativeContext) {
        return playing;
    }

    @Implementation
    protected void _setLooping(long nativeContext, boolean looping) {
        this.looping = looping;
    }

    @Implementation
    protected boolean _isLooping(long nativeContext) {
        return looping;
    }

    @Implementation
    protected int _getPlayAt(long nativeContext) {
        Integer at = url == null ? null : positions.get(contentOf(url));
        return at == null ? 0 : at;
    }

    @Implementation
    protected void _release(long nativeContext) {
        _pause(nativeContext);
        playing = false;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Implementation
    protected int native_invoke(long nativeContext, Parcel request, Parcel reply) {
        switch (request.readInt()) {
            case INVOKE_ID_GET_TRACK_INFO:
            case INVOKE_ID_GET_CONTENT_INFO:
            case INVOKE_ID_GET_BOOKMARK_INFO:
            case INVOKE_ID_GET_VIDEO_CODEC_NAME:
                // a track count of 0, or a status other than 1 (success)
                reply.writeInt(0);
                break;
            default:
                break;
        }
        return 0;
    }

    private void onEndReached() {
        if (looping) {
            position = 0;
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
            return;
        }
        position = duration;
        playing = false;
        keepPosition();
        post(MEDIA_PLAYBACK_COMPLETE, 0, 0);
    }

    private void keepPosition() {
        if (prepared && url != null) {
            if (position < duration) {
                positions.put(contentOf(url), position);
            } else {
                positions.remove(contentOf(url));
            }
        }
    }

    private static String contentOf(String url) {
        String key = Uri.parse(url).getQueryParameter("key");
        return key != null ? key : url;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endReached);
        handler.postDelayed(endReached, duration - position);
    }

    private int currentPosition() {
        if (!playing) {
            return position;
        }
        return (int) Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
    }

    private void post(int what, int arg1, int arg2) {
        ReflectionHelpers.callStaticMethod(player.getClass(), "postEventFromNative",
                ClassParameter.from(Object.class, mediaPlayerRef),
                ClassParameter.from(int.class, what),
                ClassParameter.from(int.class, arg1),
                ClassParameter.from(int.class, arg2),
                ClassParameter.from(Object.class, null));
    }
}
