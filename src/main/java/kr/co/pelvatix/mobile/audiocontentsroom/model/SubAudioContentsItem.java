/*
 * A mutable holder for one playable item. It carries its parent section's index and title, its
 * identifiers, media key, duration and play state. Items can be chained into a sequence through
 * the prev and next references.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.model;

public class SubAudioContentsItem {
    public int parentIndex;

    public int index;
    public String parentTitle;
    public String title;
    public String sub_title;
    public String prd_seq;
    public String oseq;
    public String mseq;

    public int position;

    public int numbering_desc_index;

    public String key;
    public int duration;
    public String thumbnail_url;

    public boolean is_satisfied_learn_condition;
    public boolean is_selected;

    /**
     * Starts at -1 until a progress value is assigned.
     */
    public long progress = -1;
    public boolean is_playing;

    public boolean is_audio = false;

    /**
     * Links to the neighbouring items; null at either end of a chain or when not supplied.
     */
    public SubAudioContentsItem prevSubAudioContentsItem = null;
    public SubAudioContentsItem nextSubAudioContentsItem = null;


    /**
     * Leaves every field at its default, for callers that assign fields one by one.
     */
    public SubAudioContentsItem() {}

    /**
     * This constructor does not set is_selected, is_playing, is_audio, numbering_desc_index or
     * progress, so those keep their declared defaults.
     */
    public SubAudioContentsItem(int parentIndex, int index, String parentTitle, String title, String sub_title, String prd_seq, String oseq, String mseq, int position, String key, int duration, String thumbnail_url, boolean is_satisfied_learn_condition, SubAudioContentsItem prevSubAudioContentsItem, SubAudioContentsItem nextSubAudioContentsItem) {
        this.parentIndex = parentIndex;
        this.index = index;
        this.parentTitle = parentTitle;
        this.title = title;
        this.sub_title = sub_title;
        this.prd_seq = prd_seq;
        this.oseq = oseq;
        this.mseq = mseq;
        this.position = position;
        this.key = key;
        this.duration = duration;
        this.thumbnail_url = thumbnail_url;
        this.is_satisfied_learn_condition = is_satisfied_learn_condition;
        this.prevSubAudioContentsItem = prevSubAudioContentsItem;
        this.nextSubAudioContentsItem = nextSubAudioContentsItem;
    }
}
