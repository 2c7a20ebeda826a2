/*
 * A play control for one recorded audio file. It shows a play or stop icon, the recording's
 * length, and a sound icon that changes with each second. Clicks only send commands to the shared
 * player in AudioPlayerHolder. The player's callbacks come back to this view, and they alone
 * change its state, icons and SecondTimer. playRecordedSetting must be called first to supply the
 * file path. That path is also the preferences key that holds the recording's length in seconds.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.realseries.lecture.audio.AudioPlayer;
import kr.co.pelvatix.mobile.realseries.lecture.audio.AudioPlayerHolder;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;

public class PlayButton extends LinearLayout implements View.OnClickListener, SecondTimer.TimerListener,  AudioPlayer.PlaybackListener

{
    private final String TAG = PlayButton.class.getSimpleName();
    private SecondTimer timer;
    private ImageView playSign;
    private ImageView playIcon;
    private TextView recordedTimeView;
    private PlayTimeFormatter formatter;
    /**
     * Set from the view's Context, so that Context must implement AllPlayerControl or inflation
     * fails with a ClassCastException.
     */
    private AllPlayerControl host;

    private String filePath;

    private final int STATE_IDLE = 0;
    private final int STATE_STARTED = 1;
    private final int STATE_PAUSED = 2;
    private final int STATE_RESUMED = 3;

    /**
     * Changed only inside the playback callbacks (onStart, onPause, onResume, onStop,
     * onCompletion), never in the click handlers themselves.
     */
    private int state = STATE_IDLE;

    /**
     * Recording length in seconds, read from preferences by playRecordedSetting. It stays 0 until
     * that call.
     */
    private int totalSecond = 0;

    public PlayButton(Context context)
    {
        super(context);
        initView();
    }

    public PlayButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();

    }

    public PlayButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View inflated = inflater.inflate(R.layout.btn_play_recorded, this, false);

        addView(inflated);

        setViewAndListerner(inflated);
    }

    private void applyTypeface()
    {
        recordedTimeView.setTypeface( AppUtils.m_regular );
        recordedTimeView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 12);
    }

    private void setViewAndListerner( View inflated )
    {
        Logger.debug(TAG, "setViewAndListerner");

        playIcon = inflated.findViewById(R.id.play_icon);
        playSign = inflated.findViewById(R.id.play_sign);
        recordedTimeView = inflated.findViewById(R.id.recorded_time );

        timer = new SecondTimer( this );
        formatter = new PlayTimeFormatter();
        host = (AllPlayerControl) getContext();

        // totalSecond is still 0 here, which is why onStart sets the maximum again before
        // starting.
        timer.setMaxSecond( totalSecond );

        applyTypeface();

        setOnClickListener(this);
    }

    public void defaultImage() {
        playIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.newicon_play));
        recordedTimeView.setTextColor(ContextCompat.getColor(getContext(), R.color.recorded_time_default));
        playSign.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.newicon_sound));
    }
    
	@Override
	public void onClick(View v)
	{
		// Idle starts playback, paused resumes it, and started or resumed pauses it. The actual
		// state switch happens later, in the matching callback.
		switch(state)
		{
		case STATE_IDLE:
			start();
			break;
		case STATE_PAUSED:
	        resume();
			break;
		case STATE_RESUMED:
		case STATE_STARTED:
	        pause();
			break;
		}
	}


    
    
    // Auido Player Listener
	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		Logger.debug(TAG, "onCompletion");
		state = STATE_IDLE;
		
		defaultImage();
		// Reloads the length text and clickability for the same path, so the button is ready to
		// play the file again.
		playRecordedSetting( filePath );
	}

	@Override
	public void onPause()
	{
		Logger.debug(TAG, "onPause");
		state = STATE_PAUSED;
		timer.pause();
		playIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.newicon_play));
	}

	@Override
	public void onResume()
	{
		Logger.debug(TAG, "onResume");
		state = STATE_RESUMED;
		playIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.newicon_stop));
		recordedTimeView.setTextColor(ContextCompat.getColor(getContext(), R.color.record_time));
		timer.resume();
	}

	@Override
	public void onStart()
	{
		Logger.debug(TAG, "onStart");
		state = STATE_STARTED;
		playIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.newicon_stop));
		recordedTimeView.setTextColor(ContextCompat.getColor(getContext(), R.color.record_time));
		if( timer == null )
			timer = new SecondTimer(this);
		
		// The maximum is refreshed because playRecordedSetting may have changed totalSecond since
		// construction.
		timer.setMaxSecond( totalSecond );
		timer.start();
	}

	@Override
	public void onStop()
	{
		Logger.debug(TAG, "onStop");
		state = STATE_IDLE;

		defaultImage();
		timer.stop();
		playRecordedSetting( filePath );
	}
	
	
	// Timer Listener
	@Override
	public void onTimerSecondChanged(int second)
	{
        // Ticks past the recorded length are ignored. For example, with totalSecond 5, tick 6
        // changes nothing.
        if( totalSecond < second ) return;

        Logger.debug(TAG, "this.totalSecond " + this.totalSecond + ", second " + second );

		// While paused the sound icon keeps its last image. The icon for this second is picked
		// from the total and the current second.
		if( state != STATE_PAUSED )
		{
			int soundIcon = formatter.soundIcon(totalSecond, second);
			
			Drawable drawable = ContextCompat.getDrawable( getContext(), soundIcon );
			playSign.setImageDrawable( drawable );
		}
	}

	@Override
	public void onTimerStop(int second)
	{
	}
	
	
	
	public void pause()
	{
	    AudioPlayerHolder.getInstance().pause();
	}


	public void playRecordedSetting(String filePath) 
	{
		this.filePath = filePath;

		// The stored length is keyed by the file path and defaults to 0 when nothing was saved.
		totalSecond = AppPreferences.getPrefInt( getContext(), this.filePath, 0 );
		
		TextView recordedTimeView = (TextView) findViewById(R.id.recorded_time );
		// A missing file makes the button unclickable, shows the default text and resets the
		// stored length to 0.
		if (new File( this.filePath ).exists())
		{
			setClickable(true);
			recordedTimeView.setText( formatter.recordTimeText( totalSecond ) );
		}
		else
		{
			setClickable(false);
			recordedTimeView.setText( formatter.defaultPlayTimeText() );
			AppPreferences.setPrefInt( getContext(), this.filePath, 0 );
		}
	}
	
	

	public void resume()
	{
	    AudioPlayerHolder.getInstance().resume();
	}
	
	
	public void start()
	{
		// Other players are stopped or paused first. This button is then passed as the listener,
		// so the player's callbacks come back here.
		host.allStopOrPause();
		AudioPlayerHolder.getInstance().start(getContext(), filePath, this);
	}


	public void stop()
	{
			AudioPlayerHolder.getInstance().stop();
	}
}
