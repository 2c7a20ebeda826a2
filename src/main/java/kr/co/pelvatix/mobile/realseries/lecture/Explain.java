/*
 * Holds one explanation video's data as a serializable value: three sequence numbers, a duration
 * split into minutes and seconds, a player type, a view count, a title and four URL strings. The
 * constructor sets every field at once and each field has its own getter and setter, with no
 * checks or derived values. toString leaves out explainTitle, explainFullPdfUrl and viewCount.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

public class Explain implements java.io.Serializable {

    /**
     * Java serialization compares this id when reading a stream back, so a stream written under a
     * different id fails with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int oSeq;
    private int mSeq;
    private int prdSeq;
    /**
     * Minutes and seconds are stored as given, with no normalisation; nothing here keeps
     * explainModuleSec within 0 to 59 or combines the two parts.
     */
    private int explainModuleMin;
    private int explainModuleSec;
    private int explainPlayerType;
    private int viewCount;
    private String explainTitle;
    private String explainUrl;
    private String explainThumUrl;
    private String explainPdfUrl;
    private String explainFullPdfUrl;

    /**
     * Arguments follow field order, and many share a type, so swapping two ints or two Strings at
     * a call site still compiles and silently stores values in the wrong fields.
     */
    public Explain(int oSeq, int mSeq, int prdSeq, int explainModuleMin, int explainModuleSec, int explainPlayerType, int viewCount, String explainTitle, String explainUrl, String explainThumUrl, String explainPdfUrl, String explainFullPdfUrl) {
        this.oSeq = oSeq;
        this.mSeq = mSeq;
        this.prdSeq = prdSeq;
        this.explainModuleMin = explainModuleMin;
        this.explainModuleSec = explainModuleSec;
        this.explainPlayerType = explainPlayerType;
        this.viewCount = viewCount;
        this.explainTitle = explainTitle;
        this.explainUrl = explainUrl;
        this.explainThumUrl = explainThumUrl;
        this.explainPdfUrl = explainPdfUrl;
        this.explainFullPdfUrl = explainFullPdfUrl;

    }

    public String getExplainFullPdfUrl() {
        return explainFullPdfUrl;
    }

    public int getExplainModuleMin() {
        return explainModuleMin;
    }

    public int getExplainModuleSec() {
        return explainModuleSec;
    }

    public String getExplainPdfUrl() {
        return explainPdfUrl;
    }

    public int getExplainPlayerType() {
        return explainPlayerType;
    }

    public String getExplainThumUrl() {
        return explainThumUrl;
    }

    public String getExplainTitle() {
        return explainTitle;
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    public int getPrdSeq() {
        return prdSeq;
    }

    public int getViewCount() {
        return viewCount;
    }

    /**
     * The accessor names keep a lowercase letter after "get" (getmSeq, getoSeq); callers must use
     * these exact spellings.
     */
    public int getmSeq() {
        return mSeq;
    }

    public int getoSeq() {
        return oSeq;
    }

    public void setExplainFullPdfUrl(String explainFullPdfUrl) {
        this.explainFullPdfUrl = explainFullPdfUrl;
    }

    public void setExplainModuleMin(int explainModuleMin) {
        this.explainModuleMin = explainModuleMin;
    }

    public void setExplainModuleSec(int explainModuleSec) {
        this.explainModuleSec = explainModuleSec;
    }

    public void setExplainPdfUrl(String explainPdfUrl) {
        this.explainPdfUrl = explainPdfUrl;
    }

    public void setExplainPlayerType(int explainPlayerType) {
        this.explainPlayerType = explainPlayerType;
    }

    public void setExplainThumUrl(String explainThumUrl) {
        this.explainThumUrl = explainThumUrl;
    }

    public void setExplainTitle(String explainTitle) {
        this.explainTitle = explainTitle;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    public void setPrdSeq(int prdSeq) {
        this.prdSeq = prdSeq;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setmSeq(int mSeq) {
        this.mSeq = mSeq;
    }

    public void setoSeq(int oSeq) {
        this.oSeq = oSeq;
    }

    @Override
    public String toString() {
        // Title, full PDF URL and view count are not printed, so log lines built from this string
        // will not show them.
        return "Explain{" +
                "oSeq=" + oSeq +
                ", mSeq=" + mSeq +
                ", prdSeq=" + prdSeq +
                ", explainModuleMin=" + explainModuleMin +
                ", explainModuleSec=" + explainModuleSec +
                ", explainPlayerType=" + explainPlayerType +
                ", explainUrl='" + explainUrl + '\'' +
                ", explainThumUrl='" + explainThumUrl + '\'' +
                ", explainPdfUrl='" + explainPdfUrl + '\'' +
                '}';
    }
}
