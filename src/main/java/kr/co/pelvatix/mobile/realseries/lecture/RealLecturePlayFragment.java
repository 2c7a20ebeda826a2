package kr.co.pelvatix.mobile.realseries.lecture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bratetix.sdk.media.BratetixPlayerDRMListener;
import com.bratetix.sdk.media.BratetixPlayerLMSListener;
import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.MediaPlayer;
import com.bratetix.sdk.media.VideoWindowImpl;
import com.bratetix.sdk.media.VideoWindowListener;
import com.bratetix.sdk.media.content.BandwidthItem;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.util.ErrorCodes;

import java.util.List;
import java.util.Scanner;
import java.util.Vector;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.RealLectureActivity;
import kr.co.pelvatix.mobile.RealPlayActivity;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.BratetixUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.StringUtils;
import kr.co.pelvatix.mobile.widget.InterceptRelativeLayout;
import kr.co.pelvatix.mobile.widget.UiMessages;

import org.json.JSONObject;

/**
 * The fragment must be attached to a RealLectureActivity: playVideo, onPrepared and onError cast
 * getActivity() to it directly, while other paths check with instanceof first.
 */
@TargetApi(13)
public class RealLecturePlayFragment extends Fragment {

    private static final String TAG = RealLecturePlayFragment.class.getSimpleName();

    /**
     * Drop-down row colours for the subtitle spinner: the row at selectedSubtitleIndex gets
     * HIGHLIGHT_COLOR with white text, and every other row gets a white background with DARK_COLOR
     * text.
     */
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FFffd232");
    private static final int DARK_COLOR = Color.parseColor("#FF171717");

    /**
     * Lifecycle values for playState: START before any open, PREPARING between prepareAsync and
     * onPrepared, INITIALIZED right after prepare, PLAYING and PAUSED from playVideo and
     * pauseVideo, COMPLETION from onCompletion or stopVideo, and ERROR from the error listener.
     * isInPlaybackState counts INITIALIZED through COMPLETION as ready, but only while player is
     * non-null.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_START = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_INITIALIZED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETION = 5;

    /**
     * Wraps surfaceView and reports surface creation and destruction to m_VideoWindowListener,
     * which is what opens the player or reattaches it to a new surface.
     */
    private VideoWindowImpl m_VideoWindow;

    /**
     * Set by newInstance through setOnChangeSizeListener and may be null; each use in this class
     * tests it first.
     */
    private RealLecturePlayFragment.PlayerCallback callback;
    /**
     * Null until openVideo runs and again after releasePlayer; the surface listener and the click
     * handler use this null test to choose between opening a new player and reusing the current
     * one.
     */
    private MediaPlayer player;
    private BratetixStorage storage;

    private int playState = STATE_START;
    /**
     * Written only by onPause and read by onPrepared: NULL_RESUME means a first prepare,
     * PAUSED_SUSPEND is recorded when the fragment paused while PLAYING and makes the next prepare
     * call playVideo, and PLAYING_SUSPEND is recorded for any other state, in which case onPause
     * releases the player at once.
     */
    private int resumeState = NULL_RESUME;
    private static final int NULL_RESUME = 0;
    private static final int PLAYING_SUSPEND = 1;
    private static final int PAUSED_SUSPEND = 2;

    private static boolean pendingStart;

    private SurfaceView surfaceView;
    private ImageView playPause;
    private FrameLayout buttonLayout;
    private ImageView lockButton;
    private ImageView partRepeatButton;
    private ImageView repeatButton;
    private ImageView prev10Button;
    private ImageView upButton;
    private ImageView next10Button;
    private ImageView downButton;
    private TextView speedText;
    private ImageView fullButton;
    private ImageView soundButton;
    private TextView subtitleText;
    private TextView titleText;

    private View initLayer;
    private TextView initMsg;
    private View controlLayer;

    /**
     * Decodes single rectangles out of the screenshot sheet; it stays null when no sheet could be
     * opened, and then onStartTrackingTouch never shows the thumbnail view.
     */
    private BitmapRegionDecoder regionDecoder = null;
    private BitmapFactory.Options decodeOptions;

    private FrameLayout seekBarContainer;
    private TextView currentTimeText;
    private TextView durationText;
    private SeekBar seekBar;

    private View thumbnailView;
    private ImageView thumbnailImage;
    private TextView thumbnailTime;

    /**
     * Current speed, starting at 1.0 and moved in steps of 0.1 by the up and down buttons;
     * applyPlaybackSettings pushes it to a player reopened after a suspend.
     */
    private float playbackRate = 1.0F;
    /**
     * A–B loop bounds in milliseconds of player position; partRepeatEnd of 0 means no loop is
     * armed, which is the test checkPartRepeat uses.
     */
    private int partRepeatStart = 0;
    private int partRepeatEnd = 0;

    /**
     * True while the user drags the seek bar, so progressUpdater stops overwriting the time texts
     * and the bar position under the user's finger.
     */
    private boolean seekingTouch;
    private boolean pendingFlag = false;
    /**
     * Created lazily by resetHideHandler on first use and reused afterwards.
     */
    private Handler hideHandler = null;
    /**
     * When set and the player reports a saved position, onPrepared jumps there and plays without
     * showing the resume dialog.
     */
    private boolean playOnRefresh = false;


    private BratetixContent content;

    /**
     * Read from the arguments in onCreateView and passed to the host's allStopOrPause so the host
     * can stop or pause the other steps before this one plays.
     */
    private int positionSeqIndex;
    /**
     * Source for openVideo; onCreateView reads it from the arguments and setURI replaces it with a
     * URL built from saved preferences.
     */
    private Uri uri;
    /**
     * Second source for openVideo, used only when uri is null and this key is non-empty.
     */
    private String mediaKey = null;

    /**
     * Layout of the thumbnail sheet parsed from the screenshot path in prepareThumbnails: cell
     * width and height in pixels, number of cells, and thumbInterval as seconds of video per cell.
     */
    private int thumbCount;
    private int thumbWidth;
    private int thumbHeight;
    private float thumbInterval;

    /**
     * Video size rounded up to a multiple of 4, applied as the surface's fixed size.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    private Spinner subtitleSpinner;
    /**
     * Counts onItemSelected calls; the first call is skipped, and only later selections change the
     * subtitle source or the saved preference.
     */
    private int subtitleSelectCount = 0;
    /**
     * Position in the spinner items; a value equal to the subtitle count points at the trailing
     * no-subtitle entry, and getDropDownView highlights the row at this index.
     */
    private int selectedSubtitleIndex = 0;

    private ViewGroup subtitleContainer;
    private ViewGroup subtitleLayout;
    private TextView subtitleView;

    /**
     * Rounds width up to the next multiple of size, which must be a power of two for the mask to
     * work. Example: alignUp(1279, 4) is (1279 + 3) & ~3 = 1280, and alignUp(1280, 4) stays 1280.
     */
    private int alignUp(int width, int size) {
        return (width + size - 1) & ~(size - 1);
    }

    /**
     * Puts the URI, the start flag and the step index into the arguments bundle, which survives
     * fragment recreation, while the two listeners are set as plain fields outside the bundle. It
     * also sets the static pendingStart flag, which is shared by every instance.
     */
    public static RealLecturePlayFragment newInstance(final Uri uri,
                                                      final boolean startFlag,
                                                      final RealLecturePlayFragment.PlayerCallback changeSizeListener,
                                                      final SeekListener seekListener,
                                                      final int positionSeqIndex) {
        Logger.debug("RealLecturePlayFragment, newInstance");
        final RealLecturePlayFragment realLecturePlayFragment = new RealLecturePlayFragment();
        realLecturePlayFragment.setOnChangeSizeListener(changeSizeListener);
        realLecturePlayFragment.setiPlayProgressChanged(seekListener);

        final Bundle args = new Bundle();
        args.putParcelable("URI", uri);
        args.putBoolean("START_FLAG", startFlag);
        args.putInt("POSITION_SEQ_INDEX", positionSeqIndex);
        realLecturePlayFragment.setArguments(args);
        pendingStart = true;
        return realLecturePlayFragment;
    }

    /**
     * Swaps the control artwork between the small portrait set (the _s drawables) and the
     * landscape set, and scales the speed and subtitle text to match. The play/pause image is left
     * alone after completion so the completed state keeps its icon; any orientation other than
     * portrait or landscape changes nothing.
     */
    private void applyOrientationStyle(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!isCompleted())
                playPause.setImageResource(R.drawable.sel_video_play_s);
            prev10Button.setImageResource(R.drawable.video_10_prev_s);
            next10Button.setImageResource(R.drawable.video_10_next_s);
            lockButton.setImageResource(R.drawable.sel_video_lock_s);
            partRepeatButton.setImageResource(R.drawable.sel_video_part_repeat_s);
            repeatButton.setImageResource(R.drawable.sel_video_repeat_s);
            upButton.setImageResource(R.drawable.video_up_s);
            speedText.setBackgroundResource(R.drawable.video_background_s);
            downButton.setImageResource(R.drawable.video_down_s);

            speedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isCompleted())
                playPause.setImageResource(R.drawable.sel_video_play);
            prev10Button.setImageResource(R.drawable.video_10_prev);
            next10Button.setImageResource(R.drawable.video_10_next);
            lockButton.setImageResource(R.drawable.sel_video_lock);
            partRepeatButton.setImageResource(R.drawable.sel_video_part_repeat);
            repeatButton.setImageResource(R.drawable.sel_video_repeat);
            upButton.setImageResource(R.drawable.video_up);
            speedText.setBackgroundResource(R.drawable.video_background);
            downButton.setImageResource(R.drawable.video_down);

            speedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, dropping the hour field when it
     * is zero. Example: 3725 gives hours 1, then 125 left, minutes 2, seconds 5, so "1:02:05"; 125
     * gives "02:05".
     */
    private String formatTime(int secs) {
        int hours = secs / (60 * 60);
        secs -= hours * (60 * 60);
        int mins = secs / 60;
        secs -= mins * 60;
        return hours == 0 ? String.format("%02d:%02d", mins, secs) : String.format("%d:%02d:%02d", hours, mins, secs);
    }

    /**
     * These three getters read values stored by newInstance, so they depend on the fragment having
     * been created through it.
     */
    public int getPositionSeqIndex() {
        return getArguments().getInt("POSITION_SEQ_INDEX");
    }

    public boolean getStartFlag() {
        return getArguments().getBoolean("START_FLAG");
    }

    public Uri getUri() {
        return getArguments().getParcelable("URI");
    }

    /**
     * Hides only the outer container; showButton makes each child visible again as well, because
     * hideAllControls hides the children one by one.
     */
    public void hideButton() {
        buttonLayout.setVisibility(View.GONE);
    }

    /**
     * Asks for the controls to hide in 2000 ms, but the hide only happens if playback is still
     * PLAYING at that moment, so controls stay up when the user has paused. resetHideHandler runs
     * first, creating the handler on first use and otherwise removing its what-0 messages.
     */
    public void hideButtonAfterSecond() {
        resetHideHandler();
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playState == STATE_PLAYING) {
                    hideButton();
                }
            }
        }, 2000);
    }

    public boolean isCompleted() {
        return playState == STATE_COMPLETION;
    }

    /**
     * True for INITIALIZED, PLAYING, PAUSED and COMPLETION while a player exists; the click
     * handler, the seek bar listener and progressUpdater all use it as their readiness gate.
     */
    public boolean isInPlaybackState() {
        return (player != null && playState != STATE_ERROR &&
                playState != STATE_START && playState != STATE_PREPARING);
    }

    public boolean isIng() {
        return playState == STATE_PREPARING;
    }

    /**
     * The lock state is kept only in the lock button's selected flag; releasePlayer clears it.
     */
    public boolean isLocked() {
        return lockButton.isSelected();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Handles the return from the full-screen RealPlayActivity started by setURI. For every
     * request, autoStartBlocked is cleared after a 3-second delay; for request 1099 only result -3
     * acts, while RESULT_OK and -2 leave the fragment as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoStartBlocked = false;
            }
        }, 3000);

        Logger.debug("RealLecturePlayFragment onActivityResult REQUEST:"+requestCode);
        Logger.debug("RealLecturePlayFragment onActivityResult RESULT:"+resultCode);

        if (requestCode == 1099) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    break;
                case -2:
                    break;
                case -3:
                    try {
                        // Recorded before the release so that the next onVideoSurfaceCreated sees
                        // -3 and does not reopen a player this branch has just released and
                        // reported as complete.
                        lastResultCode = resultCode;
                        releasePlayer();
                        if (callback != null)
                            callback.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * When the rotation did not come from a tap on the full-screen button, the button's selected
     * flag is flipped so its icon follows the new orientation. The host's clicked flag is reset
     * after every change so the next rotation is judged on its own, and the artwork is then
     * restyled for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(getActivity() instanceof RealLectureActivity) {
            if(!((RealLectureActivity)getActivity()).isClickedFullBtn()) {
                if (fullButton != null) {
                    fullButton.setSelected(!fullButton.isSelected());
                }
            }
        }
        if(getActivity() instanceof RealLectureActivity)
            ((RealLectureActivity)getActivity()).setClickedFullBtn(false);

        applyOrientationStyle(newConfig.orientation);
    }

    /**
     * Binds every view and wires the shared click and seek bar listeners, then sets up the video
     * window. No player is opened here; that waits for the surface-created callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.movie_layout2, container, false);
        Logger.debug("RealLecturePlayFragment, onCreateView");
        uri = getUri();
        positionSeqIndex = getPositionSeqIndex();
        storage = BratetixStorage.getInstance(getActivity());

        buttonLayout = view.findViewById(R.id.ll_seek_bar);
        seekBarContainer = view.findViewById(R.id.layout_seek_bar);

        surfaceView = view.findViewById(R.id.surface_view);

        initLayer = view.findViewById(R.id.init_layer);
        initMsg = view.findViewById(R.id.init_msg);
        titleText = view.findViewById(R.id.title);

        controlLayer = view.findViewById(R.id.control_layer);
        playPause = view.findViewById(R.id.play_pause);
        lockButton = view.findViewById(R.id.img_video_lock);
        repeatButton = view.findViewById(R.id.img_video_repeat);
        partRepeatButton = view.findViewById(R.id.img_video_part_repeat);
        prev10Button = view.findViewById(R.id.img_prev10);
        next10Button = view.findViewById(R.id.img_next10);
        upButton = view.findViewById(R.id.img_video_up);
        downButton = view.findViewById(R.id.img_video_down);
        speedText = view.findViewById(R.id.text_video_background);
        next10Button = view.findViewById(R.id.img_next10);
        fullButton = view.findViewById(R.id.img_full);
        soundButton = view.findViewById(R.id.img_video_sound);
        subtitleContainer = view.findViewById(R.id.fl_video_subtitle);
        subtitleText = view.findViewById(R.id.txt_video_subtitle);
        subtitleSpinner = view.findViewById(R.id.spinner_subtitle);

        currentTimeText = view.findViewById(R.id.current_time);
        durationText = view.findViewById(R.id.duration_time);

        seekBar = view.findViewById(R.id.seek_bar);

        thumbnailView = view.findViewById(R.id.thumbnail_view);
        thumbnailImage = view.findViewById(R.id.thumbnail_image);
        thumbnailTime = view.findViewById(R.id.thumbnail_time);

        subtitleLayout = view.findViewById(R.id.layout_subtitle);
        subtitleView = view.findViewById(R.id.txt_subtitle);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        lockButton.setOnClickListener(clickListener);
        repeatButton.setOnClickListener(clickListener);
        partRepeatButton.setOnClickListener(clickListener);
        playPause.setOnClickListener(clickListener);
        prev10Button.setOnClickListener(clickListener);
        next10Button.setOnClickListener(clickListener);
        upButton.setOnClickListener(clickListener);
        downButton.setOnClickListener(clickListener);
        fullButton.setOnClickListener(clickListener);
        soundButton.setOnClickListener(clickListener);
        subtitleText.setOnClickListener(clickListener);

        seekBar.setOnSeekBarChangeListener(seekBarListener);

        // The window's surface callbacks are what later call openVideo or reattach an existing
        // player to a new surface.
        m_VideoWindow = new VideoWindowImpl(surfaceView);
        m_VideoWindow.setListener(m_VideoWindowListener);
        m_VideoWindow.init(); //반드시 init 이전에 listener 를 셋해 주어야 합니다.

        // An empty content object that prepareThumbnails fills through player.getBratetixContent;
        // it exists from here on, so the listeners that read it do not see null.
        content = new BratetixContent();
        // Controls start hidden and appear on the first tap on either gesture layer.
        hideButton();
        setupGestureListeners(view);
        return view;
    }

    /**
     * pauseVideo acts only when playState is PLAYING; releasePlayer then stops, frees and nulls
     * the player and tells the host through onMediaStop.
     */
    @Override
    public void onDestroy() {
        Logger.debug(TAG, " onDestroy");
        pauseVideo();
        releasePlayer();
        super.onDestroy();
    }

    /**
     * The screen-on flag set in onResume is cleared here, and resumeState is chosen for the next
     * onPrepared.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, " onPause");
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (playState == STATE_PLAYING) {
            resumeState = PAUSED_SUSPEND;
        } else {
            resumeState = PLAYING_SUSPEND;
        }
        // Only a player that was not playing is released at this point; a playing one is kept
        // until onStop.
        if (player != null && resumeState == PLAYING_SUSPEND) {
            releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, " onResume");
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Off screen a playing player is dropped too; the surface's return opens it again, and
        // onPrepared plays it on from where it was (PAUSED_SUSPEND).
        if (player != null) {
            releasePlayer();
        }
    }

    /**
     * Guarded by playState rather than by player.isPlaying(), so a call in any other state only
     * logs. The icon and state change only when player.pause() does not throw.
     */
    public void pauseVideo() {
        if (playState != STATE_PLAYING) {
            Logger.debug(TAG, "pauseVideo() called, but not playing.");
            return;
        }
        try {
            if (player != null) {
                player.pause();
                playPause.setSelected(false);
                playState = STATE_PAUSED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host is told first, by step index, so it can stop or pause the other steps. playState
     * becomes PLAYING and the auto-hide is scheduled as soon as start() returns; the isPlaying()
     * check afterwards only chooses between the debug and error log.
     */
    public void playVideo() {
        ((RealLectureActivity)getActivity()).allStopOrPause(positionSeqIndex);
        Logger.debug(TAG, "playVideo()");
        if (player != null) {
            player.start();
            playPause.setSelected(true);
            playState = STATE_PLAYING;
            hideButtonAfterSecond();

            if(player.isPlaying()){
                Logger.debug(TAG, "isPlaying : " + player.isPlaying());
            }else{
                Log.e(TAG, "isPlaying : " + player.isPlaying());
            }
        }
    }

    public void setOnChangeSizeListener(final RealLecturePlayFragment.PlayerCallback callback) {
        this.callback = callback;
    }

    public void setOnPlayRefresh(boolean isPlay) {
        playOnRefresh = isPlay;
    }

    /**
     * Builds the media URL from the content id, the path and the saved last sequence, product
     * sequence and position preferences; if building throws, the empty string is parsed instead.
     * With isPlay the current player is pointed at the new URL and started at its saved position,
     * so a null player ends in the caught exception; without it the player is released and the URL
     * goes to RealPlayActivity in landscape under request 1099.
     */
    public void setURI(String contentId, String path, boolean isPlay) {
        speedText.setText(String.valueOf(playbackRate));
        AppPreferences.getPref(getActivity(), "G_LAST_KEY");
        String lastPosition = AppPreferences.getPref(getActivity(), "G_LAST_POSITION");
        String lastSeq = AppPreferences.getPref(getActivity(), "G_LAST_SEQ");
        String lastPrdSeq = AppPreferences.getPref(getActivity(), "G_LAST_PRD_SEQ");

        String url = "";
        try {
            url = StringUtils.makeBratetixMediaUrl(getActivity(), contentId, path, lastSeq, lastPrdSeq, lastPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        uri = Uri.parse(url);

        if (isPlay) {
            Logger.debug("DEBUG: PlayFragment AUTO_START URI=" + uri);

            try {
                player.setDataSourceByUrl(uri.toString(), "");
                player.seekTo(player.getPlayAt());
                player.start();
                playState = STATE_PLAYING;
                String finalUrl = url;
                // Reports the final URL through the REST client; the response is not used.
                RestClient.MiscApi.jindoCheckLog(new RestClient.ResultCallback() {
                    @Override
                    public void execute(JSONObject response) {

                    }
                }, finalUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            releasePlayer();
            Intent videoIntent = new Intent(getActivity(),RealPlayActivity.class);

            videoIntent.setData(uri);
            videoIntent.putExtra("PORTRAIT", false);
            startActivityForResult(videoIntent, 1099);
        }
    }

    public void setiPlayProgressChanged(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    /**
     * Shows the container and every child control, undoing both hideButton and hideAllControls.
     */
    public void showButton() {
        buttonLayout.setVisibility(View.VISIBLE);
        soundButton.setVisibility(View.VISIBLE);
        fullButton.setVisibility(View.VISIBLE);
        prev10Button.setVisibility(View.VISIBLE);
        next10Button.setVisibility(View.VISIBLE);
        lockButton.setVisibility(View.VISIBLE);
        partRepeatButton.setVisibility(View.VISIBLE);
        repeatButton.setVisibility(View.VISIBLE);
        upButton.setVisibility(View.VISIBLE);
        speedText.setVisibility(View.VISIBLE);
        downButton.setVisibility(View.VISIBLE);
        seekBarContainer.setVisibility(View.VISIBLE);
    }

    /**
     * COMPLETION is set before the release so that a later surface creation does not call
     * openVideo again, since onVideoSurfaceCreated skips opening in that state.
     */
    public void stopVideo() {
        playState = STATE_COMPLETION;
        releasePlayer();
        if (callback != null)
            callback.onComplete();
    }

    /**
     * lastResultCode holds 1099 while no -3 result is waiting; onActivityResult sets -3 and
     * onVideoSurfaceCreated resets it back to 1099.
     */
    private final int defaultRequestCode = 1099;
    private int lastResultCode = 1099;

    /**
     * Needs either a uri or a non-empty mediaKey, otherwise it only logs. It builds the player,
     * registers the listeners, attaches the surface when there is one and starts an asynchronous
     * prepare, leaving PREPARING until onPrepared or onError continues. An
     * IllegalArgumentException is routed into errorListener with framework error 1 and
     * implementation error 0 so the user sees the same dialog as for any other failure; other
     * exceptions are not caught here.
     */
    private void openVideo() {
        if ((uri == null) && (mediaKey == null || mediaKey.isEmpty())) {
            Logger.debug("openVideo ERROR1");
            return;
        }
        Logger.debug("openVideo MKEY1=" + mediaKey);

        // Broadcasts the music service pause command so that a music app listening for that action
        // stops before the lecture audio starts.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        getActivity().sendBroadcast(i);

        try {
            player = new MediaPlayer(getActivity(), storage, 7591);

            player.setOnPreparedListener(preparedListener);
            player.setOnVideoSizeChangedListener(videoSizeListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            player.setOnInfoListener(infoListener);

            player.setBratetixPlayerLMSListener(lmsListener);
            player.setOnTimedTextDetectListener(timedTextDetectListener);
            player.setOnExternalDisplayDetectListener(externalDisplayListener);
            player.setOnTimedTextListener(timedTextListener);

            Logger.debug(TAG, "Player Version:"+storage.getVersion());
            if (surfaceView != null)
                player.setDisplay(surfaceView.getHolder());
            player.setScreenOnWhilePlaying(true);

            // The URL source wins when both are set; the key source is used only when uri is null.
            if(uri != null)
                player.setDataSourceByUrl(uri.toString(), "");
            else if(mediaKey != null)
                player.setDataSourceByKey(mediaKey, "");

            player.prepareAsync();

            playState = STATE_PREPARING;
        } catch (IllegalArgumentException ex) {
            Logger.debug(TAG, "Unable to open content: " + uri + ":" + ex);
            errorListener.onError(player, 1, 0);
        }
    }

    /**
     * Seeks and then plays through playVideo, so the host is told and the auto-hide is scheduled.
     * Unless the lock button is selected, the screen orientation is handed back to the user's
     * setting.
     */
    private void seekAndPlay(int start) {
        if (player != null) {
            player.seekTo(start);
            playVideo();
        }
        if (!lockButton.isSelected())
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * progressUpdater is removed first so it cannot touch the player after release. The stop,
     * release, unlock and onMediaStop steps run only when a player exists, so repeated calls are
     * harmless; any exception is printed and swallowed so callers such as the error dialog and the
     * completion path carry on.
     */
    private void releasePlayer() {
        try {
            progressHandler.removeCallbacks(progressUpdater);
            if (player != null) {
                player.stop();
                Logger.debug(TAG, "MediaPlayer stop()");
                player.release();
                Logger.debug(TAG, "MediaPlayer release()");
                player = null;
                lockButton.setSelected(false); //화면이 끝나는 시점에서 lock 을 풀기
                if(getActivity() != null && getActivity() instanceof RealLectureActivity)
                    ((RealLectureActivity)getActivity()).setLock(false);

                if (callback != null)
                    callback.onMediaStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * removeMessages(0) clears the handler's messages whose what is 0.
     */
    private void resetHideHandler() {
        if (hideHandler == null)
            hideHandler = new Handler();
        else
            hideHandler.removeMessages(0);
    }

    /**
     * Needs a non-null player; it is reached from the part-repeat button and from checkPartRepeat,
     * both after the playback-state checks.
     */
    private void seekToPartStart() {
        player.seekTo(partRepeatStart);
    }

    /**
     * Both intercept layers react only to a single tap, which toggles the controls; scroll and
     * down events are accepted and ignored.
     */
    private void setupGestureListeners (final View view) {
        InterceptRelativeLayout interceptBright = view.findViewById(R.id.intercept_layout_bright);
        interceptBright.setOnGestureListener(new InterceptRelativeLayout.GestureListenerAdapter() {
            @Override
            public void onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            }

            @Override
            public void onSingleTapUp() {
                toggleControls();
            }

            @Override
            public void onDown(MotionEvent e) {
            }
        });

        InterceptRelativeLayout interceptSound = view.findViewById(R.id.intercept_layout_sound);
        interceptSound.setOnGestureListener(new InterceptRelativeLayout.GestureListenerAdapter() {
            @Override
            public void onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            }

            @Override
            public void onSingleTapUp() {
                toggleControls();
            }

            @Override
            public void onDown(MotionEvent e) {
            }
        });
    }

    /**
     * Builds the spinner items from the subtitle names plus a trailing no-subtitle entry, hiding
     * the whole subtitle control when the list is null or empty. Example: two subtitles give three
     * items, and position 2 turns subtitles off.
     */
    private void setupSubtitles(final Vector<BratetixContent.SubtitleInfo> subtitles) {
        if (subtitles == null || subtitles.size() == 0) {
            subtitleContainer.setVisibility(View.GONE);
            return;
        }

        subtitleContainer.setVisibility(View.VISIBLE);

        boolean isException = false;
        String[] subtitleItemLang = null;
        try {
            // The last entry turns subtitles off.
            subtitleItemLang = new String[subtitles.size() + 1];

            for (int i = 0; i < subtitles.size(); ++i) {
                subtitleItemLang[i] = subtitles.get(i).name;
            }
            subtitleItemLang[subtitles.size()] = "자막 없음";
        } catch (Exception e) {
            e.printStackTrace();
            isException = true;
        }

        if (isException)
            return;

        // getDropDownView passes null instead of convertView, so each row is inflated anew and
        // coloured from selectedSubtitleIndex instead of keeping the colours of a reused row.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, R.id.spinner_item, subtitleItemLang) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, null, parent);
                TextView tv = view.findViewById(R.id.spinner_item);
                tv.setTypeface(AppUtils.m_regular, Typeface.NORMAL);
                if (parent != null && parent instanceof ListView) {
                    ListView listView = null;
                    try {
                        listView = (ListView) parent;
                    } catch (Exception e) {

                    }

                    if (listView != null) {
                        listView.setDividerHeight(0);
                    }
                }
                if (position == selectedSubtitleIndex) {
                    view.setBackgroundColor(HIGHLIGHT_COLOR);
                    tv.setTextColor(Color.WHITE);
                } else {
                    view.setBackgroundColor(Color.WHITE);
                    tv.setTextColor(DARK_COLOR);
                }
                parent.setVerticalScrollBarEnabled(false);
                return view;
            }
        };

        setupSubtitleSpinner(adapter, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (subtitleSelectCount > 0) {
                        // Positions below the subtitle count pick that subtitle; the trailing
                        // entry hides the overlay, stores the no_subtitle marker that
                        // selectDefaultSubtitle recognises, and points the index at the off entry.
                        if(position >= 0 && position < subtitles.size()) {
                            BratetixContent.SubtitleInfo subtitleInfo = subtitles.get(position);
                            subtitleLayout.setVisibility(View.VISIBLE);

                            try {
                                // The choice is saved by name, and selectDefaultSubtitle matches
                                // that name on the next prepare.
                                AppPreferences.SubtitlePreferences.setSelectedSubtitleText(subtitleInfo.name);
                                player.addTimedTextSource(getContext(), Uri.parse(subtitleInfo.url));
                                selectedSubtitleIndex = position;
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            subtitleLayout.setVisibility(View.GONE);
                            AppPreferences.SubtitlePreferences.setSelectedSubtitleText("no_subtitle");
                            selectedSubtitleIndex = subtitles.size();
                        }

                        hideButton();
                    }

                    ++subtitleSelectCount;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                hideButton();
            }
        });
    }

    /**
     * Losing focus on the spinner also hides the controls, as the selection and nothing-selected
     * paths do.
     */
    private void setupSubtitleSpinner(ArrayAdapter<String> adapter, AdapterView.OnItemSelectedListener listener) {
        subtitleSpinner.setAdapter(adapter);
        subtitleSpinner.setOnItemSelectedListener(listener);

        subtitleSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideButton();
                }
            }
        });
    }

    /**
     * Chooses the opening subtitle in order: the entry whose name matches the saved preference,
     * then the entry named "영어" met during the scan, then the off entry. Example: saved name "X"
     * is not in ["A", "영어"], so index 1 is used; when the saved value is no_subtitle the scan is
     * skipped, englishUrl stays empty and the off entry is chosen.
     */
    private void selectDefaultSubtitle(Vector<BratetixContent.SubtitleInfo> subtitles) {
        subtitleLayout.setVisibility(View.GONE);

        if (subtitles == null || subtitles.size() == 0)
            return;

        String defaultSubtitle = AppPreferences.SubtitlePreferences.getSelectedSubtitleText();

        boolean isFound = false;

        String englishUrl = "";
        int englishIndex = 0;

        if (!defaultSubtitle.equals("no_subtitle")) {
            for (int i = 0; i < subtitles.size(); ++i) {
                BratetixContent.SubtitleInfo subtitle = subtitles.get(i);
                if (subtitle.name.equals(defaultSubtitle)) {
                    subtitleLayout.setVisibility(View.VISIBLE);
                    try {
                        if (subtitle.url !=null) {
                            Logger.debug("RealLecturePlayFragment, showDefaultSelectedSubtitle, subtitleInfo.url = " + subtitle.url);
                        }
                        // Runs from onPrepared, where the player exists; a failure here leaves
                        // selectedSubtitleIndex unchanged, although isFound is still set.
                        player.addTimedTextSource(getContext(), Uri.parse(subtitle.url));
                        selectedSubtitleIndex = i;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isFound = true;
                    break;
                } else if (subtitle.name.equals("영어")) {
                    englishUrl = subtitle.url;
                    englishIndex = i;
                }
            }
        } else {
            subtitleLayout.setVisibility(View.GONE);
            selectedSubtitleIndex = subtitles.size();
        }

        if (!isFound) {
            if (!englishUrl.equals("")) {
                subtitleLayout.setVisibility(View.VISIBLE);
                try {
                    player.addTimedTextSource(getContext(), Uri.parse(englishUrl));
                    selectedSubtitleIndex = englishIndex;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                subtitleLayout.setVisibility(View.GONE);
                selectedSubtitleIndex = subtitles.size();
            }
        }

        // Moves the spinner to the chosen index so its shown entry and the highlighted drop-down
        // row match the subtitle that was loaded.
        subtitleSpinner.setSelection(selectedSubtitleIndex);
    }

    /**
     * Keeps the outer container visible but hides each control apart from play/pause, and shows
     * that button unselected; it is used after completion so the remaining tap starts a replay.
     */
    private void hideAllControls() {
        buttonLayout.setVisibility(View.VISIBLE);
        soundButton.setVisibility(View.GONE);
        fullButton.setVisibility(View.GONE);
        upButton.setVisibility(View.GONE);
        next10Button.setVisibility(View.GONE);
        lockButton.setVisibility(View.GONE);
        partRepeatButton.setVisibility(View.GONE);
        repeatButton.setVisibility(View.GONE);
        downButton.setVisibility(View.GONE);
        speedText.setVisibility(View.GONE);
        prev10Button.setVisibility(View.GONE);
        seekBarContainer.setVisibility(View.GONE);
        playPause.setSelected(false);
    }

    /**
     * The position is in milliseconds and is shown in seconds. Example: 754000 gives "12:34" in
     * the message. The continue button seeks there and plays, the from-start button plays from 0,
     * and both schedule the auto-hide.
     */
    private void showResumeDialog(final int position) {
        new AlertDialog.Builder(getActivity())
                .setTitle("이어보기")
                .setMessage(String.format("%s부터 이어보시겠습니까?", formatTime(position / 1000)))
                .setPositiveButton("이어보기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        seekAndPlay(position);
                        hideButtonAfterSecond();
                    }
                })
                .setNegativeButton("처음부터", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        seekAndPlay(0);
                        hideButtonAfterSecond();
                    }
                })
                .show();
    }

    /**
     * Hides the controls when the container is visible; otherwise shows them and schedules the
     * 2-second auto-hide.
     */
    private void toggleControls() {
        if (buttonLayout.getVisibility() == View.VISIBLE) {
            hideButton();
        } else {
            showButton();
            hideButtonAfterSecond();
        }
    }

    private boolean autoStartBlocked = false;
    private VideoWindowListener m_VideoWindowListener =
            new VideoWindowListener() {

                @Override
                public void onVideoSurfaceCreated(SurfaceHolder holder) {

                    Logger.debug(TAG, "onVideoSurfaceCreated");

                    // The first surface creation after a -3 result only clears the marker, because
                    // that player was already released and onComplete reported.
                    if ( lastResultCode == -3 ) {
                        lastResultCode = 1099;
                    }
                    else if (player == null) {
                        // After completion a recreated surface does not restart playback; the user
                        // has to go through the replay path instead.
                        if (playState != STATE_COMPLETION) {
                            openVideo();
                        }
                    }
                    else {
                        // ( 주의 ) 재생 성공 이후에 화면 회전 등으로 서피스가 다시 만들어 지는 경우,
                        // 재생된 mediaplayer 에 SetDisplay 를 호출해서 다시 그려지도록 해주어야 합니다.
                        player.setDisplay(holder);
                    }

                }

                @Override
                public void onVideoSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Logger.debug(TAG, "onVideoSurfaceChanged");
                }

                @Override
                public void onVideoSurfaceDestroyed(SurfaceHolder holder) {
                    Logger.debug(TAG, "onVideoSurfaceDestroyed");
                    // Detaches the surface but keeps the player, so the next surface-created
                    // callback can attach it again with setDisplay.
                    if(player != null)
                        player.destroyDisplay();
                }
            };

    private Handler progressHandler = new Handler();

    /**
     * Each tick reapplies the mute state, updates the time texts and bar unless the user is
     * dragging, and checks the A–B loop. The next tick is aligned to the next whole second of
     * playback: at position 2350 the delay is 1000 - 350 = 650 ms. The loop stops rescheduling
     * once isInPlaybackState is false, and releasePlayer removes any pending tick.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (isInPlaybackState()) {
                player.setMute( soundButton.isSelected() );
                int position = player.getCurrentPosition();
                if (!seekingTouch) {
                    currentTimeText.setText(formatTime(position /1000));
                    durationText.setText(formatTime(player.getDuration()/1000));
                    seekBar.setProgress(position);

                }
                checkPartRepeat();

                progressHandler.postDelayed(progressUpdater, 1000 - (position % 1000));
            }
        }
    };

    /**
     * Runs when the asynchronous prepare finishes; it hides the host's loading state first, even
     * in the error case.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        public void onPrepared(MediaPlayer mediaPlayer) {
            ((RealLectureActivity)getActivity()).setLoading(false);

            // 재생 성공 시점의 콜백.
            Logger.debug(TAG, "OnPreparedListener onPrepared()");

            // An error already reported for this open takes precedence, so the prepare is ignored.
            if(playState == STATE_ERROR)
                return;

            playState = STATE_INITIALIZED;

            Logger.debug(TAG, "CurrentState : " + playState);

            try {
                // Metadata comes first: prepareThumbnails fills content, the title, the thumbnail
                // sheet and the subtitle list, and the default subtitle is then added to the
                // player before the control layer appears.
                RealLecturePopupUtils.closeInfo();
                prepareThumbnails();
                selectDefaultSubtitle(content.getSubtitleInfo());

                initLayer.setVisibility(View.GONE);
                // initLayer is reused later as the buffering overlay by infoListener, so its
                // message is switched now.
                initMsg.setText("버퍼링 중");
                controlLayer.setVisibility(View.VISIBLE);

                final Handler handler = new Handler();
                // After a 50 ms delay, a reopen after a suspend seeks to the player's saved
                // position, plays only for PAUSED_SUSPEND and reapplies speed and looping. A first
                // open with a saved position either plays from it (playOnRefresh or forced
                // N-screen content) or seeks there and asks; without a saved position it plays
                // from 0. The progress loop starts in every branch that does not throw.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (resumeState != NULL_RESUME) {
                                player.seekTo(player.getPlayAt());
                                if (resumeState == PAUSED_SUSPEND) {
                                    RealLecturePlayFragment.this.playVideo();
                                    autoStartBlocked = false;
                                }
                                applyPlaybackSettings();
                            } else {
                                if (player.getPlayAt() > 0) {
                                    if (playOnRefresh) {
                                        seekAndPlay(player.getPlayAt());
                                    } else {
                                        //이어보기
                                        if (!content.getForceNScreen()) {
                                            player.seekTo(player.getPlayAt());
                                            showResumeDialog(player.getPlayAt());
                                            // PAUSED marks the wait for the dialog, so the play
                                            // button's playVideo path works and the pending hide
                                            // leaves the controls up.
                                            playState = STATE_PAUSED;
                                        } else {
                                            seekAndPlay(player.getPlayAt());
                                        }
                                    }

                                } else {
                                    seekAndPlay(0);
                                }
                            }

                            progressHandler.post(progressUpdater);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 50);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Lets the host lift its lock on the other step fragments once this player is ready.
            if(getActivity() instanceof RealLectureActivity)
                ((RealLectureActivity)getActivity()).lockCancelFragments();
        }
    };

    /**
     * Uses the width and height reported by the player rather than the callback arguments; the
     * parameter named player shadows the field, so these calls go to the reporting instance.
     * Example: 854 x 480 becomes 856 x 480, and the fixed size is applied only when both values
     * are non-zero.
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
            Logger.debug(TAG, "OnVideoSizeChangedListener onVideoSizeChanged()");
            int width2 = 100, height2 = 100;

            try {
                width2 = player.getVideoWidth();
                height2 = player.getVideoHeight();

                // align 을 맞춰 주기 위함
                mVideoWidth = alignUp(width2, 4);
                mVideoHeight = alignUp(height2, 4);

                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    surfaceView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                }

                surfaceView.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        public void onCompletion(MediaPlayer player) {
            // 미디어 재생 완료 시점 콜백
            Logger.debug(TAG, "onCompletion");
            // COMPLETION is set before restyling so applyOrientationStyle leaves the play/pause
            // image as it is.
            playState = STATE_COMPLETION;
            applyOrientationStyle(getResources().getConfiguration().orientation);

            // With repeat selected the clip restarts from 0. onComplete is reported to the host
            // only when it does not repeat.
            if (repeatButton.isSelected()) {
                seekAndPlay(0);
            } else {
                releasePlayer();
                hideAllControls();
                if (callback != null)
                    callback.onComplete();
            }
        }
    };
    /**
     * Picks the dialog text by error kind: -8643 and -8644 use an ErrorCodes template filled with
     * the player's string or the raw implementation code, and any other code uses the player's
     * string with an ErrorCodes lookup as fallback. The player is released and the state set to
     * ERROR right away; the dialog's OK button releases again, which does nothing once the player
     * is null, and then asks the host to refresh. Any exception here is printed and the method
     * still returns true.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        public boolean onError(MediaPlayer mediaPlayer, int framework_err,
                               int impl_err) {

            // 재생 실패 시점 콜백, 에러 메시지 분석
            Activity parent = (RealLectureActivity)getActivity();
            ((RealLectureActivity)parent).setLoading(false);

            String alertTitle;
            String alertMsg;

            if(playState == STATE_ERROR) {
                Logger.debug(TAG, "STATE_ERROR !!");
                ((RealLectureActivity)parent).setLoading(false);
            }

            try {
                // The two special framework codes get a bare title; for every other code the
                // implementation error number is shown in the title.
                if (framework_err == -8643 || framework_err == -8644)
                    alertTitle = "에러";
                else
                    alertTitle = "에러 (" + impl_err + ")";

                if (framework_err == -8643)
                    alertMsg = String.format(ErrorCodes.getInstance(getActivity()).
                            getErrorString(framework_err), player.getErrorString(impl_err));
                else if (framework_err == -8644)
                    alertMsg = String.format(ErrorCodes.getInstance(getActivity()).
                            getErrorString(framework_err), impl_err);
                else {
                    alertMsg = player.getErrorString(impl_err);
                    if (alertMsg == null)
                        alertMsg = ErrorCodes.getInstance(getActivity()).getErrorString(impl_err);
                }

                // Important: 파일 무결성 체크 오류 발생시 캐쉬를 지워 주어야 합니다.
                if (impl_err == -1103) {
                    try {
                        if (storage != null)
                            storage.clearCache();
                        BratetixUtils.clearCache();
                        kr.co.pelvatix.mobile.realseries.lecture.BratetixUtils.clearCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                new AlertDialog.Builder(getActivity())
                        .setTitle(alertTitle)
                        .setMessage(alertMsg)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                releasePlayer();
                                if (callback != null)
                                    callback.onRefreshClass();
                                if(initLayer!=null) {
                                    initLayer.setVisibility(View.GONE);
                                }
                            }
                        })
                        .setCancelable(false)
                        .show();

                // Released right after showing the dialog, and ERROR is set after that so a late
                // onPrepared returns early.
                releasePlayer();

                playState = STATE_ERROR;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    };
    /**
     * Only buffering is acted on, showing initLayer while the player buffers and hiding it when
     * buffering ends; the other callbacks do nothing and onInfo returns false.
     */
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer paramMediaPlayer, int paramInt1,
                              int paramInt2) {
            return false;
        }

        @Override
        public void onChangedBandwidth( MediaPlayer mp, BandwidthItem iValue )
        {

        }

        @Override
        public void onDownloadRate( MediaPlayer mp, int nDownloadRate )
        {

        }

        @Override
        public void onDetectBandwidthList( MediaPlayer mp, List<BandwidthItem> listBandwidthItem )
        {

        }

        @Override
        public void onBufferingStart(MediaPlayer mediaPlayer) {

            Logger.debug(TAG, " MediaPlayer.OnInfoListener onBufferingStart");
            initLayer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBufferingEnd(MediaPlayer mediaPlayer) {

            Logger.debug(TAG, " MediaPlayer.OnInfoListener onBufferingEnd");
            initLayer.setVisibility(View.GONE);
        }

        @Override
        public void onFrameDrop(MediaPlayer mediaPlayer) {

            Logger.debug(TAG, " MediaPlayer.OnInfoListener onFrameDrop");
        }

    };

    /**
     * The first LMS call only records its request. Later calls whose request differs from the
     * recorded one ask the host to refresh and return without updating the record. Example: "A" is
     * recorded, a second "A" changes nothing, and "B" triggers onRefreshClass while "A" stays
     * recorded.
     */
    private BratetixPlayerLMSListener lmsListener =
            new BratetixPlayerLMSListener() {

                String mLMSRequest;
                boolean mIsFirstLMSCall = true;

                @Override
                public void onLMS(String lmsRequest, String lmsResponse)
                {
                    Logger.debug(TAG, String.format("onLMS request '%s' response '%s",lmsRequest,lmsResponse) );
                    if (mIsFirstLMSCall == true) {
                        mIsFirstLMSCall = false;
                    } else if ((mLMSRequest == null || !mLMSRequest.equals(lmsRequest)) && callback != null) {
                        callback.onRefreshClass();
                        return;
                    }
                    mLMSRequest = lmsRequest;
                }
            };

    /**
     * Only logs DRM requests, responses and info codes; it changes no state.
     */
    private BratetixPlayerDRMListener drmListener =
            new BratetixPlayerDRMListener() {
                @Override
                public void onDRM(String drmRequest, String drmResponse) {
                    Logger.debug(TAG, String.format("onDRM request '%s' response '%s'", drmRequest, drmResponse) );
                }

                @Override
                public void onDRMInfo(BratetixContent bratetixContent, int nInfoCode) {
                    Logger.debug(TAG, String.format("onDRMInfo index %d nInfoCode %d message %s", bratetixContent.getUriIndex(), nInfoCode, bratetixContent.getServiceProviderMessage()));
                }
            };

    /**
     * Passes the reported count straight to selectTrack as the track index, on the field player.
     */
    private MediaPlayer.OnTimedTextDetectListener timedTextDetectListener = new MediaPlayer.OnTimedTextDetectListener() {

        @Override
        public void onTimedTextDetect(MediaPlayer mediaPlayer, int detectedSubtitleCount) {
            player.selectTrack(detectedSubtitleCount);
        }
    };

    /**
     * Acts only on connect events for content that disables TV out, showing a long toast whose
     * text depends on the display type: 1 and 2 each have their own message.
     */
    private MediaPlayer.OnExternalDisplayDetectListener externalDisplayListener = new MediaPlayer.OnExternalDisplayDetectListener() {

        @Override
        public void onExternalDisplayDetect(int type, boolean connected) {

            if (connected )
            {
                String alertMsg = "";
                if (content.getDisableTvOut()) {
                    if(type == 1)
                        alertMsg = "HDMI 케이블을 제거하고 재시도 하세요.";
                    else if(type == 2)
                        alertMsg = "Wifi Display 설정을 끄고 재시도 하세요.";

                    Toast.makeText(getActivity(), alertMsg, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Timed text has its HTML markup stripped before it is shown in the subtitle view; timed
     * images are ignored.
     */
    private MediaPlayer.OnTimedTextListener timedTextListener = new MediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedImage(MediaPlayer mp, byte[] imageData, int width, int height) {

        }

        @Override
        public void onTimedText(MediaPlayer mp, String text) {
            subtitleView.setText(StringUtils.stripHtml(text));
        }
    };

    /**
     * Reapplies the speed and the whole-clip repeat to a player reopened after a suspend, since a
     * new player starts with its own defaults.
     */
    private void applyPlaybackSettings() {
        if (player != null) {
            player.setPlayingRate(playbackRate);
            player.setLooping(repeatButton.isSelected());
        }
    }

    /**
     * Resetting both bounds to 0 disarms checkPartRepeat, and clearing both flags returns the
     * button to its first-tap state.
     */
    private void clearPartRepeat() {
        partRepeatStart = 0;
        partRepeatEnd = 0;
        partRepeatButton.setSelected(false);
        partRepeatButton.setActivated(false);
    }

    /**
     * Needs a non-null player; it runs only from the part-repeat button after the playback-state
     * checks, keeping the two repeat modes apart.
     */
    private void disableRepeat() {
        repeatButton.setSelected(false);
        player.setLooping(false);
    }

    /**
     * Called once per progress tick, so the jump back happens on the first tick at or past the
     * end. Example: with bounds 30000 and 45000, a tick at 45200 seeks back to 30000.
     */
    private void checkPartRepeat() {
        if (partRepeatEnd != 0) {
            if (player.getCurrentPosition() >= partRepeatEnd) {
                seekToPartStart();
            }
        }
    }

    /**
     * Without a player it shows a delay dialog and returns, leaving the seek bar's maximum unset.
     * Otherwise it fills content from the player and, when that succeeds, sets the title, parses
     * the thumbnail sheet and builds the subtitle list. Title example: course "Math" with
     * sub-course "A" gives "Math(A)"; an empty course gives "A".
     */
    private void prepareThumbnails() {
        if (player == null) {
            String dialogMessage = "서버 접속이 지연되고 있습니다. 잠시 후 다시 시도해 주세요.";
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertDialog alertDialog = builder.setTitle("에러").setMessage(dialogMessage)
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            }).setCancelable(false).show();
            return;
        }
        try {
            if (player.getBratetixContent(content)) {
                String courseLongName = content.getCourse();
                String courseShortName = content.getSubCourse();
                if (!(courseLongName != null && courseLongName.length() > 0)) {
                    courseLongName = courseShortName;
                } else {
                    if (courseShortName != null && courseShortName.length() > 0) {
                        courseLongName = courseLongName + "(" + courseShortName + ")";
                    }
                }
                titleText.setText(courseLongName);
                content.getHasWaterMark();

                String screenShotPath = content.getScreenShotPath();
                Logger.debug(TAG, "handleBratetixContent, screenShotPath = " + screenShotPath);
                // The screenshot path carries the sheet layout between its last two dots, as
                // "<width>x<height>x<count>". Example: "a.160x90x100.jpg" gives 160, 90 and 100. A
                // missing or unparsable size string only skips the thumbnails.
                try {
                int path1 = screenShotPath.lastIndexOf('.');
                if (path1 >= 0) {
                    // With only one dot in the path, path0 is -1 and the size string becomes
                    // everything before that dot, which Scanner fails to read as numbers unless it
                    // is a size string.
                    int path0 = screenShotPath.lastIndexOf('.', path1 - 1);
                    if (path0 < path1) {
                        // fetch image size string
                        String sizeInfo = screenShotPath.substring(path0 + 1, path1);
                        Scanner s = new Scanner(sizeInfo);
                        s.useDelimiter("x");
                        thumbWidth = s.nextInt();
                        thumbHeight = s.nextInt();
                        thumbCount = s.nextInt();
                        // getDuration is treated as milliseconds. Example: 600000 ms over 100
                        // cells gives 6000, divided by 1000.0 that is 6.0 seconds per thumbnail; a
                        // cell count of 0 throws here, is caught below and only skips the
                        // thumbnails.
                        thumbInterval = (float) ((content.getDuration() / thumbCount) / 1000.0);
                        s.close();

                        // use screenshot information

                        try
                        {
                            // Opens the sheet as a shareable region decoder so single cells can be
                            // decoded later without loading the whole image.
                            regionDecoder = BitmapRegionDecoder.newInstance(screenShotPath,true);
                            if( regionDecoder != null )
                            {
                                Logger.debug(TAG, String.format("ScreenShot width %d height %d",regionDecoder.getWidth(),regionDecoder.getHeight() )  );
                                decodeOptions = new BitmapFactory.Options();
                            }
                            else
                            {
                                Log.e(TAG, "ScreenShot null" );
                            }
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, "ScreenShot Exception" );
                            e.printStackTrace();
                        }
                        catch(OutOfMemoryError ome) {
                            Log.e(TAG, "ScreenShot OutOfMemoryError" );
                            ome.printStackTrace();
                        }

                        Logger.debug(TAG,
                                String.format("ScreenShot w %d h %d count %d duration %d",
                                        thumbWidth,
                                        thumbHeight,
                                        thumbCount,
                                        content.getDuration()));

                    }
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setupSubtitles(content.getSubtitleInfo());
            }


        } catch (Exception e) {
            e.printStackTrace();
            // If reading the content throws, the seek bar's maximum is left unset.
            return;
        }
        try {
            // The maximum is the duration in milliseconds, so seek bar progress and player
            // positions share one unit.
            seekBar.setMax(player.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SeekListener seekListener;

    /**
     * Host hooks called from this fragment: completion, refresh after an error or an LMS change,
     * replay after completion, a stop from releasePlayer, and refresh-and-play when a control is
     * tapped with no player.
     */
    interface PlayerCallback {
        void onComplete();
        void onRefreshClass();
        void onChangeSize(boolean full, boolean lock);
        void onReply();
        void onMediaStop();
        void onRefreshAndPlayVideo();
    }

    /**
     * Gates every tap in order: after completion only play/pause does anything, asking the host to
     * replay; with no player the host is asked to refresh and play; before the player is ready a
     * loading toast is shown. Actions that return early skip the 2-second auto-hide at the end.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isCompleted()) {
                hideAllControls();
                if (v.getId() == R.id.play_pause){
                    // view refresh
                    if(callback != null)
                        callback.onReply();
                }
                return;
            } else if (player == null && callback != null) {
                // 재생 화면 refresh
                callback.onRefreshAndPlayVideo();
                return;
            } else if (!isInPlaybackState()) {
                String.format("onClick : isInPlaybackState = false, BratetixStorage.getLastError() = %s, mMediaPlayer = %s, mCurrentState = %d", storage.getLastError(), player, playState);
                UiMessages.toastByLong(getContext(), "on Loading..");
                return;
            }
            try {
                if (v == fullButton) {
                    // Full screen hands the current step video to RealPlayActivity through setURI.
                    // Returning here skips the auto-hide at the end of this method, so the
                    // controls stay up after these actions.
                    setURI(uri.getQueryParameter("key"), uri.getQueryParameter("jwt"), false);
                    return;
                } else if (v == playPause) {
                    if (playState == STATE_PLAYING) {
                        // Pausing returns at once, so the controls stay visible while paused.
                        pauseVideo();
                        return;
                    } else {
                        playVideo();
                    }
                } else if (v.getId() == R.id.img_video_lock) {
                    // The lock state is mirrored to the host, and locking also pins the current
                    // orientation; unlocking does not restore it here, and seekAndPlay hands
                    // orientation back to the user setting only when the lock is off.
                    boolean selected = !lockButton.isSelected();
                    lockButton.setSelected(selected);
                    if(RealLecturePlayFragment.this.getActivity() != null && RealLecturePlayFragment.this.getActivity() instanceof RealLectureActivity)
                        ((RealLectureActivity)RealLecturePlayFragment.this.getActivity()).setLock(selected);
                    if (selected && getActivity() instanceof RealLectureActivity) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    }
                } else if (v.getId() == R.id.img_video_repeat) {
                    // Whole-clip repeat first clears any A–B loop so that only one repeat mode is
                    // active.
                    clearPartRepeat();
                    repeatButton.setSelected(!repeatButton.isSelected());
                    player.setLooping(repeatButton.isSelected());
                } else if (v.getId() == R.id.img_video_part_repeat) {
                    // Three taps cycle the A–B loop: the first records the start and selects the
                    // button, the second records the end, activates it and jumps to the start, and
                    // the third clears both. Example: taps at 30 s and 45 s loop 30000–45000 ms.
                    disableRepeat();
                    if (!partRepeatButton.isSelected()) {
                        partRepeatButton.setSelected(true);
                        partRepeatButton.setActivated(false);
                        partRepeatStart = player.getCurrentPosition();
                    } else if (partRepeatButton.isSelected() && !partRepeatButton.isActivated()) {
                        partRepeatButton.setSelected(true);
                        partRepeatButton.setActivated(true);
                        partRepeatEnd = player.getCurrentPosition();
                        seekToPartStart();
                    } else if (partRepeatButton.isSelected() && partRepeatButton.isActivated()) {
                        clearPartRepeat();
                    }
                } else if (v.getId() == R.id.img_prev10) {
                    player.seekTo(player.getCurrentPosition() - 10000);
                } else if (v.getId() == R.id.img_next10) {
                    player.seekTo(player.getCurrentPosition() + 10000);
                } else if (v.getId() == R.id.img_video_up) {
                    // Each step is 0.1, the up button stops once the rate reaches 2 and the down
                    // button once it is at or below 0.5. The label shows one decimal, so 1.0
                    // stepped up shows "1.1x".
                    if (playbackRate >= 2f) return;
                    playbackRate += 0.1;
                    player.setPlayingRate(playbackRate);
                    speedText.setText(String.format("%.1fx", playbackRate));
                } else if (v.getId() == R.id.img_video_down) {
                    if (playbackRate <= 0.5) return;
                    playbackRate -= 0.1;
                    player.setPlayingRate(playbackRate);
                    speedText.setText(String.format("%.1fx", playbackRate));
                } else if (v.getId() == R.id.img_video_sound) {
                    // progressUpdater also reapplies the mute state from this button on every
                    // tick.
                    soundButton.setSelected(!soundButton.isSelected());
                    if(soundButton.isSelected())
                        player.setMute( true );
                    else
                        player.setMute( false );
                    return;
                } else if (v.getId() == R.id.txt_video_subtitle) {
                    // Opens the subtitle picker; resetHideHandler first clears the handler's
                    // what-0 messages.
                    resetHideHandler();

                    subtitleSpinner.performClick();
                    return;
                } else {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                hideButtonAfterSecond();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Every progress change is forwarded to seekListener first, including changes made by
     * progressUpdater and those before the player is ready. The preview looks 3000 ms ahead, picks
     * a cell by thumbInterval clamped to the last cell, and reads it from a sheet with ten cells
     * per row. Example: progress 57000 with a 6-second interval gives 60000 / 1000 / 6 = cell 10,
     * column 0, row 1, and with 160 x 90 cells the rectangle (0, 90, 160, 180).
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (seekListener != null) {
                seekListener.onProgressChanged(bar, progress, fromUser);
            }
            if (!isInPlaybackState()) {
                return;
            }
            Bitmap bitmap = null;
            int position = progress + 3000;
            try {
                int index = (int) (position / 1000 / thumbInterval);
                if (index >= thumbCount) {
                    index = thumbCount - 1;
                }
                int col;
                int row;
                int x;
                int y;
                if (regionDecoder != null) {
                    // the screenshot sheet holds 10 thumbnails per row
                    col = index % 10;
                    row = index / 10;
                    x = thumbWidth * col;
                    y = thumbHeight * row;
                    Rect rect = new Rect(x, y, thumbWidth + x, thumbHeight + y);
                    bitmap = regionDecoder.decodeRegion(rect, decodeOptions);
                } else {
                    col = 0;
                    row = 0;
                    x = 0;
                    y = 0;
                }
                // Without a sheet, or when decoding fails, only an error line is logged and the
                // previous preview stays.
                if (bitmap == null) {
                    Log.e(TAG, String.format("Thumbnail x %d y %d row %d col %d width %d height %d",
                            x, y, row, col, thumbWidth, thumbHeight));
                } else {
                    thumbnailImage.setImageBitmap(bitmap);
                    thumbnailTime.setText(formatTime(progress / 1000));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Dragging clears any A–B loop, keeps the controls up and shows them, and shows the
            // preview only when a sheet was decoded.
            clearPartRepeat();
            resetHideHandler();
            showButton();
            if (!isInPlaybackState()) {
                return;
            }
            seekingTouch = true;
            if (regionDecoder != null) {
                thumbnailView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // The seek is applied once, when the drag ends, using the bar's millisecond progress;
            // seekingTouch is cleared so progressUpdater resumes updating the bar and the time
            // texts.
            hideButtonAfterSecond();
            if (!isInPlaybackState()) {
                return;
            }
            player.seekTo(bar.getProgress());
            thumbnailView.setVisibility(View.GONE);
            seekingTouch = false;
        }
    };
}
