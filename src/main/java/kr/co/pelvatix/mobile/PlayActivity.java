/*
 * Plays one video in an activity with a control overlay: play/pause, ten-second skips, speed
 * steps, mute, orientation lock, whole-video repeat, A-B part repeat, and sprite-sheet thumbnails
 * shown while dragging the seek bar. onCreate binds the views and starts a VideoWindowImpl. When
 * its surface first exists, openVideo builds the SDK MediaPlayer and prepares it asynchronously.
 * onPrepared then reads the content metadata, chooses a start position and starts a once-a-second
 * progress loop. The shared int playState gates most handlers: isPlayerReady accepts only states 2
 * to 5, and the auto-hide timer hides only in state 3. Completion and errors release the player
 * and end the activity, unless repeat is on.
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
import android.os.Build;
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

/**
 * Playback state lives in fields that are shared by the player listener objects, the view click
 * and seek handlers and the lifecycle methods. Every listener reaches the player through the
 * mediaPlayer field, not through its callback argument.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class PlayActivity extends BaseActivity {
    
    private static final String logTag = PlayActivity.class.getSimpleName();
    
    /**
     * Filled from the intent's data in readIntentExtras or rebuilt by setURI. openVideo prefers it
     * over mediaKey when both are present.
     */
    private Uri contentUri;
    
    /**
     * Wraps surfaceView and reports surface creation and destruction to videoWindowListener. The
     * player is created only from that callback.
     */
    private VideoWindowImpl videoWindow;
    /**
     * Null until the first surface is created and again after releasePlayer. isPlayerReady checks
     * for null, so the progress loop and seek bar stop touching a released player.
     */
    private MediaPlayer mediaPlayer;
    /**
     * One instance is created in onCreate and filled by mediaPlayer.getBratetixContent in
     * loadThumbnailInfo. It is read later for the forced N-screen flag in onPrepared and the
     * TV-out flag in externalDisplayListener.
     */
    private BratetixContent bratetixContent;
    
    // -1: error, 0: none, 1: preparing, 2: prepared, 3: playing, 4: paused, 5: completed
    private int playState = 0;
    // 0: none, 1: resume paused, 2: resume playing
    private int resumeState = 0;
    
    /**
     * Decodes single tiles out of the thumbnail sprite sheet so that the whole sheet is never
     * decoded at once. It stays null when the screenshot name has no size segment or opening the
     * file fails, and a null decoder turns thumbnail previews off.
     */
    private BitmapRegionDecoder regionDecoder = null;
    /**
     * Default decode options, created only when the region decoder opens.
     */
    private BitmapFactory.Options decodeOptions;
    
    private int thumbWidth; //한개 썸네일 이미지 넓이
    private int thumbHeight; // 한개 썸네일 이미지 높이
    private int thumbCount; //총 이미지 개수
    /**
     * Worked through loadThumbnailInfo: a duration of 605000 ms over 100 tiles gives 605000 / 100
     * = 6050 in integer division, then 6.05 seconds per tile.
     */
    private float secondsPerThumb; //썸네일 한장이 차지하는 시간.. 1초보다 작을 수 있기 때문에 소수점으로 처리함
    /**
     * Set in videoSizeListener by rounding the video size up to a multiple of 4, e.g. 854 x 480
     * becomes 856 x 480.
     */
    private int alignedWidth, alignedHeight; //Surface페이지 크기용으로 수정된 width, height
    
    /**
     * Changed in 0.1 steps by the up and down buttons. Stepping stops once the rate reaches 2 or
     * 0.5. applyPlaybackSettings re-applies it after a resume.
     */
    private float playbackRate = 1.0F;
    
    /**
     * A point of the part repeat, in milliseconds, captured on the first tap of the part-repeat
     * button.
     */
    private int partRepeatStart = 0;
    /**
     * B point in milliseconds. Zero means no end is set, and checkPartRepeat then does nothing.
     */
    private int partRepeatEnd = 0;
    
    /**
     * True while the user drags the seek bar, so the progress loop leaves the thumb and the time
     * labels alone during the drag.
     */
    private boolean isSeeking;
    private boolean pendingFlag = false;
    
    /**
     * Singleton storage from the SDK. It is passed to the player constructor and its cache is
     * cleared when an error arrives with extra -1103.
     */
    private BratetixStorage bratetixStorage;
    
    // UI references.
    private TextView titleView;
    private SurfaceView surfaceView; //동영상을 표시한다
    private View initLayer; //초기대기 레이어
    private TextView initMessage;
    /**
     * Made visible only in onPrepared, once the player is ready.
     */
    private View controlLayer; //android mediacontroller like layer
    
    /**
     * Its selected state mirrors playing; playVideo2 and pauseVideo2 set it.
     */
    private ImageView playPauseButton;
    /**
     * Selected means landscape was requested. It is toggled on click and re-synced from the real
     * orientation in onConfigurationChanged.
     */
    private ImageView fullScreenButton;
    /**
     * Selected means the orientation is locked. It also stops onConfigurationChanged from
     * restoring sensor orientation.
     */
    private ImageView lockButton;
    /**
     * Encodes the part-repeat stage: selected only means A is marked; selected and activated means
     * the A-B loop is running.
     */
    private ImageView partRepeatButton;
    /**
     * Selected means whole-video looping. completionListener reads it to decide between restarting
     * and finishing.
     */
    private ImageView repeatButton;
    private ImageView prev10Button;
    private ImageView next10Button;
    private ImageView upButton;
    private ImageView downButton;
    /**
     * Shows the rate as "%.1fx", e.g. 1.2x.
     */
    private TextView speedText;
    /**
     * Selected means muted. The progress loop re-applies this mute state on every tick.
     */
    private ImageView soundButton;
    
    /**
     * toggleControls uses this layout's visibility as the sign that the overlay is shown, and the
     * auto-hide timer hides only this layout.
     */
    private FrameLayout seekBarLayout;
    private FrameLayout seekBarContainer;
    private TextView currentTimeText;
    private TextView durationTimeText;
    /**
     * Its max is the duration in milliseconds (set in loadThumbnailInfo), so progress values can
     * go straight to seekTo.
     */
    private SeekBar seekBar;
    
    /**
     * Created when the activity object is constructed. It runs progressRunnable on the main
     * looper.
     */
    private Handler handler = new Handler();
    
    /**
     * Shown during a drag only when a region decoder exists, and hidden again when the drag ends.
     */
    private View thumbnailView;
    /**
     * Created lazily by resetThumbHandler. It carries only the delayed auto-hide runnable.
     */
    private Handler thumbHandler = null;
    private ImageView thumbnailImage;
    private TextView thumbnailTimeText;
    
    /**
     * Removes the progress callback first so that no tick runs against a stopped player. It then
     * stops, releases and nulls the player. The null field makes isPlayerReady false and makes a
     * later surface creation open a fresh player. Exceptions are only printed.
     */
    private void releasePlayer() {
        try {
            handler.removeCallbacks(progressRunnable);
            
            if(mediaPlayer != null) {
                mediaPlayer.stop();
                Logger.debug(logTag,"MediaPlayer stop()");
                
                mediaPlayer.release();
                Logger.debug(logTag,"MediaPlayer release()");
                
                mediaPlayer = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Runnables posted to a Handler carry message code 0, so removeMessages(0) drops any pending
     * auto-hide. scheduleHideControls calls this before posting, which leaves at most one hide
     * pending.
     */
    private void resetThumbHandler() {
        if(thumbHandler == null) {
            thumbHandler = new Handler();
        } else {
            thumbHandler.removeMessages(0);
        }
    }
    
    /**
     * Jumps back to the A point. Used both when B is marked and on each loop pass.
     */
    private void seekToPartStart() {
        mediaPlayer.seekTo(partRepeatStart);
    }
    
    private void setupGestureListeners() {
        // a single tap on the brightness or volume gesture areas toggles the controls
        
        InterceptRelativeLayout interceptRelativeLayout1 = (InterceptRelativeLayout)findViewById(R.id.intercept_layout_bright);
        interceptRelativeLayout1.setOnGestureListener(new InterceptRelativeLayout.GestureListenerAdapter() {
            
            // Down and scroll are left as no-ops, so only a single tap on these areas has an
            // effect here.
            @Override
            public void onDown(MotionEvent motionEvent) {
            
            }
            
            @Override
            public void onSingleTapUp() {
                toggleControls();
            }
            
            @Override
            public void onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float f, float f1) {
            
            }
        });
        
        InterceptRelativeLayout interceptRelativeLayout2 = (InterceptRelativeLayout)findViewById(R.id.intercept_layout_sound);
        interceptRelativeLayout2.setOnGestureListener(new InterceptRelativeLayout.GestureListenerAdapter() {
            
            @Override
            public void onDown(MotionEvent motionEvent) {
            
            }
            
            @Override
            public void onSingleTapUp() {
                toggleControls();
            }
            
            @Override
            public void onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float f, float f1) {
            
            }
        });
    }
    
    /**
     * Shows every overlay control and the seek bar container. Callers usually re-arm the auto-hide
     * timer right after.
     */
    private void showControls() {
        seekBarLayout.setVisibility(View.VISIBLE);
        soundButton.setVisibility(View.VISIBLE);
        fullScreenButton.setVisibility(View.VISIBLE);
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
     * Takes a position in milliseconds, e.g. 125000 is shown as "02:05". Both buttons start
     * playback, from the saved point or from 0, and arm the auto-hide timer. If the dialog is
     * dismissed another way, the player stays paused in state 4.
     */
    private void showResumeDialog(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("이어보기")
                .setMessage(String.format("%s부터 이어보시겠습니까?", formatTime(position / 1000)))
                .setPositiveButton("이어보기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        seekAndPlay(position);
                        scheduleHideControls();
                    }
                })
                .setNegativeButton("처음부터", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        seekAndPlay(0);
                        scheduleHideControls();
                    }
                })
                .show();
    }
    
    /*
     * Player Listeners
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        // Ignored once an error has put the activity in state -1. Otherwise state 2 is set before
        // anything else, so isPlayerReady already holds while the thumbnail info loads and
        // playback starts.
        public void onPrepared(MediaPlayer mediaPlayer1) {
            if(playState == -1) {
                return;
            }
            
            playState = 2;
            
            try {
                loadThumbnailInfo();
                
                initLayer.setVisibility(View.GONE);
                // initLayer is hidden now, but infoListener shows it again while buffering, so its
                // message is switched to the buffering text here.
                initMessage.setText("버퍼링 중");
                
                controlLayer.setVisibility(View.VISIBLE);
                
                // A nonzero resumeState means onPause ran before preparation finished. The player
                // seeks to its stored play-at position and then starts only if it was playing (2),
                // and rate and looping are re-applied.
                if(resumeState != 0) {
                    mediaPlayer.seekTo(mediaPlayer.getPlayAt());
                    // Resume-paused leaves the player prepared but not started; the user presses
                    // play.
                    if(resumeState == 1) {
                    
                    } else if(resumeState == 2) {
                        playVideo2();
                    }
                    applyPlaybackSettings();
                } else {
                    // On a fresh start, a positive getPlayAt is a saved position. Forced N-screen
                    // content resumes there silently. Otherwise the player seeks there, the dialog
                    // asks, and state 4 marks it paused, e.g. 90000 ms shows "01:30".
                    if(mediaPlayer.getPlayAt() > 0) {
                        if(bratetixContent.getForceNScreen()) {
                            seekAndPlay(mediaPlayer.getPlayAt());
                        } else {
                            mediaPlayer.seekTo(mediaPlayer.getPlayAt());
                            showResumeDialog(mediaPlayer.getPlayAt());
                            playState = 4;
                        }
                    } else {
                        seekAndPlay(0);
                    }
                }
                // Starts the progress loop. It re-posts itself only while isPlayerReady holds.
                handler.post(progressRunnable);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    
    //video surface life cycle listener
    private VideoWindowListener videoWindowListener = new VideoWindowListener() {
        // The first creation opens the player. A later creation, after the surface was destroyed,
        // only reattaches the display and restarts playback if onPause recorded that it was
        // playing.
        public void onVideoSurfaceCreated(SurfaceHolder surfaceHolder) {
            Logger.debug(logTag,"onVideoSurfaceCreated");
            
            if(mediaPlayer == null) {
                openVideo();
            } else {
                mediaPlayer.setDisplay(surfaceHolder);
                if(resumeState == 2) {
                    playVideo2();
                }
            }
        }
        
        public void onVideoSurfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
            Logger.debug(logTag,"onVideoSurfaceChanged");
        }
        
        // Only the display is detached. The player object survives, so its position is kept for
        // the next surface.
        public void onVideoSurfaceDestroyed(SurfaceHolder surfaceholder) {
            Logger.debug(logTag,"onVideoSurfaceDestroyed");
            if(mediaPlayer != null) {
                mediaPlayer.destroyDisplay();
            }
        }
    };
    
    /**
     * Each tick re-applies mute, refreshes the labels and the bar unless a drag is in progress,
     * and enforces the part repeat. It then re-posts aligned to the next whole second, e.g.
     * position 12300 gives a delay of 700 ms, so the tick lands near 13000. When the player is not
     * ready, nothing is re-posted and the loop ends.
     */
    private final Runnable progressRunnable = new Runnable() {
        public void run() {
            if(isPlayerReady()) {
                mediaPlayer.setMute(soundButton.isSelected());
                
                int currentPosition = mediaPlayer.getCurrentPosition();
                if(!isSeeking) {
                    currentTimeText.setText(formatTime(currentPosition/1000));
                    durationTimeText.setText(formatTime(mediaPlayer.getDuration()/1000));
                    seekBar.setProgress(currentPosition);
                }
                
                checkPartRepeat();
                
                handler.postDelayed(progressRunnable, 1000 - (currentPosition % 1000));
            }
        }
    };
    
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        // The size is read back from the player instead of from the callback arguments. A fixed
        // buffer size is set only when both rounded sides are nonzero; the layout is requested
        // either way.
        public void onVideoSizeChanged(MediaPlayer mediaplayer, final int w, final int h) {
            Logger.debug(logTag,"OnVideoSizeChangedListener onVideoSizeChanged()");
            
            try {
                int videoWidth = mediaplayer.getVideoWidth();
                int videoHeight = mediaplayer.getVideoHeight();
                
                alignedWidth = alignToMultiple(videoWidth, 4);
                alignedHeight = alignToMultiple(videoHeight, 4);
                
                if(alignedWidth != 0 && alignedHeight != 0) {
                    surfaceView.getHolder().setFixedSize(alignedWidth, alignedHeight);
                }
                surfaceView.requestLayout();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Marks state 5 and sets result code -3 for the caller. With repeat selected it restarts from
     * 0; otherwise it releases the player and closes the activity.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            Logger.debug(logTag,"onCompletion");
            playState = 5;
            
            setResult(-3);
            
            if(repeatButton.isSelected()) {
                seekAndPlay(0);
            } else {
                releasePlayer();
                finish();
            }
            
        }
    };
    
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        // Only the first error is handled, because state -1 short-circuits later ones.
        public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
            if(playState == -1) {
                return true;
            }
            
            try {
                String dialogTitle;
                String dialogMessage;
                
                // For codes -8643 and -8644 the title carries no number and the message is an
                // ErrorCodes format string. The first gets the player's text for extra and the
                // second gets extra itself. Other codes use the player's text for extra, or the
                // ErrorCodes text for extra when the player has none.
                if (what == -8643 || what == -8644) {
                    dialogTitle = "에러";
                } else {
                    dialogTitle = "에러 (" + extra + ")";
                }
                
                if (what == -8643) {
                    dialogMessage = String.format(ErrorCodes.getInstance(PlayActivity.this).getErrorString(what), mediaPlayer.getErrorString(extra));
                } else if (what == -8644) {
                    dialogMessage = String.format(ErrorCodes.getInstance(PlayActivity.this).getErrorString(what), extra);
                } else {
                    dialogMessage = mediaPlayer.getErrorString(extra);
                    if (dialogMessage == null) {
                        dialogMessage = ErrorCodes.getInstance(PlayActivity.this).getErrorString(extra);
                    }
                }
                
                // 캐시 삭제로 해결 방안 제시
                if (extra == -1103) {
                    try {
                        if (bratetixStorage != null) {
                            bratetixStorage.clearCache();
                        }
                        BratetixUtils.clearCache();
                        kr.co.pelvatix.mobile.realseries.lecture.BratetixUtils.clearCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // The dialog cannot be cancelled, so the activity ends only through its confirm
                // button.
                new AlertDialog.Builder(PlayActivity.this)
                        .setTitle(dialogTitle)
                        .setMessage(dialogMessage)
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
                
                // 재생 관련 처리는 멈춰야 함
                releasePlayer();
                // Set after releasePlayer so that onPrepared, isPlayerReady and any further
                // onError calls all treat the session as dead.
                playState = -1;
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };
    
    /**
     * Buffering start and end show and hide initLayer, whose text onPrepared switched to the
     * buffering message. Returning false from onInfo leaves the generic info event unhandled.
     */
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mediaplayer, int what, int extra) {
            return false;
        }
        
        @Override
        public void onBufferingStart(MediaPlayer mediaPlayer) {
            Logger.debug(logTag," MediaPlayer.OnInfoListener onBufferingStart");
            initLayer.setVisibility(View.VISIBLE);
        }
        
        @Override
        public void onBufferingEnd(MediaPlayer mediaPlayer) {
            Logger.debug(logTag," MediaPlayer.OnInfoListener onBufferingEnd");
            initLayer.setVisibility(View.GONE);
        }
        
        @Override
        public void onFrameDrop(MediaPlayer mediaPlayer) {
            Logger.debug(logTag," MediaPlayer.OnInfoListener onFrameDrop");
        }
        
        @Override
        public void onDownloadRate(MediaPlayer mediaPlayer, int bandwidth) {
        }
        
        @Override
        public void onDetectBandwidthList(MediaPlayer mediaPlayer, List<BandwidthItem> bandwidthList) {
        }
        
        @Override
        public void onChangedBandwidth(MediaPlayer mediaPlayer, BandwidthItem bandwidth) {
        }
    };
    
    /**
     * Only logs the request URL and the returned id.
     */
    private BratetixPlayerLMSListener lmsListener = new BratetixPlayerLMSListener() {
        @Override
        public void onLMS(String url, String lmsId) {
            Logger.debug(logTag, String.format("onLMS request '%s' response '%s", url, lmsId));
        }
    };
    
    private BratetixPlayerDRMListener drmListener = new BratetixPlayerDRMListener() {
        @Override
        public void onDRM(String drmUrl, String drmId) {
            Logger.debug(logTag, String.format("onDRM request '%s' response '%s'", drmUrl, drmId));
        }
        
        @Override
        public void onDRMInfo(BratetixContent bratetixContent, int infoCode) {
            Logger.debug(logTag, String.format("onDRMInfo index %d nInfoCode %d message %s",
                    bratetixContent.getUriIndex(),
                    infoCode,
                    bratetixContent.getServiceProviderMessage()));
        }
    };
    
    
    /**
     * Selects each timed-text track as soon as the player reports its index.
     */
    private MediaPlayer.OnTimedTextDetectListener timedTextListener = new MediaPlayer.OnTimedTextDetectListener() {
        @Override
        public void onTimedTextDetect(MediaPlayer mediaplayer, int index) {
            mediaPlayer.selectTrack(index);
        }
    };
    
    /**
     * A toast appears only when a display connects and the content forbids TV output. Type 1 gets
     * the HDMI message, type 2 the wireless-display message, and any other type an empty text.
     */
    private MediaPlayer.OnExternalDisplayDetectListener externalDisplayListener = new MediaPlayer.OnExternalDisplayDetectListener() {
        @Override
        public void onExternalDisplayDetect(int type, boolean connected) {
            if (connected && bratetixContent.getDisableTvOut()) {
                String message = "";
                if (type == 1) {
                    message = "HDMI 케이블을 제거하고 재시도 하세요.";
                } else if (type == 2) {
                    message = "Wifi Display 설정을 끄고 재시도 하세요.";
                }
                
                Toast.makeText(PlayActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }
    };
    
    /**
     * Branches that return early (fullscreen, pause, sound, back and unknown views) skip the
     * auto-hide at the end. Play, lock, repeat, part repeat, skips and speed changes re-arm it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            try {
                if (v == fullScreenButton) {
                    fullScreenButton.setSelected(!fullScreenButton.isSelected());
                    
                    // Toggles between portrait and sensor landscape. onConfigurationChanged later
                    // syncs the button to the orientation that actually results.
                    int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    if (fullScreenButton.isSelected()) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    }
                    setRequestedOrientation(requestedOrientation);
                    return;
                }
                if (v == playPauseButton) {
                    // Pausing returns early, so the controls stay up while paused;
                    // scheduleHideControls would not hide them outside state 3 anyway.
                    if(playState == 3) {
                        pauseVideo2();
                        return;
                    } else {
                        playVideo2();
                    }
                } else if (v.getId() == R.id.img_video_lock) {
                    lockButton.setSelected(!lockButton.isSelected());
                    
                    if (lockButton.isSelected()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }

                } else if (v.getId() == R.id.img_video_repeat) {
                    // Whole repeat and part repeat exclude each other. Turning whole repeat on or
                    // off clears the A-B points, and the part-repeat branch turns looping off.
                    clearPartRepeat();
                    repeatButton.setSelected(!repeatButton.isSelected());
                    mediaPlayer.setLooping(repeatButton.isSelected());

                } else if (v.getId() == R.id.img_video_part_repeat) {
                    disableRepeat();
                    // Three-tap cycle: the first tap marks A, the second marks B and jumps back to
                    // A, the third clears both. E.g. taps at 30000 and 45000 loop 30 to 45 s. The
                    // loop is checked once per tick, so playback can pass B by up to about a
                    // second.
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
                        clearPartRepeat();

                    }
                } else if (v.getId() == R.id.img_prev10) {
                    // Skips are relative to the current position: 10 * 1000 ms back or forward.
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 10 * 1000);

                } else if (v.getId() == R.id.img_next10) {
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 10 * 1000);

                } else if (v.getId() == R.id.img_video_up) {
                    // The bound is checked before the step, so a press at 1.9 still raises the
                    // rate by one more step.
                    if (playbackRate >= 2) return;

                    playbackRate += 0.1;
                    mediaPlayer.setPlayingRate(playbackRate);
                    speedText.setText(String.format("%.1fx", playbackRate));

                } else if (v.getId() == R.id.img_video_down) {
                    if (playbackRate <= 0.5) return;

                    playbackRate -= 0.1;
                    mediaPlayer.setPlayingRate(playbackRate);
                    speedText.setText(String.format("%.1fx", playbackRate));

                } else if (v.getId() == R.id.img_video_sound) {
                    // The progress loop also re-applies this mute state on each tick, so the two
                    // stay in step.
                    soundButton.setSelected(!soundButton.isSelected());
                    if(soundButton.isSelected()) {
                        mediaPlayer.setMute(true);
                    } else {
                        mediaPlayer.setMute(false);
                    }
                    return;
                } else {
                    // The back icon pauses first, so onBackPressed, which only pauses while the
                    // player reports playing, takes its release-and-leave path.
                    if (v.getId() == R.id.img_back) {
                        pauseVideo2();
                        PlayActivity.this.onBackPressed();
                    }
                    return;
                }

                scheduleHideControls();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    /*
     * Control and Seek Listeners
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Also fires for the progress loop's setProgress calls. The tile is looked up 3 s ahead,
        // with integer seconds: i = 60000 gives 63000, then 63 / 6.0 = 10.5, index 10, row 1,
        // column 0 on the ten-per-row sheet, at x 0 and y thumbHeight. An index past the end is
        // clamped to the last tile.
        public void onProgressChanged(SeekBar seekbar, int i, boolean fromUser) {
            if(!isPlayerReady()) {
                return;
            }
            
            int lookupPosition = i + 3000; // 썸네일은 3초 뒤의 위치로 찾는다
            
            try {
                int thumbIndex = (int) ((lookupPosition/1000)/secondsPerThumb) ;
                if(thumbIndex >= thumbCount) {
                    thumbIndex = thumbCount;
                    thumbIndex--;
                }
                
                Bitmap bmp = null;
                int row = 0;
                int col = 0;
                int x = 0;
                int y = 0;
                
                if(regionDecoder != null) {
                    row = thumbIndex / 10;
                    col = thumbIndex % 10;
                    x = col * thumbWidth;
                    y = row * thumbHeight;
                    
                    Rect rect = new Rect(x, y, x + thumbWidth, y + thumbHeight);
                    bmp = regionDecoder.decodeRegion(rect, decodeOptions);
                    
                }
                
                // A null bitmap means either that there is no decoder or that the region failed to
                // decode, and only the tile coordinates are logged.
                if(bmp == null) {
                    Log.e(logTag, String.format("Thumbnail x %d y %d row %d col %d width %d height %d", x, y, row, col, thumbWidth, thumbHeight));
                } else {
                    thumbnailImage.setImageBitmap(bmp);
                    thumbnailTimeText.setText(formatTime(i/1000));
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        
        // Touching the bar cancels any part repeat and the pending auto-hide and shows the
        // overlay. Seeking mode and the thumbnail start only when the player is ready.
        public void onStartTrackingTouch(SeekBar seekbar) {
            clearPartRepeat();
            resetThumbHandler();
            showControls();
            if(!isPlayerReady()) {
                return;
            }
            isSeeking = true;
            
            if(regionDecoder != null) {
                thumbnailView.setVisibility(View.VISIBLE);
            }
        }
        
        // Re-arms the auto-hide and seeks to the drop position in milliseconds, then hides the
        // thumbnail and ends seeking mode.
        public void onStopTrackingTouch(SeekBar seekbar) {
            scheduleHideControls();
            if(!isPlayerReady()) {
                return;
            }
            mediaPlayer.seekTo(seekbar.getProgress());
            thumbnailView.setVisibility(View.GONE);
            isSeeking = false;
        }
    };
    
    /**
     * The seek bar layout's visibility decides the direction. Showing also arms the 2-second
     * auto-hide.
     */
    private void toggleControls() {
        if (seekBarLayout.getVisibility() == View.VISIBLE) {
            //hide
            hideSeekBarLayout();
        } else {
            //show
            showControls();
            scheduleHideControls();
        }
    }
    
    /**
     * Rounds up to a multiple of align, which must be a power of two: x plus align-1 with the low
     * bits cleared. E.g. 854 gives 857 & ~3 = 856, and 720 stays 720.
     */
    private int alignToMultiple(int x, int align) {
        return (x + align - 1) & ~(align - 1);
    }
    
    /**
     * Theme 2 uses the full-size images and 17 dip speed text; theme 1 uses the "_s" set and 14
     * dip. Any other value leaves the layout's defaults. onCreate passes 2.
     */
    private void applyButtonImages(int themeIndex) {
        if(themeIndex == 2) {
            this.prev10Button.setImageResource(R.drawable.video_10_prev);
            this.next10Button.setImageResource(R.drawable.video_10_next);
            
            this.playPauseButton.setImageResource(R.drawable.sel_video_play);
            this.lockButton.setImageResource(R.drawable.sel_video_lock);
            this.partRepeatButton.setImageResource(R.drawable.sel_video_part_repeat);
            this.repeatButton.setImageResource(R.drawable.sel_video_repeat);
            
            this.upButton.setImageResource(R.drawable.video_up);
            this.speedText.setBackgroundResource(R.drawable.video_background);
            this.downButton.setImageResource(R.drawable.video_down);
            this.speedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        } else if(themeIndex == 1) {
            this.prev10Button.setImageResource(R.drawable.video_10_prev_s);
            this.next10Button.setImageResource(R.drawable.video_10_next_s);
            
            this.playPauseButton.setImageResource(R.drawable.sel_video_play_s);
            this.lockButton.setImageResource(R.drawable.sel_video_lock_s);
            this.partRepeatButton.setImageResource(R.drawable.sel_video_part_repeat_s);
            this.repeatButton.setImageResource(R.drawable.sel_video_repeat_s);
            
            this.upButton.setImageResource(R.drawable.video_up_s);
            this.speedText.setBackgroundResource(R.drawable.video_background_s);
            this.downButton.setImageResource(R.drawable.video_down_s);
            this.speedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }
    
    /**
     * @description:  동영상 파트 리핏 Start ~ End 중 End에 도착하면 Start로 이동시킨다.
     */
    private void checkPartRepeat() {
        // With only A marked, End is 0 and nothing loops yet.
        if(partRepeatEnd !=0 && (mediaPlayer.getCurrentPosition() >= partRepeatEnd)) {
            seekToPartStart();
        }
    }
    
    /*
     * Internal Utils
     */
    private String formatTime(int secs) {
        int hours = secs / 3600;
        secs %= 3600;
        int minutes = secs / 60;
        int seconds = secs % 60;
        
        return hours == 0 ?
                String.format("%02d:%02d", minutes, seconds) :
                String.format("%d:%02d:%02d", hours, minutes, seconds);
    }
    
    /**
     * @description: URL생성을 위한 데이타값을 IntentData에서 전달받는다.
     */
    private String mediaKey;
    /**
     * Both values may be present; openVideo uses the URI first and falls back to the key only when
     * the URI is null.
     */
    private void readIntentExtras(Intent intent) {
        contentUri = intent.getData();
        mediaKey = intent.getStringExtra("media_content_key");
    }
    
    /**
     * @description: thumbnail 이미지가 동영상의 각각 몇초에 표시되는지에 대한 정보와
     * 화면 사이즈 정보를 미디어에서 가져온다.
     */
    private void loadThumbnailInfo() {
        try {
            // The title and thumbnails are set only when the player fills the content object; the
            // seek bar max is set in every case. The title is course plus "(subCourse)", e.g.
            // "Math(Ch1)", or subCourse alone when course is empty.
            if(mediaPlayer.getBratetixContent(bratetixContent)) {
                //제목을 만들어 세팅한다
                String title = bratetixContent.getCourse();
                String subCourse = bratetixContent.getSubCourse();
                if(title == null || title.length() <= 0 ) {
                    title = subCourse;
                } else {
                    if (subCourse != null && subCourse.length() > 0) {
                        title += "(" + subCourse + ")";
                    }
                }
                
                this.titleView.setText(title);
                
                bratetixContent.getHasWaterMark();
                
                try {
                String s = bratetixContent.getScreenShotPath();
                int last = s.lastIndexOf('.');
                // The sprite file name carries "WIDTHxHEIGHTxCOUNT" between its last two dots,
                // e.g. "name.160x90x100.jpg" yields 160, 90 and 100. With no dot at all, both
                // indexes are -1, so the block is skipped. A missing or unparsable size string
                // only skips the thumbnails.
                int prev = s.lastIndexOf('.', last - 1);
                if(prev < last) {
                    //getting thumbnail dimensions from the file name
                    int duration;
                    
                    String dimensions = s.substring(prev + 1, last);
                    
                    Scanner scan = new Scanner(dimensions);
                    scan.useDelimiter("x");
                    this.thumbWidth = scan.nextInt();
                    this.thumbHeight = scan.nextInt();
                    this.thumbCount = scan.nextInt();
                    duration = bratetixContent.getDuration();
                    
                    // The duration is divided by the count in integer milliseconds before dividing
                    // by 1000.0. A count of 0 throws ArithmeticException, which the surrounding
                    // catch turns into no thumbnails.
                    this.secondsPerThumb = (float)(duration / this.thumbCount / 1000.0);
                    scan.close();
                    
                    try {
                        // Opens the sheet by file path as a shareable decoder. OutOfMemoryError is
                        // an Error rather than an Exception, so it needs its own catch.
                        regionDecoder = BitmapRegionDecoder.newInstance(s, true);
                        
                        if(regionDecoder != null) {
                            Logger.debug(logTag, String.format("ScreenShot width %d height %d",  regionDecoder.getWidth(), regionDecoder.getHeight()));
                            decodeOptions = new BitmapFactory.Options();
                        } else {
                            Log.e(logTag, "ScreenShot null");
                        }
                    } catch(Exception e) {
                        Log.e(logTag, "ScreenShot Exception");
                        e.printStackTrace();
                    } catch(OutOfMemoryError e) {
                        Log.e(logTag, "ScreenShot OutOfMemoryError");
                        e.printStackTrace();
                    }
                    
                    Logger.debug(logTag, String.format("ScreenShot w %d h %d count %d duration %d",
                            this.thumbWidth, this.thumbHeight, this.thumbCount, bratetixContent.getDuration()));
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            // Duration in milliseconds, the same unit as getCurrentPosition and seekTo.
            seekBar.setMax(mediaPlayer.getDuration());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void hideSeekBarLayout() {
        seekBarLayout.setVisibility(View.GONE);
    }
    
    /**
     * Hides after 2 s only if playback is still running then, so paused or finished playback keeps
     * the controls visible.
     */
    private void scheduleHideControls() {
        resetThumbHandler();
        
        thumbHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playState == 3) {
                    hideSeekBarLayout();
                }
            }
        }, 2000);
    }
    
    /**
     * Both points drop to 0, which switches checkPartRepeat off, and both button states are
     * cleared.
     */
    private void clearPartRepeat() {
        partRepeatStart = 0;
        partRepeatEnd = 0;
        partRepeatButton.setSelected(false);
        partRepeatButton.setActivated(false);
    }
    
    private void disableRepeat() {
        repeatButton.setSelected(false);
        mediaPlayer.setLooping(false);
    }
    
    /**
     * Re-applies the speed and the repeat toggle to the player after a resume. Does nothing
     * without a player.
     */
    private void applyPlaybackSettings() {
        if (mediaPlayer != null) {
            mediaPlayer.setPlayingRate(playbackRate);
            mediaPlayer.setLooping(repeatButton.isSelected());
        }
    }
    
    /**
     * True for prepared, playing, paused and completed (2 to 5); false without a player, on error,
     * and before preparation finishes.
     */
    private boolean isPlayerReady() {
        if (mediaPlayer == null || playState == -1 ||
                playState == 0 || playState == 1) {
            return false;
        }

        return true;
    }
    
    private void openVideo() {
        // Needs a URI or a non-empty media key; otherwise it only logs.
        if(contentUri != null || (mediaKey != null && !mediaKey.isEmpty()) ) {
            Logger.debug("openVideo MKEY2=" + mediaKey);
            
            // Sends the music service's pause command as a broadcast so other music playback stops
            // before this video starts.
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            sendBroadcast(i);
            
            try {
                mediaPlayer = new MediaPlayer(PlayActivity.this, bratetixStorage, 7591);
                mediaPlayer.setOnPreparedListener(preparedListener);
                
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.setBratetixPlayerLMSListener(lmsListener);
                
                mediaPlayer.setOnTimedTextDetectListener(timedTextListener);
                mediaPlayer.setOnExternalDisplayDetectListener(externalDisplayListener);
                
                Logger.debug(logTag, "Player Version:" + bratetixStorage.getVersion());
                
                if (surfaceView != null) {
                    mediaPlayer.setDisplay(surfaceView.getHolder());
                }

                mediaPlayer.setScreenOnWhilePlaying(true);
                // Sources are tried in order, URI first, then key. prepareAsync returns at once,
                // state 1 marks preparing, and onPrepared continues the start-up.
                if(contentUri != null) {
                    mediaPlayer.setDataSourceByUrl(contentUri.toString(), "");
                } else if(mediaKey != null) {
                    mediaPlayer.setDataSourceByKey(mediaKey, "");
                }
                
                mediaPlayer.prepareAsync();
                playState = 1;
                
            } catch(IllegalArgumentException ex) {
                Logger.debug(logTag,"Unable to open content: " + this.contentUri + ":" +  ex);
                
                // A rejected source goes through the normal error path, with what 1 and extra 0,
                // so the user sees the error dialog.
                errorListener.onError(mediaPlayer, 1, 0);
                return;
            }
        } else {
            Logger.debug("openVideo ERROR2");
        }
    }
    
    /**
     * Acts only from state 3; it moves to state 4 and clears the play/pause selection.
     */
    private void pauseVideo2() {
        if(playState != 3) {
            Logger.debug(logTag,"pauseVideo() called, but not playing.");
            return;
        }
        try {
            if(mediaPlayer != null) {
                mediaPlayer.pause();
                playPauseButton.setSelected(false);
                playState = 4;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Starts from any state when a player exists, marks state 3 and arms the auto-hide timer.
     */
    private void playVideo2() {
        Logger.debug(logTag,"playVideo()");
        if(mediaPlayer != null) {
            mediaPlayer.start();
            playPauseButton.setSelected(true);
            playState = 3;
            scheduleHideControls();
        }
    }

    private void seekAndPlay(int position) {
        mediaPlayer.seekTo(position);
        playVideo2();
    }

    /**
     * True only after completionListener set state 5.
     */
    public boolean isCompleted() {
        return playState == 5;
    }

    /**
     * Asks the player directly instead of reading playState, and is false when no player exists.
     */
    public boolean isPlaying() {
        return (mediaPlayer != null ) ? mediaPlayer.isPlaying() : false;
    }

    /*
     * Lifecycles handling
     */
    public void onBackPressed() {
        // The first back press while playing only pauses and shows the controls; a back press
        // while not playing releases the player and leaves.
        if (isPlaying()) {
            pauseVideo2();
            showControls();
        } else {
            releasePlayer();
            super.onBackPressed();
        }
    }
    
    public void onConfigurationChanged(Configuration configuration) {
        // Configuration orientation 2 is landscape and 1 is portrait: landscape turns the
        // fullscreen window flag on, portrait turns it off, and the button follows.
        if (configuration.orientation == 2) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullScreenButton.setSelected(true);
        } else if (configuration.orientation == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullScreenButton.setSelected(false);
        }

        // If not locked and a fixed orientation was requested, e.g. by the fullscreen button,
        // sensor orientation is restored after 5 s so that turning the device works again.
        if (!lockButton.isSelected()) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }, 5000);
            }
        }

        super.onConfigurationChanged(configuration);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.movie_layout2);
        readIntentExtras(getIntent());
        
        // The storage must exist before the video window starts, because openVideo, reached from
        // the surface callback, passes it to the player.
        bratetixStorage = BratetixStorage.getInstance(this);
        
        seekBarLayout = (FrameLayout)findViewById(R.id.ll_seek_bar);
        seekBarContainer = (FrameLayout)findViewById(R.id.layout_seek_bar);
        surfaceView = (SurfaceView)findViewById(R.id.surface_view);
        initLayer = findViewById(R.id.init_layer);
        initMessage = (TextView)findViewById(R.id.init_msg);
        titleView = (TextView)findViewById(R.id.title);
        
        controlLayer = findViewById(R.id.control_layer);
        playPauseButton = (ImageView)findViewById(R.id.play_pause);
        lockButton = (ImageView)findViewById(R.id.img_video_lock);
        repeatButton = (ImageView)findViewById(R.id.img_video_repeat);
        partRepeatButton = (ImageView)findViewById(R.id.img_video_part_repeat);
        prev10Button = (ImageView)findViewById(R.id.img_prev10);
        next10Button = (ImageView)findViewById(R.id.img_next10);
        upButton = (ImageView)findViewById(R.id.img_video_up);
        downButton = (ImageView)findViewById(R.id.img_video_down);
        speedText = (TextView)findViewById(R.id.text_video_background);
        
        next10Button = (ImageView)findViewById(R.id.img_next10);
        fullScreenButton = (ImageView)findViewById(R.id.img_full);
        soundButton = (ImageView)findViewById(R.id.img_video_sound);
        
        currentTimeText = (TextView)findViewById(R.id.current_time);
        durationTimeText = (TextView)findViewById(R.id.duration_time);
        seekBar = (SeekBar)findViewById(R.id.seek_bar);
        
        thumbnailView = findViewById(R.id.thumbnail_view);
        thumbnailImage = (ImageView)findViewById(R.id.thumbnail_image);
        thumbnailTimeText = (TextView)findViewById(R.id.thumbnail_time);
        
        // Every button shares one click listener, which dispatches on the view or its id.
        lockButton.setOnClickListener(clickListener);
        repeatButton.setOnClickListener(clickListener);
        partRepeatButton.setOnClickListener(clickListener);
        
        playPauseButton.setOnClickListener(clickListener);
        
        prev10Button.setOnClickListener(clickListener);
        next10Button.setOnClickListener(clickListener);
        
        upButton.setOnClickListener(clickListener);
        downButton.setOnClickListener(clickListener);
        fullScreenButton.setOnClickListener(clickListener);
        soundButton.setOnClickListener(clickListener);
        
        findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        findViewById(R.id.img_back).setOnClickListener(clickListener);
        
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        
        //VideoWindowImpl 생성
        videoWindow = new VideoWindowImpl(surfaceView);
        videoWindow.setListener(videoWindowListener);
        
        videoWindow.init();
        
        bratetixContent = new BratetixContent();
        applyButtonImages(2);
        // The overlay starts hidden; a tap on the gesture areas or a drag on the seek bar shows
        // it.
        hideSeekBarLayout();
        setupGestureListeners();
    }
    
    protected void onDestroy() {
        Logger.debug(logTag, "onDestroy");
        // Stops the progress loop and frees the player when the activity goes away.
        releasePlayer();
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(logTag," onPause");
        
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Recorded before pauseVideo2, which would change state 3 to 4. The value 2 tells
        // onPrepared and onVideoSurfaceCreated to resume playing, and 1 tells them to stay paused.
        resumeState = (playState == 3) ? 2 : 1;
        
        pauseVideo2();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(logTag," onResume");

        // Keeps the screen on while in the foreground. Playback itself restarts in
        // onVideoSurfaceCreated when the surface is rebuilt, not here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
    
    public void setURI(String contentKey, String contentAuth, boolean isAutoOpen) {
        // The saved position and sequence values feed the URL builder. When the builder throws,
        // url stays empty and the parsed URI is empty as well.
        AppPreferences.getPref(this, "G_LAST_KEY");
        String lastPos = AppPreferences.getPref(this, "G_LAST_POSITION");
        String lastSeq = AppPreferences.getPref(this, "G_LAST_SEQ");
        String lastPrdSeq = AppPreferences.getPref(this, "G_LAST_PRD_SEQ");

        String url = "";

        try {
            url = StringUtils.makeBratetixMediaUrl(this, contentKey, contentAuth, lastSeq, lastPrdSeq, lastPos);
        } catch(Exception e) {
            e.printStackTrace();
        }

        contentUri = Uri.parse(url);
        Logger.debug("DEBUG: PlayActivity URI=" + contentUri);

        // Auto-open reuses the existing player: it sets the new source, seeks to the stored
        // play-at point, starts, marks state 3, and then reports the URL through RestClient with a
        // callback that ignores the response.
        if(isAutoOpen) {
            Logger.debug("DEBUG: AUTO_START");
            try {
                mediaPlayer.setDataSourceByUrl(contentUri.toString(), "");
                mediaPlayer.seekTo(mediaPlayer.getPlayAt());
                mediaPlayer.start();
                playState = 3;

                RestClient.MiscApi.jindoCheckLog(new RestClient.ResultCallback() {
                    public void execute(JSONObject data) {

                    }
                }, url);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
