/*
 * Serializable bean for one lecture: string identifiers, title fields, progress counts and a
 * ratio, with no logic beyond accessors and toString. It has no explicit constructor, so string
 * fields start as null, the counts as 0 and ratio as 0.0 until the setters run.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import java.io.Serializable;

public class RealLectureInfo implements Serializable {
    /**
     * A fixed UID, so a stream written under a different one fails to load.
     */
    private static final long serialVersionUID = 1L;
    private String mSeq;
    private String oSeq;

    private String title;
    private String prdSeq;
    private String prdType;
    private String prdGrpSeq;
    private String titleForSave;

    /**
     * total, done and ratio are stored independently; nothing here computes ratio from done and
     * total, so callers must set all three.
     */
    private int total;
    private int done;

    private double ratio;

    private String mMp3DownloadYn;

    public int getDone() {
        return done;
    }

    public String getPrdGrpSeq() {
        return prdGrpSeq;
    }

    public String getPrdSeq() {
        return prdSeq;
    }

    public String getPrdType() {
        return prdType;
    }

    public double getRatio() {
        return ratio;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleForSave() {
        return titleForSave;
    }

    public int getTotal() {
        return total;
    }

    public String getmMp3DownloadYn() {
        return mMp3DownloadYn;
    }

    public String getmSeq() {
        return mSeq;
    }

    public String getoSeq() {
        return oSeq;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public void setPrdGrpSeq(String prdGrpSeq) {
        this.prdGrpSeq = prdGrpSeq;
    }

    public void setPrdSeq(String prdSeq) {
        this.prdSeq = prdSeq;
    }

    public void setPrdType(String prdType) {
        this.prdType = prdType;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleForSave(String titleForSave) {
        this.titleForSave = titleForSave;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setmMp3DownloadYn(String mMp3DownloadYn) {
        this.mMp3DownloadYn = mMp3DownloadYn;
    }

    public void setmSeq(String mSeq) {
        this.mSeq = mSeq;
    }

    public void setoSeq(String oSeq) {
        this.oSeq = oSeq;
    }

    /**
     * String fields are printed inside quotes, so an unset one appears as 'null'.
     */
    @Override
    public String toString() {
        return "RealLectureInfo{" +
                "mSeq='" + mSeq + '\'' +
                ", oSeq='" + oSeq + '\'' +
                ", title='" + title + '\'' +
                ", prdSeq='" + prdSeq + '\'' +
                ", prdType='" + prdType + '\'' +
                ", prdGrpSeq='" + prdGrpSeq + '\'' +
                ", titleForSave='" + titleForSave + '\'' +
                ", total=" + total +
                ", done=" + done +
                ", ratio=" + ratio +
                ", mMp3DownloadYn='" + mMp3DownloadYn + '\'' +
                '}';
    }
}
