package kr.co.pelvatix.mobile;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.roomorama.caldroid.CalendarHelper;
import com.roomorama.caldroid.f_2;
import hirondelle.date4j.DateTime;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import kr.co.pelvatix.mobile.adapter.AlarmAdapter;
import kr.co.pelvatix.mobile.adapter.LectureAdapter;
import kr.co.pelvatix.mobile.adapter.LecturePopupAdapter;
import kr.co.pelvatix.mobile.adapter.StudySchedule;
import kr.co.pelvatix.mobile.dialog.ExtensionDialog;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.network.model.ProductList;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.realseries.list.LectureListAdapter;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.webkit.RoadView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메인화면
 */
public class MainActivity extends f_2 {
	private View footerView;

	private Matrix refreshMatrix;
	private Animation slideAnimation;
	static final Interpolator linearInterpolator = new LinearInterpolator();
	
	private ImageView closeIcon;
	private ImageView arrowIcon;
	private LinearLayout bottomBar;

	private int 				pageIndex;
	private int 				lastIndex;
	private int 				currentIndex;
	ArrayList<Date> 	dates;
	ArrayList<String> 	dateColors1;
	ArrayList<String> 	dateColors2;
	ArrayList<String> 	dateColors3;
	ArrayList<String>	colorKeys;
	public StudySchedule[] m_plans;
	private int selectedPosition; // 선택된 강의의 포지션.
	private boolean isLoading;
	private int[] dateIndexes;

	private MainActivity activity;

	private LinearLayout contentLayout2;
	private TextView dateText;
	private TextView funcText;
	private TextView labelText;
	private TextView startDateText;			// 시작일
	private TextView detailText;				// 종료일
	private LinearLayout eventLayout;
	private ListView alarms2List;			// 알람 리스트
	private TextView historyText;
	private ImageView arrowImageView;
	
	private TextView titleText;
	private TextView headerSubtitleText;
	private TextView periodText;
	private ImageView profileImage;
	private ListView lectureListView;		// 수강정보 리스트
	private ImageView headerIcon;
	private ImageView footerIcon;

	private PopupWindow helperPopup;

	private PopupWindow alarmPopup;
	private com.roomorama.caldroid.a_2 alarmDialog;
	private AlarmAdapter dayAdapter;

	private RoadView webView;

	private List<ProductList.ProductDetail> lectureItems;
	private String lectureJson;				// 강의리스트의 JSON목록
	private LecturePopupAdapter lectureAdapter;
	ProductList courseModel;
	private LectureAdapter courseAdapter;
	private LectureListAdapter realSeriesAdapter;

	@BindView(R.id.layout_main_tab2_guide) View mMainTab2GuideLayout;
	
	private ExtensionDialog extensionDialog;

	// 플래너 설정여부를 위한 변수.
	private int startYearOffset;
	private int startMonth;
	private int startDay;
	private int dayCount;

	private ImageView coverImage;
	private ImageView bannerImage;
	
	/**
	 * Static, so this state outlives a single activity instance until clear() is called.
	 */
	private static class NoticeState {
		public static JSONObject receivedNotice = null;
		public static JSONObject receivedEventNotice = null;
		public static boolean isReceivedNotice = false;
		public static boolean isReceivedEventNotice = false;
		public static boolean isOnWaitForResponseFromServerToShowEventNotice = false;
		public static void clear() {
			receivedNotice = null;
			receivedEventNotice = null;
			isReceivedNotice = false;
			isReceivedEventNotice = false;
			isOnWaitForResponseFromServerToShowEventNotice = false;
		}
		/**
		 * Checks the stored objects, not the flags, so a notice set to null still counts as not
		 * received.
		 */
		public static boolean receivedAllNoticesFromServer() {
			return receivedNotice != null && receivedEventNotice != null;
		}
		public static void setReceivedEventNotice(JSONObject receivedEventNotice) {
			NoticeState.isReceivedEventNotice = true;
			NoticeState.receivedEventNotice = receivedEventNotice;
		}
		public static void setReceivedNotice(JSONObject receivedNotice) {
			NoticeState.isReceivedNotice = true;
			NoticeState.receivedNotice = receivedNotice;
		}
	}
	private void addPlanColors(StudySchedule plan) {
		Calendar cal = Calendar.getInstance();
		// yyyy-MM-dd strings compare in date order, so compareTo picks the later of today and the
		// plan start; past days of a plan are never coloured.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String beginDate = dateFormat.format(cal.getTime());
		String from = dateFormat.format(plan.m_from);
		if(beginDate.compareTo(from) <= 0)
			beginDate = from;

		DateTime begin = new DateTime(beginDate);
		DateTime end = CalendarHelper.convertDateToDateTime(plan.m_to);

		// dateIndexes must hold at least one entry per day from begin to end, and -1 marks a day
		// with no slot yet.
		setIndexes(begin, end);

		Logger.d("addColor begins.." + plan.m_name);
		boolean weeks[] = new boolean[7];
		// Wrapping in commas makes indexOf match a whole day name only, not part of a longer
		// token.
		String wdays = "," + plan.m_wdays + ",";
		for(int i = 0; i < 7; i++) {
			// Index i is the date4j weekday minus one (0 = Sunday), so i = 0 falls through to "일"
			// and i = 1 to "월"; weeks[day - 1] below relies on this.
			String d = i == Calendar.SUNDAY ? "월" : i == Calendar.MONDAY ? "화" : i == Calendar.TUESDAY ? "수"
			: i == Calendar.WEDNESDAY ? "목" : i == Calendar.THURSDAY ? "금" : i == Calendar.FRIDAY ? "토" : "일";
			if(wdays.indexOf("," + d + ",") >= 0)
				weeks[i] = true;
			else
				weeks[i] = false;
		}

		int index = -1;
		while(begin.lteq(end)) {
			int day = begin.getWeekDay();
			index++;

			// index counts days from begin, so it lines up with dateIndexes; a day shared by
			// several plans reuses one dates slot.
			if(weeks[day - 1]) {
				if (dateIndexes[index] == -1) {
					Date date = CalendarHelper.convertDateTimeToDate(begin);
					dates.add(date);
					dateColors1.add(null);
					dateColors2.add(null);
					dateColors3.add(null);
					colorKeys.add(null);
					setUniqueItem(dates.size()-1, plan.m_color);
					dateIndexes[index] = dates.size()-1;
				} else {
					setUniqueItem(dateIndexes[index],plan.m_color);
				}

			}
			begin = begin.plusDays(1);
		}
		Logger.d("addColor done.." + plan.m_name);
	}
	private void showLecturePopup() {
		alarmPopup.showAtLocation(alarmDialog.getView(), Gravity.CENTER, 0, 0);
		PopupUtils.addDim(this, alarmPopup);

		// The list height is set only when there are items; for example an item height of 60 and 3
		// items gives (60 + 2) * 3 = 186.
		if(dayAdapter.getCount() != 0) {
			int height = AppUtils.getItemHeight(alarms2List, 1);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)alarms2List.getLayoutParams();
			params.height = (height + 2) * dayAdapter.getCount();
		}
	}
	private void updateDateRangeText() {
		// A zero in any setting means the planner is not configured, so both texts are blanked.
		if(startYearOffset == 0 || startMonth == 0 || startDay == 0 || dayCount == 0) {
			startDateText.setText("");
			detailText.setText("");
			return;
		}
		Calendar end = Calendar.getInstance();
		Calendar start = Calendar.getInstance();

		int year = start.get(Calendar.YEAR);
		SimpleDateFormat  dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat  df = new SimpleDateFormat("yyyy.MM.dd");

		try {
			Date to = dateFormat.parse(lectureAdapter.getTo(selectedPosition));
			end.setTime(to);

			String d = new String();
			// An offset of 1 gives the current year and 2 the next year.
			d = String.format("%04d-%02d-%02d", year + startYearOffset-1, startMonth, startDay);
			Date from = dateFormat.parse(d);
			start.setTime(from);

			// Both dates are shifted by the same dayCount; a parse failure is caught and leaves
			// both texts unchanged.
			end.add(Calendar.DATE, dayCount);
			start.add(Calendar.DATE, dayCount);

			startDateText.setText(df.format(start.getTime()));
			detailText.setText(df.format(end.getTime()));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void changeLectureList(int seq) {
		Logger.d("MainActivity, changeLectureList, mLecturePopupAdapter.getCount() = " + lectureAdapter.getCount() +  ", position = " + seq);
		// An out-of-range position falls back to 1, not 0.
		if (lectureAdapter.getCount() <= seq) {
			seq = 1;
		}
		int lectureSeq, cateASeq;
		lectureSeq = lectureAdapter.getSeq(seq);
		Logger.d("MainActivity, changeLectureList, error check - 01, seq = " + lectureSeq);
		cateASeq = getCateaSeq(lectureSeq,lectureJson);
		Logger.d("MainActivity, changeLectureList, error check - 02, cateASeq = " + cateASeq);
		// lectureItems is indexed separately and falls back to its first item when seq is past its
		// end.
		AppPreferences.LectureIndexPreferences.setLastLectureSeq(lectureItems.size() > seq ? lectureItems.get(seq).seq : lectureItems.get(0).seq);
		Logger.d("MainActivity, changeLectureList, error check - 01, position = " + seq);
		showLecture(seq);

		checkApplyForExtension();

		courseAdapter = null;
		lectureListView.setAdapter(null);
		// 리얼시리즈 헤더뷰는 리스트뷰의 tag 에 보관해 재사용한다.
		if (lectureListView.getTag() == null) {
			lectureListView.setTag(getLayoutInflater().inflate(R.layout.item_real_lecture_header, null, false));
		}
		lectureListView.removeHeaderView((View) lectureListView.getTag());
		if (cateASeq != 57 && cateASeq != 58) {
			courseAdapter = new LectureAdapter(this, 0, lectureSeq);
			lectureListView.setAdapter(courseAdapter);
			courseAdapter.add(lectureJson);
			courseAdapter.notifyDataSetChanged();
		} else {
			Logger.d("MainActivity, changeLectureList, 리얼시리즈~!!!");
			lectureListView.addHeaderView((View) lectureListView.getTag());
			realSeriesAdapter = new LectureListAdapter(this, lectureListView, 0, lectureSeq);
			lectureListView.setAdapter(realSeriesAdapter);
			realSeriesAdapter.add(lectureJson);
			realSeriesAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 강의연장 버튼 show/hide 처리기.
	 */
	private void checkApplyForExtension() {
		Logger.d("MainActivity, checkApplyForExtensionOfLecture, mCurrentLecturePosition = " + selectedPosition);
		if(mMainTab2GuideLayout != null && mMainTab2GuideLayout.getVisibility() == View.VISIBLE) {
			Logger.d("MainActivity, checkApplyForExtensionOfLecture, 현재 내강의실 가이드 보이는 상태~~~, return~!");
			showApplyForExtensionDialog(false);
			return;
		}
		
		// Position 0 is treated as "not set", so it never shows the extension button.
		if(lectureAdapter == null || selectedPosition <= 0) {
			Logger.d("MainActivity, checkApplyForExtensionOfLecture, 패키지 리스트 셋팅이 안된 상태~~~, return~!");
			showApplyForExtensionDialog(false);
			return;
		}

		// The bounds check must stay ahead of getItem below.
		if(lectureAdapter != null && lectureAdapter.getCount() <= selectedPosition) {
			Logger.d("MainActivity, checkApplyForExtensionOfLecture, 선택한 포지션의 index over 상태~~~, return~!");
			showApplyForExtensionDialog(false);
			return;
		}

		// 무료강의일 때는 연장버튼 안보여지도록함.
		if(lectureAdapter.getItem(selectedPosition).prd_type == ProductList.ProductDetail.PRODUCT_TYPE_FREE) {
			showApplyForExtensionDialog(false);
			return;
		}
		
		// 완료되지 않았고 연장 가능 기간일 때만 연장버튼 표시
		if(!lectureAdapter.isDone(selectedPosition) && lectureAdapter.getIsUpdatePeriod(selectedPosition))
			showApplyForExtensionDialog(true);
		else
			showApplyForExtensionDialog(false);
	}
	
	class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Activity.setProgress takes 0 to 10000, so the 0 to 100 WebView progress is scaled by
			// 100.
			setProgress(newProgress * 100);
		}

		@Override
		public void onCloseWindow(WebView window) {
			window.getUrl();
		}
	}

	/**
	 * 이벤트 공지를 이미 받았으면 바로 보여주고, 아니면 서버 응답을 기다리도록 표시해 둔다.
	 */
	private void showEventNoticeWhenReady() {
		if(NoticeState.isReceivedEventNotice) {
			showEventNotice();
		} else {
			NoticeState.isOnWaitForResponseFromServerToShowEventNotice = true;
		}
	}

	/**
	 * 알람 설정 시간이 다른 플래너와 같은 요일에 30분 이내로 겹치는지 검사한다.
	 * @return 겹치면 false, 겹치지 않으면 true
	 */
	private boolean isPlanTimeConflict() {
		int tmp_hour = alarmDialog.m_hour;
		if (!alarmDialog.m_is_am) {
        	tmp_hour += 12;
        	
        	if (tmp_hour == 24)
        		tmp_hour = 0;
		}
		
		// Minutes since midnight; for example 7:20 PM gives 19 * 60 + 20 = 1160.
		int val1 = tmp_hour * 60 + alarmDialog.m_minute;
		
		String wdaysOfAlarmDialog = alarmDialog.m_wdays;
		
		// 최대 3개의 플래너(일정)를 검사함.
		for(int i = 0; i < 3; i++) {
			// 먼저 NULL 여부부터 확인함.
			if(m_plans[i] == null)
				continue;
			
			boolean bConflictWeeks = false;

			StringTokenizer st = new StringTokenizer(m_plans[i].m_wdays,",");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// Each day token of the plan is looked up as a substring of the dialog's day
				// string.
				if(wdaysOfAlarmDialog.indexOf(token) >= 0){
					bConflictWeeks = true;
					break;
				}
			}
			// 남는건 요일이 겹치는 경우임. 그런경우는 시간을 비교해서 중복 등록여부를 확인한다.
			if(bConflictWeeks) {
				tmp_hour = m_plans[i].m_hour;
				if(!m_plans[i].m_is_am) {
		        	tmp_hour += 12;
		        	
		        	if (tmp_hour == 24)
		        		tmp_hour = 0;
					}

				int val2 = tmp_hour * 60 + m_plans[i].m_minute;
				int val3 = val1 - val2;
				// 현재 편집 중인 플래너는 비교에서 제외한다.
				if(pageIndex != i) {
					// val3 의 값이 +-30 값 안에 있으면 false 를 리턴한다.
					if(val3 <= (30) && val3 >= (-30)) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	private void showUserGuideIfFirstRun() {
		/*
		* 최초 실행시 사용안내 auto open
		*/
		if (AppPreferences.getPrefBooleanDefaultTrue(this, "G_FIRST_INTRO2")) {
			// Request code 100; notices are loaded here only when the guide is not opened.
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("URL", "https://m.study-app.example/api/userguide.jsp");
			startActivityForResult(intent, 100);
		} else {
			loadNotices();
		}
	}

	private void setConfirmPause(boolean isEnabled) {
		// Keeps isLoading in step with the popup pause state.
		isLoading = isEnabled;
		PopupUtils.confirmPause(isEnabled);
	}

	/**
	 * @param color 플래너 색상
	 * @return <code>STRING 배열[2]</code> <br> 
	 * 					=> 0번째 ROW = 플래너이름 <br>
	 * 					=> 1번째 ROW = 반복요일 / 알림시간 (설정된 알람이 없으면 '시간 설정중')
	 */
	private String[] getPlanNameAndTime(String color) {
		String[] plans = new String[2];
		if(color == null) {
			plans[0] = null;
			plans[1] = "";
			return plans;
		}
		for(int i = 0; i < 3; i++) {
			// Stops at the first null, so plans are expected to be packed from index 0; when no
			// colour matches, both entries stay null.
			if(m_plans[i] == null)
				break;
			
			if(!color.equals(m_plans[i].m_color))
				continue;
			
			plans[0] = m_plans[i].m_name;
			// An hour of -1 means no alarm time is set.
			if(m_plans[i].m_hour != -1) { 
				plans[1] = m_plans[i].m_wdays + " / " + String.format("%02d:%02d", m_plans[i].m_hour, m_plans[i].m_minute) + " " + m_plans[i].m_ampm;
			}			
			else
				plans[1] = "시간 설정중";
			
			break;
		}
		return plans;
	}
	/**
	 * 강좌 시리얼번호에 해당하는 첫 패키지의 안내 문구를 가져온다.
	 * @param position 강좌 시리얼번호
	 * @param json JSON 오브젝트 문자열
	 * @return
	 */
	private String getAnnounceText(int position, String json) {
		JSONObject o;
		String ANNOUNCE_TEXT = "";
		
		try {
			o = new JSONObject(json);
			JSONArray array = o.getJSONArray("list");
			
			int end = array.length();
			for(int i = 0; i<end; i++) {
				JSONObject obj = array.getJSONObject(i);
				
				// Every entry is scanned, so the last matching seq wins; only the first package's
				// text is used.
				if(position == obj.getInt("seq")) {
					JSONArray packages = obj.getJSONArray("packages");
					if(packages.length() > 0) {
						JSONObject package1 = packages.getJSONObject(0);
						ANNOUNCE_TEXT = package1.getString("announce_text");
					}
				}
			}
			return ANNOUNCE_TEXT;
		} catch (JSONException e) {
			e.printStackTrace();
			// Returns whatever was found before the JSON error, or "" if nothing was.
			return ANNOUNCE_TEXT;
		}
	}
	private int getCateaSeq(int position, String json) {
		JSONObject o;
		int cateASeq = 0;
		try {
			o = new JSONObject(json);
			JSONArray array = o.getJSONArray("list");
			
			int end = array.length();
			for(int i = 0; i<end; i++) {
				JSONObject obj = array.getJSONObject(i);
				
				if(position == obj.getInt("seq")) {
					// Stays 0 when no entry matches or the JSON fails; the last match wins.
					cateASeq = obj.getInt("catea_seq");
				}
			}
			
			return cateASeq;
		} catch (JSONException e) {
			e.printStackTrace();
			return cateASeq;
		}
	}

	/**
	 * 강좌 시리얼번호에 해당하는 강좌의 stop_able_yn 값이 "N" 이면 false 를 리턴한다.
	 * @param position 강좌 시리얼번호
	 * @param json JSON 오브젝트 문자열
	 * @return
	 */
	private boolean isStopAble(int position, String json) {
		JSONObject o;
		// Defaults to true; only an exact "N" makes it false.
		boolean stopAble = true;
		
		try {
			o = new JSONObject(json);
			JSONArray array = o.getJSONArray("list");
			
			int end = array.length();
			for(int i = 0; i<end; i++) {
				JSONObject obj = array.getJSONObject(i);
				
				if(position == obj.getInt("seq")) {
					String stop_able_yn = obj.getString("stop_able_yn");
					if(stop_able_yn != null && stop_able_yn.equals("N"))
						stopAble = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stopAble;
	}

	/**
	 * 수강중인 강의실 목록을 요청하고 헬퍼 팝업을 띄운다.
	 */
	private void requestMyRooms() {
		String url = "classroom/my_rooms_v2" + "?idnum=" + AppUtils.getIdnum(this, true);
		// The response arrives later under the tag "MY_ROOMS_FOR_HELPER"; the popup is shown right
		// away without waiting for it.
		new ApiTask(url, this, "MY_ROOMS_FOR_HELPER").execute();
		Logger.d(url);

		helperPopup.showAtLocation(footerView, Gravity.CENTER, 0, 0);
		PopupUtils.addDim(this, helperPopup);
	}

	/*
	* 새로고침 아이콘 회전 애니메이션 초기화
	*/
	private void initRefreshAnimation() {
		closeIcon = (ImageView) findViewById(R.id.img_refresh);
		bottomBar = (LinearLayout) findViewById(R.id.ll_refresh);
		closeIcon.setScaleType(ImageView.ScaleType.MATRIX);

		// footerView must already be inflated before this runs.
		arrowIcon = (ImageView) footerView.findViewById(R.id.img_refresh);
		arrowIcon.setScaleType(ImageView.ScaleType.MATRIX);
		// Both icons share one Matrix, so changing it rotates both images.
		refreshMatrix = new Matrix();
		closeIcon.setImageMatrix(refreshMatrix);
		arrowIcon.setImageMatrix(refreshMatrix);

		// Two full turns per 1200 ms cycle, 600 ms per turn; the linear interpolator keeps the
		// speed constant across repeats.
		slideAnimation = new RotateAnimation(0.0f, 360.0f* 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		slideAnimation.setInterpolator(linearInterpolator);
		slideAnimation.setDuration(1200);
		slideAnimation.setRepeatCount(Animation.INFINITE);
		slideAnimation.setRepeatMode(Animation.RESTART);

		Drawable drawable = getResources().getDrawable(R.drawable.refresh_data);
		// The pivot is the drawable's centre; for example a 48 by 48 drawable gives 24, 24.
		refreshPivotX = Math.round(drawable.getIntrinsicWidth() / 2f);
		refreshPivotY = Math.round(drawable.getIntrinsicHeight() / 2f);

		refreshMatrix.setRotate(90, refreshPivotX, refreshPivotY);
	}
	private float refreshPivotX;
	private float refreshPivotY;
}
