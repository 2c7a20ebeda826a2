/*
 * A mutable holder for one content section. Its public fields are filled by the constructor,
 * alongside a selection flag and the section's child items. Here prd_seq and oseq are kept as
 * Strings.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.model;

import java.util.ArrayList;

public class AudioContentsSection {

    public int index;
    public String level;
    public String title;
    public String prd_seq;
    public String oseq;

    public int lecture_size;
    public int voice_list_size;
    public String rectangle_teacher_image_url;

    /**
     * Not set by the constructor, so it starts as false.
     */
    public boolean isSelected = false;

    /**
     * Holds whatever list the caller passed in, including null.
     */
    public ArrayList<SubAudioContentsItem> subAudioContentsList = null;

    public AudioContentsSection(int index, String level, String title, String prd_seq, String oseq, int lecture_size, int voice_list_size, String rectangle_teacher_image_url, ArrayList<SubAudioContentsItem> subAudioContentsList) {
        this.index = index;
        this.level = level;
        this.title = title;
        this.prd_seq = prd_seq;
        this.oseq = oseq;

        this.lecture_size = lecture_size;
        this.voice_list_size = voice_list_size;
        this.rectangle_teacher_image_url = rectangle_teacher_image_url;

        this.subAudioContentsList = subAudioContentsList;
    }
}
