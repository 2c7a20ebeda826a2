package kr.co.pelvatix.mobile.realseries.lecture;

import android.widget.SeekBar;

/**
 * Forwards SeekBar progress changes; fromUser tells whether the user moved it.
 */
public interface SeekListener {
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
}
