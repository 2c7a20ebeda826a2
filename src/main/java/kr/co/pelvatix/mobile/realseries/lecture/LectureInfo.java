/*
 * Carries one lecture's catalogue details as a serializable bean: sequence numbers, module and
 * category labels, progress counts, image URLs with alt text, and a list of key strings. It has no
 * logic beyond getters, setters and a toString() that prints every field. Nothing is checked or
 * derived. Each setter stores what it is given, unset ints read 0 and unset strings read null, and
 * the key list is handed over by reference in both directions.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LectureInfo implements Serializable {

    /**
     * Fixed explicitly, so Java serialization uses this id rather than one computed from the class
     * shape. Adding fields therefore does not by itself make older serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Has the same name as BratetixData's oSeq, but the five-digit rule in doBratetix() is not
     * applied here. Any int is stored.
     */
    private int oSeq;
    private int mSeq;
    /**
     * Only stored and printed. Nothing here links it to mSeq.
     */
    private int nextMSeq;
    private int prdSeq;
    private int orders;
    /**
     * Dates stay raw strings. Nothing here parses them or checks their format.
     */
    private String regDate;
    private String updatedDate;
    private String categoryTitle;
    private int moduleCategory;
    private String categoryName;
    private int moduleOrder;
    private String moduleName;
    private String title;
    /**
     * Stored apart from total and done and never computed from them, so the three agree only if
     * the caller sets them consistently. For example, total 10 and done 4 do not by themselves
     * make ratio 0.4.
     */
    private double ratio;
    private int total;
    private int done;
    private String sourceUrl;
    /**
     * Each image URL has its own alt-text field, set separately, so either one can be null while
     * the other is set.
     */
    private String titleImg;
    private String titleImgAlt;
    private String introImg;
    private String introImgAlt;
    private String bannerImg;
    private String bannerImgAlt;

    private String pdtinfoName;
    /**
     * Held as a String rather than a boolean, so callers compare text. It is null until set.
     */
    private String isListening;
    /**
     * Starts empty, so getBratetixKeyList() returns null only after setBratetixKeyList(null).
     */
    private List<String> bratetixKeyList = new ArrayList<>();
    /**
     * Also a String flag. toString() prints it unquoted, unlike the other strings.
     */
    private String explainChk;

    /**
     * Separate from mSeq. Nothing here keeps the two in step.
     */
    private int prdMseq;
    private int contentType;

    public String getBannerImg() {
        return bannerImg;
    }

    public String getBannerImgAlt() {
        return bannerImgAlt;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public int getContentType() {
        return contentType;
    }

    public int getDone() {
        return done;
    }

    public String getExplainChk() {
        return explainChk;
    }

    public String getIntroImg() {
        return introImg;
    }

    public String getIntroImgAlt() {
        return introImgAlt;
    }

    public String getIsListening() {
        return isListening;
    }

    /**
     * Returns the stored list itself, so items a caller adds show up in this object and in
     * toString().
     */
    public List<String> getBratetixKeyList() {
        return bratetixKeyList;
    }

    public int getModuleCategory() {
        return moduleCategory;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getModuleOrder() {
        return moduleOrder;
    }

    public int getNextMSeq() {
        return nextMSeq;
    }

    public int getOrders() {
        return orders;
    }

    public String getPdtinfoName() {
        return pdtinfoName;
    }

    public int getPrdMseq() {
        return prdMseq;
    }

    public int getPrdSeq() {
        return prdSeq;
    }

    public double getRatio() {
        return ratio;
    }

    public String getRegDate() {
        return regDate;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getTitleImgAlt() {
        return titleImgAlt;
    }

    public int getTotal() {
        return total;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public int getmSeq() {
        return mSeq;
    }

    public int getoSeq() {
        return oSeq;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public void setBannerImgAlt(String bannerImgAlt) {
        this.bannerImgAlt = bannerImgAlt;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public void setExplainChk(String explainChk) {
        this.explainChk = explainChk;
    }

    public void setIntroImg(String introImg) {
        this.introImg = introImg;
    }

    public void setIntroImgAlt(String introImgAlt) {
        this.introImgAlt = introImgAlt;
    }

    public void setIsListening(String isListening) {
        this.isListening = isListening;
    }

    /**
     * Keeps the caller's list without copying it, so later changes to that list show through here.
     */
    public void setBratetixKeyList(List<String> bratetixKeyList) {
        this.bratetixKeyList = bratetixKeyList;
    }

    public void setModuleCategory(int moduleCategory) {
        this.moduleCategory = moduleCategory;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleOrder(int moduleOrder) {
        this.moduleOrder = moduleOrder;
    }

    public void setNextMSeq(int nextMSeq) {
        this.nextMSeq = nextMSeq;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public void setPdtinfoName(String pdtinfoName) {
        this.pdtinfoName = pdtinfoName;
    }

    public void setPrdMseq(int prdMseq) {
        this.prdMseq = prdMseq;
    }

    public void setPrdSeq(int prdSeq) {
        this.prdSeq = prdSeq;
    }

    /**
     * Has no range check. Any double is stored, including a negative value or NaN.
     */
    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public void setTitleImgAlt(String titleImgAlt) {
        this.titleImgAlt = titleImgAlt;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setmSeq(int mSeq) {
        this.mSeq = mSeq;
    }

    public void setoSeq(int oSeq) {
        this.oSeq = oSeq;
    }

    @Override
    public String toString() {
        // Every field appears in declaration order. With the default ArrayList, the key list
        // prints like [a, b], or [] when empty.
        return "LectureInfo{" +
                "oSeq=" + oSeq +
                ", mSeq=" + mSeq +
                ", nextMSeq=" + nextMSeq +
                ", prdSeq=" + prdSeq +
                ", orders=" + orders +
                ", regDate='" + regDate + '\'' +
                ", updatedDate='" + updatedDate + '\'' +
                ", categoryTitle='" + categoryTitle + '\'' +
                ", moduleCategory=" + moduleCategory +
                ", categoryName='" + categoryName + '\'' +
                ", moduleOrder=" + moduleOrder +
                ", moduleName='" + moduleName + '\'' +
                ", title='" + title + '\'' +
                ", ratio=" + ratio +
                ", total=" + total +
                ", done=" + done +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", titleImg='" + titleImg + '\'' +
                ", titleImgAlt='" + titleImgAlt + '\'' +
                ", introImg='" + introImg + '\'' +
                ", introImgAlt='" + introImgAlt + '\'' +
                ", bannerImg='" + bannerImg + '\'' +
                ", bannerImgAlt='" + bannerImgAlt + '\'' +
                ", pdtinfoName='" + pdtinfoName + '\'' +
                ", isListening='" + isListening + '\'' +
                ", bratetixKeyList=" + bratetixKeyList +
                ", explainChk=" + explainChk +
                ", prdMseq=" + prdMseq +
                ", contentType=" + contentType +
                '}';
    }
}
