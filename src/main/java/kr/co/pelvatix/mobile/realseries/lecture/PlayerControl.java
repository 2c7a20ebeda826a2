package kr.co.pelvatix.mobile.realseries.lecture;

import android.net.Uri;

/**
 * Player operations for one lecture screen, driven through doBratetix, bratetix and audio playback.
 */
public interface PlayerControl {
    public void doBratetix(String bratetixKey, String audioUrl);

    public void stop(int flag);
    
    public void startPlay();

    public void pause();

    public void cancel();
    
    public void fragmentReplace(Uri uri);
    
    public void bratetix();
    
    public void audioContentsSingPLay();
    
    public boolean hasPositionSeqIndex(int positionSeq);
}
