/*
 * Holds one lecture's data as plain fields with getters and setters, filled from JSON by a
 * RealSeriesItemMapper and read by the list views and stores. FavoriteLectureView and
 * FavoriteLectureStore use seq and tfSeq as keys. Implementing Serializable lets an item be passed
 * in serialized form, and every field is a String, a boxed number or Boolean, or a primitive.
 * Boxed fields read as null until set, while primitive fields read as 0 or false, so callers must
 * treat the two groups differently.
 */
package kr.co.pelvatix.mobile.realseries.list;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LectureItem implements Serializable {
	/**
	 * Fixed at 1, so serialized data is matched by this number rather than a hash computed from
	 * the class's fields.
	 */
	private static final long serialVersionUID = 1L;

	private String adays;
	private String cateASeq;
	private String categoryName;
	private String comingSoonChk;
	private String comingSoonName;
	/**
	 * Primitive int, so an item that was never given a value reports 0, unlike the Integer fields
	 * below that report null.
	 */
	private int contentType;
	/**
	 * Boxed Integer: null until the mapper sets it, so unboxing it into an int without a check
	 * throws on an unset item.
	 */
	private Integer done;
	private String from;
	private Integer holdCnt;
	private String image;
	/**
	 * Starts false, as do isFavorite and isListening, so a new item is neither a category start, a
	 * favorite, nor marked as listening.
	 */
	private boolean isCategoryStart = false;
	private boolean isFavorite;
	/**
	 * isSelected and isUpdatePeriodList start as null rather than false, so getSelected and
	 * getUpdatePeriodList may return null.
	 */
	private Boolean isSelected;
	private Boolean isUpdatePeriodList;
	private int itemViewType;
	private boolean isListening = false;
	private int moduleCategory;
	private String moduleInfo;
	private String moduleName;
	private String modulePerfect;
	private String moduleSpecial;
	private String moduleSubName;
	private String moduleTook;
	private String mp3DownloadYn;
	private int position;
	private String prdGrpSeq;
	private String prdSeq;
	private String prdType;
	/**
	 * Stored as an int separately from the String prdSeq; nothing in this class keeps the two in
	 * step.
	 */
	private int product_prd_seq;
	private int product_seq;
	private String purCode;
	private String qnaAbleYn;
	private int remainingDays;
	/**
	 * Boxed Double that stays null until set, so code that computes with it must check for null
	 * first.
	 */
	private Double ratio;
	private String rdays;
	private String remainDaysList;
	private String sdays;
	/**
	 * Serves as the key for this lecture in FavoriteLectureStore's saved lists and in
	 * FavoriteLectureView's item map.
	 */
	private String seq;
	private String startFlag;
	private String stopAbleYn;
	private String stopFlag;
	private Integer stopStartDay;
	private String termText;
	/**
	 * Names the favorite list this lecture belongs to; FavoriteLectureView passes it to the store
	 * on add and remove.
	 */
	private String tfSeq;
	private String title;
	private String title0;
	private int termDate;
	private String to;
	private Integer total;
	private Integer width;

	public String getAdays() {
		return adays;
	}

	public String getCateASeq() {
		return cateASeq;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getComingSoonChk() {
		return comingSoonChk;
	}

	public String getComingSoonName() {
		return comingSoonName;
	}

	public int getContentType() {
		return contentType;
	}

	public Integer getDone() {
		return done;
	}

	public String getFrom() {
		return from;
	}

	public Integer getHoldCnt() {
		return holdCnt;
	}

	public String getImage() {
		return image;
	}

	public int getItemViewType() {
		return itemViewType;
	}

	public int getModuleCategory() {
		return moduleCategory;
	}

	public String getModuleInfo() {
		return moduleInfo;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getModulePerfect() {
		return modulePerfect;
	}

	public String getModuleSpecial() {
		return moduleSpecial;
	}

	public String getModuleSubName() {
		return moduleSubName;
	}

	public String getModuleTook() {
		return moduleTook;
	}

	public String getMp3DownloadYn() {
		return mp3DownloadYn;
	}

	public int getPosition() {
		return position;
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

	public int getProduct_prd_seq() {
		return product_prd_seq;
	}

	public int getProduct_seq() {
		return product_seq;
	}

	public String getPurCode() {
		return purCode;
	}

	public String getQnaAbleYn() {
		return qnaAbleYn;
	}

	public Double getRatio() {
		return ratio;
	}

	public String getRdays() {
		return rdays;
	}

	public String getRemainDaysList() {
		return remainDaysList;
	}

	public int getRemainingDays() {
		return remainingDays;
	}

	public String getSdays() {
		return sdays;
	}

	/**
	 * Returns the stored Boolean as is; assigning the result to a boolean unboxes it and throws
	 * when it was never set.
	 */
	public Boolean getSelected() {
		return isSelected;
	}

	public String getSeq() {
		return seq;
	}

	public String getStartFlag() {
		return startFlag;
	}

	public String getStopAbleYn() {
		return stopAbleYn;
	}

	public String getStopFlag() {
		return stopFlag;
	}

	public Integer getStopStartDay() {
		return stopStartDay;
	}

	public int getTermDate() {
		return termDate;
	}

	public String getTermText() {
		return termText;
	}

	public String getTfSeq() {
		return tfSeq;
	}

	public String getTitle() {
		return title;
	}

	public String getTitle0() {
		return title0;
	}

	public String getTo() {
		return to;
	}

	public Integer getTotal() {
		return total;
	}

	/**
	 * May return null for the same reason as getSelected, since isUpdatePeriodList has no initial
	 * value.
	 */
	public Boolean getUpdatePeriodList() {
		return isUpdatePeriodList;
	}

	public Integer getWidth() {
		return width;
	}

	public boolean isCategoryStart() {
		return isCategoryStart;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public boolean isListening() {
		return isListening;
	}

	/**
	 * Delegates all field filling to the mapper, passing this item and the JSON object; the mapper
	 * decides which fields are set, and its JSONException propagates to the caller.
	 */
	public void set(JSONObject item, RealSeriesItemMapper mapper) throws JSONException {
		mapper.set(this, item);
	}

	/**
	 * Same delegation with the module info object and the cateASeq map passed through unchanged,
	 * for mappers that need data beyond the lecture's own JSON.
	 */
	public void set(JSONObject lectureItem, JSONObject moduleInfoList, HashMap<String, String> cateASeqMap, RealSeriesItemMapper mapper)
			throws JSONException {
		mapper.set(this, lectureItem, moduleInfoList, cateASeqMap);
	}

	public void setAdays(String adays) {
		this.adays = adays;
	}

	public void setCateASeq(String cateASeq) {
		this.cateASeq = cateASeq;
	}

	public void setCategoryName(String cateName) {
		this.categoryName = cateName;
	}

	public void setCategoryStart(boolean isCategoryStart) {
		this.isCategoryStart = isCategoryStart;
	}

	public void setComingSoonChk(String comingSoonChk) {
		this.comingSoonChk = comingSoonChk;
	}

	public void setComingSoonName(String comingSoonName) {
		this.comingSoonName = comingSoonName;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setDone(Integer done) {
		this.done = done;
	}

	/**
	 * Changes only this object; the persisted favorite list lives in FavoriteLectureStore and is
	 * not touched here.
	 */
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setHoldCnt(Integer holdCnt) {
		this.holdCnt = holdCnt;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setItemViewType(int itemViewType) {
		this.itemViewType = itemViewType;
	}

	/**
	 * Changes only this object; LectureItemPreferences keeps its own saved listening flag, and
	 * this setter does not write to it.
	 */
	public void setListening(boolean isListening) {
		this.isListening = isListening;
	}

	public void setModuleCategory(int moduleCategory) {
		this.moduleCategory = moduleCategory;
	}

	public void setModuleInfo(String moduleInfo) {
		this.moduleInfo = moduleInfo;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setModulePerfect(String modulePerfect) {
		this.modulePerfect = modulePerfect;
	}

	public void setModuleSpecial(String moduleSpecial) {
		this.moduleSpecial = moduleSpecial;
	}

	public void setModuleSubName(String moduleSubName) {
		this.moduleSubName = moduleSubName;
	}

	public void setModuleTook(String moduleTook) {
		this.moduleTook = moduleTook;
	}

	public void setMp3DownloadYn(String mp3DownloadYn) {
		this.mp3DownloadYn = mp3DownloadYn;
	}

	public void setPosition(int position) {
		this.position = position;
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

	public void setProduct_prd_seq(int product_prd_seq) {
		this.product_prd_seq = product_prd_seq;
	}

	public void setProduct_seq(int product_seq) {
		this.product_seq = product_seq;
	}

	public void setPurCode(String purCode) {
		this.purCode = purCode;
	}

	public void setQnaAbleYn(String qnaAbleYn) {
		this.qnaAbleYn = qnaAbleYn;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	public void setRdays(String rdays) {
		this.rdays = rdays;
	}

	public void setRemainDaysList(String remainDaysList) {
		this.remainDaysList = remainDaysList;
	}

	public void setRemainingDays(int remainingDays) {
		this.remainingDays = remainingDays;
	}

	public void setSdays(String sdays) {
		this.sdays = sdays;
	}

	public void setSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public void setStartFlag(String startFlag) {
		this.startFlag = startFlag;
	}

	public void setStopAbleYn(String stopAbleYn) {
		this.stopAbleYn = stopAbleYn;
	}

	public void setStopFlag(String stopFlag) {
		this.stopFlag = stopFlag;
	}

	public void setStopStartDay(Integer stopStartDay) {
		this.stopStartDay = stopStartDay;
	}

	public void setTermDate(int termDate) {
		this.termDate = termDate;
	}

	public void setTermText(String termText) {
		this.termText = termText;
	}

	public void setTfSeq(String tfSeq) {
		this.tfSeq = tfSeq;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle0(String title0) {
		this.title0 = title0;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public void setUpdatePeriodList(Boolean updatePeriodList) {
		isUpdatePeriodList = updatePeriodList;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	@Override
	public String toString() {
		// Builds a single-line text for logging that covers most fields but leaves out stopAbleYn,
		// qnaAbleYn, product_prd_seq and product_seq. String fields appear in single quotes, and
		// unset boxed or String fields print as null.
		return "LectureItem{" + "seq='" + seq + '\'' + ", prdSeq='" + prdSeq + '\'' + ", prdGrpSeq='" + prdGrpSeq + '\'' + ", prdType='"
				+ prdType + '\'' + ", image='" + image + '\'' + ", title='" + title + '\'' + ", title0='" + title0 + '\'' + ", from='" + from
				+ '\'' + ", to='" + to + '\'' + ", adays='" + adays + '\'' + ", sdays='" + sdays + '\'' + ", rdays='" + rdays + '\''
				+ ", remainDaysList='" + remainDaysList + '\'' + ", stopFlag='" + stopFlag + '\'' + ", startFlag='" + startFlag + '\''
				+ ", tfSeq='" + tfSeq + '\'' + ", purCode='" + purCode + '\'' + ", mp3DownloadYn='" + mp3DownloadYn + '\'' + ", total=" + total
				+ ", done=" + done + ", holdCnt=" + holdCnt + ", width=" + width + ", stopStartDay=" + stopStartDay + ", ratio=" + ratio
				+ ", isSelected=" + isSelected + ", isUpdatePeriodList=" + isUpdatePeriodList + ", isFavorite=" + isFavorite + ", position="
				+ position + ", itemViewType=" + itemViewType + ", moduleSpecial='" + moduleSpecial + '\'' + ", moduleInfo='" + moduleInfo
				+ '\'' + ", modulePerfect='" + modulePerfect + '\'' + ", moduleTook='" + moduleTook + '\'' + ", moduleName='" + moduleName
				+ '\'' + ", categoryName='" + categoryName + '\'' + ", moduleCategory=" + moduleCategory + ", moduleSubName='" + moduleSubName
				+ '\'' + ", comingSoonChk='" + comingSoonChk + '\'' + ", isListening=" + isListening + ", remainingDays=" + remainingDays
				+ ", comingSoonName='" + comingSoonName + '\'' + ", termDate=" + termDate + ", termText='" + termText + '\'' + ", cateASeq='"
				+ cateASeq + '\'' + ", isCategoryStart=" + isCategoryStart + "', contentType=" + contentType + '}';
	}
}
