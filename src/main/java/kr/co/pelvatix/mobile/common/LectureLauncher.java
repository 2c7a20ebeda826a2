/*
 * Checks a lecture's play state before opening LectureActivity. A blocked state shows a notice
 * through MainActivity.info. Otherwise the product, progress and permission values are passed as
 * extras and the activity starts for a result.
 */
package kr.co.pelvatix.mobile.common;

import android.content.Intent;

import kr.co.pelvatix.mobile.LectureActivity;
import kr.co.pelvatix.mobile.MainActivity;

public class LectureLauncher {
	
	public static void startLectureActivity(MainActivity activity, int playState, int ableCancelCount, String PRD_APLY_SEQ, String PRD_SEQ, String PRD_GRP_SEQ, String PRD_PERIOD_SEQ, String _strTitle, int _nTotalStudyTime, int _nLastDuration, double _nLastRate, String _strMp3DownLoadYn, String _strCateASeq, String _strStopAblYn, String _strQnaAblYn) {
		// Defaults to not last-played and request code -1; a negative code launches without
		// returning a result.
		startLectureActivity(activity, playState, ableCancelCount, PRD_APLY_SEQ, PRD_SEQ, PRD_GRP_SEQ, PRD_PERIOD_SEQ, _strTitle, _nTotalStudyTime, _nLastDuration, _nLastRate, _strMp3DownLoadYn, _strCateASeq, _strStopAblYn, _strQnaAblYn, false, -1);
	}
	public static void startLectureActivity(MainActivity activity, int playState, int ableCancelCount, String PRD_APLY_SEQ, String PRD_SEQ, String PRD_GRP_SEQ, String PRD_PERIOD_SEQ, String _strTitle, int _nTotalStudyTime, int _nLastDuration, double _nLastRate, String _strMp3DownLoadYn, String _strCateASeq, String _strStopAblYn, String _strQnaAblYn, boolean _sIsLastPlayedVideo, int requestCode) {
		String msg = null;
		// States 2 and 3 block entry until the study start date; state 1 blocks only when
		// ableCancelCount is 0 or less, so state 1 with count 2 launches.
		if(playState == 3 || playState == 2) {
			msg = "학습시작일부터 강의실 입장이 가능합니다.";
		} else if(playState == 1 && ableCancelCount <= 0) {
			msg = "일시정지 종료 후 강의실 입장이 가능합니다.";
		} else {
			// Shared as a static field on LectureActivity rather than as an extra, and set before
			// the intent is built.
			LectureActivity.sIsLastPlayedVideo = _sIsLastPlayedVideo;

			Intent intent = new Intent(activity, LectureActivity.class);

			// The receiver must read these keys, e.g. the application seq under SEQ and the period
			// seq under PRD_TYPE.
			intent.putExtra("SEQ", PRD_APLY_SEQ);
			intent.putExtra("PRD_SEQ", PRD_SEQ);
			intent.putExtra("PRD_GRP_SEQ", PRD_GRP_SEQ);
			intent.putExtra("PRD_TYPE", PRD_PERIOD_SEQ);
			intent.putExtra("TITLE", _strTitle);
			intent.putExtra("TOTAL", _nTotalStudyTime);
			intent.putExtra("DONE", _nLastDuration);
			intent.putExtra("RATIO", _nLastRate);
			intent.putExtra("RATIO", _nLastRate);
			intent.putExtra("REQUEST_CODE", requestCode);

			intent.putExtra("MP3_DOWNLOAD_YN", _strMp3DownLoadYn);
			intent.putExtra("CATE_A_SEQ", _strCateASeq);

			intent.putExtra("STOP_ABLE_YN", _strStopAblYn);
			intent.putExtra("QNA_ABLE_YN", _strQnaAblYn);

			activity.startActivityForResult(intent, requestCode);
			// Returning here keeps the launch path from reaching info with a null message.
			return;
		}

		activity.info(msg);
	}
}
