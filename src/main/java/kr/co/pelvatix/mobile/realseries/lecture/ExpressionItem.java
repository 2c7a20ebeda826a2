/*
 * Holds one numbered expression of a lecture as a serializable item that can build its own screen.
 * The constructor passes the URL, title and three sequence numbers taken from the LectureInfo up
 * to BratetixData, keeps its own copies of all arguments, and snapshots the next sequence number
 * from the same LectureInfo. After that, every field changes only through its setter.
 * createFragment hands this very item to ExpressionFragment, so the screen reads whatever state
 * the item holds at that moment.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class ExpressionItem extends BratetixData implements Serializable, FragmentFactory {

    /**
     * Fixed version for Java serialization; changing it makes previously serialized items fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public Fragment createFragment() {
        // Passes this item itself, not a copy of its fields.
        return ExpressionFragment.newInstance(this);
    }

    /**
     * The trailing space makes getExpressionNoText return, for example, "Expression 3" when
     * expressionNo is 3.
     */
    final private String EXPRESSION_PREFIX = "Expression ";

    private LectureInfo lectureInfo;

    private int expressionNo;

    private int repeatModuleMin;
    private int repeatModuleSec;
    private int repeatPlayerType;


    private String repeatUrl;
    private String repeatTitle;
    private String repeatKoreanText;
    private String repeatEnglishProblem;
    private String repeatEnglishAnswer;


    /**
     * The constructor always overwrites this default with its hasDivideLine argument.
     */
    private boolean hasDivideLine = true;
    /**
     * Neither this flag nor isListening is a constructor argument; both start false and change
     * only through setOrigin and setListening.
     */
    private boolean isOrigin = false;
    /**
     * A copy taken from lectureInfo in the constructor, so it can differ from the current
     * LectureInfo later.
     */
    private int nextMSeq;
    private boolean isListening = false;


    public ExpressionItem(LectureInfo lectureInfo,
                          int expressionNo,
                          int repeatModuleMin,
                          int repeatModuleSec,
                          int repeatPlayerType,
                          String repeatUrl,
                          String repeatTitle,
                          String repeatKoreanText,
                          String repeatEnglishProblem,
                          String repeatEnglishAnswer,
                          boolean hasDivideLine) {
        // lectureInfo must be non-null, because its getters run here before any field is assigned;
        // the last argument to the parent is always 0.
        super(repeatUrl, repeatTitle, lectureInfo.getPrdSeq(), lectureInfo.getoSeq(), lectureInfo.getmSeq(), 0);

        this.lectureInfo = lectureInfo;
        this.expressionNo = expressionNo;
        this.repeatModuleMin = repeatModuleMin;
        this.repeatModuleSec = repeatModuleSec;
        this.repeatPlayerType = repeatPlayerType;
        // The URL and title are also given to the parent above; the setters for them change only
        // these fields, not the parent's values.
        this.repeatUrl = repeatUrl;
        this.repeatTitle = repeatTitle;
        this.repeatKoreanText = repeatKoreanText;
        this.repeatEnglishProblem = repeatEnglishProblem;
        this.repeatEnglishAnswer = repeatEnglishAnswer;
        this.hasDivideLine = hasDivideLine;

        // Read once here; neither setLectureInfo nor any other setter refreshes it from
        // lectureInfo.
        this.nextMSeq = lectureInfo.getNextMSeq();
    }


    public int getExpressionNo() {
        return expressionNo;
    }

    public String getExpressionNoText() {
        return  EXPRESSION_PREFIX + expressionNo;
    }

    public LectureInfo getLectureInfo() {
        return lectureInfo;
    }

    public int getNextMSeq() {
        return nextMSeq;
    }

    public String getRepeatEnglishAnswer() {
        return repeatEnglishAnswer;
    }

    public String getRepeatEnglishProblem() {
        return repeatEnglishProblem;
    }

    public String getRepeatKoreanText() {
        return repeatKoreanText;
    }

    public int getRepeatModuleMin() {
        return repeatModuleMin;
    }

    public int getRepeatModuleSec() {
        return repeatModuleSec;
    }

    public int getRepeatPlayerType() {
        return repeatPlayerType;
    }

    public String getRepeatTitle() {
        return repeatTitle;
    }

    public String getRepeatUrl() {
        return repeatUrl;
    }

    public boolean isHasDivideLine() {
        return hasDivideLine;
    }

    public boolean isListening() {
        return isListening;
    }

    public boolean isOrigin() {
        return isOrigin;
    }

    public void setExpressionNo(int expressionNo) {
        this.expressionNo = expressionNo;
    }

    public void setHasDivideLine(boolean hasDivideLine) {
        this.hasDivideLine = hasDivideLine;
    }

    /**
     * Replaces only this reference; nextMSeq and the sequence numbers already given to the parent
     * keep their old values.
     */
    public void setLectureInfo(LectureInfo lectureInfo) {
        this.lectureInfo = lectureInfo;
    }

    public void setListening(boolean listening) {
        isListening = listening;
    }

    /**
     * Use this to keep nextMSeq in step after replacing lectureInfo.
     */
    public void setNextMSeq(int nextMSeq) {
        this.nextMSeq = nextMSeq;
    }

    public void setOrigin(boolean origin) {
        isOrigin = origin;
    }

    public void setRepeatEnglishAnswer(String repeatEnglishAnswer) {
        this.repeatEnglishAnswer = repeatEnglishAnswer;
    }

    public void setRepeatEnglishProblem(String repeatEnglishProblem) {
        this.repeatEnglishProblem = repeatEnglishProblem;
    }

    public void setRepeatKoreanText(String repeatKoreanText) {
        this.repeatKoreanText = repeatKoreanText;
    }

    public void setRepeatModuleMin(int repeatModuleMin) {
        this.repeatModuleMin = repeatModuleMin;
    }

    public void setRepeatModuleSec(int repeatModuleSec) {
        this.repeatModuleSec = repeatModuleSec;
    }

    public void setRepeatPlayerType(int repeatPlayerType) {
        this.repeatPlayerType = repeatPlayerType;
    }

    public void setRepeatTitle(String repeatTitle) {
        this.repeatTitle = repeatTitle;
    }

    public void setRepeatUrl(String repeatUrl) {
        this.repeatUrl = repeatUrl;
    }

    @Override
    public String toString() {
        // Embeds the text returned by lectureInfo's toString, and prints the string fields inside
        // single quotes, so a null value shows as 'null'.
        return "Expression{" +
                "lectureInfo=" + lectureInfo +
                ", expressionNo=" + expressionNo +
                ", repeatModuleMin=" + repeatModuleMin +
                ", repeatModuleSec=" + repeatModuleSec +
                ", repeatPlayerType=" + repeatPlayerType +
                ", repeatUrl='" + repeatUrl + '\'' +
                ", repeatTitle='" + repeatTitle + '\'' +
                ", repeatKoreanText='" + repeatKoreanText + '\'' +
                ", repeatEnglishProblem='" + repeatEnglishProblem + '\'' +
                ", repeatEnglishAnswer='" + repeatEnglishAnswer + '\'' +
                ", hasDivideLine=" + hasDivideLine +
                ", isOrigin=" + isOrigin +
                ", nextMSeq=" + nextMSeq +
                ", isListening=" + isListening +
                '}';
    }
}
