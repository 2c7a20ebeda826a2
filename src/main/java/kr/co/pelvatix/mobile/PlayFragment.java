/*
 * Plays one lecture video inside a fragment and drives its overlay controls. It opens an SDK
 * MediaPlayer on the fragment's SurfaceView once the surface exists, then reacts to the player's
 * prepared, size, completion, error, seek and subtitle callbacks. A single integer, playState, is
 * read and written by every listener and click handler and decides which actions may run. A
 * self-rescheduling progressChecker refreshes the time labels and seek bar about once a second and
 * enforces A-B repeat. Lifecycle methods bind a notification controller service in onCreate and
 * release the player in onPause unless it is playing; resumeMode then tells onPrepared how to
 * restart. When the host is a LectureActivity it is consulted for continuous play, refresh and
 * lock, and a PlayCallback reports completion, replay and class refresh.
 */
package kr.co.pelvatix.mobile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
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
import android.os.IBinder;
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

import kr.co.pelvatix.mobile.greendao.LMSData;
import kr.co.pelvatix.mobile.lmstimer.LmsTimer;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.notificationcontroller.PlayControllerService;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.BratetixUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.util.StringUtils;
import kr.co.pelvatix.mobile.widget.InterceptRelativeLayout;
import kr.co.pelvatix.mobile.widget.UiMessages;

import org.json.JSONObject;

/**
 * Fragment that owns the player, its surface and the control overlay. It must be created through
 * newInstance so that the argument getters below find a Bundle.
 */
@TargetApi(13)
public class PlayFragment extends Fragment {
	private static final String TAG = PlayFragment.class.getSimpleName();
	/**
	 * Background of the currently selected row in the subtitle drop-down; unselected rows use
	 * white with textColor.
	 */
	private static final int highlightColor = Color.parseColor("#FFffd232");
	private static final int textColor = Color.parseColor("#FF171717");
	public static final boolean TEST_NOTI_CONTROLLER = false;

	private static boolean sArgsSet;

	/**
	 * Request code for the PlayActivity that setURI starts for full screen; onActivityResult only
	 * logs the result.
	 */
	private final int REQUEST = 1099;

	/**
	 * Streaming address taken from the arguments in onCreateView and replaced by setURI; openVideo
	 * prefers it over mKey when both are present.
	 */
	private Uri uri;
	private SurfaceView surfaceView;
	private View initLayer, controlLayer, thumbnailView;
	private TextView initMessage, titleText, currentTimeText, durationText, thumbnailTimeText, speedText;
	private TextView subtitleText, subtitleButton;
	private ViewGroup subtitleContainer, subtitleLayout;
	private ImageView playPauseButton, lockButton, fullButton, repeatButton, partRepeatButton, prev10Button,
			next10Button, speedUpButton, speedDownButton, soundButton, thumbnailImage;
	private SeekBar seekBar, avSyncSeekBar;
	private VideoWindowImpl videoWindow;
	private MediaPlayer mediaPlayer;
	private BratetixStorage storage;
	private Spinner subtitleSpinner;
	private FrameLayout seekBarLayout, seekBarFrame;
	/**
	 * Receiver of completion, replay and class-refresh events, set by newInstance; every use
	 * checks it for null first.
	 */
	PlayCallback playCallback;
	/**
	 * Created empty in onCreateView and filled by getBratetixContent in loadBratetixContent, so
	 * readers that run before preparation see an empty object.
	 */
	private BratetixContent content;

	private String subCourseName, courseName;

	/**
	 * Video size rounded up to a multiple of 4 by videoSizeListener before it is applied to the
	 * surface holder.
	 */
	private int videoWidth, videoHeight;
	/**
	 * Set in onServiceConnected; it is only called through onPlayStateChanged once serviceBound is
	 * true.
	 */
	public PlayControllerService mPlayControllerService;

	/**
	 * Besides the states listed, the error listener sets -1, playVideo sets 3 (playing),
	 * pauseVideo and the resume prompt set 4 (paused or waiting), and completion sets 5.
	 */
	private int playState = 0; // 0 : init, 1: playCreate(onPrepared process 중), 2: onPrapared

	/**
	 * True from the start to the end of a user drag on the main seek bar; while it is set,
	 * progressChecker leaves the time labels and bar position alone so the thumb does not jump
	 * back.
	 */
	private boolean seekingInProgress;
	/**
	 * 0 until the first onPause, which sets 2 if the video was playing and 1 otherwise; onPrepared
	 * uses it to either resume playback (2) or only seek back (1).
	 */
	private int resumeMode = 0;

	/**
	 * Tile width, tile height and tile count of the thumbnail sprite sheet, parsed from the
	 * screenshot file name in loadBratetixContent.
	 */
	private int thumbWidth;
	private int thumbHeight;
	private int thumbCount;
	/**
	 * Seconds of video covered by one thumbnail tile, which the seek bar listener uses to map a
	 * position to a tile.
	 */
	private float secondsPerThumb;

	/**
	 * Stays null unless the sprite sheet was found and opened; the seek bar handlers check it
	 * before showing or decoding thumbnails.
	 */
	private BitmapRegionDecoder thumbDecoder = null;
	private BitmapFactory.Options decodeOptions;

	/**
	 * Current playback rate, changed in steps of 0.1 between 0.5 and 2.0 by the speed buttons and
	 * re-applied to a new player by applyPlaybackSettings.
	 */
	private float playRate = 1;

	/**
	 * A and B points of part repeat in milliseconds; an end of 0 means no B point is set, and
	 * checkPartRepeat then does nothing.
	 */
	private int partRepeatStart = 0;
	private int partRepeatEnd = 0;

	private boolean hasPendingSeek = false;

	/**
	 * Created on first use by resetHideHandler; hideButtonAfterSecond posts its delayed hide on
	 * it.
	 */
	private Handler hideHandler = null;

	// flag to block meaningless selection (By subtitle spinner initialize)
	private int subtitleSelectCount = 0;
	/**
	 * Spinner position of the active subtitle; the value subtitles.size() stands for the trailing
	 * "no subtitle" row.
	 */
	private int selectedSubtitleIndex = 0;

	/**
	 * Stores the address, optional media key, auto-start flag and title in the argument Bundle.
	 * The key is put only when non-null, so getMediaKeyTest returns null otherwise. The callback
	 * is kept on the instance itself, not in the Bundle.
	 */
	public static PlayFragment newInstance(Uri uri, boolean auto_start, String title, String mkey, PlayCallback pCallback) {
		PlayFragment f = new PlayFragment();
		f.setOnChangeSizeListener(pCallback);
		Bundle args = new Bundle();
		args.putParcelable("URI", uri);
		if (mkey != null)
			args.putString("media_content_key_test", mkey);
		args.putBoolean("START_FLAG", auto_start);
		args.putString("TITLE", title);
		f.setArguments(args);
		sArgsSet = true;
		return f;
	}

	public PlayFragment() {
	}

	/**
	 * These getters read the argument Bundle, which newInstance sets; getArguments() is null on an
	 * instance built any other way.
	 */
	public String getMediaKeyTest() {
		return getArguments().getString("media_content_key_test");
	}

	public boolean getStartFlag() {
		return getArguments().getBoolean("START_FLAG");
	}

	public String getTitle() {
		return getArguments().getString("TITLE");
	}

	public Uri getUri() {
		return getArguments().getParcelable("URI");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("PlayFragment, onActivityResult REQUEST = " + requestCode + ", resultCode = " + resultCode);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	/**
	 * Re-skins the controls for the new orientation; the playback state is left untouched.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyLayoutForOrientation(newConfig.orientation);
	}

	/**
	 * Seeds the notification session id from the clock, truncated to int, and binds the controller
	 * service. BIND_AUTO_CREATE starts the service if needed, and onDestroy undoes the binding.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("PlayFragment, onCreate");
		sessionSeed = (int) System.currentTimeMillis();
		prepareState();
		getActivity().bindService(new Intent(getActivity(), PlayControllerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Inflates the layout, reads the arguments, looks up every view and wires the listeners.
	 * Playback does not start here: the VideoWindowImpl surface callbacks call openVideo once the
	 * surface exists. The controls start hidden through hideButton.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug("PlayFragment, onCreateView");

		View v = inflater.inflate(R.layout.movie_layout2, container, false);

		uri = getUri();
		mKey = getMediaKeyTest();
		storage = BratetixStorage.getInstance(getActivity());

		prepareStorage();

		seekBarLayout = (FrameLayout) v.findViewById(R.id.ll_seek_bar);
		seekBarFrame = (FrameLayout) v.findViewById(R.id.layout_seek_bar);

		surfaceView = (SurfaceView) v.findViewById(R.id.surface_view);
		initLayer = v.findViewById(R.id.init_layer);
		initMessage = (TextView) v.findViewById(R.id.init_msg);

		titleText = (TextView) v.findViewById(R.id.title);

		controlLayer = v.findViewById(R.id.control_layer);

		playPauseButton = (ImageView) v.findViewById(R.id.play_pause);

		lockButton = (ImageView) v.findViewById(R.id.img_video_lock);

		repeatButton = (ImageView) v.findViewById(R.id.img_video_repeat);
		partRepeatButton = (ImageView) v.findViewById(R.id.img_video_part_repeat);

		prev10Button = (ImageView) v.findViewById(R.id.img_prev10);
		next10Button = (ImageView) v.findViewById(R.id.img_next10);

		speedUpButton = (ImageView) v.findViewById(R.id.img_video_up);
		speedDownButton = (ImageView) v.findViewById(R.id.img_video_down);
		speedText = (TextView) v.findViewById(R.id.text_video_background);

		next10Button = (ImageView) v.findViewById(R.id.img_next10);
		fullButton = (ImageView) v.findViewById(R.id.img_full);

		soundButton = (ImageView) v.findViewById(R.id.img_video_sound);

		subtitleContainer = (ViewGroup) v.findViewById(R.id.fl_video_subtitle);
		subtitleButton = (TextView) v.findViewById(R.id.txt_video_subtitle);
		subtitleSpinner = (Spinner) v.findViewById(R.id.spinner_subtitle);

		currentTimeText = (TextView) v.findViewById(R.id.current_time);
		durationText = (TextView) v.findViewById(R.id.duration_time);
		seekBar = (SeekBar) v.findViewById(R.id.seek_bar);

		thumbnailView = v.findViewById(R.id.thumbnail_view);
		thumbnailImage = (ImageView) v.findViewById(R.id.thumbnail_image);
		thumbnailTimeText = (TextView) v.findViewById(R.id.thumbnail_time);

		subtitleLayout = (ViewGroup) v.findViewById(R.id.layout_subtitle);

		subtitleText = (TextView) v.findViewById(R.id.txt_subtitle);
		// 16 dip matches the portrait subtitle size in applyLayoutForOrientation.
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

		// The A/V sync bar is hidden but shares seekBarChangeListener, which maps its progress to
		// an audio delay.
		avSyncSeekBar = (SeekBar) v.findViewById(R.id.seek_bar_av_sync);
		avSyncSeekBar.setVisibility(View.GONE);
		avSyncSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		lockButton.setOnClickListener(controlClickListener);
		repeatButton.setOnClickListener(controlClickListener);
		partRepeatButton.setOnClickListener(controlClickListener);
		playPauseButton.setOnClickListener(controlClickListener);
		prev10Button.setOnClickListener(controlClickListener);
		next10Button.setOnClickListener(controlClickListener);
		speedUpButton.setOnClickListener(controlClickListener);
		speedDownButton.setOnClickListener(controlClickListener);

		fullButton.setOnClickListener(controlClickListener);

		soundButton.setOnClickListener(controlClickListener);

		subtitleButton.setOnClickListener(controlClickListener);

		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		// VideoWindowImpl wraps the SurfaceView and reports surface creation and destruction to
		// videoWindowListener, which opens or reattaches the player.
		videoWindow = new VideoWindowImpl(surfaceView);
		videoWindow.setListener(videoWindowListener);
		videoWindow.init();

		// Gives loadBratetixContent an object to fill and keeps content non-null for listeners
		// that read it early.
		content = new BratetixContent();
		hideButton();

		setupGestureLayers(v);

		// The host hides its own default UI only when it is a LectureActivity.
		if (getActivity() != null && getActivity() instanceof LectureActivity)
			((LectureActivity) getActivity()).removeFragmentDefaultUI();

		return v;
	}

	/**
	 * Does nothing unless a content key has been recorded in loadedContentKey. Otherwise it
	 * cancels any running load before unloading that key from storage.
	 */
	private void unloadContent() {
		if (storage != null) {
			if (loadedContentKey != null) {
				storage.cancelLoad();
				storage.unload(loadedContentKey);
			}
		}
	}

	/**
	 * Portrait uses the small "_s" drawables with 14 dip speed text and 16 dip subtitles;
	 * landscape uses the large drawables with 17 and 20 dip. The full-screen button is selected
	 * only in landscape. The play button shows the replay image when playState is 5. Other
	 * orientation values leave the views unchanged.
	 */
	private void applyLayoutForOrientation(int orientation) {
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			playPauseButton.setImageResource(isCompleted() ? R.drawable.video_replay_s : R.drawable.sel_video_play_s);
			prev10Button.setImageResource(R.drawable.video_10_prev_s);
			next10Button.setImageResource(R.drawable.video_10_next_s);
			fullButton.setSelected(false);
			lockButton.setImageResource(R.drawable.sel_video_lock_s);
			partRepeatButton.setImageResource(R.drawable.sel_video_part_repeat_s);
			repeatButton.setImageResource(R.drawable.sel_video_repeat_s);
			speedUpButton.setImageResource(R.drawable.video_up_s);
			speedText.setBackgroundResource(R.drawable.video_background_s);
			speedDownButton.setImageResource(R.drawable.video_down_s);

			speedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			playPauseButton.setImageResource(isCompleted() ? R.drawable.video_replay : R.drawable.sel_video_play);
			prev10Button.setImageResource(R.drawable.video_10_prev);
			next10Button.setImageResource(R.drawable.video_10_next);
			fullButton.setSelected(true);
			lockButton.setImageResource(R.drawable.sel_video_lock);
			partRepeatButton.setImageResource(R.drawable.sel_video_part_repeat);
			repeatButton.setImageResource(R.drawable.sel_video_repeat);
			speedUpButton.setImageResource(R.drawable.video_up);
			speedText.setBackgroundResource(R.drawable.video_background);
			speedDownButton.setImageResource(R.drawable.video_down);
			speedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			break;
		default:
			break;
		}
	}

	/**
	 * Called on each progressChecker tick, so the jump back can come up to about a second after B.
	 * For example, with A=30000 and B=45000, a tick at 45200 seeks back to 30000. The caller has
	 * already checked that the player exists.
	 */
	private void checkPartRepeat() {
		if (partRepeatEnd != 0 && mediaPlayer.getCurrentPosition() >= partRepeatEnd) {
			seekToPartStart();
		}
	}

	/**
	 * Converts whole seconds into mm:ss, or h:mm:ss once an hour is reached. 125 gives "02:05".
	 * 3725 gives sec 5, then 62 minutes left, so min 2 and hour 1, giving "1:02:05".
	 */
	private String formatTime(int secs) {
		int sec = secs % 60;
		secs /= 60;
		int min = secs % 60;
		int hour = secs / 60;

		if (hour == 0) {
			return String.format("%02d:%02d", min, sec);
		} else {
			return String.format("%d:%02d:%02d", hour, min, sec);
		}
	}

	/**
	 * Passes true as saveProgressRecord's first argument (bForce) and its own flag as the second
	 * (bNow).
	 */
	private LMSData saveProgress(boolean bForce) {
		return saveProgressRecord(true, bForce);
	}

	/**
	 * Set to the wall-clock time when playback is prepared.
	 */
	private long lastPlayTimeMillis = 0;
	private LmsTimer progressRecord = null;
	/**
	 * Last position in milliseconds that was sought to; onSeekComplete overwrites it with the
	 * position the player reports.
	 */
	private int lastPlayAt = 0;
	private int savedPosition = 0;

	/**
	 * As shown it returns null, so callers get no LMSData back from it.
	 */
	private synchronized LMSData saveProgressRecord(boolean bForce, boolean bNow) {
		return null;
	}

	/**
	 * Runs from onPrepared. With no player it shows a non-cancelable error dialog and stops.
	 * Otherwise it builds the title, sets up the thumbnail sprite sheet and the subtitle spinner,
	 * and sets the seek bar range. Every failure is only logged.
	 */
	private void loadBratetixContent() {
		if (mediaPlayer == null) {
			new AlertDialog.Builder(getActivity()).setTitle("에러").setMessage("서버 접속이 지연되고 있습니다. 잠시 후 다시 시도해 주세요.")
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).setCancelable(false).show();
			return;
		}
		try {
			if (mediaPlayer.getBratetixContent(content)) {
				String kCourse = content.getCourse();
				Logger.debug("PlayFragment, handleBratetixContent, cource = " + kCourse);
				String kSubCource = content.getSubCourse();
				Logger.debug("PlayFragment, handleBratetixContent, subcource = " + kSubCource);
				String title = "";
				// With course "A" and sub course "B" the title is "A(B)"; an empty sub course
				// gives "A"; an empty or null course gives the sub course alone, which may be
				// null.
				if (kCourse != null && kCourse.length() > 0) {
					if (kSubCource != null && kSubCource.length() > 0)
						title = kCourse + "(" + kSubCource + ")";
					else
						title = kCourse;
				} else {
					title = kSubCource;
				}
				titleText.setText(title);
				courseName = kCourse;
				subCourseName = kSubCource;

				content.getHasWaterMark();

				try {
				String thumbnailFile = content.getScreenShotPath();

				// the screenshot file name carries "<width>x<height>x<count>" between its last two dots
				int thumbnailDot1 = thumbnailFile.lastIndexOf('.');
				// Finds the dot before the extension's dot. For "/d/shot.160x90x100.jpg" the
				// config becomes "160x90x100". With a single dot, dot2 is -1, so the config is
				// everything before the extension and nextInt fails into the catch below.
				int thumbnailDot2 = thumbnailFile.lastIndexOf('.', thumbnailDot1 - 1);

				// False only when the name has no dot at all, because both searches then return
				// -1.
				if (thumbnailDot2 < thumbnailDot1) {
					String thumbnailConfig = thumbnailFile.substring(thumbnailDot2 + 1, thumbnailDot1);

					// Reads width, height and count separated by 'x'. A missing or non-numeric
					// part throws from nextInt and is caught by the outer handler, leaving
					// thumbDecoder null.
					Scanner scanner = new Scanner(thumbnailConfig);
					scanner.useDelimiter("x");
					thumbWidth = scanner.nextInt();
					thumbHeight = scanner.nextInt();
					thumbCount = scanner.nextInt();
					// Integer milliseconds per tile. For example, 600000 / 100 = 6000, so
					// secondsPerThumb is 6.0. A count of 0 throws here; like a missing or unparsable
					// size string, it only skips the thumbnails.
					int thumbInterval = content.getDuration() / thumbCount;

					secondsPerThumb = (float) (thumbInterval / 1000.0);
					scanner.close();

					try {
						// Opens the sprite sheet for on-demand region decoding, so only the tile
						// being shown is decoded. OutOfMemoryError is caught separately because it
						// is an Error, not an Exception.
						thumbDecoder = BitmapRegionDecoder.newInstance(thumbnailFile, true);

						if (thumbDecoder != null) {
							Logger.debug(TAG, String.format("ScreenShot width %d height %d", thumbDecoder.getWidth(),
									thumbDecoder.getHeight()));
							decodeOptions = new BitmapFactory.Options();
						} else {
							Log.e(TAG, "ScreenShot null");
						}
					} catch (Exception e) {
						Log.e(TAG, "ScreenShot Exception");
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						Log.e(TAG, "ScreenShot OutOfMemoryError");
						e.printStackTrace();
					}

					Logger.debug(TAG,
							String.format("ScreenShot w %d h %d count %d duration %d", thumbWidth, thumbHeight,
									thumbCount, content.getDuration()));
				}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Subtitles are only set up when the player returned content metadata.
				setupSubtitleSpinner(content.getSubtitleInfo());
			}

			// The seek bar range comes from the player even when no BratetixContent was returned.
			seekBar.setMax(mediaPlayer.getDuration());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void prepareStorage() {
	}

	private void prepareState() {
	}

	/**
	 * Part repeat is encoded in the button flags: neither flag set means off, selected means A is
	 * set, selected plus activated means A and B are set. This returns to off and clears both
	 * points.
	 */
	private void resetPartRepeat() {
		partRepeatStart = 0;
		partRepeatEnd = 0;
		partRepeatButton.setSelected(false);
		partRepeatButton.setActivated(false);
	}

	/**
	 * Turns off looping so that whole-video looping and A-B repeat are never active together. It
	 * needs a live player; its caller runs only after the player checks in the click handler.
	 */
	private void clearLooping() {
		repeatButton.setSelected(false);
		mediaPlayer.setLooping(false);
	}

	/**
	 * Re-applies the rate and loop setting that the fragment kept, so a player opened again after
	 * onPause plays the way the user left it.
	 */
	private void applyPlaybackSettings() {
		if (mediaPlayer != null) {
			mediaPlayer.setPlayingRate(playRate);
			mediaPlayer.setLooping(repeatButton.isSelected());
		}
	}

	/**
	 * Runs when prepareAsync finishes. An error reported earlier (state -1) makes it ignore the
	 * call. Otherwise it unlocks orientation to the user's choice, moves to state 2, loads content
	 * and subtitles, shows the controls, and after 50 ms picks where to start before starting the
	 * progress loop.
	 */
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			Logger.debug(TAG, "OnPreparedListener onPrepared()");

			if (playState == -1) {
				return;
			}

			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

			playState = 2;
			Logger.debug(TAG, "CurrentState : " + playState);

			lastPlayTimeMillis = System.currentTimeMillis();

			try {
				PopupUtils.closeInfo();
				loadBratetixContent();

				selectDefaultSubtitle(content.getSubtitleInfo());

				initLayer.setVisibility(View.GONE);
				// Sets the text the init layer shows while buffering; onBufferingStart makes the
				// layer visible again.
				initMessage.setText("버퍼링 중");

				controlLayer.setVisibility(View.VISIBLE);
				// The start-position choice is posted 50 ms later instead of running inside the
				// prepared callback.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// After onPause: mode 1 only seeks back to the saved position and
							// stays paused in state 2, while mode 2 seeks there and resumes
							// playing.
							if (resumeMode != 0) {
								if (resumeMode == 1) {
									lastPlayAt = mediaPlayer.getPlayAt();
									mediaPlayer.seekTo(lastPlayAt);
								} else if (resumeMode == 2) {
									seekAndPlay(mediaPlayer.getPlayAt());
								}

								applyPlaybackSettings();
							}
							else
							{
								boolean bContinuous = false;
								if(getActivity() != null && getActivity() instanceof LectureActivity){
									bContinuous = ((LectureActivity)getActivity()).isOnPlayContinuously();
								}

								boolean bOnPlayRefresh =false;
								if(getActivity() != null && getActivity() instanceof LectureActivity){
									bOnPlayRefresh = ((LectureActivity)getActivity()).isOnPlayRefresh();
								}
								
								
								// On the first open, a refresh request resumes at the saved
								// position straight away. A saved position with no continuous play
								// either asks the user or, when content forces it, resumes
								// directly. No saved position starts from 0.
								if(mediaPlayer.getPlayAt() > 0 && bOnPlayRefresh)
								{
									seekAndPlay(mediaPlayer.getPlayAt());
								}
								else if (mediaPlayer.getPlayAt() > 0 && !bContinuous) { // if course is
									// continuously
									// played, it
									// doesn't ask
									// again.

									if (!content.getForceNScreen()) {
										lastPlayAt = mediaPlayer.getPlayAt();
										mediaPlayer.seekTo(lastPlayAt);

										askResumeFromPosition(mediaPlayer.getPlayAt());
										// State 4 keeps the notification controller showing paused
										// while the resume dialog is open; both dialog buttons set
										// state 2 again before playing.
										playState = 4;
									} else {
										seekAndPlay(mediaPlayer.getPlayAt());
									}
								} else {
									seekAndPlay(0);
								}
							}

							// Starts the once-a-second progress loop, which stops by itself when
							// the state leaves playback.
							progressHandler.post(progressChecker);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, 50);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Opens the video when the surface appears and no player exists, unless playback has completed
	 * (state 5). In that case, if the video was playing at the last onPause, it asks the
	 * LectureActivity host about continuous play. An existing player, kept across onPause because
	 * it was playing, just gets the new surface. On destruction the display is detached and
	 * surfaceReady is cleared.
	 */
	private VideoWindowListener videoWindowListener = new VideoWindowListener() {
		@Override
		public void onVideoSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Logger.debug(TAG, "onVideoSurfaceChanged");
		}

		@Override
		public void onVideoSurfaceCreated(SurfaceHolder holder) {
			Logger.debug(TAG, "onVideoSurfaceCreated");
			if (mediaPlayer == null) {
				if (playState == 5) {
					if (resumeMode == 2) {
						((LectureActivity) getActivity()).askPlayVideoContinuously();
					}
				} else
					openVideo();
			} else {
				mediaPlayer.setDisplay(holder);
				surfaceReady = true;
			}
		}

		@Override
		public void onVideoSurfaceDestroyed(SurfaceHolder holder) {
			Logger.debug(TAG, "onVideoSurfaceDestroyed");
			if (mediaPlayer != null) {
				mediaPlayer.destroyDisplay();
				surfaceReady = false;
			}
		}
	};

	/**
	 * Needs either an address or a non-empty media key. It asks the standard music service to
	 * pause, creates the player, and registers every listener before prepareAsync so that
	 * onPrepared and errors are not missed. It then enters state 1 until onPrepared runs.
	 */
	private void openVideo() {
		if (uri == null && (mKey == null || mKey.isEmpty())) {
			Logger.debug("PlayFragment, openVideo, ERROR1");
			return;
		}
		// ----Bratetix Video Open
		Logger.debug("PlayFragment, openVideo, MKEY1 = " + mKey);
		// video 가 시작되면 현재 재생중인 mp3 를 멈추기 위해 추가
		Intent pauseIntent = new Intent("com.android.music.musicservicecommand");
		pauseIntent.putExtra("command", "pause");
		getActivity().sendBroadcast(pauseIntent);

		try {
			// The numeric argument is passed to the SDK player constructor as given.
			mediaPlayer = new MediaPlayer(getActivity(), storage, 7591);
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			mediaPlayer.setOnCompletionListener(completionListener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.setOnInfoListener(infoListener);
			mediaPlayer.setBratetixPlayerLMSListener(lmsListener);

			mediaPlayer.setOnTimedTextDetectListener(timedTextDetectListener);
			mediaPlayer.setOnExternalDisplayDetectListener(externalDisplayListener);
			mediaPlayer.setOnTimedTextListener(timedTextListener);

			mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);

			Logger.debug(TAG, "Player Version:" + storage.getVersion());

			if (surfaceView != null) {
				mediaPlayer.setDisplay(surfaceView.getHolder());
				surfaceReady = true;
			}
			mediaPlayer.setScreenOnWhilePlaying(true);

			// The address wins over the media key when both are present.
			if (uri != null) {
				Logger.debug("PlayFragment, openVideo, setDataSourceByUrl~~~@@@");
				mediaPlayer.setDataSourceByUrl(uri.toString(), "");
			} else if (mKey != null) {
				Logger.debug("PlayFragment, openVideo, setDataSourceByKey~~~@@@");
				mediaPlayer.setDataSourceByKey(mKey, "");
			}

			mediaPlayer.prepareAsync();
			playState = 1;
			AppApplication.setOpenedBratetixMedia(true);
		} catch (IllegalArgumentException e) {
			Logger.debug(TAG, "Unable to open content: " + uri + ":" + e);
			errorListener.onError(mediaPlayer, 1, 0);
		}
	}

	/**
	 * The parameter shadows the lastPlayAt field and is copied into it. Progress is saved unless
	 * the video is already playing (state 3), and playVideo then starts playback and sets state 3.
	 */
	private void seekAndPlay(int lastPlayAt) {
		if (mediaPlayer != null) {
			this.lastPlayAt = lastPlayAt;
			mediaPlayer.seekTo(lastPlayAt);

			if (playState != 3) {
				saveProgress(true);
			}
			playVideo();
		}
	}

	/**
	 * Removes the progress loop first so no tick runs against a released player, then stops,
	 * releases and drops the player. A second call finds mediaPlayer null and only clears the
	 * callbacks and the opened flag again.
	 */
	private void releasePlayer() {
		try {
			progressHandler.removeCallbacks(progressChecker);
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				Logger.debug(TAG, "MediaPlayer stop()");
				mediaPlayer.release();
				Logger.debug(TAG, "MediaPlayer release()");
				mediaPlayer = null;
			}
			AppApplication.setOpenedBratetixMedia(false);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Creates the handler on first use; on later calls it clears messages with code 0 before a new
	 * hide is scheduled.
	 */
	private void resetHideHandler() {
		if (hideHandler == null) {
			hideHandler = new Handler();
		} else {
			hideHandler.removeMessages(0);
		}
	}

	/**
	 * Saves progress unless paused, then jumps back to the A point of part repeat.
	 */
	private void seekToPartStart() {
		if (playState != 4) {
			saveProgress(true);
		}
		lastPlayAt = partRepeatStart;
		mediaPlayer.seekTo(partRepeatStart);
	}

	private void releaseViews() {
	}

	/**
	 * The two intercept layers only act on single taps, which toggle the controls; scroll and down
	 * events are accepted and ignored.
	 */
	private void setupGestureLayers(View v) {
		InterceptRelativeLayout layoutBright = (InterceptRelativeLayout) v.findViewById(R.id.intercept_layout_bright);
		layoutBright.setOnGestureListener(new InterceptRelativeLayout.GestureListenerAdapter() {
			@Override
			public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			}

			@Override
			public void onDown(MotionEvent e) {
			}

			@Override
			public void onSingleTapUp() {
				toggleControls();
			}
		});

		InterceptRelativeLayout layoutSound = (InterceptRelativeLayout) v.findViewById(R.id.intercept_layout_sound);
		layoutSound.setOnGestureListener(new InterceptRelativeLayout.GestureListenerAdapter() {
			@Override
			public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			}

			@Override
			public void onDown(MotionEvent e) {
			}

			@Override
			public void onSingleTapUp() {
				toggleControls();
			}
		});
	}

	/**
	 * Hides the subtitle button when there are no subtitles. Otherwise it lists every subtitle
	 * name plus a trailing "no subtitle" row; with two subtitles, positions 0 and 1 are subtitles
	 * and 2 is none. Selecting a subtitle adds its timed text source and stores its name in
	 * preferences.
	 */
	private void setupSubtitleSpinner(final Vector<BratetixContent.SubtitleInfo> subtitles) {
		if (subtitles == null || subtitles.size() == 0) {
			subtitleContainer.setVisibility(View.GONE);
		} else {
			subtitleContainer.setVisibility(View.VISIBLE);

			boolean hasError = false;

			String[] items = null;
			try {
				items = new String[subtitles.size() + 1];
				for (int i = 0; i < subtitles.size(); ++i) {
					final BratetixContent.SubtitleInfo subtitleInfo = subtitles.get(i);
					items[i] = subtitleInfo.name;
				}

				items[subtitles.size()] = "자막 없음";
			} catch (Exception e) {
				e.printStackTrace();
				hasError = true;
			}

			if (hasError)
				return;

			ArrayAdapter<String> subtitleAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row,
					R.id.spinner_item, items) {
				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					// Passing null instead of convertView inflates every row anew, so the
					// highlight of a reused row never leaks into another position.
					View result = super.getDropDownView(position, null, parent);

					TextView itemTextView = (TextView) result.findViewById(R.id.spinner_item);
					itemTextView.setTypeface(AppUtils.m_regular, Typeface.NORMAL);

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
						result.setBackgroundColor(highlightColor);
						itemTextView.setTextColor(Color.WHITE);
					} else {
						result.setBackgroundColor(Color.WHITE);
						itemTextView.setTextColor(textColor);
					}

					parent.setVerticalScrollBarEnabled(false);
					return result;
				}
			};

			bindSubtitleSpinner(subtitleAdapter, new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// add blocker (for preventing auto subtitle)
					if (subtitleSelectCount > 0) {
						// Any position outside the subtitle list is the trailing "no subtitle"
						// row, stored as "no_subtitle" so selectDefaultSubtitle can restore that
						// choice.
						if (position >= 0 && position < subtitles.size()) {
							BratetixContent.SubtitleInfo subtitleInfo = subtitles.get(position);
							subtitleLayout.setVisibility(View.VISIBLE);

							try {
								AppPreferences.SubtitlePreferences.setSelectedSubtitleText(subtitleInfo.name);
								mediaPlayer.addTimedTextSource(getContext(), Uri.parse(subtitleInfo.url));
								// The index changes only after the source was added without an
								// exception.
								selectedSubtitleIndex = position;
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							subtitleLayout.setVisibility(View.GONE);
							AppPreferences.SubtitlePreferences.setSelectedSubtitleText("no_subtitle");
							selectedSubtitleIndex = subtitles.size();
						}

						hideButton();
					}

					subtitleSelectCount++;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					hideButton();
				}
			});
		}
	}

	/**
	 * Binds the adapter and selection listener; the spinner losing focus hides the control bar.
	 */
	private void bindSubtitleSpinner(ArrayAdapter<String> adapter, AdapterView.OnItemSelectedListener listener) {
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
	 * Pushes the title, sub course and paused flag (state 4) to the notification controller once
	 * the service is bound.
	 */
	private void onPlayStateChanged() {
		if (serviceBound) {
			mPlayControllerService.showController(sessionSeed, getTitle(), subCourseName, playState == 4);
		}
	}

	/**
	 * Restores the subtitle named in preferences. If none matches, it falls back to the entry
	 * named "영어", and failing that to the "no subtitle" row. For [한국어, 영어] with a stored name that
	 * is missing, index 1 is chosen. The spinner is then moved to the chosen index.
	 */
	private void selectDefaultSubtitle(final Vector<BratetixContent.SubtitleInfo> subtitles) {
		subtitleLayout.setVisibility(View.GONE);
		if (subtitles == null || subtitles.size() == 0) {
			return;
		} else {
			String storedCH = AppPreferences.SubtitlePreferences.getSelectedSubtitleText();
			// true when the stored choice was found or "no subtitle" was stored; otherwise fall back to English
			boolean matched = true;
			String CH_ENG2 = "";
			int index = 0;

			if (!storedCH.equals("no_subtitle")) { // 자막없음관련
				matched = false;
				// The scan stops at the first stored-name match, so the fallback index is only
				// recorded for entries before it. That is harmless because a match skips the
				// fallback.
				for (int i = 0; i < subtitles.size(); i++) {
					final BratetixContent.SubtitleInfo subtitleInfo = subtitles.get(i);

					if (subtitleInfo.name.equals(storedCH)) {
						matched = true;
						subtitleLayout.setVisibility(View.VISIBLE);

						try {
							mediaPlayer.addTimedTextSource(getContext(), Uri.parse(subtitleInfo.url));
							selectedSubtitleIndex = i;
							break;
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					}

					if (subtitleInfo.name.equals("영어")) {
						CH_ENG2 = subtitleInfo.url;
						index = i;
					}
				}
			} else {
				subtitleLayout.setVisibility(View.GONE);
				selectedSubtitleIndex = subtitles.size();
			}
			if (!matched) {
				if (!CH_ENG2.equals("")) {
					subtitleLayout.setVisibility(View.VISIBLE);

					try {
						mediaPlayer.addTimedTextSource(getContext(), Uri.parse(CH_ENG2));
						selectedSubtitleIndex = index;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					subtitleLayout.setVisibility(View.GONE);
					selectedSubtitleIndex = subtitles.size();
				}
			}
			subtitleSpinner.setSelection(selectedSubtitleIndex);
		}
	}

	/**
	 * Used at completion: the bottom bar stays visible but every button and the seek frame are
	 * hidden, and the play button is shown unselected.
	 */
	private void hideAllControls() {
		// Do not hide bottom layout
		seekBarLayout.setVisibility(View.VISIBLE);

		soundButton.setVisibility(View.GONE);
		fullButton.setVisibility(View.GONE);
		prev10Button.setVisibility(View.GONE);
		next10Button.setVisibility(View.GONE);
		lockButton.setVisibility(View.GONE);
		partRepeatButton.setVisibility(View.GONE);
		repeatButton.setVisibility(View.GONE);
		speedUpButton.setVisibility(View.GONE);
		speedText.setVisibility(View.GONE);
		speedDownButton.setVisibility(View.GONE);
		seekBarFrame.setVisibility(View.GONE);

		playPauseButton.setSelected(false);
	}

	/**
	 * Rounds value up to a multiple of size; the mask only works when size is a power of two. With
	 * size 4, 1078 becomes 1081 & -4 = 1080, and 1080 stays 1080.
	 */
	private int alignUp(int value, int size) {
		return (value + size - 1) & -size;
	}

	/**
	 * Uses the player's reported size rather than the callback arguments. The fixed surface size
	 * is only set when both rounded dimensions are non-zero; a relayout is requested either way.
	 */
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			Logger.debug(TAG, "OnVideoSizeChangedListener onVideoSizeChanged()");
			try {
				int videoWidth = mp.getVideoWidth();
				int videoHeight = mp.getVideoHeight();
				PlayFragment.this.videoWidth = alignUp(videoWidth, 4);
				PlayFragment.this.videoHeight = alignUp(videoHeight, 4);

				if (PlayFragment.this.videoWidth != 0 && PlayFragment.this.videoHeight != 0) {
					surfaceView.getHolder().setFixedSize(PlayFragment.this.videoWidth, PlayFragment.this.videoHeight);
				}
				surfaceView.requestLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Takes the position in milliseconds and shows it through formatTime in seconds. The positive
	 * button resumes there and the negative one starts from 0; both leave state 4 first.
	 */
	private void askResumeFromPosition(final int position) {
		new AlertDialog.Builder(getActivity()).setTitle("이어보기").setMessage(String.format("%s부터 이어보시겠습니까?", formatTime(position / 1000)))
				.setPositiveButton("이어보기", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						playState = 2;
						seekAndPlay(position);
						hideButtonAfterSecond();
					}
				}).setNegativeButton("처음부터", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						playState = 2;
						seekAndPlay(0);
						hideButtonAfterSecond();
					}
				}).show();
	}

	/**
	 * Sets state 5 before re-skinning so the play button shows the replay image. With repeat on it
	 * restarts from 0 and playVideo moves back to state 3. Otherwise it releases the player, hides
	 * the controls and reports completion to the callback.
	 */
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Logger.debug(TAG, "onCompletion");
			playState = 5;
			saveProgress(false);
			applyLayoutForOrientation(getResources().getConfiguration().orientation);

			if (repeatButton.isSelected()) {
				seekAndPlay(0);
			} else {
				releasePlayer();
				hideAllControls();
				if (playCallback != null)
					playCallback.onComplete();
			}
		}
	};
	/**
	 * Ignores errors once state is -1, so only the first error shows a dialog. The player is
	 * released at once and state becomes -1. The dialog's OK button calls releasePlayer again,
	 * which then finds no player.
	 */
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (playState == -1) {
				return true;
			}

			try {
				String title = "에러";
				// The two what codes handled below get a plain title; every other error appends
				// its extra code to the title.
				if (what != -8643 && what != -8644) {
					title = title + " (" + extra + ")";
				}

				String msg;
				// These two codes use an ErrorCodes format string, filled with the player's text
				// for extra or with extra itself. Any other code uses the player's text for extra,
				// falling back to ErrorCodes.
				if (what == -8643) {
					msg = String.format(ErrorCodes.getInstance(getActivity()).getErrorString(what),
							mediaPlayer.getErrorString(extra));
				} else if (what == -8644) {
					msg = String.format(ErrorCodes.getInstance(getActivity()).getErrorString(what), extra);
				} else {
					msg = mediaPlayer.getErrorString(extra);
					if (msg == null) {
						msg = ErrorCodes.getInstance(getActivity()).getErrorString(extra);
					}
				}

				// For extra -1103, the storage cache and both BratetixUtils caches are cleared
				// before the dialog is shown. Failures while clearing are only logged.
				if (extra == -1103) {
					try {
						if (storage != null) {
							storage.clearCache();
						}
						BratetixUtils.clearCache();
						kr.co.pelvatix.mobile.realseries.lecture.BratetixUtils.clearCache();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg)
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								releasePlayer();
							}
						}).setCancelable(false).show();

				releasePlayer();
				playState = -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};

	/**
	 * Shows the init layer while the player buffers and hides it when buffering ends; the other
	 * events are only logged or ignored.
	 */
	private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public void onBufferingStart(MediaPlayer mp) {
			Logger.debug(TAG, " MediaPlayer.OnInfoListener onBufferingStart");
			initLayer.setVisibility(View.VISIBLE);
		}

		@Override
		public void onBufferingEnd(MediaPlayer mp) {
			Logger.debug(TAG, " MediaPlayer.OnInfoListener onBufferingEnd");
			initLayer.setVisibility(View.GONE);
		}

		@Override
		public void onFrameDrop(MediaPlayer mp) {
			Logger.debug(TAG, " MediaPlayer.OnInfoListener onFrameDrop");
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int i, int i2) {
			Logger.debug(TAG, " MediaPlayer.OnInfoListener onInfo, what = " + i + ", extra = " + i2);
			return false;
		}

		@Override
		public void onDetectBandwidthList(MediaPlayer mediaPlayer, List<BandwidthItem> list) {
		}

		@Override
		public void onChangedBandwidth(MediaPlayer mediaPlayer, BandwidthItem bandwidthItem) {
		}

		@Override
		public void onDownloadRate(MediaPlayer mp, int i) {
			Logger.debug(TAG, " MediaPlayer.OnInfoListener onDownloadRate, i = " + i);
		}
	};

	/**
	 * The first callback only records its namespace. A later callback whose namespace differs from
	 * the recorded one asks the callback to refresh the class and returns without recording it. So
	 * "a","a" never refreshes, while "a","b","b" refreshes twice because lastRequest stays "a".
	 */
	private BratetixPlayerLMSListener lmsListener = new BratetixPlayerLMSListener() {
		String lastRequest;
		boolean isFirst = true;

		@Override
		public void onLMS(String nameSpace, String jsonString) {
			Logger.debug(TAG, String.format("onLMS request '%s' response '%s", nameSpace, jsonString));

			if (isFirst) {
				isFirst = false;
			} else if (lastRequest == null || !lastRequest.equals(nameSpace)) {
				if (playCallback != null) {
					playCallback.onRefreshClass();
					return;
				}
			}

			lastRequest = nameSpace;
		}
	};

	/**
	 * Logs DRM requests and info codes and takes no other action.
	 */
	private BratetixPlayerDRMListener drmListener = new BratetixPlayerDRMListener() {
		@Override
		public void onDRM(String nameSpace, String jsonString) {
			Logger.debug(TAG, String.format("onDRM request '%s' response '%s'", nameSpace, jsonString));
		}

		@Override
		public void onDRMInfo(BratetixContent content, int nInfoCode) {
			Logger.debug(TAG,
					String.format("onDRMInfo index %d nInfoCode %d message %s", content.getUriIndex(), nInfoCode,
							content.getServiceProviderMessage()));
		}
	};

	/**
	 * Selects each timed text track the player detects, on the fragment's current player.
	 */
	private MediaPlayer.OnTimedTextDetectListener timedTextDetectListener = new MediaPlayer.OnTimedTextDetectListener() {

		@Override
		public void onTimedTextDetect(MediaPlayer mp, int i) {
			mediaPlayer.selectTrack(i);
		}
	};

	/**
	 * Warns only when a display connects and the content disallows TV output. Type 1 and type 2
	 * get their own messages; any other type shows a toast with empty text.
	 */
	private MediaPlayer.OnExternalDisplayDetectListener externalDisplayListener = new MediaPlayer.OnExternalDisplayDetectListener() {
		@Override
		public void onExternalDisplayDetect(int type, boolean isConnect) {
			if (isConnect && content.getDisableTvOut()) {
				String msg = "";
				if (type == 1) {
					msg = "HDMI 케이블을 제거하고 재시도 하세요.";
				} else if (type == 2) {
					msg = "Wifi Display 설정을 끄고 재시도 하세요.";
				}

				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Subtitle text is shown with HTML removed; image subtitles are ignored.
	 */
	private MediaPlayer.OnTimedTextListener timedTextListener = new MediaPlayer.OnTimedTextListener() {
		@Override
		public void onTimedImage(MediaPlayer mediaPlayer, byte[] data, int x, int y) {
		}

		@Override
		public void onTimedText(MediaPlayer mediaPlayer, String text) {
			subtitleText.setText(StringUtils.stripHtml(text));
		}
	};

	/**
	 * True for states 2 to 5, that is prepared, playing, paused or completed, while a player
	 * exists.
	 */
	public boolean isInPlaybackState() {
		return (mediaPlayer != null && playState != -1 && playState != 0 && playState != 1);
	}

	public boolean isPlaying() {
		return (mediaPlayer != null) && mediaPlayer.isPlaying();
	}

	/**
	 * Acts only while playing (state 3). It saves progress, pauses, marks state 4 and updates the
	 * notification. onDestroy calls it too, where it does nothing unless the video is playing.
	 */
	public void pauseVideo() {
		if (playState != 3) {
			Logger.debug(TAG, "pauseVideo() called, but not playing.");
			return;
		}

		try {
			if (mediaPlayer != null) {
				if (playState != 4) {
					saveProgress(false);
				}

				mediaPlayer.pause();
				playPauseButton.setSelected(false);
				playState = 4;
				onPlayStateChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pauses only from the playing state; playVideoByNotiController mirrors this and only plays
	 * from the paused state.
	 */
	public void pauseVideoByNotiController() {
		Logger.debug("PlayFragment, pauseVideoByNotiController, mCurrentState = " + playState);

		if (playState == 3) {
			pauseVideo();
		}
	}

	/**
	 * Starts playback from any state once a player exists. Coming from the paused state it first
	 * saves a progress record, then sets state 3, schedules the control auto-hide and updates the
	 * notification.
	 */
	public void playVideo() {
		Logger.debug(TAG, "playVideo()");

		if (mediaPlayer != null) {
			if (playState == 4) {
				saveProgressRecord(false, true);
			}

			mediaPlayer.start();
			playPauseButton.setSelected(true);
			playState = 3;

			hideButtonAfterSecond();

			if (mediaPlayer.isPlaying()) {
				Logger.debug(TAG, "isPlaying : " + mediaPlayer.isPlaying());
			} else {
				Log.e(TAG, "isPlaying : " + mediaPlayer.isPlaying());
			}
			onPlayStateChanged();
		}
	}

	public void playVideoByNotiController() {
		Logger.debug("PlayFragment, playVideoByNotiController, mCurrentState = " + playState);

		if (playState == 4) {
			playVideo();
		}
	}

	/**
	 * The guards run in order. After completion any tap hides the controls, and a tap on the play
	 * button asks the callback to replay. With no player the LectureActivity host is asked to
	 * refresh and play. While preparing or after an error a loading toast appears. Branches that
	 * return early skip the two-second auto-hide at the end.
	 */
	private View.OnClickListener controlClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isCompleted()) {
				hideAllControls();
				if (v.getId() == R.id.play_pause) {
					if (playCallback != null)
						playCallback.onReply();
				}
				return;
			}

			if (mediaPlayer == null) {
				((LectureActivity) getActivity()).doRefreshAndPlayVideo();
				return;
			}

			if (!isInPlaybackState()) {
				String.format(
						"onClick : isInPlaybackState = false, BratetixStorage.getLastError() = %s, mMediaPlayer = %s, mCurrentState = %d",
						storage.getLastError(), mediaPlayer, playState);
				UiMessages.toastByLong(getContext(), "on Loading..");

				return;
			}

			try {
				// Full screen hands the video to PlayActivity through setURI. It and the sound
				// toggle return before the auto-hide timer, so the controls stay visible.
				if (v == fullButton) {
					setURI(getMediaKeyTest(), null, false);
					return;
				} else if (v == playPauseButton) {
					if (playState == 3) {
						pauseVideo();
						return;
					}
					playVideo();
				} else if (v.getId() == R.id.img_video_lock) {
					// Locking also pins the current orientation; the lock state is forwarded to a
					// LectureActivity host.
					lockButton.setSelected(!lockButton.isSelected());

					boolean selected = lockButton.isSelected();
					if (getActivity() != null && getActivity() instanceof LectureActivity)
						((LectureActivity) getActivity()).setLock(selected);
					if (selected) {
						getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
					}
				} else if (v.getId() == R.id.img_video_repeat) {
					// Whole-video looping and part repeat exclude each other, so toggling looping
					// clears the A-B points.
					resetPartRepeat();
					repeatButton.setSelected(!repeatButton.isSelected());
					mediaPlayer.setLooping(repeatButton.isSelected());
				} else if (v.getId() == R.id.img_video_part_repeat) {
					// Three taps cycle: the first stores A at the current position, the second
					// stores B and jumps to A, the third clears both. Tapping at 30 s and then at
					// 45 s loops 30–45 s through checkPartRepeat.
					clearLooping();
					if (!partRepeatButton.isSelected()) {
						partRepeatButton.setSelected(true);
						partRepeatButton.setActivated(false);
						partRepeatStart = mediaPlayer.getCurrentPosition();
					} else if (partRepeatButton.isSelected() && !partRepeatButton.isActivated()) {
						partRepeatButton.setSelected(true);
						partRepeatButton.setActivated(true);
						partRepeatEnd = mediaPlayer.getCurrentPosition();

						seekToPartStart();
					} else if (partRepeatButton.isSelected() && partRepeatButton.isActivated()) {
						resetPartRepeat();
					}
				} else if (v.getId() == R.id.img_prev10) {
					// Skips 10 s relative to the player's current position, saving progress first
					// unless paused; next10 does the same forward.
					if (playState != 4)
						saveProgress(true);
					lastPlayAt = mediaPlayer.getCurrentPosition() - 10000;
					mediaPlayer.seekTo(lastPlayAt);
				} else if (v.getId() == R.id.img_next10) {
					if (playState != 4)
						saveProgress(true);
					lastPlayAt = mediaPlayer.getCurrentPosition() + 10000;
					mediaPlayer.seekTo(lastPlayAt);
				} else if (v.getId() == R.id.img_video_up) {
					// The bound is checked before stepping, and the label shows one decimal, for
					// example "1.5x".
					if (playRate >= 2.0f)
						return;

					playRate += 0.1;

					mediaPlayer.setPlayingRate(playRate);

					speedText.setText(String.format("%.1fx", playRate));
				} else if (v.getId() == R.id.img_video_down) {
					if (playRate <= 0.5f)
						return;

					playRate -= 0.1;

					mediaPlayer.setPlayingRate(playRate);

					speedText.setText(String.format("%.1fx", playRate));
				} else if (v.getId() == R.id.img_video_sound) {
					// Mute follows the button's selected flag; progressChecker re-applies the same
					// flag on each tick.
					soundButton.setSelected(!soundButton.isSelected());

					if (soundButton.isSelected()) {
						mediaPlayer.setMute(true);
					} else {
						mediaPlayer.setMute(false);
					}
					return;
				} else {
					// Opens the subtitle drop-down and cancels any pending auto-hide while it is
					// open.
					if (v.getId() == R.id.txt_video_subtitle) {
						resetHideHandler();
						subtitleSpinner.performClick();
					}
					return;
				}
				hideButtonAfterSecond();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Uses the bottom bar's visibility as the shown/hidden state; showing also schedules the
	 * auto-hide.
	 */
	private void toggleControls() {
		if (seekBarLayout.getVisibility() == View.VISIBLE) {
			hideButton();
		} else {
			showButton();
			hideButtonAfterSecond();
		}
	}

	private Handler progressHandler = new Handler();
	/**
	 * Runs only in a playback state and stops rescheduling itself otherwise; onPrepared posts it
	 * again. The delay lands the next tick on the next whole second: at position 12340 it waits
	 * 660 ms.
	 */
	private final Runnable progressChecker = new Runnable() {
		@SuppressLint("DefaultLocale")
		public void run() {
			Logger.debug("PlayFragment, mProgressChecker, run.....START....., mCurrentState = " + playState);

			if (isInPlaybackState()) {
				mediaPlayer.setMute(soundButton.isSelected());

				int pos = mediaPlayer.getCurrentPosition();

				// Do not update the time while the user drags the seekBar.
				if (!seekingInProgress) {
					currentTimeText.setText(formatTime(pos / 1000));
					durationText.setText(formatTime(mediaPlayer.getDuration() / 1000));
					seekBar.setProgress(pos);
				}

				checkPartRepeat();

				progressHandler.postDelayed(progressChecker, 1000 - (pos % 1000));
			}
		}
	};

	/**
	 * State 5 means playback ended and the player was released or restarted; isIng below means
	 * prepareAsync is still running (state 1).
	 */
	public boolean isCompleted() {
		return playState == 5;
	}

	public boolean isIng() {
		return playState == 1;
	}

	/**
	 * Shared by the main seek bar and the A/V sync bar, which are told apart by comparing the
	 * SeekBar argument.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromuser) {
			Logger.debug("PlayFragment, mOnSeekBarChangeListener, onProgressChanged, progress = " + progress
					+ ", fromUser = " + fromuser);

			// Runs for every progress change, including those set by progressChecker, because
			// fromuser is not checked.
			if ((PlayFragment.this.seekBar != null) && seekBar.equals(PlayFragment.this.seekBar)) {

				if (!isInPlaybackState())
					return;

				try {
					Bitmap frame = null;
					// Looks 3 s ahead of the thumb. On a grid of 10 tiles per row with 6 s per
					// tile, progress 60000 becomes 63 s, index 10, column 0, row 1, so the tile at
					// x=0, y=thumbHeight. The index is capped at the last tile.
					int adjustedProgress = progress + 3000;

					int index = (int) (adjustedProgress / 1000 / secondsPerThumb);
					if (index >= thumbCount) {
						index = thumbCount - 1;
					}

					int row;
					int col;
					int x;
					int y;

					if (thumbDecoder != null) {
						col = index % 10;
						row = index / 10;
						x = thumbWidth * col;
						y = thumbHeight * row;
						Rect region = new Rect(x, y, x + thumbWidth, y + thumbHeight);
						frame = thumbDecoder.decodeRegion(region, decodeOptions);
					} else {
						x = y = row = col = 0;
					}

					if (frame == null) {
						Log.e(TAG, String.format("Thumbnail x %d y %d row %d col %d width %d height %d", x, y, row,
								col, thumbWidth, thumbHeight));
					} else {
						thumbnailImage.setImageBitmap(frame);

						thumbnailTimeText.setText(formatTime(progress / 1000));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ((avSyncSeekBar != null) && seekBar.equals(avSyncSeekBar)) {
				// The bar's middle value 5000 means no delay: progress 7500 gives +2500 ms and
				// 2000 gives -3000 ms. It is only applied once the player has a display and is
				// neither failed nor still preparing.
				int avDelay = progress - 5000;
				Logger.debug("PlayFragment, mOnSeekBarChangeListener, onProgressChanged, delay = " + avDelay);
				if (mediaPlayer != null && surfaceReady && playState != -1 && playState != 1)
					mediaPlayer.setAudioDelay(avDelay);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			Logger.debug("PlayFragment, mOnSeekBarChangeListener, onStartTrackingTouch~");

			// Starting a drag clears part repeat, cancels the auto-hide and shows the controls;
			// thumbnails appear only when the sprite sheet was opened.
			if ((PlayFragment.this.seekBar != null) && seekBar.equals(PlayFragment.this.seekBar)) {

				resetPartRepeat();
				resetHideHandler();
				showButton();

				if (!isInPlaybackState())
					return;

				seekingInProgress = true;

				if (thumbDecoder != null) {
					thumbnailView.setVisibility(View.VISIBLE);
				}
			} else if ((avSyncSeekBar != null) && seekBar.equals(avSyncSeekBar)) {
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Logger.debug("PlayFragment, mOnSeekBarChangeListener, onStopTrackingTouch~");

			// Ending a drag schedules the auto-hide, saves progress unless paused, seeks to the
			// bar position and hides the thumbnail before clearing the dragging flag.
			if ((PlayFragment.this.seekBar != null) && seekBar.equals(PlayFragment.this.seekBar)) {
				hideButtonAfterSecond();

				if (!isInPlaybackState())
					return;

				if (playState != 4)
					saveProgressRecord(true, true);

				lastPlayAt = seekBar.getProgress();
				mediaPlayer.seekTo(lastPlayAt);
				thumbnailView.setVisibility(View.GONE);
				seekingInProgress = false;
			} else if ((avSyncSeekBar != null) && seekBar.equals(avSyncSeekBar)) {
			}
		}
	};

	// Notification Controller
	private int sessionSeed = 100;
	/**
	 * Set only between onServiceConnected and onServiceDisconnected; onPlayStateChanged checks it
	 * before calling the service.
	 */
	private boolean serviceBound = false;
	/**
	 * On connection the controller is shown at once with the current pause state, then the bound
	 * flag is set.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.debug("PlayFragment, mPlayControllerServiceConnection, onServiceConnected~");
			mPlayControllerService = ((PlayControllerService.LocalBinder) service).getService();
			boolean paused = (playState == 4);
			mPlayControllerService.showController(sessionSeed, getTitle(), subCourseName, paused);
			serviceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.debug("PlayFragment, mPlayControllerServiceConnection, onServiceDisconnected!");
			serviceBound = false;
		}
	};

	private PlayControllerService.PlaybackCallback controllerCallback = new PlayControllerService.PlaybackCallback() {
		@Override
		public void pause() {
		}

		@Override
		public void play() {
		}
	};

	/**
	 * Media key read from the arguments; openVideo uses it only when there is no address.
	 */
	private String mKey = null;
	/**
	 * True while the player has a surface to draw on; the A/V sync bar is ignored while it is
	 * false.
	 */
	private boolean surfaceReady = false;

	// bratetix setting
	private String loadedContentKey = null;

	/**
	 * Logs storage errors, completion and progress with the content key and file size, and takes
	 * no other action.
	 */
	private BratetixStorage.OnBratetixStorageListener storageListener = new BratetixStorage.OnBratetixStorageListener() {
		@Override
		public void onError(BratetixContent content, int error_code) {
			Logger.debug("PlayFragment, mOnBratetixStorageListener, onError!!!");
			if (content != null) {
				Logger.debug("PlayFragment, mOnBratetixStorageListener, onError, media_content_key = "
						+ content.getMediaContentKey());
				Logger.debug("PlayFragment, mOnBratetixStorageListener, onError, file_size = "
						+ content.getFileSize());
			}
		}

		@Override
		public void onComplete(BratetixContent content) {
			Logger.debug("PlayFragment, mOnBratetixStorageListener, onComplete~~~");
			if (content != null) {
				Logger.debug("PlayFragment, mOnBratetixStorageListener, onComplete, media_content_key = " + content.getMediaContentKey());
				Logger.debug("PlayFragment, mOnBratetixStorageListener, onComplete, file_size = " + content.getFileSize());
			}
		}

		@Override
		public void onProgress(BratetixContent content) {
			Logger.debug("PlayFragment, mOnBratetixStorageListener, onProgress~~~");
			if (content != null) {
				Logger.debug("PlayFragment, mOnBratetixStorageListener, onProgress, media_content_key = " + content.getMediaContentKey());
				Logger.debug("PlayFragment, mOnBratetixStorageListener, onProgress, file_size = " + content.getFileSize());
			}
		}
	};

	public void setOnChangeSizeListener(PlayCallback listener) {
		playCallback = listener;
	}

	/**
	 * Replaces lastPlayAt with the position the player reports after a seek instead of the
	 * requested one.
	 */
	MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (mp != null) {
				lastPlayAt = mp.getCurrentPosition();
				Logger.debug("PlayFragment, mSeekCompleteListener, onSeekComplete, before_last_play_at = "
						+ lastPlayAt);
			}
		}
	};

	/**
	 * Shows every control. hideButton below hides only the bottom bar container, which holds them.
	 */
	public void showButton() {
		seekBarLayout.setVisibility(View.VISIBLE);
		soundButton.setVisibility(View.VISIBLE);
		fullButton.setVisibility(View.VISIBLE);
		prev10Button.setVisibility(View.VISIBLE);
		next10Button.setVisibility(View.VISIBLE);
		lockButton.setVisibility(View.VISIBLE);
		partRepeatButton.setVisibility(View.VISIBLE);
		repeatButton.setVisibility(View.VISIBLE);
		speedUpButton.setVisibility(View.VISIBLE);
		speedText.setVisibility(View.VISIBLE);
		speedDownButton.setVisibility(View.VISIBLE);
		seekBarFrame.setVisibility(View.VISIBLE);
	}

	public void hideButton() {
		if (seekBarLayout != null) {
			seekBarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the controls after 2 s only if the video is still playing, so controls stay up while
	 * paused.
	 */
	public void hideButtonAfterSecond() {
		resetHideHandler();
		hideHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (playState == 3)
					hideButton();
			}
		}, 2000);
	}

	public boolean isLocked() {
		return lockButton.isSelected();
	}

	/**
	 * Builds a streaming address from the given keys and the last-played values saved in
	 * preferences. A failure leaves an empty address. With isDetailCall the current player is
	 * reused at its saved position and set playing. Otherwise the player is released and
	 * PlayActivity is started in landscape with the address. The full-screen button passes the
	 * argument media key as mCourseCd and null as mMediaKey.
	 */
	public void setURI(String mCourseCd, String mMediaKey, boolean isDetailCall) {
		// Shows the rate as plain text, for example "1.0", unlike the "%.1fx" format the speed
		// buttons use.
		speedText.setText(String.valueOf(playRate));

		AppPreferences.getPref(getActivity(), "G_LAST_KEY");
		String mlposition = AppPreferences.getPref(getActivity(), "G_LAST_POSITION");
		String mlcontent = AppPreferences.getPref(getActivity(), "G_LAST_SEQ");
		String mlprogress = AppPreferences.getPref(getActivity(), "G_LAST_PRD_SEQ");

		// make bratetix steaming url
		String mBratetixUrl = "";
		try {
			mBratetixUrl = StringUtils.makeBratetixMediaUrl(getActivity(), mCourseCd, mMediaKey, mlcontent, mlprogress,
					mlposition);
		} catch (Exception e) {
			e.printStackTrace();
			mBratetixUrl = "";
		}

		// new URI
		uri = Uri.parse(mBratetixUrl);

		if (isDetailCall) {
			Logger.debug("PlayFragment, setURI, AUTO_START URI = " + uri);

			// Needs a live player; without one the call throws and is only logged.
			try {
				mediaPlayer.setDataSourceByUrl(uri.toString(), "");
				lastPlayAt = mediaPlayer.getPlayAt();
				mediaPlayer.seekTo(lastPlayAt);
				mediaPlayer.start();
				playState = 3;
				RestClient.MiscApi.jindoCheckLog(new RestClient.ResultCallback() {

					@Override
					public void execute(JSONObject result) {
					}
				}, mBratetixUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Stops playback and opens an activity that is playing the
			// video.
			releasePlayer();

			Intent intent = new Intent(getActivity(), PlayActivity.class);
			intent.setData(uri);
			intent.putExtra("PORTRAIT", false);
			startActivityForResult(intent, REQUEST);
		}
	}

	public boolean isMediaPlayerDisplaySet() {
		return surfaceReady;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Stops keeping the screen on and records how to resume. The player is released unless it was
	 * playing; a playing player is kept and only loses its surface when the surface is destroyed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Logger.debug(TAG, " onPause");
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (playState == 3) {
			resumeMode = 2;
		} else {
			resumeMode = 1;
		}

		if (mediaPlayer != null && resumeMode == 1) {
			releasePlayer();
		}
	}

	/**
	 * Forces portrait and keeps the screen on; onPrepared later lets the user rotate again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(TAG, " onResume");

		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroyView() {
		releaseViews();
		super.onDestroyView();
		Logger.debug("PlayFragment, onDestroyView");

	}

	/**
	 * Pauses first because pauseVideo needs the player to save progress, then releases it, unloads
	 * storage content and unbinds the service bound in onCreate.
	 */
	@Override
	public void onDestroy() {
		Logger.debug("PlayFragment, onDestroy");
		pauseVideo();
		releasePlayer();
		unloadContent();
		getActivity().unbindService(serviceConnection);

		super.onDestroy();
	}

	/**
	 * The callback reports non-looping completion (onComplete), a change of LMS namespace
	 * (onRefreshClass) and a play tap after completion (onReply).
	 */
	interface PlayCallback {
		public void onComplete();
		public void onRefreshClass();
		public void onReply();
		public void onChageSize(boolean isFull);
	}

}
