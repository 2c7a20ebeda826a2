/*
 * A process-wide play list held in one lazily created instance. getInstance builds it on the first
 * call under the class lock, and every caller then shares the same section list and play type.
 * Only getInstance is synchronized.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.model;

import java.util.ArrayList;

public class AudioContentsPlayList {

    private static AudioContentsPlayList instance = null;

    private ArrayList<AudioContentsSection> playList = null;

    /**
     * Stays 0 until setPlayType is called.
     */
    private int playType = 0;

    synchronized static public AudioContentsPlayList getInstance() {
        if (null == instance) {
            instance = new AudioContentsPlayList();
        }
        return instance;
    }

    private AudioContentsPlayList() {
        playList = new ArrayList<AudioContentsSection>();
    }

    public void addAudioContentsPlayListItem(AudioContentsSection item) {
        playList.add(item);
    }

    /**
     * Returns the live list rather than a copy, so callers see and make changes directly.
     */
    public ArrayList<AudioContentsSection> getAudioContentsPlayList() {
        return playList;
    }

    public int getPlayType() {
        return playType;
    }

    public void removeAllAudioContentsPlayList() {
        playList.clear();
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }
}
