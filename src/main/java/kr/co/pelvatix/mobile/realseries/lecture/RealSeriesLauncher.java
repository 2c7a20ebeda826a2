/*
 * Opens the lecture room screen for a lecture series, or shows a notice instead when the course
 * state blocks entry. All values travel as Intent extras under fixed keys, and the screen is
 * started for a result so the calling activity later gets the requestCode back.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.Intent;

import kr.co.pelvatix.mobile.MainActivity;
import kr.co.pelvatix.mobile.RealLectureActivity;

public class RealSeriesLauncher {
    public static void startRealSeriesLectureActivity(MainActivity activity,
                                                      int CourseNo, int totalCount,
                                                      String seq, String prdSeq, String csSeq,
                                                      String termDays, String title, int lectCount,
                                                      int isQnA, double persent,
                                                      String videoFileNm, String certiSeq,
                                                      String instrumentSeq, String sectionSeq,
                                                      boolean makeWorkbookLink,
                                                      int CurriculumSeq, int requestCode,
                                                      int courseNo, int linggleProductType, int linggleSeq) {
        // CourseNo 2 or 3 blocks entry until the learning start date, and CourseNo 1 with a
        // totalCount below 1 blocks it until a pause ends. Any other case, such as 1 with
        // totalCount 3, or 0 with any count, opens the lecture room.
        if (CourseNo == 3 || CourseNo == 2) {
            activity.info("학습시작일부터 강의실 입장이 가능합니다.");
        } else if (CourseNo == 1 && totalCount < 1) {
            activity.info("일시정지 종료 후 강의실 입장이 가능합니다.");
        } else {
            Intent intent = new Intent(activity, RealLectureActivity.class);

            // Extra keys do not follow the parameter names (videoFileNm goes under
            // MP3_DOWNLOAD_YN, for example), so the receiving screen gets each value by the key
            // written here.
            intent.putExtra("SEQ", seq);
            intent.putExtra("PRD_SEQ", prdSeq);
            intent.putExtra("PRD_GRP_SEQ", csSeq);
            intent.putExtra("PRD_TYPE", termDays);
            intent.putExtra("TITLE", title);
            intent.putExtra("TOTAL", lectCount);
            intent.putExtra("DONE", isQnA);
            intent.putExtra("RATIO", persent);
            intent.putExtra("START_COURSE_NO", CurriculumSeq);
            // requestCode is sent both as an extra and as the request code of
            // startActivityForResult.
            intent.putExtra("REQUEST_CODE", requestCode);
            intent.putExtra("MP3_DOWNLOAD_YN", videoFileNm);
            intent.putExtra("CATE_A_SEQ", certiSeq);
            intent.putExtra("STOP_ABLE_YN", instrumentSeq);
            intent.putExtra("QNA_ABLE_YN", sectionSeq);
            intent.putExtra("GO_TO_LAST_PLAYED_VIDEO", makeWorkbookLink);
            // This is the lowercase courseNo; the capitalised CourseNo only decides whether the
            // screen opens.
            intent.putExtra("IS_AUDIO_CONTENTS", courseNo);
            intent.putExtra("PRODUCT_PRD_SEQ", linggleProductType);
            intent.putExtra("PRODUCT_SEQ", linggleSeq);

            activity.startActivityForResult(intent, requestCode);
        }
    }
}
