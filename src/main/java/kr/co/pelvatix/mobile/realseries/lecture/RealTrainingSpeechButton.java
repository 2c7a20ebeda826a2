/*
 * A record-then-play button for a speech exercise, driven by a seven-value state field. clickEvent
 * picks the next onChangeState* method from the current state. Each of those sets the icon and
 * background, drives a SecondTimer and the progress bar, and tells the optional
 * StateChangeListener. The button tracks time only: recording stops itself at MAX_SECOND. On stop,
 * the length is saved to preferences under prefKey and becomes the limit for playback. A fresh
 * SecondTimer is built at each recording or playback start. Playback ends on the player's
 * onCompletion.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.realseries.lecture.audio.AudioPlayer;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.prefs.AppPreferences;

public class RealTrainingSpeechButton extends RelativeLayout implements View.OnClickListener, SecondTimer.TimerListener, AudioPlayer.PlaybackListener
{
    private final String TAG = RealTrainingSpeechButton.class.getSimpleName();
    public interface StateChangeListener
    {
        public abstract void onChangeStateReadyRecord();
        public abstract void onChangeStateStartRecord();
        public abstract void onChangeStateRecording(int second);
        public abstract void onChangeStateStopRecord(int second);
        public abstract void onChangeStateReadyPlay(int second);
        public abstract void onChangeStatePlay(int second);
        public abstract void onChangeStatePause();
        public abstract void onChangeStateStop();
    }

    /**
     * Cap on recording length. It is the timer's maximum while recording and the progress bar's
     * maximum in the ready-to-record state.
     */
    protected final int MAX_SECOND = 60;

    protected final int STATE_READY_RECORD = 0;
    protected final int STATE_RECORDING = 1;
    protected final int STATE_READY_PLAY = 2;
    protected final int STATE_PLAYING = 3;
    protected final int STATE_RESUMED = 4;
    protected final int STATE_STOP_PLAY = 5;
    protected final int STATE_PAUSED = 6;

    /**
     * Clicks move the state: ready-record to recording to ready-play. Ready-play or stop-play goes
     * to playing, playing or resumed goes to paused, and paused goes to resumed.
     */
    protected int state = STATE_READY_RECORD;
    protected int lastSecond;// 마지막초
    protected int currentSecond;// 현재 초단위
    private String fileName;
    /**
     * Preferences key under which changeStateStopSpeech saves the recorded length.
     */
    private String prefKey;
    protected ImageView stateImage;
    protected ProgressBar progressBar;
    protected SecondTimer timer;
    protected StateChangeListener stateListener;

    public RealTrainingSpeechButton(Context context)
    {
        super(context);
        inflateLayout();
    }

    public RealTrainingSpeechButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflateLayout();
    }

    public RealTrainingSpeechButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    protected void initViews() 
    {
        setOnClickListener(this);

        stateImage = findViewById(R.id.speech_state_img);
        progressBar = findViewById(R.id.speech_progressBar);
    }

    protected void inflateLayout() 
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without attaching and then added, so the layout's root sits as a single child
        // of this RelativeLayout.
        View inflated = inflater.inflate(R.layout.btn_training_speech, this, false);
        addView(inflated);

        initViews();
    }

    
    /**
     * Fades the icon from opaque to clear over 500 ms, then runs three reversed repeats. That
     * makes four passes, about 2 seconds, ending on the fade back in.
     */
    public void blinkImage() 
    {
        AlphaAnimation fade = new AlphaAnimation(1, 0);
        fade.setDuration(500);
        fade.setInterpolator( new LinearInterpolator() );
        fade.setRepeatCount( 3 );
        fade.setRepeatMode( Animation.REVERSE );
        
        stateImage.startAnimation(fade);
    }


    /**
     * Every state change goes through here, so the state field and the icon always change
     * together.
     */
    protected void applyState( int curState, int img, int bg )
    {
        state = curState;
        stateImage.setImageDrawable( ContextCompat.getDrawable(getContext(), img) );
        stateImage.setBackgroundResource(bg);
    }
    
    
    public void changeStateReadyPlay()
    {
        applyState( STATE_READY_PLAY, R.drawable.icon_training_play, R.drawable.round_record_bg_off );

        // The bar's maximum becomes the recorded length, so playback progress fills it exactly.
        progressBar.setMax( lastSecond );
        progressBar.setProgress(0);
    }
    

    public void changeStateReadySpeech()
    {
        applyState( STATE_READY_RECORD, R.drawable.icon_training_mic, R.drawable.round_record_bg_off );

        // Both counters are cleared, so a new recording starts from zero.
        currentSecond = 0;
        lastSecond = 0;
        progressBar.setMax(MAX_SECOND);
        progressBar.setProgress(0);
        
        if (timer != null) timer.stop();
    }
    

    public void changeStateStartSpeech()
    {
        applyState( STATE_RECORDING, R.drawable.icon_training_stop, R.drawable.round_speech_bg_on );

        // A new timer per recording. Any earlier timer is left to the stop calls that came before.
        timer = new SecondTimer(this);

        timer.setMaxSecond(MAX_SECOND);

        timer.start();
    }

    public void changeStateStopSpeech()
    {
        // If no tick has arrived yet, nothing changes and recording keeps running.
        if( currentSecond > 0 )
        {
            // The state is set before timer.stop(), because onTimerStop records lastSecond only in
            // STATE_READY_PLAY.
            applyState( STATE_READY_PLAY, R.drawable.icon_training_play, R.drawable.round_record_bg_off );
            if( timer != null ) timer.stop();

            // Saves lastSecond under prefKey so the length can be restored later, for example
            // through setLastSecond.
            AppPreferences.setPrefInt(getContext(), prefKey, lastSecond);

            onChangeStateReadyPlay();
        }
    }

    public void clickEvent()
    {
        switch( state )
        {
            case STATE_READY_RECORD:
                // 준비상태에서는 녹음시작
                onChangeStateStartRecord();
                break;
            case STATE_RECORDING:
                // 녹음중이면 녹음중지
                onChangeStateStopRecord();
                break;
            case STATE_READY_PLAY:
            case STATE_STOP_PLAY:
                // 준비상태, 정지상태에서는 재생 시작
                onChangeStatePlay();
                break;
            case STATE_PLAYING:
            case STATE_RESUMED:
                // 재생중에서는 일시정지 
                onChangeStatePause();
                break;
            case STATE_PAUSED:
                // 일시정지에서는 재생
                onChangeStateResume();
                break;
            default:
                onChangeStateReadyRecord();
                break;
        }
    }

    // gets
    public ProgressBar getProgressBar()
    {
        return progressBar;
    }
    
    
    /**
     * False while playback is in progress or paused. Ready, recording and stopped states count as
     * playable.
     */
    public boolean isPlayable()
    {
        return state != STATE_PLAYING && state != STATE_RESUMED && state != STATE_PAUSED;
    }

    public void onChangeStatePause()
    {
        applyState( STATE_PAUSED, R.drawable.icon_training_play, R.drawable.round_record_bg_off );

        timer.pause();

        if( stateListener != null )
            stateListener.onChangeStatePause();
    }

    public void onChangeStatePlay()
    {
        applyState( STATE_PLAYING, R.drawable.icon_training_pause, R.drawable.round_record_bg_off );

        progressBar.setMax( lastSecond );
        progressBar.setProgress(0);

        // Each play starts a fresh timer capped at lastSecond, and the listener is told playback
        // is at second 0.
        timer = new SecondTimer(this);
        timer.setMaxSecond(lastSecond);
        timer.start();

        if ( stateListener != null ) stateListener.onChangeStatePlay(0);
    }
    

    public void onChangeStateReadyPlay()
    {
        changeStateReadyPlay();

        if ( stateListener != null ) stateListener.onChangeStateReadyPlay(lastSecond);
    }
    
    

    public void onChangeStateReadyRecord()
    {
        changeStateReadySpeech();

        if ( stateListener != null ) stateListener.onChangeStateReadyRecord();
    }

    public void onChangeStateResume()
    {
        applyState( STATE_RESUMED, R.drawable.icon_training_pause, R.drawable.round_record_bg_off );

        timer.resume();

        // The progress bar is not updated while paused, so its value is the second at which
        // playback was paused.
        if( stateListener != null )
            stateListener.onChangeStatePlay( progressBar.getProgress() );
    }

    public void onChangeStateStartRecord()
    {
        changeStateStartSpeech();

        if ( stateListener != null )  stateListener.onChangeStateStartRecord();
    }

    public void onChangeStateStopPlay()
    {
        applyState( STATE_STOP_PLAY, R.drawable.icon_training_play, R.drawable.round_record_bg_off );
        // The timer is stopped, and the bar keeps the recorded-length scale but goes back to 0.
        timer.stop();

        progressBar.setMax( lastSecond );
        progressBar.setProgress(0);

        if( stateListener != null )
            stateListener.onChangeStateStop();
    }

    public void onChangeStateStopRecord()
    {
        changeStateStopSpeech();

        if (stateListener != null)
            stateListener.onChangeStateStopRecord(lastSecond);
    }

    @Override
    public void onClick(View v)
    {
        clickEvent();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        // Ignored in ready-record, so a completion arriving after a reset does not switch the
        // button to stop-play.
        if( state != STATE_READY_RECORD )
            onChangeStateStopPlay();
    }

    /**
     * The player's start, pause, resume and stop callbacks are empty. This button's state moves
     * only through clicks, the timer and onCompletion.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onStop() {

    }

    // Timer Listener
    @Override
    public void onTimerSecondChanged(int second)
    {
        Logger.debug(TAG, "currentSecond " + second );
        // currentSecond follows every tick, even while paused. changeStateStopSpeech checks it to
        // see whether anything was recorded.
        currentSecond = second;
        if (state != STATE_PAUSED)
        {
            progressBar.setProgress(second);
        }

        if (stateListener != null)
        {
            switch (state)
            {
                case STATE_READY_RECORD:
                    break;
                case STATE_RECORDING:
                    stateListener.onChangeStateRecording(second);
                    break;
                case STATE_PLAYING:
                    // Ticks past the recorded length are not reported. For example, with
                    // lastSecond 4, tick 5 is dropped.
                    if( second <= lastSecond ) stateListener.onChangeStatePlay(second);

                    break;
                case STATE_RESUMED:
                    if( second <= lastSecond ) stateListener.onChangeStatePlay(second);

                    break;
            }
        }
    }

    @Override
    public void onTimerStop(int second)
    {
        // Only a stop in ready-play sets the length. Stops during playback or reset leave
        // lastSecond alone.
        switch (state)
        {
            case STATE_READY_PLAY:
                // One is taken off the stopping second. For example, a timer stopping at 5 gives a
                // length of 4.
                lastSecond = second - 1;
                break;
        }
    }

    public void setFileName( String prefKey, String fileName ) 
    {
        this.prefKey = prefKey;
        this.fileName = fileName;
    }

    /**
     * Lets a caller restore a saved length before changeStateReadyPlay or playback uses it.
     */
    public void setLastSecond(int lastSecond) 
    {
        this.lastSecond = lastSecond;
    }

    /**
     * 버튼의 상태에 따라 녹음을 중지하거나 녹음 준비 상태로 되돌린다.
     */
    public void stop()
    {
        switch( state )
        {
            case STATE_RECORDING:
                onChangeStateStopRecord();
                break;
            // Playing, paused and stopped states also land here. They clear both counters, stop
            // the timer and return the bar to the 60-second recording scale.
            default:
                onChangeStateReadyRecord();
                break;
        }
    }

    /**
     * Only one listener is kept, and a new call replaces the previous one.
     */
    public void setStateChanageListener(StateChangeListener stateChangeListener)
    {
        this.stateListener = stateChangeListener;
    }


}
