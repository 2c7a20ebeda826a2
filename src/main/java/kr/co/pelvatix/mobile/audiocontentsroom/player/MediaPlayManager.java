/*
 * Plays one audio item at a time and tracks it in the state field. openMedia releases the old
 * player, asks the server for a media key, and preparePlayer builds a new SDK player on the URL
 * made from that key. The SDK listeners then move state through PREPARED, PLAYING, PAUSED,
 * COMPLETED or ERROR, and each listener first checks that its player is still the current one, so
 * late events from a released player are ignored. Two repeating tasks on the main-thread handler
 * report progress and run the sleep timer. openMedia and preparePlayer rely on the context that
 * init sets.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.sdk.media.BratetixPlayerLMSListener;
import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.MediaPlayer;
import com.bratetix.sdk.media.util.ErrorCodes;

import java.util.List;

import kr.co.pelvatix.mobile.audiocontentsroom.AudioContentsRoomActivity;
import kr.co.pelvatix.mobile.audiocontentsroom.model.SubAudioContentsItem;
import kr.co.pelvatix.mobile.base.BaseActivity;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.BratetixUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.StringUtils;

import org.json.JSONObject;

/**
 * Audio engine of the audio contents room. One instance per process: it plays the items of the
 * play list on the player SDK, keeps BackgroundMediaService started and bound so playback and its
 * notification go on in the background, and reports to the screen through PlayerListener and the
 * BaseActivity hooks. Every call is expected on the main thread.
 */
public class MediaPlayManager {

    /**
     * Called from serviceConnection after service has been set or cleared, so the receiver already
     * sees the new value.
     */
    public interface ServiceCallback {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    /**
     * Each call site checks listener for null, so events that arrive while no listener is set are
     * dropped.
     */
    public interface PlayerListener {
        /**
         * Called with the current item's ids each time the SDK's LMS listener fires, whatever its
         * request and response were.
         */
        void onLMS(String prd_seq, String oseq, String mseq);

        /**
         * flag is always 0 from surfaceCreated.
         */
        void onVideoSurfaceCreated(SurfaceHolder holder, int flag);

        /**
         * flag carries the surface's pixel format from surfaceChanged.
         */
        void onVideoSurfaceChanged(SurfaceHolder holder, int flag, int width, int height);

        /**
         * flag is always 0 from surfaceDestroyed.
         */
        void onVideoSurfaceDestroyed(SurfaceHolder holder, int flag);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);

        /**
         * text is the time left as "mm:ss"; completed is true once, when the timer has run out and
         * playback was paused.
         */
        void onPlayTimerUpdated(SubAudioContentsItem item, String text, boolean completed);

        /**
         * By the time this is called, openMedia has already started loading current_item, the
         * linked next item of played_item.
         */
        void onChangedPlayItemAutomatically(SubAudioContentsItem played_item, SubAudioContentsItem current_item);

        /**
         * Called on every completion of the current player, before any automatic move to the next
         * item.
         */
        void onCompletion(SubAudioContentsItem item);

        /**
         * progress and duration are in milliseconds.
         */
        void onProgress(String key, int progress, int duration);
    }

    private static final String TAG = MediaPlayManager.class.getSimpleName();

    /**
     * IDLE, PREPARING and ERROR make isInPlaybackState false, which blocks playMedia and seekTo;
     * only PLAYING and PAUSED get progress reports.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    /**
     * At this period onProgress comes about twice a second.
     */
    private static final int PROGRESS_INTERVAL_MS = 500;

    /**
     * Created lazily by getInstance; the method is synchronized, so two threads never build two
     * instances.
     */
    private static MediaPlayManager instance = null;

    public static synchronized MediaPlayManager getInstance() {
        if (instance == null) {
            instance = new MediaPlayManager();
        }
        return instance;
    }

    /**
     * The progress and timer tasks run on the main looper, the same thread as the screen's calls.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Application context from init; until it is set, sendServiceAction drops its action and
     * finish leaves the service alone.
     */
    private Context context = null;
    /**
     * Progress dialogs and popups are skipped while this is null; finish clears it.
     */
    private BaseActivity activity = null;
    private PlayerListener listener = null;
    private ServiceCallback serviceCallback = null;
    /**
     * Null until the local binder arrives and again after a disconnect or finish; setPlayer and
     * notification updates are skipped meanwhile.
     */
    private BackgroundMediaService service = null;
    /**
     * Result of bindService, so finish unbinds only a connection that was actually made.
     */
    private boolean bound = false;

    /**
     * Replaced on every openMedia; listeners compare their mp argument with it to ignore a
     * released player.
     */
    private MediaPlayer player = null;
    /**
     * Kept so that a player built after the surface appeared can still get it in preparePlayer.
     */
    private SurfaceHolder surfaceHolder = null;
    private int state = STATE_IDLE;

    /**
     * 0: play now, which stops at the end of an item. 1: continue, which goes on with the next
     * item.
     */
    private int playType = 0;
    /**
     * Its is_playing flag is set here and cleared when another item replaces it or on finish.
     */
    private SubAudioContentsItem curItem = null;
    /**
     * Set by playMediaContents: whether a stored play position is offered through the resume
     * dialog once the item is prepared.
     */
    private boolean askResume = false;
    /**
     * Position in ms offered by the resume dialog; playMedia() starts there from PREPARED, and
     * playMedia(int) clears it.
     */
    private int resumePosition = 0;
    /**
     * True between pauseActivity and resumeActivity; notification updates go out only while it is
     * set.
     */
    private boolean activityPaused = false;
    /**
     * Wall-clock time in ms at which the sleep timer pauses playback, or 0 when no timer runs.
     */
    private long playEndTime = 0;
    /**
     * Seconds left on the sleep timer, counted down by playTimerTask.
     */
    private int playTimerRemain = 0;

    private MediaPlayManager() {
    }

    /**
     * Only the value 1 moves on to the next item at completion, so any other value acts like 0.
     */
    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        // The service gets the new screen along with the current player, which may be null.
        if (service != null) {
            service.setPlayer(player, activity);
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the video surface into videoLayout, then starts and binds BackgroundMediaService.
     */
    public void init(View videoLayout, ServiceCallback callback) {
        // Taken from the application, so the service binding and the player do not depend on the
        // view's screen.
        context = videoLayout.getContext().getApplicationContext();
        serviceCallback = callback;

        // A view that is not a ViewGroup gets no video surface; audio still plays because
        // preparePlayer skips setDisplay.
        if (videoLayout instanceof ViewGroup) {
            SurfaceView surfaceView = new SurfaceView(videoLayout.getContext());
            surfaceView.getHolder().addCallback(surfaceCallback);
            ((ViewGroup) videoLayout).addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        Intent intent = new Intent(context, BackgroundMediaService.class);
        // Starting the service before binding keeps it running after an unbind, until finish calls
        // stopService.
        context.startService(intent);
        bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger.debug(TAG, "onServiceConnected");
            // Any other kind of binder leaves service null, but the callback is still told about
            // the connection.
            if (binder instanceof BackgroundMediaService.LocalBinder) {
                service = ((BackgroundMediaService.LocalBinder) binder).getService();
                service.setPlayer(player, activity);
            }
            if (serviceCallback != null) {
                serviceCallback.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(TAG, "onServiceDisconnected");
            // Until it reconnects, setPlayer calls and notification updates are skipped.
            service = null;
            if (serviceCallback != null) {
                serviceCallback.onServiceDisconnected();
            }
        }
    };

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A player made before the surface existed gets the surface here; one made later picks
            // it up in preparePlayer.
            surfaceHolder = holder;
            if (player != null) {
                player.setDisplay(holder);
            }
            if (listener != null) {
                listener.onVideoSurfaceCreated(holder, 0);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (listener != null) {
                listener.onVideoSurfaceChanged(holder, format, width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared so that the next preparePlayer does not hand a destroyed surface to a new
            // player.
            surfaceHolder = null;
            if (listener != null) {
                listener.onVideoSurfaceDestroyed(holder, 0);
            }
        }
    };

    /**
     * Plays item out of list; the items come linked to their neighbours, which continue mode
     * follows. askResume offers the item's stored play position through the resume dialog. A change of item while on mobile data, with the data warning on, shows the
     * network popup first; entering the room is already guarded by that warning.
     */
    public void playMediaContents(List<SubAudioContentsItem> list, SubAudioContentsItem item, boolean askResume) {
        // A null item is ignored, and whatever is playing keeps playing.
        if (item == null) {
            return;
        }
        // The popup shows only when an item is already loaded, so the first item in the room plays
        // without it.
        if (curItem != null && context != null && BratetixUtils.isMobile(context)
                && AppPreferences.getPrefBoolean(context, "G_DATA_WARNING")) {
            if (activity instanceof AudioContentsRoomActivity) {
                ((AudioContentsRoomActivity) activity).showNetworkPopup();
            }
        }

        // Stored before openMedia so that preparedListener reads this call's choice.
        this.askResume = askResume;
        openMedia(item);
    }

    /**
     * Fetches the item's media key from get_key.jsp and prepares the player on the media URL
     * built from it.
     */
    private void openMedia(final SubAudioContentsItem item) {
        // The old player is released first, so its late callbacks fail the mp != player check.
        releasePlayer();
        // Only a different previous item loses its flag; reopening the same item keeps it true.
        if (curItem != null && curItem != item) {
            curItem.is_playing = false;
        }
        curItem = item;
        item.is_playing = true;
        // PREPARING marks the key request as in flight, and the callbacks below act only while it
        // still holds.
        state = STATE_PREPARING;
        // Stops a resume position from the previous item carrying over to this one.
        resumePosition = 0;

        if (activity != null) {
            activity.showProgressDialog();
        }
        // Lets the notification show the new item while its key is loading.
        updateNotificationPlayer();

        String url = "get_key.jsp?idnum=" + AppUtils.getIdstr(context, true) + "&userid=" + AppUtils.getIdstr(context, false) + "&key=" + item.key;
        RestClient.NoticeApi.getBratetixMediaKey(activity, url, new RestClient.ResultCallback() {
            @Override
            public void execute(JSONObject result) {
                // A later choice replaced this item while its key was on the way.
                if (item != curItem || state != STATE_PREPARING) {
                    return;
                }
                try {
                    // No key, no play: a reply without one (no right to the item) ends in openFailed.
                    String key = result.getString("key");
                    // A JSON null is passed on as a real null, not as the text that getString
                    // would return for it.
                    String jwt = result.isNull("jwt") ? null : result.getString("jwt");
                    String mediaUrl = StringUtils.makeBratetixMediaUrl(context, key, jwt, item.mseq, item.oseq, String.valueOf(item.position));
                    preparePlayer(mediaUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    openFailed();
                }
            }

            @Override
            public void error(String response) {
                // Same check as in execute, so a failed request for an item that was since
                // replaced shows nothing.
                if (item == curItem && state == STATE_PREPARING) {
                    openFailed();
                }
            }
        });
    }

    /**
     * Leaves state at ERROR, so isInPlaybackState stays false until another item is opened; the
     * popup asks whether to close the screen.
     */
    private void openFailed() {
        state = STATE_ERROR;
        if (activity != null) {
            activity.dismissProgressDialog();
            activity.showPopupForFinish("서버와 통신에 문제가 있습니다.\n종료하시겠습니까?");
        }
    }

    private void preparePlayer(String mediaUrl) {
        Logger.debug(TAG, "preparePlayer");
        player = new MediaPlayer(context, BratetixStorage.getInstance(context), 7591);
        // All listeners are attached before prepareAsync so that no callback is missed; onPrepared
        // or onError then ends PREPARING.
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setOnVideoSizeChangedListener(videoSizeChangedListener);
        player.setBratetixPlayerLMSListener(lmsListener);
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        player.setDataSourceByUrl(mediaUrl, "");
        player.prepareAsync();

        // If the service is not bound yet, onServiceConnected hands it this player later.
        if (service != null) {
            service.setPlayer(player, activity);
        }
    }

    private void releasePlayer() {
        // Stops progress reports before the player goes away.
        handler.removeCallbacks(progressTask);
        if (player != null) {
            MediaPlayer old = player;
            // The field is cleared before release, so any callback raised during release already
            // fails the mp != player check.
            player = null;
            old.release();
        }
        if (service != null) {
            // The service is told there is no player, so it does not keep the released one.
            service.setPlayer(null, activity);
        }
        state = STATE_IDLE;
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Events from a player that has since been replaced are ignored.
            if (mp != player) {
                return;
            }
            state = STATE_PREPARED;
            if (activity != null) {
                activity.dismissProgressDialog();
            }

            int playAt = mp.getPlayAt();
            // Only a positive stored position is offered, and only when askResume was requested;
            // otherwise playback starts at 0.
            if (askResume && playAt > 0 && activity != null) {
                // The dialog answers with playMedia(0) or playMedia(), which resumes here.
                resumePosition = playAt;
                activity.showResumeDialog(MediaPlayManager.this, playAt);
            } else {
                playMedia(0);
            }
            // The task is removed before it is posted, so only one progress loop ever runs.
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp != player) {
                return;
            }
            state = STATE_COMPLETED;
            // Kept because openMedia below replaces curItem.
            SubAudioContentsItem played = curItem;
            if (listener != null) {
                listener.onCompletion(played);
            }

            // Continue mode goes on with the linked next item.
            if (playType == 1 && played != null && played.nextSubAudioContentsItem != null) {
                SubAudioContentsItem next = played.nextSubAudioContentsItem;
                // An automatic move to the next item never offers the resume dialog.
                askResume = false;
                openMedia(next);
                if (listener != null) {
                    listener.onChangedPlayItemAutomatically(played, next);
                }
            } else {
                // Without a next item, playback rests at COMPLETED, and playMedia() later restarts
                // it from 0.
                updateNotificationPlayer();
            }
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.debug(TAG, "onError, what = " + what + ", extra = " + extra);
            if (mp != player) {
                return true;
            }
            state = STATE_ERROR;
            // Progress reports stop here and start again only after a new item is prepared.
            handler.removeCallbacks(progressTask);
            if (activity != null) {
                activity.dismissProgressDialog();
                // extra is the player's own code; the SDK's table names it when the player has no text
                String message = mp.getErrorString(extra);
                activity.showPopup(message != null ? message : ErrorCodes.getInstance(context).getErrorString(extra));
            }
            updateNotificationPlayer();
            return true;
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (listener != null) {
                listener.onVideoSizeChanged(mp, width, height);
            }
        }
    };

    private final BratetixPlayerLMSListener lmsListener = new BratetixPlayerLMSListener() {
        @Override
        public void onLMS(String request, String response) {
            if (listener != null && curItem != null) {
                listener.onLMS(curItem.prd_seq, curItem.oseq, curItem.mseq);
            }
        }
    };

    /**
     * Reports the play position of the current item while it is playing or paused.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // In PREPARED or COMPLETED the loop keeps ticking but reports nothing.
            if (player != null && curItem != null && (state == STATE_PLAYING || state == STATE_PAUSED)) {
                if (listener != null) {
                    listener.onProgress(curItem.key, player.getCurrentPosition(), player.getDuration());
                }
            }
            // The loop ends on its own once the player is gone; releasePlayer also removes it
            // directly.
            if (player != null) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    /**
     * Starts or resumes the current item: a prepared item starts at the position the resume
     * dialog offered, a completed one from the beginning. Returns whether it is playing.
     */
    public boolean playMedia() {
        // Returns false before the item is prepared and after an error.
        if (!isInPlaybackState()) {
            return false;
        }
        // Example: the dialog offered 90000, so resumePosition is 90000 and this call becomes
        // playMedia(90000).
        if (state == STATE_PREPARED) {
            playMedia(resumePosition);
        } else if (state == STATE_COMPLETED) {
            playMedia(0);
        } else if (state != STATE_PLAYING) {
            player.start();
            state = STATE_PLAYING;
            if (curItem != null) {
                curItem.is_playing = true;
            }
            updateNotificationPlayer();
        }
        return state == STATE_PLAYING;
    }

    /**
     * Starts the current item at position ms.
     */
    public void playMedia(int position) {
        if (!isInPlaybackState()) {
            return;
        }
        // Clears any offered position, so choosing to start over discards it.
        resumePosition = 0;
        // The seek comes before start, so from PREPARED, PAUSED or COMPLETED playback begins at
        // position.
        player.seekTo(position);
        player.start();
        state = STATE_PLAYING;
        if (curItem != null) {
            curItem.is_playing = true;
        }
        updateNotificationPlayer();
    }

    /**
     * Returns true when playback was running and is now paused.
     */
    public boolean pauseMedia() {
        // Every state other than PLAYING returns false and changes nothing.
        if (player != null && state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
            updateNotificationPlayer();
            return true;
        }
        return false;
    }

    public void seekTo(int position) {
        // Ignored before the item is prepared and after an error; position is in ms.
        if (isInPlaybackState()) {
            player.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return player != null && state == STATE_PLAYING;
    }

    public boolean isPause() {
        return player != null && state == STATE_PAUSED;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public boolean isPrepared() {
        return player != null && state == STATE_PREPARED;
    }

    public boolean isCompleted() {
        return player != null && state == STATE_COMPLETED;
    }

    /**
     * True from PREPARED onward, through PLAYING, PAUSED and COMPLETED, while a player exists.
     */
    public boolean isInPlaybackState() {
        return player != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
    }

    public SubAudioContentsItem getCurPlayingChileItem() {
        return curItem;
    }

    /**
     * Sleep timer: with on, playback pauses after seconds, and the time left is reported every
     * second through onPlayTimerUpdated. Without on, a running timer is cancelled.
     */
    public void setPlayTimerTask(boolean on, int seconds) {
        // Any running timer is dropped first, so a new setting replaces it instead of running
        // beside it.
        handler.removeCallbacks(playTimerTask);
        if (on && seconds > 0) {
            // 1000L keeps the product in long arithmetic; example: 600 seconds puts the end 600000
            // ms ahead and the first tick shows 10:00.
            playEndTime = System.currentTimeMillis() + seconds * 1000L;
            playTimerRemain = seconds;
            handler.post(playTimerTask);
        } else {
            // Off, or zero or negative seconds, clears the end time, and nothing is scheduled.
            playEndTime = 0;
        }
    }

    public long getPlayEndTime() {
        return playEndTime;
    }

    private final Runnable playTimerTask = new Runnable() {
        @Override
        public void run() {
            // Counts ticks, not wall time, and never reads playEndTime; example: a remain of 61
            // shows "01:01", then drops to 60 one second later.
            int remain = playTimerRemain;
            // At zero, playback pauses once and the task is not posted again; pauseMedia does
            // nothing if playback was not running.
            if (remain <= 0) {
                playEndTime = 0;
                pauseMedia();
                if (listener != null) {
                    listener.onPlayTimerUpdated(curItem, "00:00", true);
                }
            } else {
                if (listener != null) {
                    listener.onPlayTimerUpdated(curItem, String.format("%02d:%02d", remain / 60, remain % 60), false);
                }
                playTimerRemain--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Refreshes the playback notification, which is shown only while the screen is in the
     * background.
     */
    public void updateNotificationPlayer() {
        // Does nothing while the screen is visible or before the service is bound.
        if (activityPaused && service != null) {
            service.updateNotificationPlayer();
        }
    }

    /**
     * The screen came back: the playback notification goes away.
     */
    public void resumeActivity() {
        activityPaused = false;
        // Sent through startService, so the action also reaches a service that is not bound.
        sendServiceAction("BACK_GROUND_OFF");
    }

    /**
     * The screen went to the background: an item that is loaded keeps playing with the playback
     * notification.
     */
    public void pauseActivity() {
        activityPaused = true;
        // An idle or failed player has nothing to show, so no notification is requested.
        if (curItem != null && state != STATE_IDLE && state != STATE_ERROR) {
            sendServiceAction("BACK_GROUND_ON");
        }
    }

    private void sendServiceAction(String action) {
        // Before init there is no context, and the action is dropped.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BackgroundMediaService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * Stops playback and the timers, and unbinds and stops the service. The instance can be set
     * up again with init.
     */
    public void finish() {
        // The sleep timer is cancelled here; releasePlayer stops the progress loop.
        handler.removeCallbacks(playTimerTask);
        playEndTime = 0;
        releasePlayer();
        if (curItem != null) {
            curItem.is_playing = false;
        }
        curItem = null;

        if (context != null) {
            // unbindService throws for a connection that is not registered, so the flag guards it.
            if (bound) {
                context.unbindService(serviceConnection);
                bound = false;
            }
            context.stopService(new Intent(context, BackgroundMediaService.class));
        }
        service = null;
        surfaceHolder = null;
        activityPaused = false;
        // Screen-side references are dropped so that the singleton does not hold them after the
        // screen is gone.
        listener = null;
        serviceCallback = null;
        activity = null;
    }
}
