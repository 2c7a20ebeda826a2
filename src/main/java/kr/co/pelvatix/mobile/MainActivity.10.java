package kr.co.pelvatix.mobile;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.roomorama.caldroid.CalendarHelper;
import com.roomorama.caldroid.f_2;
import com.squareup.picasso.Picasso;

import hirondelle.date4j.DateTime;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import kr.co.pelvatix.mobile.adapter.AlarmAdapter;
import kr.co.pelvatix.mobile.adapter.LecturePopupAdapter;
import kr.co.pelvatix.mobile.adapter.LectureSelAdapter;
import kr.co.pelvatix.mobile.adapter.NoticeAdapter;
import kr.co.pelvatix.mobile.adapter.StudySchedule;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.network.model.ProductList;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.ui.CircleTransform;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.webkit.RoadView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends f_2 {
	
	private LinearLayout bottomBar;
	private TextView nickText;
	private ImageView profileImage;
	private ImageView closeIcon;
	private ImageView arrowIcon;

	/* 사이드 팝업창 변수 */
	private PopupWindow sidePopup;
	public StudySchedule[] m_plans;
	private View anchorView;

	private ListView calendarListView;
	private MainActivity mainActivity;
	private TextView emptyLectureView;
	private LecturePopupAdapter lectureAdapter;
	private int cachedPosition;

	private List<ProductList.ProductInfo> lectureItems;

	/* 상단 탭 리스트 변수 */
	private TextView dayInfoText;
	private ListView mainTabList;                // main tab list
	private ListView alarmList;
	private LectureSelAdapter bookAdapter;
	private AlarmAdapter alarmAdapter;

	private PopupWindow alarmPopup;
	private int lastIndex;
	private boolean alarmEnabled;

	/* 도우미 팝업창 변수 */
	private PopupWindow helperPopup;
	private ListView helperList;

    private ImageView mainTabEmptyView;

	private NoticeAdapter listAdapter;
	private RoadView webView;
	private LinearLayout contentLayout;
	private int currentPosition;

	public void responseSendPushTokens(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONArray list = json.getJSONArray("list");
			if (list.length() == 0) {
				Toast.makeText(getApplicationContext(), "입력하신 아이디를 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < list.length(); i++) {
					json = new JSONObject(list.get(i).toString());
					String token = json.getString("token");

					sendPushNotification(token);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void scrollDown() {
		doneWorking();
	}
	/*************************************
	 *			알람관련 셋팅
	 *************************************/
	
	// 알람설정 해당하는 강좌 한개 선택하는 함수
	public void selectLectureForAlarm(int pos) {
		boolean val = !bookAdapter.isSel(pos);
		if (val && bookAdapter.selCount() >= 3) {
			PopupUtils.info("알림 설정은 3개까지만 가능합니다.");
		} else {
			bookAdapter.setSel(pos, val);
			bookAdapter.notifyDataSetChanged();
		}
	}
	
	// 알람설정 DB의 정보를 가져와 화면 표시
	public void setAlarms() {
		alarmAdapter = null;
		alarmList.setAdapter(null);
		if (!AppPreferences.getPrefBoolean(this, "G_LOGGED_IN"))
			return;
		
		String server_url = "get_alarms_v2.jsp" + "?idnum=" + AppUtils.getIdnum(this, true);
		Logger.debug(server_url);
		
		new ApiTask(server_url, this, "GET_ALARMS_BG").execute();
	}
	
	public void setHelperPopup(String result) {
		try {
			JSONObject json = new JSONObject(result);

			String res = ""; 
			if (!json.isNull("result"))
				res = json.getString("result");
			else
				res = "SUC";
			if (res.equals("SUC")) {
				bookAdapter = null;
				bookAdapter = new LectureSelAdapter(this);
				helperList.setAdapter(bookAdapter);
				bookAdapter.add(result);
				bookAdapter.notifyDataSetChanged();
			} else {
				info("에러가 발생하였습니다:" + res);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void setImage() {
		// 내 프로필 이미지 파일을 설치한다.
		File filesFolder = getFilesDir();
		File profileFile = new File(filesFolder + "/my_pelvatix.png");

		/* 세팅된 이미지가 없을경우 있을경우 */
		AppPreferences.setPrefBoolean(this, "MY_PURL_CHANGED", false);
		if (profileFile.exists()) {
			Picasso
					.with(this)
					.load(filesFolder + "/my_pelvatix.png")
					.transform(new CircleTransform())
					.into(profileImage);
			nickText.setText(filesFolder.toString());
		} else {
			profileImage.setImageResource(R.drawable.sidebar_pic);
		}
	}

	/*
	 *	calendar 구성 관련 루틴 
	 * */
	ArrayList<Date> dates;
	private int[] dateIndexes;
	
	public void setIndexes(DateTime startDate, DateTime endDate ) {
		Logger.debug("setIndexes begin..");
		DateTime firstDate = startDate;
		DateTime dt;
		
		for (int i=0; i < dates.size(); i++) {
			dt = CalendarHelper.convertDateToDateTime(dates.get(i));
			
			if (firstDate == null || dt.lt(firstDate))
				firstDate = dt;
			if (endDate == null || dt.gt(endDate))
				endDate = dt;
		}

		try {
			int dayCount = firstDate.numDaysFrom(endDate) + 1;
		
			dateIndexes = new int[dayCount];
	
			int k=0;
			dt = firstDate;
			while (dt.lteq(endDate)) {
				dateIndexes[k++] = -1;
				dt = dt.plusDays(1);
			}
			// 인덱스는 전달받은 시작일 기준으로 계산한다.
			for (int i=0; i < dates.size(); i++) {
				dt = CalendarHelper.convertDateToDateTime(dates.get(i));
				k = startDate.numDaysFrom(dt);
				dateIndexes[k] = i;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		Logger.debug("setIndexes done..");
	}
	
	/*
	 *  강좌 선택 popup 관련 루틴
	 * */
	ProductList courseModel;
	public void setLecturePopup(String result) {
		this.lectureJson = result;

		ProductList model;
		try {
			Gson gson = new Gson();
			model  = gson.fromJson(result, ProductList.class);
			courseModel = model;
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}

		lectureItems = new ArrayList<>();
		ProductList.ProductInfo pd = new ProductList.ProductInfo();
		pd.title = getString(R.string.free_lecture_title);
		pd.prd_type = ProductList.ProductInfo.PRODUCT_TYPE_FREE;
		lectureItems.add(pd);
		lectureItems.addAll(model.list);
		lectureItems.addAll(model.done_list);

		lectureAdapter = null;
		calendarListView.setAdapter(null);

		lectureAdapter = new LecturePopupAdapter(this, lectureItems);
		calendarListView.setAdapter(lectureAdapter);
		lectureAdapter.notifyDataSetChanged();
		
		if (lectureAdapter.getCount() == 0) {
			emptyLectureView.setVisibility(View.VISIBLE);
			calendarListView.setVisibility(View.GONE);
		} else {
			emptyLectureView.setVisibility(View.GONE);
			calendarListView.setVisibility(View.VISIBLE);
		}
	}

	private String courseType;
	private String courseName;
	private String pendingUrl;
	private String sample2VideoId;

	private String sample1ImageUrl;
	private String currentTitle;


	private String  lectureJson;

	/***********************************************************************************
	 * -------------------------- 메인 탭  --------------------------
	 ***********************************************************************************/

	public void setMainTab(String burl, boolean flag) {
		Logger.debug("---- setMainTab ----");
		try
		{
			Logger.debug(burl);
			JSONObject json = new JSONObject(burl);

			if (flag) {
				final String banner_url = json.getString("banner_url");
				String tmp = String.format(banner_url + "?idnum=%s&os_type=%s",
						AppUtils.getIdnum(this.getApplicationContext(), true), "ANDROID");
				webView.loadUrl(tmp);
				Logger.debug("MainActivity, setMainTab, burl = " + tmp);
			}

			listAdapter = new NoticeAdapter(this);
			mainTabList.setAdapter(listAdapter);
			if (!listAdapter.add(burl))
				mainTabEmptyView.setVisibility(View.GONE);
			
			listAdapter.notifyDataSetChanged();

			JSONArray list = new JSONArray(json.getString("list"));

			int itemHeight = AppUtils.getItemHeight(mainTabList, 1);
			((LinearLayout.LayoutParams)mainTabList.getLayoutParams())
					.height = itemHeight * list.length();

			/***********************************************************************************
			 * -------------------------- 샘플 강좌 Configure  --------------------------
			 ***********************************************************************************/

			JSONArray sampleList = new JSONArray(json.getString("sample_list"));
			for (int i=0; i < sampleList.length(); i++) {
				JSONObject sample = sampleList.getJSONObject(i);

				String sampleTitle = sample.getString("title");
				String sampleImageUrl  = sample.getString("image_url");
				String sampleVideoId  = sample.getString("video_id");

				// Saves the data to update Tab1 and Tab2 of sample.
				if (i == 0) {
					sample1ImageUrl = sampleImageUrl;

					pendingUrl = sampleVideoId;
					courseName = sampleTitle;
				} else if (i == 1) {
					currentTitle = sampleImageUrl;

					sample2VideoId = sampleVideoId;
					courseType = sampleTitle;
				} else {
					break;
				}
			}

			setSampleIndex(lastIndex);

		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/* 선택된 강좌로 알람을 새로 설정하는 함수 */
	public void setNewAlarms() {
		String server_url = "set_alarm_v2.jsp" + "?idnum=" + AppUtils.getIdnum(this, true);

		// 삭제
		for (int i = 0; i < 3; i++) {
			if (m_plans[i] != null) {
				AppUtils.cancelPhoneAlarm(this, i);

				boolean found = false;
				for (int pos = 0; pos < bookAdapter.getCount(); pos++) {
					if (bookAdapter.isSel(pos)) {
						String prdType = bookAdapter.prd_type(pos);
						if (prdType != null && prdType.equals("22"))
							continue;

						if (m_plans[i].m_seq.equals(bookAdapter.seq(pos)) &&
								m_plans[i].m_prd_seq.equals(bookAdapter.prd_seq(pos))) {
							found = true;
							break;
						}

					}
				}
				if (!found) {
					String url = "remove_alarm.jsp" + "?idnum=" + AppUtils.getIdnum(this, true) +
							"&seq=" + m_plans[i].m_seq +
							"&prd_seq=" + m_plans[i].m_prd_seq;
					Logger.debug(url);
					new ApiTask(url, this, "REMOVE_ALARM").execute();
				}
			}
		}

		int count = 0;
		for (int pos = 0; pos < bookAdapter.getCount(); pos++) {
			if (bookAdapter.isSel(pos)) {
				String prdType = bookAdapter.prd_type(pos);
				if (prdType != null && prdType.equals("22"))
					continue;

				StudySchedule tmp = hasAlarm(bookAdapter.seq(pos), bookAdapter.prd_seq(pos));

				String colorCode = "";
				if (count == 0 ) colorCode = "#FFed5959";
				else if (count == 1) colorCode = "#FF2fcfc2";
				else if (count == 2) colorCode = "#FFc359ed";
				else colorCode = "#FF000000";

				String color = colorCode.substring(3);
				count++;

				String url;
				if (tmp == null)
				{
					url = server_url + "&activated=N" +
							"&seq=" + bookAdapter.seq(pos) + 
							"&prd_seq=" + bookAdapter.prd_seq(pos) +
							"&prd_name=" + Uri.encode(bookAdapter.title(pos)) +
							"&start_date=" + bookAdapter.from_date(pos) +
							"&end_date=" + bookAdapter.to_date(pos);
				} else {
					url = server_url +
							"&seq=" + bookAdapter.seq(pos) + 
							"&prd_seq=" + bookAdapter.prd_seq(pos);
				}
				url += "&color=" + color;
				
				new ApiTask(url, this, "SET_ALARM").execute();
			}
		}
	}
	
	/* 작업 중 표시를 나타내는 함수 */
	public void showWorking() {
		// 이미 나와있는 경우 패스 (중복 방지)
		if (alarmEnabled)
			return;

		alarmEnabled = true;

		bottomBar.setVisibility(LinearLayout.VISIBLE);
		closeIcon.startAnimation(slideAnimation);
		arrowIcon.startAnimation(slideAnimation);
	}
	
	private Animation slideAnimation;


	/* 사이드바 pop 관련 */
	public void sidePop() {
		sidePopup.showAtLocation(anchorView, Gravity.LEFT, 0, 0);
		PopupUtils.addDim(this, sidePopup);
	}


	/* 서브탭 웹뷰 제어를 위한 CLASS */
	class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onCloseWindow(WebView window) {
			String url = window.getUrl();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			setProgress(100 * newProgress);
		}
	}

	/* webView view client */
	public class ViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadWebUrl("javascript:set_platform('android')");
			Logger.debug("URL=" + webView.getUrl());
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug("shouldOverride:" + url);

			if (url.startsWith("market://") ||
					url.startsWith("vnd:youtube") ||
					url.startsWith("tel:") ||
					url.startsWith("mailto:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				return (true);
			}

			if (url.contains("vguard") ||
					url.contains("droidxantivirus") ||
					url.contains("smshinhanansimclick://") ||
					url.contains("v3mobile") ||
					url.endsWith(".apk") ||
					url.contains("market://") ||
					url.contains("ansimclick") ||
					url.startsWith("ispmobile") ||
					url.contains("http://m.ahnlab.com/kr/site/download"  )) {   // 보안프로그램 설치 시 Package설치페이지와 연결하는 작업
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			}

			// 결제 프로세스의 리턴을 처리
			if (url.startsWith("nicepaysample://")) {
				url = url.substring(16);
				view.clearView();
			}

			view.loadUrl(url);
			return (true);
		}
	}

	private static class NoticeState {

		public static boolean isReceivedNotice;
		public static boolean isReceivedEventNotice;

		public static JSONObject receivedNotice;
		public static JSONObject receivedEventNotice;

		public static void clear() {
			receivedNotice = null;
			receivedEventNotice = null;
			isReceivedNotice = isReceivedEventNotice = false;
			isOnWaitForResponseFromServerToShowEventNotice = false;
		}

		public static boolean receivedAllNoticesFromServer() {
			return receivedNotice != null && receivedEventNotice != null;
		}

		public static void setReceivedEventNotice(JSONObject jsonObject) {
			isReceivedEventNotice = true;
			receivedEventNotice = jsonObject;
		}

		public static void setReceivedNotice(JSONObject jsonObject) {
			isReceivedNotice = true;
			receivedNotice = jsonObject;
		}

		public static boolean isOnWaitForResponseFromServerToShowEventNotice;
	}

}
