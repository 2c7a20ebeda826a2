/*
 * Provides a single button that records up to a minute of audio and plays it back, moving through
 * seven states on each click. Each click runs one onChangeState method, which swaps the icon,
 * drives the shared recorder or player from their holders, and starts, pauses or stops a
 * SecondTimer. The timer's per-second ticks move the progress bar and are forwarded to the
 * StateListener. setFileName must be called before the first click, because recording, playback
 * and the stored length all use that name.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.realseries.lecture.audio.AudioPlayer;
import kr.co.pelvatix.mobile.realseries.lecture.audio.AudioPlayerHolder;
import kr.co.pelvatix.mobile.realseries.lecture.audio.AudioRecorder;
import kr.co.pelvatix.mobile.realseries.lecture.audio.AudioRecorderHolder;

/**
 * 녹화 / 재생 버튼
 */
public class RecordButton extends RelativeLayout implements View.OnClickListener, SecondTimer.TimerListener, AudioPlayer.PlaybackListener {
    private final String tag = RecordButton.class.getSimpleName();
    /**
     * Cap on recording length; it is the timer limit and the progress bar maximum while idle or
     * recording.
     */
    private final int maxSecond = 60;

    /**
     * These stay constant-initialized finals because onClick uses them as switch case labels.
     */
    private final int stateIdle = 0;
    private final int stateRecording = 1;
    private final int stateReadyPlay = 2;
    private final int statePlaying = 3;
    private final int stateResumed = 4;
    private final int stateStopped = 5;
    private final int statePaused = 6;

    protected ImageView stateImage;
    protected ProgressBar progressBar;

    /**
     * Recorded length in seconds, used as the timer limit and progress maximum during playback.
     */
    protected int lastSecond;
    /**
     * Last tick received from the timer. onChangeStateStopRecord reads it to require at least one
     * recorded second.
     */
    protected int currentSecond;

    private int state = stateIdle;

    private String filePath;
    private String fileName;
    /**
     * Replaced by a new instance on each record or play start and null before the first one.
     * Pause, resume and stop-play use it without a null check, so they depend on an earlier start.
     */
    protected SecondTimer timer;
    protected StateListener stateListener;

    /**
     * Each constructor inflates the same layout, so views exist whichever one the framework calls.
     */
    public RecordButton(Context context) {
        super(context);

        initLayout();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout();
    }

    protected void findViews() {
        // The whole view is clickable, not just the image.
        this.setOnClickListener(this);

        stateImage = (ImageView) this.findViewById(R.id.state_img);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
    }

    protected void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without attaching and then added, which makes its root a child of
        // this RelativeLayout; findViews must run after this or the lookups fail.
        addView(inflater.inflate(R.layout.btn_record, this, false));

        findViews();
    }

    protected void updateState(int state, int imageId, int stateImageId) {
        this.state = state;
        stateImage.setImageDrawable(ContextCompat.getDrawable(getContext(), imageId));
        stateImage.setBackgroundResource(stateImageId);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * True for idle, recording, ready and stopped; false whenever playback is under way or paused.
     */
    public boolean isPlayable() {
        return state != statePlaying && state != stateResumed && state != statePaused;
    }

    public void onChangeStatePause() {
        updateState(statePaused, R.drawable.icon_record_play, R.drawable.round_record_bg_off);

        AudioPlayer audioPlayer = AudioPlayerHolder.getInstance();
        audioPlayer.pause();
        timer.pause();

        if (stateListener != null) {
            stateListener.onChangeStatePause();
        }
    }

    public void onChangeStatePlay() {
        updateState(statePlaying, R.drawable.icon_pause, R.drawable.round_record_bg_off);

        progressBar.setMax(lastSecond);
        progressBar.setProgress(0);

        AudioPlayer audioPlayer = AudioPlayerHolder.getInstance();
        // Passing this as the listener routes playback completion back to onCompletion.
        audioPlayer.start(getContext(), fileName, this);

        // A new timer restarts counting at zero, matching the progress reset above.
        timer = new SecondTimer(this);
        timer.setMaxSecond(lastSecond);
        timer.start();

        if (stateListener != null) {
            stateListener.onChangeStatePlay(0);
        }
    }

    public void onChangeStateReadyPlay() {
        updateState(stateReadyPlay, R.drawable.icon_record_play, R.drawable.round_record_bg_off);

        // 녹화된 시간
        progressBar.setMax(lastSecond);
        progressBar.setProgress(0);


        if (stateListener != null) {
            stateListener.onChangeStateReadyPlay(lastSecond);
        }
    }

    /**
     * Reset to idle: both counters return to zero, playback stops only if running, and any timer
     * is stopped. The recorded file and stored length are left as they are.
     */
    public void onChangeStateReadyRecord() {
        updateState(stateIdle, R.drawable.icon_record, R.drawable.round_record_bg_off);

        // 녹화된 시간
        currentSecond = 0;
        lastSecond = 0;

        progressBar.setMax(maxSecond);
        progressBar.setProgress(0);

        AudioPlayer audioPlayerHolder = AudioPlayerHolder.getInstance();
        if (audioPlayerHolder.isPlaying()) {
            audioPlayerHolder.stop();
        }

        // No timer exists until the first record or play start.
        if (timer != null) {
            timer.stop();
        }

        if (stateListener != null) {
            stateListener.onChangeStateReadyRecord();
        }
    }

    public void onChangeStateResume() {
        updateState(stateResumed, R.drawable.icon_pause, R.drawable.round_record_bg_off);

        AudioPlayer audioPlayer = AudioPlayerHolder.getInstance();
        audioPlayer.resume();
        timer.resume();

        if (stateListener != null) {
            // Reports the frozen progress value, since ticks do not move the bar while paused.
            stateListener.onChangeStatePlay(progressBar.getProgress());
        }
    }

    public void onChangeStateStartRecord() {
        updateState(stateRecording, R.drawable.icon_stop, R.drawable.round_record_bg_on);

        // 녹음기 start
        AudioRecorder recorder = AudioRecorderHolder.getInstance();
        recorder.start(fileName, filePath);

        timer = new SecondTimer(this);
        // Recording is limited to maxSecond, 60 seconds.
        timer.setMaxSecond(maxSecond);
        timer.start();

        if (stateListener != null) {
            stateListener.onChangeStateStartRecord();
        }
    }

    public void onChangeStateStopPlay() {
        // Reached from onCompletion; the next click replays from the start.
        updateState(stateStopped, R.drawable.icon_record_play, R.drawable.round_record_bg_off);

        timer.stop();

        progressBar.setMax(lastSecond);
        progressBar.setProgress(0);

        if (stateListener != null) {
            stateListener.onChangeStateStop();
        }
    }

    public void onChangeStateStopRecord() {
        // 1초 이상 녹음된 경우에만 정지
        if (currentSecond > 0) {
            // The state changes before the timer stops because onTimerStop only stores the length
            // while in stateReadyPlay. With currentSecond at 0 the whole method does nothing, and
            // recording goes on.
            updateState(stateReadyPlay, R.drawable.icon_record_play, R.drawable.round_record_bg_off);

            // 녹음기 stop
            AudioRecorder recorder = AudioRecorderHolder.getInstance();
            recorder.stop();

            timer.stop();

            // Stores the recorded length under the file name as key.
            AppPreferences.setPrefInt(getContext(), fileName, lastSecond);

            // Repeats the ready state to reset the bar to lastSecond; the listener hears
            // onChangeStateReadyPlay before onChangeStateStopRecord.
            onChangeStateReadyPlay();

            if (stateListener != null) {
                stateListener.onChangeStateStopRecord(lastSecond);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (state) {
            case stateIdle:
                onChangeStateStartRecord();
                break;
            case stateRecording:
                onChangeStateStopRecord();
                break;
            case stateReadyPlay:
            case stateStopped:
                onChangeStatePlay();
                break;
            case statePlaying:
            case stateResumed:
                onChangeStatePause();
                break;
            case statePaused:
                onChangeStateResume();
                break;
            // Reached only if a subclass passes updateState a value outside the seven states; it
            // falls back to the idle reset.
            default:
                onChangeStateReadyRecord();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Skipped when idle, because a reset has already stopped playback and restored the idle
        // icon.
        if (this.state != stateIdle) {
            onChangeStateStopPlay();
        }
    }

    /**
     * These playback callbacks are left empty; state changes come only from clicks, completion and
     * timer ticks.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onTimerSecondChanged(int second) {
        Logger.debug(tag, "currentSecond " + second);

        currentSecond = second;

        // The bar stays put while paused, so a resume continues from the shown value.
        if ((state != statePaused)) {
            progressBar.setProgress(second);
        }

        if (stateListener != null) {
            switch (state) {
                case stateIdle:
                    break;
                case stateRecording:
                    stateListener.onChangeStateRecording(second);
                    break;
                case statePlaying:
                    // Ticks past the recorded length are not forwarded; with lastSecond 5, tick 6
                    // is dropped.
                    if (second <= lastSecond) {
                        stateListener.onChangeStatePlay(second);
                    }
                    break;
                case stateResumed:
                    if (second <= lastSecond) {
                        stateListener.onChangeStatePlay(second);
                    }
                    break;
            }
        }
    }

    @Override
    public void onTimerStop(int second) {
        if (state == stateReadyPlay) {
            // Example: a stop reported at second 6 stores a length of 5.
            lastSecond = second - 1;
        }
    }

    public void setFileName(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    /**
     * Lets a caller set a previously stored length before playback without recording again.
     */
    public void setLastSecond(int second) {
        this.lastSecond = second;
    }

    public void setStateChanageListener(StateListener listener) {
        stateListener = listener;
    }

    /**
     * While recording this saves the take, subject to the one-second rule; in any other state it
     * resets to idle.
     */
    public void stop() {
        if (state != stateRecording) {
            onChangeStateReadyRecord();
        } else {
            onChangeStateStopRecord();
        }
    }

    /**
     * 상태 전환 처리결과 통보용 리스너
     */
    public interface StateListener {
        /**
         * state == start
         *   녹음 초기화 / 프로그레스바 reset
         */
        void onChangeStateReadyRecord();

        /**
         * state == start recording
         *   녹음 시작
         */
        void onChangeStateStartRecord();

        /**
         * state == recording
         *   녹음중
         */
        void onChangeStateRecording(int second);

        /**
         * state == stop recording
         *   녹음 정지
         */
        void onChangeStateStopRecord(int second);

        /**
         * state == ready play
         *   녹화된 화일 play ready
         */
        void onChangeStateReadyPlay(int second);

        /**
         * state == play
         *   녹화된 화일 play
         */
        void onChangeStatePlay(int second);

        /**
         * Sent when playback is paused from the playing or resumed state.
         */
        void onChangeStatePause();

        /**
         * state == stop play
         *   녹화된 화일 play 정지
         */
        void onChangeStateStop();
    }
}
