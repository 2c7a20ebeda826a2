/*
 * Describes one lecture video page and passes its origin URL, title, the lecture's prdSeq, oSeq
 * and mSeq, and its position up to BratetixData. It also keeps its own copies of these, plus the
 * origin duration, player type, view count and the next mSeq read from LectureInfo when it is
 * built. As a FragmentFactory it makes a RealPlayFragment, which carries this object in its
 * argument bundle, so the object and the LectureInfo it holds go through Java serialization.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import androidx.fragment.app.Fragment;

public class RealPlay extends BratetixData implements java.io.Serializable, FragmentFactory {

    private static final long serialVersionUID = 1L;

    private LectureInfo lectureInfo;
    private int realPlayCount;

    private String originTitle;
    private String originUrl;
    private int originModuleMin;
    private int originModuleSec;
    private int originPlayerType;

    private int viewCount;
    private String pdfUrl;
    private boolean isOrigin;
    private int nextMSeq;
    private String thumbUrl;
    private int position;

    public RealPlay(LectureInfo lectureInfo, int realPlayCount, String originTitle, String originUrl, int originModuleMin, int originModuleSec, int originPlayerType, int viewCount, int position) {
        // lectureInfo must not be null, because its getters are called here before anything else.
        // The values passed to super are fixed now; later setters in this class change only this
        // class's own fields.
        super(originUrl, originTitle, lectureInfo.getPrdSeq(), lectureInfo.getoSeq(), lectureInfo.getmSeq(), position);
        // isOrigin always starts false, and pdfUrl and thumbUrl stay null until their setters are
        // called.
        isOrigin = false;
        this.lectureInfo = lectureInfo;
        this.realPlayCount = realPlayCount;
        this.originTitle = originTitle;
        this.originUrl = originUrl;
        this.originModuleMin = originModuleMin;
        this.originModuleSec = originModuleSec;
        this.originPlayerType = originPlayerType;
        this.viewCount = viewCount;
        // This is a snapshot taken at construction; setLectureInfo later does not refresh
        // nextMSeq.
        nextMSeq = lectureInfo.getNextMSeq();
        this.position = position;
    }

    public LectureInfo getLectureInfo() {
        return lectureInfo;
    }

    public void setLectureInfo(LectureInfo lectureInfo) {
        this.lectureInfo = lectureInfo;
    }

    public int getRealPlayCount() {
        return realPlayCount;
    }

    public void setRealPlayCount(int realPlayCount) {
        this.realPlayCount = realPlayCount;
    }

    public String getOriginTitle() {
        return originTitle;
    }

    public void setOriginTitle(String originTitle) {
        this.originTitle = originTitle;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public int getOriginModuleMin() {
        return originModuleMin;
    }

    public void setOriginModuleMin(int originModuleMin) {
        this.originModuleMin = originModuleMin;
    }

    public int getOriginModuleSec() {
        return originModuleSec;
    }

    public void setOriginModuleSec(int originModuleSec) {
        this.originModuleSec = originModuleSec;
    }

    public int getOriginPlayerType() {
        return originPlayerType;
    }

    public void setOriginPlayerType(int originPlayerType) {
        this.originPlayerType = originPlayerType;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public boolean isOrigin() {
        return isOrigin;
    }

    public void setOrigin(boolean origin) {
        isOrigin = origin;
    }

    public int getNextMSeq() {
        return nextMSeq;
    }

    public void setNextMSeq(int nextMSeq) {
        this.nextMSeq = nextMSeq;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    public int getPosition() {
        // Returns the local copy set by the constructor. This class has no setter for it, so the
        // page position never changes after construction.
        return position;
    }

    @Override
    public Fragment createFragment() {
        // Each call builds a new fragment, and newInstance stores this object in that fragment's
        // arguments.
        return RealPlayFragment.newInstance(this);
    }

    @Override
    public String toString() {
        // Includes LectureInfo's own toString. The int position is printed inside single quotes,
        // like the String fields.
        return "RealPlay{" +
                "lectureInfo=" + lectureInfo +
                ", realPlayCount=" + realPlayCount +
                ", originTitle='" + originTitle + '\'' +
                ", originUrl='" + originUrl + '\'' +
                ", originModuleMin=" + originModuleMin +
                ", originModuleSec=" + originModuleSec +
                ", originPlayerType=" + originPlayerType +
                ", viewCount=" + viewCount +
                ", pdfUrl='" + pdfUrl + '\'' +
                ", isOrigin=" + isOrigin +
                ", nextMSeq=" + nextMSeq +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", position='" + position + '\'' +
                '}';
    }

}
