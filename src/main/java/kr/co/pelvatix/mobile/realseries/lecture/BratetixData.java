/*
 * Holds what one lecture's playback needs as a mutable, serializable value.
 * BratetixPlayerController sends key to get_key.jsp, then puts mSeq, oSeq and position into the
 * media URL and starts the player fragment at position. VideoClickListener reads position and
 * mSeq.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import java.io.Serializable;

public class BratetixData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Goes unchanged into the key parameter of each get_key.jsp request.
     */
    private String key;
    private String title;

    private int prdSeq;
    /**
     * doBratetix() refuses values shorter than 5 decimal digits.
     */
    private int oSeq;
    /**
     * VideoClickListener also sends it as the id for the view-count request.
     */
    private int mSeq;
    /**
     * Mutable. The player fragment reads it when created, and doBratetix() puts it into the media
     * URL, so setPosition() only affects later loads.
     */
    private int position;

    /**
     * Stores the six values without checks. A short oSeq is only caught later, by doBratetix().
     */
    public BratetixData(String key, String title, int prdSeq, int oSeq, int mSeq, int position) {
        this.key = key;
        this.title = title;
        this.prdSeq = prdSeq;
        this.oSeq = oSeq;
        this.mSeq = mSeq;
        this.position = position;
    }

    public String getKey() {
        return key;

    }

    public int getPosition() {
        return position;
    }

    public int getPrdSeq() {
        return prdSeq;
    }

    public String getTitle() {
        return title;
    }

    public int getmSeq() {
        return mSeq;
    }

    public int getoSeq() {
        return oSeq;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPrdSeq(int prdSeq) {
        this.prdSeq = prdSeq;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setmSeq(int mSeq) {
        this.mSeq = mSeq;
    }

    public void setoSeq(int oSeq) {
        this.oSeq = oSeq;
    }

    @Override
    public String toString() {
        // Prints all six fields, key included. fragmentReplace() logs this text.
        return "BratetixData{" +
                "key='" + key + '\'' +
                ", title='" + title + '\'' +
                ", prdSeq=" + prdSeq +
                ", oSeq=" + oSeq +
                ", mSeq=" + mSeq +
                ", position=" + position +
                '}';
    }
}
