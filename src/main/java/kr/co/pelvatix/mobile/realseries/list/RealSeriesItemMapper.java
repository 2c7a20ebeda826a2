/*
 * Copies lecture records from JSON into LectureItem objects, one record per call. The one-object
 * overload reads a single flat record and always picks the first row layout. The
 * product/sub-record overload takes ids, titles and progress from the sub-record and dates and
 * flags from the product record. It also picks a row layout through the shared maxIndex: a
 * sub-record whose order index is higher than any seen before starts a category and gets a header
 * layout, and every other sub-record gets the plain layout. Calls must therefore come in category
 * order, and each new list needs a fresh mapper, because maxIndex is never reset.
 */
package kr.co.pelvatix.mobile.realseries.list;

import java.util.HashMap;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.network.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RealSeriesItemMapper {
	private final String className = RealSeriesItemMapper.class.getSimpleName();
	
	private final int defaultViewType = 0; 
	/**
	 * Row layouts looked up by module category. Indexes 3 to 5 share the course layout. A category
	 * that starts a group (and is not content type 1) must lie in 0..5, or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final int[] itemLayouts = {
			R.layout.item_real_lecture,
			R.layout.item_real_lecture_free,
			R.layout.item_real_lecture_special,
			R.layout.item_real_lecture_course,
			R.layout.item_real_lecture_course,
			R.layout.item_real_lecture_course};

	/**
	 * The highest order index seen so far by this mapper. It starts at 0, so an order index of 0
	 * or below never marks a category start.
	 */
	private int maxIndex = 0;
	
	public RealSeriesItemMapper() {
		
	}
	
	/**
	 * Returns true only on a strict increase, and records the new maximum. For example, order
	 * indexes 1, 1, 2, 2 give true, false, true, false, so only the first item of each new
	 * category is flagged.
	 */
	private boolean updateMaxIndex(int index)
	{
		if (maxIndex < index) {
			maxIndex = index;
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Every key read with getString/getInt/getDouble must be present, or a JSONException stops the
	 * mapping partway, with some fields already set. contentType, remainingDays, isDaysView and
	 * isUpdatePeriod may be null or absent. A missing qna_able_yn becomes null.
	 */
	public void set(LectureItem item, JSONObject info) throws JSONException{
		if (!info.isNull("contentType")) {
			item.setContentType(info.getInt("contentType"));
		}		
		String prdType = info.getString("prd_type");
		
		// Flat records never start a category, so they always use the plain lecture layout.
		item.setItemViewType(itemLayouts[0]);

		item.setSeq(info.getString("seq"));
		item.setPrdSeq(info.getString("prd_seq"));
		item.setTitle(info.getString("title"));	// 기존 타이틀
		item.setTitle0(info.getString("title")) ;
		item.setImage(HttpManager.encodeLastItem(info.getString("image")));
		item.setPrdType(prdType);	
		item.setFrom(info.getString("start_date"));
		item.setTo(info.getString("end_date"));
		item.setAdays(info.getString("attend_days"));
		item.setSdays(info.getString("study_days"));
		item.setRdays(info.getString("remain_start_day"));
		item.setStopFlag(info.getString("stop_flag"));
		// stop_start_day is read as a string and parsed, so a non-numeric value throws
		// NumberFormatException, not JSONException.
		item.setStopStartDay(Integer.parseInt(info.getString("stop_start_day")));
		item.setStartFlag(info.getString("start_flag"));
		item.setTotal(info.getInt("total"));
		item.setDone(info.getInt("done"));
		item.setRatio(info.getDouble("ratio"));
		item.setWidth(null);
		item.setHoldCnt(info.getInt("hold_cnt"));
		item.setTfSeq(info.getString("tf_seq"));
		item.setPurCode(info.getString("pur_code"));
		item.setMp3DownloadYn(info.getString("mp3_download_yn"));
		item.setCateASeq(info.getString("catea_seq"));
		item.setStopAbleYn(info.getString("stop_able_yn"));
		try{
			item.setQnaAbleYn(info.getString("qna_able_yn"));
		}catch(JSONException e){
			item.setQnaAbleYn(null);
		}
		
		// Flat records carry no coming-soon data, so the check is fixed to "N".
		item.setComingSoonChk("N");

		// 남는 기간 정보 추가
		if (!info.isNull("remainingDays")) {
			item.setRemainDaysList(info.getString("remainingDays"));
		}
		
		// The flag is set only when both keys are present and both equal 1. For example,
		// isDaysView 1 with isUpdatePeriod 0 gives false, and isDaysView 0 gives false without
		// reading isUpdatePeriod.
		boolean isUpdatePeriod = false;
		if(!info.isNull("isDaysView") && !info.isNull("isUpdatePeriod"))
		{
			int isDaysView = info.getInt("isDaysView");

			if(isDaysView == 1)
			{
				int isUpdatePeriodList = info.getInt("isUpdatePeriod");
				if(isUpdatePeriodList == 1)
				{
					isUpdatePeriod = true;
				}
			}
		}

		item.setUpdatePeriodList(isUpdatePeriod);
	}
	
	public void set(LectureItem item, JSONObject prdInfo, JSONObject subInfo, HashMap<String, String> categoryFilter) throws JSONException{
		// Stays 0 when the product has no contentType, which sends the layout choice down the
		// category-index path.
		int contentType = 0;
		if (!prdInfo.isNull("contentType")) {
			contentType = prdInfo.getInt("contentType");
			item.setContentType(contentType);
		}
		
		if (!prdInfo.isNull("prd_seq")) {
			item.setProduct_prd_seq(prdInfo.getInt("prd_seq"));
		}
		
		if (!prdInfo.isNull("seq")) 
			item.setProduct_seq(prdInfo.getInt("seq"));	
		
		int itemViewType = defaultViewType;
		String prdType = prdInfo.getString("prd_type");
		int categoryIndex = subInfo.getInt("module_category");
		// 카테고리 시작 여부 판단에만 매핑된 값을 사용
		int orderIndex = categoryIndex;
		// For content type 1 the raw category is mapped through the filter's string keys and
		// values. For example, category 4 with filter {"4":"2"} gives order index 2. A category
		// missing from the filter makes Integer.valueOf(null) throw NumberFormatException.
		if (contentType == 1 && categoryFilter != null) {
			orderIndex =  Integer.valueOf(categoryFilter.get(String.valueOf(categoryIndex)));
		}
		// Example: maxIndex 1, order index 2 gives a category start. Content type 1 then uses the
		// course layout at itemLayouts[3], while other types with category 2 use itemLayouts[2].
		if (updateMaxIndex(orderIndex)) {
			item.setCategoryStart(true);
			if (contentType == 1) {
				itemViewType = itemLayouts[3];
			}
			else {
				// The raw category index picks the header layout, not the mapped order index.
				itemViewType = itemLayouts[categoryIndex];
			}
		}
		else {
			itemViewType = itemLayouts[0];
		}
		
		item.setItemViewType(itemViewType);

		// Identity, title, image and progress come from the sub-record. Schedule, pause and
		// purchase fields come from the product record.
		item.setSeq(subInfo.getString("seq"));
		item.setPrdSeq(subInfo.getString("prd_seq"));
		item.setPrdGrpSeq(subInfo.getString("prd_grp_seq"));
		item.setTitle(subInfo.getString("name"));
		item.setTitle0(subInfo.getString("name")) ;
		item.setImage(HttpManager.encodeLastItem(subInfo.getString("image")));
		item.setPrdType(prdType);	
		item.setFrom(prdInfo.getString("start_date"));
		item.setTo(prdInfo.getString("end_date"));
		item.setAdays(prdInfo.getString("attend_days"));
		item.setSdays(prdInfo.getString("study_days"));
		item.setRdays(prdInfo.getString("remain_start_day"));
		item.setStopFlag(prdInfo.getString("stop_flag"));
		item.setStopStartDay(Integer.parseInt(prdInfo.getString("stop_start_day")));
		item.setStartFlag(prdInfo.getString("start_flag"));
		item.setTotal(subInfo.getInt("total"));
		item.setDone(subInfo.getInt("done"));
		item.setRatio(subInfo.getDouble("ratio"));
		item.setWidth(null);
		item.setHoldCnt(prdInfo.getInt("hold_cnt"));
		item.setTfSeq(prdInfo.getString("tf_seq"));
		item.setPurCode(prdInfo.getString("pur_code"));
		item.setStopAbleYn(prdInfo.getString("stop_able_yn"));
		try{
			item.setQnaAbleYn(prdInfo.getString("qna_able_yn"));
		}catch(JSONException e){
			item.setQnaAbleYn(null);
		}
		item.setMp3DownloadYn(subInfo.getString("mp3_download_yn"));
		item.setModuleSpecial(subInfo.getString("module_special"));
		item.setModuleInfo(subInfo.getString("module_info"));
		item.setModulePerfect(subInfo.getString("module_perfect"));
		item.setModuleTook(subInfo.getString("module_took"));
		item.setModuleName(subInfo.getString("module_name"));
		item.setCategoryName(subInfo.getString("category_name"));
		item.setModuleCategory(categoryIndex);
		item.setModuleSubName(subInfo.getString("module_sub_name"));	
		item.setComingSoonChk(subInfo.getString("coming_soon_chk"));
		int isListening = subInfo.getInt("is_listening");
		// is_listening equal to 1 means listening, and any other number means not listening.
		item.setListening(isListening == 1 ? true : false);
		// An absent or non-integer remainingDays leaves the item's value untouched instead of
		// failing the whole mapping.
		try{
			item.setRemainingDays(prdInfo.getInt("remainingDays"));
		}catch(JSONException e){
		}
		item.setComingSoonName(subInfo.getString("coming_soon_name"));
		item.setTermDate(subInfo.getInt("term_date"));
		item.setTermText(subInfo.getString("term_text"));
		item.setCateASeq(prdInfo.getString("catea_seq")); 	 						
		
		// 남는 기간 정보 추가
		if (!prdInfo.isNull("remainingDays")) {
			item.setRemainDaysList(prdInfo.getString("remainingDays"));
		}

		boolean isUpdatePeriod = false;
		if(!prdInfo.isNull("isDaysView") && !prdInfo.isNull("isUpdatePeriod"))
		{
			int isDaysView = prdInfo.getInt("isDaysView");

			if(isDaysView == 1)
			{
				int isUpdatePeriodList = prdInfo.getInt("isUpdatePeriod");
				if(isUpdatePeriodList == 1)
				{
					isUpdatePeriod = true;
				}
			}
		}

		item.setUpdatePeriodList(isUpdatePeriod);
	}
}
