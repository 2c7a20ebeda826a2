/*
 * Turns one classroom API response into a Curriculum and hands it to a MyRoomCallback. request
 * stores the sequence numbers and current course, tells the callback that loading started, then
 * issues the network call with this object as the result callback. execute later parses the
 * response using those stored fields, through helpers for module info, days, teachers grouped into
 * courses, the origin video, up to three repeat items, up to three listen records and the explain
 * data. The URLs of the explain, origin and repeat items are gathered onto the lecture. lastDay is
 * filled as a side effect of parsing the days.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.squareup.picasso.Picasso;
import kr.co.pelvatix.mobile.network.RestClient.ClassroomApi;
import kr.co.pelvatix.mobile.network.RestClient.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealSeriesLectureLoader extends ResultCallback {

    private final String logTag = RealSeriesLectureLoader.class.getSimpleName();

    /**
     * These four fields are written by request before the network call and read when execute runs.
     * oSeq and prdSeq are copied onto the parsed lecture, prdSeq also marks the current teacher,
     * and currentCourse marks the current course.
     */
    private int oSeq;
    private int prdSeq;
    private int mSeq;
    /**
     * currentCourse is 1-based, so the course at list index currentCourse - 1 is flagged current.
     */
    private int currentCourse;
    private MyRoomCallback callback;
    private Context context;

    /**
     * Set by parseModules to the day whose 1-based position equals the module order. It is never
     * cleared, so if no day matches, it keeps what an earlier parse stored (null on the first).
     */
    private LectureDay lastDay;

    private LectureProgressStore imageCache;

    public RealSeriesLectureLoader(Context context, MyRoomCallback callback) {
        this.context = context;
        this.callback = callback;
        this.imageCache = new LectureProgressStore(context);
    }

    /**
     * URLs are collected in a fixed order: explain first, then origins, then repeats. One origin
     * and two repeats give four entries. The explain URL is always added, while origin and repeat
     * URLs are present only for items whose URL was non-empty during parsing.
     */
    private List<String> collectUrls(Explain explain, List<RealPlay> originItems, List<ExpressionItem> expressionItems) {
        List<String> urls = new ArrayList<String>();
        urls.add(explain.getExplainUrl());
        for (RealPlay play : originItems)
            urls.add(play.getOriginUrl());
        for (ExpressionItem expressionItem : expressionItems)
            urls.add(expressionItem.getRepeatUrl());
        return urls;
    }

    /**
     * Builds maxCourseNum courses with indexes 0 to n-1 and places each teacher at index
     * course_num - 1. Teachers with course_num 1 and 3 give three courses, the middle one with no
     * teachers. Only contentType 1 gives the courses the category title as their name. A course
     * becomes current either through currentCourse or through any current teacher in it. The
     * indexes stay in range because the count is the largest course number in the same list.
     */
    private List<Course> buildCourseGroups(int maxCourseNum, List<TeacherInfo> teacherItems, int contentType, String categoryTitle) {
        List<Course> courseItems = new ArrayList<Course>();
        for (int i = 0; i < maxCourseNum; i++) {
            Course course = new Course();
            course.setCourseIndex(i);
            if (contentType == 1)
                course.setCourseFullName(categoryTitle);
            else
                course.setCourseFullName(null);

            if (i == (currentCourse - 1))
                course.setCurrent(true);

            courseItems.add(course);
        }

        for (TeacherInfo t : teacherItems) {
            int pIndex = t.getCourseNum() - 1;
            if (t.isCurrent())
                courseItems.get(pIndex).setCurrent(true);
            courseItems.get(pIndex).getTeacherList().add(t);
        }

        return courseItems;
    }

    /**
     * Creates one LectureDay per entry of the day list, in array order, with its position set to
     * the array index. The day number comes from "orders" with "Day" or "day" stripped, so "Day 3"
     * gives 3. The category passed on is module_category minus 2. The completion flag is true only
     * for jindo_chk "Y".
     */
    private List<LectureDay> parseModules(LectureInfo lecture, JSONArray dayListArray) throws JSONException {
        List<LectureDay> dayItems = new ArrayList<LectureDay>();
        for (int i = 0; i < dayListArray.length(); i++) {
            int pdtinfoSeq = dayListArray.getJSONObject(i).getInt("pdtinfo_seq");
            int modulemSeq = dayListArray.getJSONObject(i).getInt("mseq");
            int moduleoSeq = dayListArray.getJSONObject(i).getInt("oseq");
            String moduleName = dayListArray.getJSONObject(i).getString("module_name");
            int moduleDay = Integer.parseInt(dayListArray.getJSONObject(i).getString("orders").replace("Day", "").replace("day", "").trim());
            String jindoChk = dayListArray.getJSONObject(i).getString("jindo_chk");

            // Active when the 1-based position equals the lecture's module order, so module_order
            // 2 activates the second entry (i = 1).
            boolean active = i + 1 == lecture.getModuleOrder();
            LectureDay dayItem = new LectureDay(pdtinfoSeq, modulemSeq, moduleoSeq, moduleName, moduleDay, lecture.getModuleCategory() - 2, jindoChk.equals("Y"), active);
            dayItem.setPosition(i);
            if (active)
                lastDay = dayItem;

            dayItems.add(dayItem);
        }
        return dayItems;
    }

    /**
     * Builds the explain item. Its sequence numbers come from curLecture, so execute must set oSeq
     * and prdSeq on the lecture before calling this. Minute, second and player type strings have
     * "null" replaced by "0", so a literal "null" parses as 0. The PDF URLs are trimmed.
     */
    private Explain parseExplain(LectureInfo curLecture, JSONObject explainDic) throws JSONException {
        int oSeq = curLecture.getoSeq();
        int mSeq = curLecture.getmSeq();
        int prdSeq = curLecture.getPrdSeq();
        int minute = Integer.valueOf(explainDic.getString("explain_module_min").replace("null", "0"));
        int seconds = Integer.valueOf(explainDic.getString("explain_module_sec").replace("null", "0"));
        int playerType = Integer.valueOf(explainDic.getString("explain_player_type").replace("null", "0"));
        int viewCount = explainDic.getInt("view_count");
        String title = explainDic.getString("explain_title");
        String explainUrl = explainDic.getString("explain_url");
        String thumUrl = explainDic.getString("explain_thum_url");
        String pdfUrl = explainDic.getString("explain_pdf_url").trim();
        String fullPdfUrl = explainDic.getString("explain_full_pdf_url").trim();
        Explain explain = new Explain(oSeq,  mSeq,  prdSeq,  minute,  seconds,  playerType,  viewCount,  title,
                explainUrl,  thumUrl, pdfUrl, fullPdfUrl);
        return explain;
    }

    /**
     * Reads three numbered repeat slots whose keys end in nothing, "2" and "3". Each slot becomes
     * an item only when its URL is non-empty, so the list holds zero to three items. The slot
     * number 1, 2 or 3 passed to the constructor, not the list index, identifies the slot. Only
     * slot 1 receives the next mSeq, and the final flag is true for slots 1 and 2 but false for
     * slot 3.
     */
    private List<ExpressionItem> parseRepeats(LectureInfo curLecture, JSONObject repeatDic) throws JSONException {
        List<ExpressionItem> expressionItems = new ArrayList<ExpressionItem>();
        int minute = Integer.parseInt(repeatDic.getString("repeat_module_min").replace("null", "0"));
        int seconds = Integer.parseInt(repeatDic.getString("repeat_module_sec").replace("null", "0"));
        int playerType = Integer.parseInt(repeatDic.getString("repeat_player_type").replace("null", "0"));
        String repeatUrl = repeatDic.getString("repeat_url");
        String title = repeatDic.getString("repeat_title");
        String originText = repeatDic.getString("repeat_korean_text");
        String quiz = repeatDic.getString("repeat_english_problem");
        String answer = repeatDic.getString("repeat_english_answer");

        if (!repeatUrl.isEmpty()) {
            ExpressionItem expressionItem = new ExpressionItem(
                    curLecture,
                    1,
                    minute,
                    seconds,
                    playerType,
                    repeatUrl,
                    title,
                    originText,
                    quiz,
                    answer, true);

            expressionItem.setNextMSeq(curLecture.getNextMSeq());

            expressionItems.add(expressionItem);
        }

        minute = Integer.parseInt(repeatDic.getString("repeat_module_min2").replace("null", "0"));
        seconds = Integer.parseInt(repeatDic.getString("repeat_module_sec2").replace("null", "0"));
        playerType = Integer.parseInt(repeatDic.getString("repeat_player_type2").replace("null", "0"));
        repeatUrl = repeatDic.getString("repeat_url2");
        title = repeatDic.getString("repeat_title2");
        originText = repeatDic.getString("repeat_korean_text2");
        quiz = repeatDic.getString("repeat_english_problem2");
        answer = repeatDic.getString("repeat_english_answer2");

        if (!repeatUrl.isEmpty()) {
            ExpressionItem expressionItem = new ExpressionItem(
                    curLecture,
                    2,
                    minute,
                    seconds,
                    playerType,
                    repeatUrl,
                    title,
                    originText,
                    quiz,
                    answer, true);
            expressionItems.add(expressionItem);
        }

        minute = Integer.parseInt(repeatDic.getString("repeat_module_min3").replace("null", "0"));
        seconds = Integer.parseInt(repeatDic.getString("repeat_module_sec3").replace("null", "0"));
        playerType = Integer.parseInt(repeatDic.getString("repeat_player_type3").replace("null", "0"));
        repeatUrl = repeatDic.getString("repeat_url3");
        title = repeatDic.getString("repeat_title3");
        originText = repeatDic.getString("repeat_korean_text3");
        quiz = repeatDic.getString("repeat_english_problem3");
        answer = repeatDic.getString("repeat_english_answer3");

        if (!repeatUrl.isEmpty()) {
            ExpressionItem expressionItem = new ExpressionItem(
                    curLecture,
                    3,
                    minute,
                    seconds,
                    playerType,
                    repeatUrl,
                    title,
                    originText,
                    quiz,
                    answer, false);
            expressionItems.add(expressionItem);
        }

        return expressionItems;
    }

    /**
     * contentType defaults to 0 when the key is missing or JSON null. Every other key is required:
     * getString, getInt and getDouble throw JSONException when a key is absent, which ends execute
     * without a response. prdSeq, oSeq and next mSeq are not set here; execute sets them
     * afterwards.
     */
    private LectureInfo parseModuleInfo(JSONObject moduleDic) throws JSONException {
        int contentType = !moduleDic.isNull("contentType") ? moduleDic.getInt("contentType") : 0;
        int mSeq = moduleDic.getInt("mseq");
        int order = moduleDic.getInt("orders");
        String regDate = moduleDic.getString("reg_date");
        String updateDate = moduleDic.getString("updated_date");
        String categoryTitle = moduleDic.getString("category_title");
        int moduleCategory = moduleDic.getInt("module_category");
        String categoryName = moduleDic.getString("category_name");
        int moduleOrder = moduleDic.getInt("module_order");
        String moduleName = moduleDic.getString("module_name");
        String title = moduleDic.getString("title");
        double ratio = moduleDic.getDouble("ratio");
        int total = moduleDic.getInt("total");
        int done = moduleDic.getInt("done");
        String sourceUrl = moduleDic.getString("source_url");
        String pdtinfoName = moduleDic.getString("pdtinfo_name");
        String titleImg = moduleDic.getString("lecture_title_img");
        String titleImgAlt = moduleDic.getString("lecture_title_imgalt");
        String introImg = moduleDic.getString("lecture_intro_img");
        String introImgAlt = moduleDic.getString("lecture_intro_imgalt");
        String bannerImg = moduleDic.getString("lecture_banner_img");
        String bannerImgAlt = moduleDic.getString("lecture_banner_imgalt");
        String isListening = moduleDic.getString("is_listening");
        String explainChk = moduleDic.getString("explain_chk");
        int prdMseq = moduleDic.getInt("prd_mseq");

        LectureInfo lecture = new LectureInfo();
        lecture.setmSeq(mSeq);
        lecture.setOrders(order);
        lecture.setRegDate(regDate);
        lecture.setUpdatedDate(updateDate);
        lecture.setCategoryTitle(categoryTitle);
        lecture.setModuleCategory(moduleCategory);
        lecture.setCategoryName(categoryName);
        lecture.setModuleOrder(moduleOrder);
        lecture.setModuleName(moduleName);
        lecture.setTitle(title);
        lecture.setRatio(ratio);
        lecture.setTotal(total);
        lecture.setDone(done);
        lecture.setSourceUrl(sourceUrl);
        lecture.setPdtinfoName(pdtinfoName);
        lecture.setTitleImg(titleImg);
        lecture.setTitleImgAlt(titleImgAlt);
        lecture.setIntroImg(introImg);
        lecture.setIntroImgAlt(introImgAlt);
        lecture.setBannerImg(bannerImg);
        lecture.setBannerImgAlt(bannerImgAlt);
        lecture.setIsListening(isListening);
        lecture.setExplainChk(explainChk);
        lecture.setPrdMseq(prdMseq);
        lecture.setContentType(contentType);
        return lecture;
    }

    /**
     * Builds listen records from up to three explain mp3 slots, pairing each slot with a voice
     * recording when one exists. The linked day is the first selected day and stays null if none
     * is selected.
     */
    private List<ListenRecord> parseExplainItems(LectureInfo curLecture, List<LectureDay> dayItems, JSONArray recordListArray, JSONObject listenDic) throws JSONException {
        LectureDay lecture = null;
        for (LectureDay item : dayItems) {
            if (item.isSelect()) {
                lecture = item;
                break;
            }
        }
        JSONObject recordListDicA = null;
        JSONObject recordListDicB = null;
        JSONObject recordListDicC = null;
        if (recordListArray != null) {
            // voice_list entries are routed by their "position" value 0, 1 or 2 to slots A, B or
            // C. Other positions are ignored, and a later entry with the same position replaces an
            // earlier one.
            for (int i = 0; i < recordListArray.length(); i++) {
                JSONObject jsonObj = recordListArray.getJSONObject(i);
                int position = Integer.parseInt(jsonObj.getString("position"));

                switch (position) {
                    case 0:
                        recordListDicA = jsonObj;
                        break;
                    case 1:
                        recordListDicB = jsonObj;
                        break;
                    case 2:
                        recordListDicC = jsonObj;
                        break;
                }
            }
        }

        List<ListenRecord> listenRecords = new ArrayList<ListenRecord>();
        ArrayList<ListenRecord.SoundData> soundDataList = new ArrayList<ListenRecord.SoundData>();

        String mp3UrlA = listenDic.getString("explain_mp3_url");
        String englishTextA = listenDic.getString("explain_english_text");
        String koreanTextA = listenDic.getString("explain_korean_text");
        // Without a matching recording, a slot keeps status 0 and empty speech text and record
        // URL.
        int recordStatusA = 0;
        String speechTextA = "";
        String recordUrlA = "";

        if (recordListDicA != null) {
            recordStatusA = Integer.parseInt(recordListDicA.getString("recordStatus"));
            speechTextA = recordListDicA.getString("speechText");
            recordUrlA = recordListDicA.getString("recordUrl");
        }

        if (!mp3UrlA.isEmpty()) {
            soundDataList.add(new ListenRecord.SoundData(0, mp3UrlA, englishTextA, koreanTextA, recordStatusA, speechTextA, recordUrlA));
        }

        String mp3UrlB = listenDic.getString("explain_mp3_url2");
        String englishTextB = listenDic.getString("explain_english_text2");
        String koreanTextB = listenDic.getString("explain_korean_text2");
        int recordStatusB = 0;
        String speechTextB = "";
        String recordUrlB = "";

        if (recordListDicB != null) {
            recordStatusB = Integer.parseInt(recordListDicB.getString("recordStatus"));
            speechTextB = recordListDicB.getString("speechText");
            recordUrlB = recordListDicB.getString("recordUrl");
        }

        if (!mp3UrlB.isEmpty()) {
            soundDataList.add(new ListenRecord.SoundData(1, mp3UrlB, englishTextB, koreanTextB, recordStatusB, speechTextB, recordUrlB));
        }

        String mp3UrlC = listenDic.getString("explain_mp3_url3");
        String englishTextC = listenDic.getString("explain_english_text3");
        String koreanTextC = listenDic.getString("explain_korean_text3");
        int recordStatusC = 0;
        String speechTextC = "";
        String recordUrlC = "";

        if (recordListDicC != null) {
            recordStatusC = Integer.parseInt(recordListDicC.getString("recordStatus"));
            speechTextC = recordListDicC.getString("speechText");
            recordUrlC = recordListDicC.getString("recordUrl");
        }

        if (!mp3UrlC.isEmpty()) {
            soundDataList.add(new ListenRecord.SoundData(2,  mp3UrlC,  englishTextC,  koreanTextC,  recordStatusC,  speechTextC,  recordUrlC));
        }

        // Each record gets its list index j and shares the same SoundData list. If only slots A
        // and C have mp3 URLs, the SoundData ids are 0 and 2 while the records get indexes 0 and
        // 1.
        for (int j = 0; j < soundDataList.size(); j++)
            listenRecords.add(new ListenRecord(j, curLecture, lecture, soundDataList));
        return listenRecords;
    }

    /**
     * Returns at most one RealPlay, and only when origin_url is non-empty. The thumbnail is null
     * when the key is missing or JSON null. Numeric strings use the same "null" to 0 replacement
     * as the other parsers.
     */
    private List<RealPlay> parseOrigins(LectureInfo curLecture, JSONObject originDic) throws JSONException {
        List<RealPlay> originItems = new ArrayList<RealPlay>();
        String title = originDic.getString("origin_title");
        String originURL = originDic.getString("origin_url");
        int minute = Integer.valueOf(originDic.getString("origin_module_min").replace("null", "0"));
        int seconds = Integer.valueOf(originDic.getString("origin_module_sec").replace("null", "0"));
        int playType = Integer.valueOf(originDic.getString("origin_player_type").replace("null", "0"));
        String thumUrl = !originDic.isNull("origin_thumb_url") ? originDic.getString("origin_thumb_url") : null;
        int viewCount = originDic.getInt("view_count");
        if (!originURL.isEmpty()) {
            RealPlay realPlay = new RealPlay(
                    curLecture,
                    1,
                    title,
                    originURL,
                    minute,
                    seconds,
                    playType,
                    viewCount,
                    0);
            realPlay.setNextMSeq(curLecture.getNextMSeq());
            realPlay.setThumbUrl(thumUrl);
            originItems.add(realPlay);
        }
        return originItems;
    }

    /**
     * Teachers whose course_num is "null", empty or "0" are skipped, so every kept teacher has a
     * course number usable by buildCourseGroups. module_category is read and discarded, but the
     * read still requires the key to exist.
     */
    private List<TeacherInfo> parseTeachers(JSONArray teacherArray) throws JSONException {
        List<TeacherInfo> teacherItems = new ArrayList<TeacherInfo>();
        int totalTeacherCount = teacherArray.length();
        for (int i = 0; i < totalTeacherCount; i++) {
            JSONObject t = teacherArray.getJSONObject(i);
            int teacherOSeq = t.getInt("teacher_oseq");
            String teacherImg = t.getString("teacher_img");
            int teacherPrdSeq = t.getInt("teacher_pdt_seq");
            String courseNumStr = t.getString("course_num");
            t.getString("module_category");
            String coming_soon = t.getString("coming_soon_chk");

            if (courseNumStr == null || courseNumStr.equals("null") || courseNumStr.equals("") || courseNumStr.equals("0"))
                continue;

            TeacherInfo teacherInfo = new TeacherInfo();
            teacherInfo.setCourseNum(Integer.parseInt(courseNumStr));
            teacherInfo.setTeacherPrdSeq(teacherPrdSeq);
            teacherInfo.setTeacherImg(teacherImg);
            teacherInfo.setTeacherOSeq(teacherOSeq);
            teacherInfo.setComingSoon(coming_soon.equals("Y"));

            // 선생님 이미지를 미리 캐시에 받아둔다.
            try {
                // Prefetches the teacher image into Picasso's cache. Any exception is printed so
                // that one bad image does not stop parsing.
                Picasso.with(context).load(teacherImg).fetch();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A teacher is current when its product sequence equals the prdSeq stored by request.
            if (teacherInfo.getTeacherPrdSeq() == prdSeq)
                teacherInfo.setCurrent(true);
            teacherItems.add(teacherInfo);
        }
        return teacherItems;
    }

    /**
     * Returns the largest course number, or 0 for an empty list, in which case no courses are
     * built.
     */
    private int maxCourseNum(List<TeacherInfo> teacherItems) {
        int max = 0;
        for (TeacherInfo t : teacherItems) {
            if (max < t.getCourseNum())
                max = t.getCourseNum();
        }

        return max;
    }

    @Override
    public void execute(JSONObject rawData) {
        try {
            JSONArray dayListArray = rawData.getJSONArray("day_list");
            JSONArray teacherListArray = rawData.getJSONArray("teacher_list");
            JSONArray recordListArray = null;

            // voice_list is optional and stays null when absent or JSON null; parseExplainItems
            // accepts null.
            if (!rawData.isNull("voice_list"))
                recordListArray = rawData.getJSONArray("voice_list");

            int contentType = !rawData.isNull("contentType") ? rawData.getInt("contentType") : 0;
            String categoryTitle = !rawData.isNull("category_title") ? rawData.getString("category_title") : "";

            // The stored request values override anything in the response, because parseModuleInfo
            // does not set prdSeq or oSeq.
            LectureInfo lecture = parseModuleInfo(rawData);
            lecture.setPrdSeq(prdSeq);
            lecture.setoSeq(oSeq);

            // For these two oSeq values the intro alt text is replaced with fixed text.
            if (oSeq == 6822540)
                lecture.setIntroImgAlt("리스닝은 스피드가 생명이다.");
            else if (oSeq == 6822541)
                lecture.setIntroImgAlt("리스닝은 완벽한 모방이다.");

            List<LectureDay> dayItems = parseModules(lecture, dayListArray);
            // The next mSeq is the mSeq of the day after the one matching the lecture. For modules
            // [10, 11, 12] with lecture mSeq 11, it becomes 12. When the lecture is the last day
            // or is not found, it stays unset.
            for (int i = 0; i < dayItems.size(); i++) {
                LectureDay item = dayItems.get(i);
                if (item.getmSeq() == lecture.getmSeq() && i < dayItems.size() - 1) {
                    lecture.setNextMSeq(dayItems.get(i + 1).getmSeq());
                    break;
                }
            }

            List<TeacherInfo> teacherItems = parseTeachers(teacherListArray);
            // Teachers are parsed first because the number of courses is derived from their
            // largest course number.
            List<Course> courseItems = buildCourseGroups(maxCourseNum(teacherItems), teacherItems, contentType, categoryTitle);

            List<RealPlay> originItems = parseOrigins(lecture, rawData);
            List<ExpressionItem> expressionItems = parseRepeats(lecture, rawData);
            List<ListenRecord> listenRecords = parseExplainItems(lecture, dayItems, recordListArray, rawData);

            Explain explain = parseExplain(lecture, rawData);
            lecture.setBratetixKeyList(collectUrls(explain, originItems, expressionItems));

            // ot_module defaults to the string "0" when missing or JSON null.
            String otModule = !rawData.isNull("ot_module") ? rawData.getString("ot_module") : "0";
            Curriculum curriculum = new Curriculum(
                    0,
                    lecture,
                    courseItems,
                    dayItems,
                    originItems,
                    expressionItems,
                    listenRecords,
                    explain,
                    otModule);
            // lastDay was assigned inside parseModules during this execute, unless no day was
            // active.
            curriculum.setLastDay(lastDay);
            callback.responseMyRoomReal(curriculum);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * The fields must be stored before the API call because execute reads them when the result
     * arrives. requestMyRoomReal is signalled before the request is issued.
     */
    public void request(Activity activity, int oSeq, int prdSeq, int mSeq, int currentCourse) {
        this.oSeq = oSeq;
        this.prdSeq = prdSeq;
        this.mSeq = mSeq;
        this.currentCourse = currentCourse;
        this.callback.requestMyRoomReal();
        ClassroomApi.myRealRoom(activity, oSeq, prdSeq, mSeq, this);
    }

    /**
     * requestMyRoomReal is called when a request starts. responseMyRoomReal is called with the
     * parsed curriculum only when parsing finishes without a JSONException.
     */
    public interface MyRoomCallback {
        void requestMyRoomReal();

        void responseMyRoomReal(Curriculum curriculum);
    }
}
