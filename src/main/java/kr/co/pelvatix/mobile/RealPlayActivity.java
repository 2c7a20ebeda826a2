/*
 * Plays one video through the SDK MediaPlayer in a full-screen activity, with an overlay of
 * playback controls, a seek bar with thumbnail previews, and a loop over a marked section.
 * onCreate reads a URI or content key from the intent, binds the views and sets up
 * VideoWindowImpl. The first surface-created callback runs openVideo, which builds the player,
 * registers the listeners and starts async preparation. onPrepared then loads the title and
 * thumbnail-sheet info, seeks to the resume point and starts a once-a-second progress loop. The
 * int `state` is shared by every callback: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5
 * completed, -1 error. Completion, an error, back and the full button each release the player and
 * finish.
 */
package kr.co.pelvatix.mobile;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratetix.sdk.media.BratetixPlayerDRMListener;
import com.bratetix.sdk.media.BratetixPlayerLMSListener;
import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.MediaPlayer;
import com.bratetix.sdk.media.VideoWindowImpl;
import com.bratetix.sdk.media.VideoWindowListener;
import com.bratetix.sdk.media.content.BandwidthItem;
import com.bratetix.sdk.media.content.BratetixContent;
import com.bratetix.sdk.media.util.ErrorCodes;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Scanner;

import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.base.BaseActivity;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.BratetixUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.StringUtils;
import kr.co.pelvatix.mobile.widget.InterceptRelativeLayout;

import org.json.JSONObject;

@TargetApi(13)
public class RealPlayActivity extends BaseActivity {
	private static final String TAG = RealPlayActivity.class.getSimpleName();
	/**
	 * Shared instance from BratetixStorage.getInstance, handed to the MediaPlayer constructor; its
	 * cache is also cleared for one specific error code.
	 */
	private BratetixStorage storage;

	/**
	 * Created empty in onCreate and filled by player.getBratetixContent in loadThumbnailInfo;
	 * onPrepared and the external-display listener read flags from it.
	 */
	private BratetixContent content;

	/**
	 * Created lazily by resetAutoHide, so scheduleAutoHide can be the first caller.
	 */
	private Handler hideHandler = null;

	private SurfaceView surfaceView;
    private VideoWindowImpl videoWindow;
	private FrameLayout seekBarLayout;
    private FrameLayout seekBarContainer;
    private Uri uri;
	/**
	 * Lifecycle code: 0 idle, 1 after prepareAsync, 2 prepared, 3 playing, 4 paused, 5 completed,
	 * -1 after an error; isPlayerReady and most handlers gate on it.
	 */
	private int state = 0;
	/**
	 * Set by onPause to 2 if the video was playing and 1 otherwise; stays 0 until the first pause
	 * and is read only in onPrepared.
	 */
	private int resumeState = 0;

	private MediaPlayer player;

	private View initLayer;
	private TextView initMsg;
	private TextView title;
	private View controlLayer;
	private ImageView playPause;
	private ImageView lockButton;
	private ImageView repeatButton;
	private ImageView partRepeatButton;
	private ImageView prev10Button;
	private ImageView next10Button;
	private ImageView upButton;
	private ImageView downButton;
	private TextView speedText;
	private ImageView fullButton;
	private ImageView soundButton;
	private TextView currentTimeText;
	private TextView durationText;
	private SeekBar seekBar;
	private View thumbnailView;
	private ImageView thumbnailImage;
	private TextView thumbnailTime;
	/**
	 * Width and height of one thumbnail cell, parsed from the screenshot file name in
	 * loadThumbnailInfo.
	 */
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * Number of thumbnails on the sheet; thumbInterval is the seconds of video each one covers.
	 */
	private int thumbCount;
	private float thumbInterval;
	private int videoWidth;
	private int videoHeight;
	/**
	 * True while a finger drags the seek bar, so progressUpdater stops overwriting the bar and
	 * time labels under the finger.
	 */
	private boolean seekingTouch;

	private String mediaContentKey;
	/**
	 * Stays null when the sheet is missing or fails to open; the seek listener then skips
	 * thumbnail decoding and the popup.
	 */
	private BitmapRegionDecoder regionDecoder = null;
	private BitmapFactory.Options decodeOptions;
	// original playbackRate
	private float playbackRate = 1.0f;

	/**
	 * Loop bounds in milliseconds; partRepeatEnd of 0 means no loop is active, which is what
	 * checkPartRepeat tests.
	 */
	private int partRepeatStart = 0;
	private int partRepeatEnd = 0;
	private boolean pendingFlag = false;

	/**
	 * Runs once preparation finishes; an error state of -1 makes it a no-op so a failed player is
	 * not touched.
	 */
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mediaplayer) {
			if (state == -1) {
				return;
			}
			state = 2;

			try {
				loadThumbnailInfo();

				initLayer.setVisibility(View.GONE);
                initMsg.setText("버퍼링 중");
				controlLayer.setVisibility(View.VISIBLE);

				// A nonzero resumeState means onPause ran before preparation completed; 1 leaves
				// the player paused at the stored position, 2 starts it again.
				if (resumeState != 0) {
					// 이어보기
					player.seekTo(player.getPlayAt());
					if (resumeState == 1) {
						// 일시 정지 상태
					} else if (resumeState == 2) {
						// 플레이 중 상태
						startPlayback();
					}
					applyPlaybackState();
				} else {
					// getPlayAt is the player's start position; a positive value resumes there
					// instead of at zero.
					if (player.getPlayAt() > 0) {
						// With forced N-screen the seek and start happen without the extra
						// auto-hide reset used in the other branch.
						if (content.getForceNScreen()) {
							seekAndPlay(player.getPlayAt());
						} else {
							player.seekTo(player.getPlayAt());
							seekAndPlay(player.getPlayAt());
							scheduleAutoHide();
						}
					} else {
						// 처음부터 재생
						seekAndPlay(0);
					}
				}
				// Starts the progress loop; it reposts itself until isPlayerReady fails or
				// releasePlayer removes it.
				progressHandler.post(progressUpdater);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The first surface creation opens the video; later recreations only reattach the display, and
	 * resume only a prepared-but-unstarted player (state 2), so a video paused by onPause (state
	 * 4) stays paused.
	 */
	private VideoWindowListener videoWindowListener = new VideoWindowListener() {
		@Override
		public void onVideoSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Logger.d(TAG, "onVideoSurfaceChanged");
		}

		@Override
		public void onVideoSurfaceCreated(SurfaceHolder holder) {
			Logger.d(TAG, "onVideoSurfaceCreated");
			if (player == null) {
				openVideo();
			} else {
				player.setDisplay(holder);
				if (state == 2) {
					startPlayback();
				}
			}
		}

		@Override
		public void onVideoSurfaceDestroyed(SurfaceHolder holder) {
			Logger.d(TAG, "onVideoSurfaceDestroyed");
			// Detaching the display when the surface goes away keeps the player from rendering
			// into a dead surface while it stays alive.
			if (player != null) {
				player.destroyDisplay();
			}
		}
	};

	private Handler progressHandler = new Handler();

	/**
	 * Runs on the main thread; each tick reapplies the mute toggle, refreshes the labels and bar
	 * unless a drag is in progress, and checks the section loop.
	 */
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (isPlayerReady()) {
				player.setMute(soundButton.isSelected());
				int ms = player.getCurrentPosition();
				if (!seekingTouch) {
					currentTimeText.setText(formatTime(ms / 1000));
					durationText.setText(formatTime(player.getDuration() / 1000));
					seekBar.setProgress(ms);
				}
				// 구간 반복
				checkPartRepeat();
				// The delay lands the next tick on the next whole second of playback: at 12340 ms
				// it waits 1000 - 340 = 660 ms.
				progressHandler.postDelayed(progressUpdater, 1000 - (ms % 1000));
			}
		}
	};

	/**
	 * The callback arguments are replaced by the player's own size, rounded up to a multiple of 4;
	 * for example a 1918-pixel width becomes 1920.
	 */
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int arg1, int arg2) {
			Logger.d(TAG, "OnVideoSizeChangedListener onVideoSizeChanged()");

			try {
				arg1 = mp.getVideoWidth();
				arg2 = mp.getVideoHeight();
				videoWidth = alignUp(arg1, 4);
				videoHeight = alignUp(arg2, 4);
				// A zero dimension would make an invalid fixed size, so the holder size is set
				// only when both are known.
				if (videoWidth != 0 && videoHeight != 0) {
					surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
				}
				surfaceView.requestLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Logger.d(TAG, "onCompletion");

			// State 5 makes isCompleted true, and result code -3 reports the finished video to the
			// caller before the activity closes.
			state = 5;

			setResult(-3);

			releasePlayer();
			finish();
		}
	};

	/**
	 * Builds an error dialog, releases the player and marks state -1; returning true marks the
	 * error handled.
	 */
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if (state == -1) {
				// onError was called twice.
				return true;
			}

			try {
				String title = "에러";
				String text = null;
				// For two specific codes in what, a format string from ErrorCodes is filled with
				// either the player's text for extra or extra itself; any other code puts extra in
				// the title and takes the player's text, falling back to the ErrorCodes lookup.
				if (what == -8643) {
					text = String.format(ErrorCodes.getInstance(RealPlayActivity.this).getErrorString(what),
							player.getErrorString(extra));
				} else if (what == -8644) {
					text = String.format(ErrorCodes.getInstance(RealPlayActivity.this).getErrorString(what),
							extra);
				} else {
					title += (" (" + extra + ")");
					text = player.getErrorString(extra);
					if (text == null) {
						text = ErrorCodes.getInstance(RealPlayActivity.this).getErrorString(extra);
					}
				}

				// One specific extra code also clears the storage cache and both utility caches;
				// failures there are caught so the dialog still appears.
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
				// The dialog cannot be cancelled, so the only way out is its button, which
				// finishes the activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(RealPlayActivity.this);
				builder.setTitle(title).setMessage(text)
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setCancelable(false).show();

				releasePlayer();
				// Set after release so a second onError call returns at the guard above.
				state = -1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};

	/**
	 * Only buffering events are acted on: the init overlay is shown while buffering and hidden
	 * when it ends.
	 */
	private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
		public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {

			return false;
		}

		@Override
		public void onFrameDrop(MediaPlayer mp) {
			Logger.d(TAG, " MediaPlayer.OnInfoListener onFrameDrop");
		}

		@Override
		public void onBufferingStart(MediaPlayer mp) {
			Logger.d(TAG, " MediaPlayer.OnInfoListener onBufferingStart");
			initLayer.setVisibility(View.VISIBLE);
		}

		@Override
		public void onBufferingEnd(MediaPlayer mp) {
			Logger.d(TAG, " MediaPlayer.OnInfoListener onBufferingEnd");
			initLayer.setVisibility(View.GONE);
		}

		@Override
		public void onDetectBandwidthList(MediaPlayer mp,
				List<BandwidthItem> bandwidthList) {
		}

		@Override
		public void onChangedBandwidth(MediaPlayer mp, BandwidthItem item) {
		}

		@Override
		public void onDownloadRate(MediaPlayer mp, int rate) {
		}
	};

	private BratetixPlayerLMSListener lmsListener = new BratetixPlayerLMSListener() {
		@Override
		public void onLMS(String request, String response) {
			Logger.d(TAG, String.format("onLMS request '%s' response '%s",
					request, response));
		}
	};

	private BratetixPlayerDRMListener drmListener = new BratetixPlayerDRMListener() {
		@Override
		public void onDRM(String request, String response) {
			Logger.d(TAG, String.format("onDRM request '%s' response '%s'",
					request, response));
		}

		@Override
		public void onDRMInfo(BratetixContent content, int nInfoCode) {
			Logger.d(
					TAG,
					String.format(
							"onDRMInfo index %d nInfoCode %d message %s",
							content.getUriIndex(), nInfoCode,
							content.getServiceProviderMessage()));
		}
	};

	private MediaPlayer.OnTimedTextDetectListener timedTextListener = new MediaPlayer.OnTimedTextDetectListener() {
		// Each detected timed-text track is selected as soon as the player reports it.
		public void onTimedTextDetect(MediaPlayer mp, int index) {
			player.selectTrack(index);
		};
	};

	private MediaPlayer.OnExternalDisplayDetectListener externalDisplayListener = new MediaPlayer.OnExternalDisplayDetectListener() {
		@Override
		public void onExternalDisplayDetect(int type, boolean detected) {
			// Warns only when the content forbids TV output; type 1 and 2 get their own messages,
			// and any other type leaves the message empty.
			if (detected && content.getDisableTvOut()) {
				String message = "";
				if (type == 1) {
					message = "HDMI 케이블을 제거하고 재시도 하세요.";
				} else if (type == 2) {
					message = "Wifi Display 설정을 끄고 재시도 하세요.";
				}
				Toast.makeText(RealPlayActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * One dispatcher for every control; actions that fall through to the end reset the auto-hide
	 * timer, while pause, repeat, sound, back, full and unknown views return before it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				if (view == fullButton) {
					releasePlayer();
					finish();
					return;
				}

				// Pausing returns early, so no hide is scheduled; the hide runnable also only
				// hides while the state is 3.
				if (view == playPause) {
					if (state == 3) {
						pausePlayback();
						return;
					}
					else {
						startPlayback();
					}
				} else if (view.getId() == R.id.img_video_lock) {
					// A selected lock pins the current orientation; clearing it hands orientation
					// back to the sensor.
					lockButton.setSelected(!lockButton.isSelected());
					if(lockButton.isSelected()) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
					}
					else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
				} else if (view.getId() == R.id.img_video_repeat) {
					// 반복 재생은 사용하지 않음
					return;
				} else if (view.getId() == R.id.img_video_part_repeat) {
					// 반복 재생 끄지
					disableLooping();

					// 구간반복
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
				} else if (view.getId() == R.id.img_prev10) {
					// Jumps 10 seconds back or forward from the current position.
					player.seekTo(player.getCurrentPosition() - 10000);
				} else if (view.getId() == R.id.img_next10) {
					player.seekTo(player.getCurrentPosition() + 10000);
				} else if (view.getId() == R.id.img_video_up) {
					// The bound is checked before stepping by 0.1, so the rate stays between 0.5
					// and 2.0; the label shows one decimal, as 1.1x.
					if(playbackRate >= 2.0f)
						return;

					playbackRate += 0.1;
					player.setPlayingRate(playbackRate);
					speedText.setText(String.format("%.1fx", playbackRate));
				} else if (view.getId() == R.id.img_video_down) {
					if(playbackRate <= 0.5)
						return;

					playbackRate -= 0.1;
					player.setPlayingRate(playbackRate);
					speedText.setText(String.format("%.1fx", playbackRate));
				} else if (view.getId() == R.id.img_video_sound) {
					// Selected means muted; progressUpdater also reapplies this state on every
					// tick.
					soundButton.setSelected(!soundButton.isSelected());
					if(soundButton.isSelected()) {
						player.setMute(true);
					}
					else {
						player.setMute(false);
					}
					return;
				} else if (view.getId() == R.id.img_back) {
					releasePlayer();
					finish();
					return;
				} else {
					return;
				}
				scheduleAutoHide();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void seekToPartStart() {
		player.seekTo(partRepeatStart);
	}

	/**
	 * Switches every control between two icon sets: style 2 uses the normal drawables with a 17 dp
	 * speed label, style 1 the "_s" drawables with 14 dp; any other value changes nothing.
	 */
	private void applyStyle(int style) {
		int PART_REPEAT_STYLE = 1;
		int ORIGINAL_STYLE = 2;

		if (style == ORIGINAL_STYLE) {
			prev10Button.setImageResource(R.drawable.video_10_prev);
			next10Button.setImageResource(R.drawable.video_10_next);
			playPause.setImageResource(R.drawable.sel_video_play);
			lockButton.setImageResource(R.drawable.sel_video_lock);
			partRepeatButton.setImageResource(R.drawable.sel_video_part_repeat);
			repeatButton.setImageResource(R.drawable.sel_video_repeat);
			upButton.setImageResource(R.drawable.video_up);
			speedText.setBackgroundResource(R.drawable.video_background);
			downButton.setImageResource(R.drawable.video_down);
			speedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		} else if (style == PART_REPEAT_STYLE) {
			prev10Button.setImageResource(R.drawable.video_10_prev_s);
			next10Button.setImageResource(R.drawable.video_10_next_s);
			playPause.setImageResource(R.drawable.sel_video_play_s);
			lockButton.setImageResource(R.drawable.sel_video_lock_s);
			partRepeatButton.setImageResource(R.drawable.sel_video_part_repeat_s);
			repeatButton.setImageResource(R.drawable.sel_video_repeat_s);
			upButton.setImageResource(R.drawable.video_up_s);
			speedText.setBackgroundResource(R.drawable.video_background_s);
			downButton.setImageResource(R.drawable.video_down_s);
			speedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
	}

	/**
	 * Both side overlays react only to a single tap, which toggles the controls; down and scroll
	 * are ignored. The same local is reused for the second layout.
	 */
	private void setupGestureListeners() {
		View layoutBright = findViewById(R.id.intercept_layout_bright);
		InterceptRelativeLayout brightSoundInterceptRelativeLayout = (InterceptRelativeLayout) layoutBright;

		brightSoundInterceptRelativeLayout
				.setOnGestureListener(new InterceptRelativeLayout.GestureListenerAdapter() {

					@Override
					public void onDown(MotionEvent event) {
					}

					@Override
					public void onScroll(MotionEvent e1, MotionEvent e2,
										 float distanceX, float distanceY) {

					}

					@Override
					public void onSingleTapUp() {
						toggleControls();
					}
				});
        View layoutSound = findViewById(R.id.intercept_layout_sound);
        brightSoundInterceptRelativeLayout = (InterceptRelativeLayout) layoutSound;
        brightSoundInterceptRelativeLayout
				.setOnGestureListener(new InterceptRelativeLayout.GestureListenerAdapter() {

                    @Override
                    public void onDown(MotionEvent event) {
                    }

                    @Override
                    public void onScroll(MotionEvent e1, MotionEvent e2,
                                         float distanceX, float distanceY) {

                    }

                    @Override
                    public void onSingleTapUp() {
						toggleControls();
                    }
                });
	}

	/**
	 * Rounds up to a multiple of alignment by adding alignment - 1 and masking off the low bits,
	 * which works for powers of two: alignUp(1366, 4) = 1369 & ~3 = 1368.
	 */
	private int alignUp(int i, int alignment) {
		return (i + alignment - 1) & ~(alignment - 1);
	}

	// seekbar visibility
	private void showControls() {
		seekBarLayout.setVisibility(View.VISIBLE);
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
	 * Visibility of seekBarLayout alone decides the toggle, because hideSeekBar hides only that
	 * layout.
	 */
	private void toggleControls() {
		int visibility = seekBarLayout.getVisibility();
		if (visibility == View.VISIBLE) {
			hideSeekBar();
		} else {
			showControls();
			scheduleAutoHide();
		}
	}

	/**
	 * Called from the once-a-second progress tick, so the loop end can be overshot by up to about
	 * a second before the seek back.
	 */
	private void checkPartRepeat() {
		if (partRepeatEnd != 0) {
			if (player.getCurrentPosition() >= partRepeatEnd) {
				seekToPartStart();
			}
		}
	}

	/**
	 * Takes whole seconds: 3725 gives 1:02:05, while 125 gives 02:05 with no hour field.
	 */
	private String formatTime(int totalSeconds) {
		int hours = totalSeconds / 3600;
		int minutes = (totalSeconds - (hours * 3600)) / 60;
		int seconds = totalSeconds - (hours * 3600 + minutes * 60);
		if (hours == 0) {
			return String.format("%02d:%02d", minutes, seconds);
		} else {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
	}

	/**
	 * openVideo prefers the URI; the key extra is used only when no URI is present.
	 */
	private void readIntent(Intent intent) {
		uri = intent.getData();
		mediaContentKey = intent.getStringExtra("media_content_key");
	}

	/**
	 * Copies the content metadata from the player, builds the title from course and sub-course,
	 * and reads the thumbnail grid from the screenshot name. For "shot.160x90x100.jpg" the grid is
	 * 160 by 90 with 100 cells, and a 600000 ms duration gives 600000 / 100 / 1000.0 = 6.0 seconds
	 * per thumbnail.
	 */
	private void loadThumbnailInfo() {
		boolean hasBratetixContent = false;
		try {
			if (player.getBratetixContent(content)) {
				hasBratetixContent = true;
			}

			if (hasBratetixContent) {
				String text = content.getCourse();
				String subCourse = content.getSubCourse();
				if (text != null && text.length() > 0) {
					if (subCourse != null && subCourse.length() > 0) {
						text += ("(" + subCourse + ")");
					}
				} else {
					// With no course the sub-course alone becomes the title, even when it is null.
					text = subCourse;
				}
				title.setText(text);

				content.getHasWaterMark();

				String screenShotPath = content.getScreenShotPath();

				// file name carries the thumbnail grid as "<width>x<height>x<count>" before the extension
				int extPos = screenShotPath.lastIndexOf('.');
				int startPos = screenShotPath.lastIndexOf('.', extPos - 1);
				// When no dot precedes the extension, startPos is -1 and the parse runs on
				// everything before the extension.
				if (startPos < extPos) {
					String subString = screenShotPath.substring(startPos + 1,
							extPos);

					Scanner test = new Scanner(subString);
					test.useDelimiter("x");
					// A malformed grid string throws from `nextInt`; the outer catch then skips the
					// thumbnails, and the seek bar max is still set below.
					thumbWidth = test.nextInt();
					thumbHeight = test.nextInt();
					thumbCount = test.nextInt();
					// The duration is divided by the count in integer arithmetic before the float
					// division, so a zero count throws and is handled by the outer catch.
					thumbInterval = (float) (content.getDuration()
							/ thumbCount / 1000.0);
					test.close();

					try {
						// The sheet is opened once for region decoding; an OutOfMemoryError is an
						// Error, not an Exception, so it needs its own catch.
						regionDecoder = BitmapRegionDecoder.newInstance(
								screenShotPath, true);

						if (regionDecoder != null) {
							Logger.d(TAG, String.format(
									"ScreenShot width %d height %d",
									regionDecoder.getWidth(),
									regionDecoder.getHeight()));

							decodeOptions = new BitmapFactory.Options();
						} else {
							Log.e(TAG, "ScreenShot null");
						}
					} catch (Exception e) {
						Log.e(TAG, "ScreenShot Exception");
						e.printStackTrace();
					} catch (java.lang.OutOfMemoryError oome) {
						Log.e(TAG, "ScreenShot OutOfMemoryError");
						oome.printStackTrace();
					}

					Logger.d(TAG, String.format(
							"ScreenShot w %d h %d count %d duration %d",
							thumbWidth, thumbHeight, thumbCount,
							content.getDuration()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Seekbar unit is MS.
			seekBar.setMax(player.getDuration()); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideSeekBar() {
		seekBarLayout.setVisibility(View.GONE);
	}

	/**
	 * Hides the seek bar 2 seconds later only if playback is still in state 3; resetAutoHide first
	 * drops any earlier pending hide.
	 */
	private void scheduleAutoHide() {
		resetAutoHide();
		hideHandler.postDelayed(new Runnable() {
			public void run() {
				if (state == 3) {
					hideSeekBar();
				}
			}
		}, 2000);
	}

	/**
	 * A zero end turns off checkPartRepeat; the seek bar calls this at the start of every drag, so
	 * a drag cancels the loop.
	 */
	private void clearPartRepeat() {
		partRepeatStart = 0;
		partRepeatEnd = 0;
		partRepeatButton.setSelected(false);
		partRepeatButton.setActivated(false);
	}

	private void disableLooping() {
		// 반복 재생 끄지
		repeatButton.setSelected(false);
		player.setLooping(false);
	}

	/**
	 * Reapplies the chosen rate and repeat toggle to the player after a resume.
	 */
	private void applyPlaybackState() {
		if (player != null) {
			player.setPlayingRate(playbackRate);
			player.setLooping(repeatButton.isSelected());
		}
	}

	/**
	 * True only for states 2 to 5 with a live player; preparing, idle and error states keep the
	 * seek bar and progress loop away from the player.
	 */
	private boolean isPlayerReady() {
		return player != null && state != -1 && state != 0
				&& state != 1;
	}

	/**
	 * Needs a URI or a non-empty key; otherwise it logs and returns with state still 0.
	 */
	private void openVideo() {
		if (uri == null && (mediaContentKey == null || mediaContentKey.isEmpty())) {
			Logger.d("RealPlayActivity, openVideo, openVideo ERROR2");
			return;
		}

		Logger.d("RealPlayActivity, openVideo, mMediaContentKey = " + mediaContentKey);


		// Broadcasts a pause command to the stock music service so other audio stops before the
		// video starts.
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		sendBroadcast(intent);

		try {
			player = new MediaPlayer(this, storage, 7591);
			player.setOnPreparedListener(preparedListener);
			player.setOnVideoSizeChangedListener(videoSizeListener);
			player.setOnCompletionListener(completionListener);
			player.setOnErrorListener(errorListener);
			player.setOnInfoListener(infoListener);
			player.setBratetixPlayerLMSListener(lmsListener);
			player.setOnTimedTextDetectListener(timedTextListener);
			player.setOnExternalDisplayDetectListener(externalDisplayListener);
			Logger.d(TAG, "Player Version:" + storage.getVersion());
			if (surfaceView != null) {
				player.setDisplay(surfaceView.getHolder());
			}

			player.setScreenOnWhilePlaying(true);

			// The URL wins over the content key when both exist; prepareAsync returns at once and
			// onPrepared continues the startup.
			if (uri != null) {
				player.setDataSourceByUrl(uri.toString(), "");
			}
			else if(mediaContentKey != null) {
				player.setDataSourceByKey(mediaContentKey, "");
			}
			player.prepareAsync();
			state = 1;
		} catch (IllegalArgumentException e) {
			Logger.d(TAG, "Unable to open content: " + uri + ":" + e);
			// An invalid source goes through the same error path, with what 1 and extra 0.
			errorListener.onError(player, 1, 0);
			return;
		}
	}

	/**
	 * Acts only while the player is actually playing, so repeated calls leave state and button
	 * unchanged.
	 */
	private void pausePlayback() {
		try {
			if (player != null && player.isPlaying()) {
				player.pause();
				playPause.setSelected(false);
				state = 4;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every start schedules an auto-hide, so the controls fade 2 seconds after playback begins.
	 */
	private void startPlayback() {
		Logger.d(TAG, "playVideo()");
		if (player != null) {
			player.start();
			playPause.setSelected(true);
			state = 3;
			scheduleAutoHide();
		}
	}

	private void seekAndPlay(int msec) {
		player.seekTo(msec);
		startPlayback();
	}

	/**
	 * The progress loop is removed first so no tick runs against a released player; nulling player
	 * makes later calls no-ops, and state is left unchanged.
	 */
	private void releasePlayer() {
		try {
			progressHandler.removeCallbacks(progressUpdater);
			if (player != null) {
				player.stop();
				Logger.d(TAG, "MediaPlayer stop()");
				player.release();
				Logger.d(TAG, "MediaPlayer release()");
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetAutoHide() {
		if (hideHandler == null) {
			hideHandler = new Handler();
		} else {
			// postDelayed Runnables are queued as messages with what 0, so this drops the pending
			// hide from scheduleAutoHide.
			hideHandler.removeMessages(0);
		}
	}


	public boolean isCompleted() {
		return state == 5;
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	@Override
	public void onBackPressed() {
		releasePlayer();
		finish();
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the status bar and portrait brings it back.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Logger.d(TAG, "ORIENTATION_LANDSCAPE !!!!!!");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			Logger.d(TAG, "ORIENTATION_PORTRAIT !!!!!!");
		}

		// Unless the lock is on, orientation returns to sensor control 5 seconds after a change,
		// undoing the landscape request from onResume.
		if(!lockButton.isSelected() && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}, 5000);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.movie_layout2);

		readIntent(getIntent());

		// 플레이어 정보 획득
		storage = BratetixStorage.getInstance(this);

		seekBarLayout = (FrameLayout) findViewById(R.id.ll_seek_bar);
        seekBarContainer = (FrameLayout) findViewById(R.id.layout_seek_bar);
		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		initLayer = findViewById(R.id.init_layer);
		initMsg = (TextView) findViewById(R.id.init_msg);
		title = (TextView) findViewById(R.id.title);
		controlLayer = findViewById(R.id.control_layer);
		playPause = (ImageView) findViewById(R.id.play_pause);
		lockButton = (ImageView) findViewById(R.id.img_video_lock);
		repeatButton = (ImageView) findViewById(R.id.img_video_repeat);
		partRepeatButton = (ImageView) findViewById(R.id.img_video_part_repeat);
		prev10Button = (ImageView) findViewById(R.id.img_prev10);
		next10Button = (ImageView) findViewById(R.id.img_next10);
		upButton = (ImageView) findViewById(R.id.img_video_up);
		downButton = (ImageView) findViewById(R.id.img_video_down);
		speedText = (TextView) findViewById(R.id.text_video_background);
		next10Button = (ImageView) findViewById(R.id.img_next10);
		fullButton = (ImageView) findViewById(R.id.img_full);
		Picasso.with(this).load(R.drawable.video_original).into(fullButton);
		soundButton = (ImageView) findViewById(R.id.img_video_sound);
		currentTimeText = (TextView) findViewById(R.id.current_time);
		durationText = (TextView) findViewById(R.id.duration_time);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		thumbnailView = findViewById(R.id.thumbnail_view);
		thumbnailImage = (ImageView) findViewById(R.id.thumbnail_image);
		thumbnailTime = (TextView) findViewById(R.id.thumbnail_time);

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
		findViewById(R.id.img_back).setVisibility(View.VISIBLE);
		findViewById(R.id.img_back).setOnClickListener(clickListener);
		seekBar.setOnSeekBarChangeListener(seekBarListener);

		// Playback is not started here; the surface-created callback from this window calls
		// openVideo.
		videoWindow = new VideoWindowImpl(surfaceView);
		videoWindow.setListener(videoWindowListener);
		videoWindow.init();

		// Must exist before onPrepared, which reads its flags and fills it through the player.
		content = new BratetixContent();

		applyStyle(2);

		// Controls start hidden and appear on the first tap.
		hideSeekBar();

		// 영상 화면 좌우 UI (밝기 조절, 음량 조절)
		setupGestureListeners();
	}

	@Override
	protected void onDestroy() {
		Logger.d(TAG, "onDestroy");

		releasePlayer();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
        super.onPause();
        Logger.d(TAG, " onPause");
  		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Recorded before pausePlayback runs, since that call moves a playing state from 3 to 4.
		resumeState = (state == 3) ? 2 : 1;

		pausePlayback();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.d(TAG, " onResume");


        // The screen stays on while the activity is in front; onPause clears the flag again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//set landscape
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// 홈 키 누를 때, 멀티 테스크 때 callback.
	}

	/**
	 * onProgressChanged fires both for drags and for progressUpdater's setProgress, so a thumbnail
	 * is decoded on every tick too.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int ms,
				boolean fromUser) {
			if (!isPlayerReady()) {
				return;
			}

			// The preview looks 3 seconds ahead: at 62000 ms, 65 s / 6.0 gives index 10, which is
			// row 1, column 0, so the region starts at x 0, y thumbHeight.
			int previewMs = ms + 3000;
			Bitmap bitmap = null;
			try {
				int uiIndex = (int) ((previewMs / 1000) / thumbInterval);

				// Clamps positions past the last interval to the final cell.
				if (uiIndex >= thumbCount) {
					uiIndex = thumbCount - 1;
				}
				int x = 0, y = 0;
				int row = 0, column = 0;

				if (regionDecoder != null) {
					// thumbnails are laid out 10 per row
					row = (uiIndex / 10);
					column = (uiIndex % 10);

					x = (column * thumbWidth);
					y = (row * thumbHeight);
					Rect region = new Rect(x, y, x + thumbWidth, y
							+ thumbHeight);
					bitmap = regionDecoder.decodeRegion(region, decodeOptions);
				}

				if (bitmap == null) {
					Log.e(TAG, String.format(
							"Thumbnail x %d y %d row %d col %d width %d height %d",
							x, y, row, column, thumbWidth, thumbHeight));
				} else {
					thumbnailImage.setImageBitmap(bitmap);
					thumbnailTime.setText(formatTime(ms / 1000));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Stops any pending hide and shows the controls even before the player is ready; only a
		// ready player gets the drag flag and popup.
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			clearPartRepeat();

			resetAutoHide();
			showControls();

			if (!isPlayerReady()) {
				return;
			}

			seekingTouch = true;

			if (regionDecoder != null) {
				thumbnailView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The player seeks once on release, not during the drag; the thumbnail popup is hidden
			// and progress updates resume.
			scheduleAutoHide();

			if (!isPlayerReady()) {
				return;
			}

			player.seekTo(seekBar.getProgress());
			thumbnailView.setVisibility(View.GONE);
			seekingTouch = false;
		}
	};
	
	/**
	 * Builds a media URL from the given URL, client identifier and the last position and sequence
	 * values saved in preferences; a failed build leaves an empty URL.
	 */
	public void setURI(String url, String clientIdentifier, boolean forceStart) {
		AppPreferences.getPref(this, "G_LAST_KEY");
		String position = AppPreferences.getPref(this, "G_LAST_POSITION");
		String seq = AppPreferences.getPref(this, "G_LAST_SEQ");
		String prdSeq = AppPreferences.getPref(this, "G_LAST_PRD_SEQ");
				
		try {
			url = StringUtils.makeBratetixMediaUrl(this, url, clientIdentifier, seq, prdSeq, position);
		} catch (Exception e) {
			e.printStackTrace();
			url = "";
		}
		final String urlForCheckLog = url;
		uri = Uri.parse(url);
		// With forceStart the existing player is repointed at the new URL, sought to its start
		// position and started, and a check log with the URL is sent whose response is ignored;
		// without a player the call throws and is caught.
		if (forceStart) {
			try {
				player.setDataSourceByUrl(uri.toString(), "");
				player.seekTo(player.getPlayAt());
				player.start();
				state = 3;
				
				RestClient.MiscApi.jindoCheckLog(new RestClient.ResultCallback() {
					
					@Override
					public void execute(JSONObject response) {
					}
				}, urlForCheckLog);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
