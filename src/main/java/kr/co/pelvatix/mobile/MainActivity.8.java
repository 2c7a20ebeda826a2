package kr.co.pelvatix.mobile;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.gson.Gson;
import com.roomorama.caldroid.f_2;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import kr.co.pelvatix.mobile.adapter.LectureAdapter;
import kr.co.pelvatix.mobile.adapter.StudySchedule;
import kr.co.pelvatix.mobile.image.ProfileTransformation;
import kr.co.pelvatix.mobile.common.LectureLauncher;
import kr.co.pelvatix.mobile.network.RestManager;
import kr.co.pelvatix.mobile.network.model.ProductList;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.realseries.lecture.RealSeriesLauncher;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PicassoProvider;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.webkit.RoadView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 앱이 켜졌을때 보여주는 메인 화면
 */
public class MainActivity extends f_2 {

	private static final int DARK_COLOR = Color.parseColor("#FF171717");
	
	private LinearLayout eventLayout;
	
	private ListView lectureListView;
	private LectureAdapter courseAdapter;
	private int cachedPosition;

	private LinearLayout loginLayout2;
	private TextView nickText;
	private TextView levelText;
	private TextView pointText;
	
	private LinearLayout loginLayout;
	private ImageView loggedInIcon;
	private ImageView profileImage;
	private TextView authButton;

	private ImageView bannerImage;

	private LinearLayout contentLayout;
	private LinearLayout contentLayout2;

	private TextView emptyText;
	private TextView dateText;

	private TextView statusText;
	private String courseCode;
	private ScrollView homeScroll;
	private LinearLayout rootLayout;

	private RoadView webView;

	@BindView(R.id.layout_btn_push)
	FrameLayout mPushBtnLayout;
	@BindView(R.id.layout_main_tab1_guide)
	View mMainTab1GuideLayout;

	private ImageView[] tabIcons;
	private TextView[] tabLabels;
	private int currentIndex;
	private int dayCount;

	private List<ProductList.ProductDetail> lectureItems;

	private ImageView badgeImage;
	private TextView titleText;

	private TextView headerSubtitleText;
	@BindView(R.id.layout_main_tab2_guide)
	View mMainTab2GuideLayout;
	@BindView(R.id.layout_main_tab3_guide)
	View mMainTab3GuideLayout;
	private MainActivity mainActivity;
	
	public StudySchedule[] m_plans;
	private int itemCount;

	private LinearLayout fragmentContainer;

	private int selectedPosition;

	private PopupWindow alarmPopup;
	public int m_func_mode;
	private PopupWindow helperPopup;
	
	private Animation slideAnimation;

	class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			setProgress(newProgress * 100);
		}

		@Override
		public void onCloseWindow(WebView window) {
			window.getUrl();
		}
	}

	/**
	 * 내 강의실 목록을 서버에서 불러온다.
	 */
	public void executeMyRoomsJTask() {
		
		showWorking();
		
		courseAdapter = null;
		lectureListView.setAdapter(null);
		
		contentLayout.setVisibility(View.GONE);
		dateText.setText("상단의 강좌버튼을 눌러서 수강정보를 확인하실 수 있습니다.");
		
		RestManager.ClassroomApi.myRooms(this, new RestManager.ResultCallback() {
			@Override
			public void execute(org.json.JSONObject json) {
				String result = "SUC";
				if (json != null && !json.isNull("result")) {
					try {
						result = json.getString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (result.equals("SUC")) {
					MainActivity.this.executeMyroomsR2(json);
					doneWorking();
				} else {
					info("에러가 발생하였습니다:" + result);
				}
			}
			
			@Override
			public void error(String code) {
				Logger.debug("MainActivity, executeMyRoomsJTask, error, result = " + code);
			}
		});
	}
	
	private void executeMyroomsR2(org.json.JSONObject rsp)
	{
		Logger.debug("MainActivity, executeMyRoomsJTask, RestManager.ClassRoom.myRooms, execute - 02, mCurrentLecturePosition = " + this.selectedPosition);
		
		String json = rsp.toString();
		
		setLecturePopup(json);
		
		int last_lecture_seq = AppPreferences.LectureIndexPreferences.getLastLectureSeq();

		if ( lectureItems != null ) {
			for ( int i=0 ; i < lectureItems.size(); i++ ) {
				if ( lectureItems.get(i).seq == last_lecture_seq ) {
					this.selectedPosition = i;
				}
			}
		}
		
		Logger.debug("MainActivity, executeMyRoomsJTask, RestManager.ClassRoom.myRooms, execute - 02, last_lecture_seq = " + last_lecture_seq);

		if ( last_lecture_seq == -1 ) {	
			if ( lectureItems.size() <= 1 ) {
				this.selectedPosition = 0;
			} else {
				this.selectedPosition = 1; 
			}
		} else { 
			if ( this.selectedPosition == -1 ) {
				if ( lectureItems.size() <= 1 ) {
					this.selectedPosition = 0;
				} else {
					this.selectedPosition = 1; 
				}
			} 
		}
		
		Logger.debug("MainActivity, executeMyRoomsJTask, RestManager.ClassRoom.myRooms, execute - 02, mCurrentLecturePosition = " + this.selectedPosition);
		
		changeLectureList(this.selectedPosition);
	}
	
	public void fragmentReplace(Uri mVideoUri) {

		fragmentContainer.setVisibility(View.VISIBLE);
		PlayFragment fragment = new PlayFragment();
		fragment = PlayFragment.newInstance(mVideoUri, false, "UNKNOWN", null, new PlayFragment.PlayCallback() {
			@Override
			public void onComplete() {
			}

			@Override
			public void onReply() {
			}

			@Override
			public void onRefreshClass() {
			}

			@Override
			public void onChageSize(boolean small) {
				Logger.debug(MainActivity.this.a, "onChageSize");
			}
		});

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.replace(R.id.ll_fragment, fragment);
		transaction.commit();

	}

	/**
	 * 최근 수강한 강의를 찾아 해당 강의 화면을 연다.
	 */
	public void goRecentClass() {
		final int last_prd_seq = Integer.parseInt(AppPreferences.RecentLecturePreferences.getLecturePrdSeq());
		int oseq;
		try {
			oseq = Integer.parseInt(AppPreferences.RecentLecturePreferences.getLectureOSeq());
		} catch (Exception e) {
			e.printStackTrace();
			oseq = 0;
		}
		Logger.debug("MainActivity, goRecentClass, last_prd_seq = " + last_prd_seq + ", oseq = " + oseq);
		final int last_seq = oseq;
		
		RestManager.ClassroomApi.myRooms(this, new RestManager.ResultCallback() {
			@Override
			public void error(String code) {
				Logger.debug("MainActivity, goRecentClass, error, result = " + code);
			}
			
			@Override
			public void execute(JSONObject json) {
				String result = "SUC";
				if (json != null && !json.isNull("result")) {
					try {
						result = json.getString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (result.equals("SUC")) {
					Logger.debug("MainActivity, goRecentClass, RestManager.ClassRoom.myRooms, execute - 01");
					String body = json.toString();
					try {
						Iterator<ProductList.ProductDetail> iterator = new Gson().fromJson(body, ProductList.class).list.iterator();
						int position = 0;
						while (iterator.hasNext()) {
							ProductList.ProductDetail item = iterator.next();
							position++;
							String stop_flag = item.stop_flag;
							String start_flag = item.start_flag;
							int remain_start_day = item.remain_start_day;
							int lectureState;
							if (stop_flag != null && stop_flag.equals("1")) {
								lectureState = 1;
							} else if (remain_start_day > 0) {
								lectureState = 3;
							} else if (start_flag != null && start_flag.equals("-1")) {
								lectureState = 2;
							} else {
								lectureState = 0;
							}
							
							List<ProductList.ProductPackage> packages = item.packages;
							if (packages != null && packages.size() > 0) {
								for (ProductList.ProductPackage pkg : item.packages) {
									cachedPosition = position;
									int seq = pkg.seq;
									if (seq == last_prd_seq) {
										LectureLauncher.startLectureActivity(mainActivity, lectureState,
												item.stop_start_day, String.valueOf(seq), pkg.prd_seq,
												String.valueOf(pkg.prd_grp_seq), String.valueOf(item.prd_type),
												pkg.name, pkg.total, pkg.done, pkg.ratio, pkg.mp3_download_yn,
												String.valueOf(pkg.cate_a_seq), item.stop_able_yn, item.qna_able_yn,
												true, 1002);
										return;
									}
									if (pkg.prd_seq.equals(String.valueOf(last_prd_seq))) {
										if (pkg.seq != last_seq && last_seq != 0) {
											continue;
										}
										Logger.debug("MainActivity, goRecentClass, 최근 수강 강의, startRealSeriesLectureActivity 호출~~~01, last_seq = " + last_seq);
										String cateASeq = String.valueOf(item.catea_seq);
										Logger.debug("MainActivity, goRecentClass, 최근 수강강의, cateASeq = " + cateASeq);
										RealSeriesLauncher.startRealSeriesLectureActivity(mainActivity, m_func_mode,
												item.stop_start_day, String.valueOf(pkg.seq), pkg.prd_seq,
												String.valueOf(pkg.prd_grp_seq), String.valueOf(item.prd_type),
												pkg.name, pkg.total, pkg.done, pkg.ratio, pkg.mp3_download_yn,
												cateASeq, item.stop_able_yn, item.qna_able_yn, true, 0, 1002,
												item.contentType, item.prd_seq, item.seq);
										return;
									}
								}
								continue;
							}
							
							int seq = item.seq;
							if (seq == last_prd_seq) {
								LectureLauncher.startLectureActivity(mainActivity, lectureState,
										item.stop_start_day, String.valueOf(seq), String.valueOf(item.prd_seq),
										String.valueOf(item.prd_type), String.valueOf(item.prd_type), item.title,
										item.total, item.done, item.ratio, item.mp3_download_yn, item.catea_seq,
										item.stop_able_yn, item.qna_able_yn, true, 1002);
								return;
							}
							if (String.valueOf(item.prd_seq).equals(String.valueOf(last_prd_seq))) {
								if (seq != last_seq && last_seq != 0) {
									continue;
								}
								Logger.debug("MainActivity, goRecentClass, 최근 수강강의, startRealSeriesLectureActivity 호출~~~02");
								RealSeriesLauncher.startRealSeriesLectureActivity(mainActivity, m_func_mode,
										item.stop_start_day, String.valueOf(seq), String.valueOf(item.prd_seq),
										String.valueOf(item.prd_type), String.valueOf(item.prd_type), item.title,
										item.total, item.done, item.ratio, item.mp3_download_yn,
										String.valueOf(item.catea_seq), item.stop_able_yn, item.qna_able_yn, true, 0,
										1002, item.contentType, item.prd_seq, item.seq);
								return;
							}
						}
					} catch (Exception e) {
						Logger.debug("MainActivity, goRecentClass, 최근 수강강의, Exception~!!!!!!!!!!");
						e.printStackTrace();
					}
				} else {
					info("에러가 발생하였습니다:" + result);
				}
			}
		});
	}

	void selectTab(int index) {
		currentIndex = index;
		for (int i = 0; i < 3; i++) {
			tabLabels[i].setVisibility( View.VISIBLE );
			tabLabels[i].setTextColor(Color.parseColor(currentIndex == i ? "#FF363639" : "#FFb4b4b4"));
		}
		
		if (index == 0) {
			loadPushList();
			boolean invisibleMainTab1 = AppPreferences.TutorialPreferences.invisibleMainTab1();
			if (!invisibleMainTab1) {
				mMainTab1GuideLayout.setVisibility(View.VISIBLE);
			}
			
			tabIcons[0].setImageResource(R.drawable.icon_home_sel);
			tabIcons[1].setImageResource(R.drawable.icon_lectureroom_nor);
			tabIcons[2].setImageResource(R.drawable.icon_helper_nor);

			homeScroll.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			eventLayout.setVisibility(View.GONE);
			
			badgeImage.setVisibility( View.VISIBLE );
			titleText.setVisibility( View.GONE );
			mPushBtnLayout.setVisibility( View.VISIBLE );

			headerSubtitleText.setVisibility(View.GONE);
			
			loadMainPage(true);
		} else if (index == 1) {
			boolean invisibleLectroomTab = AppPreferences.TutorialPreferences.invisibleMainTab2();
			if (!invisibleLectroomTab) {
				mMainTab2GuideLayout.setVisibility(View.VISIBLE);
			}
			
			tabIcons[0].setImageResource(R.drawable.icon_home_nor);
			tabIcons[1].setImageResource(R.drawable.icon_lectureroom_sel);
			tabIcons[2].setImageResource(R.drawable.icon_helper_nor);

			badgeImage.setVisibility(View.GONE);
			titleText.setVisibility( View.VISIBLE );
			mPushBtnLayout.setVisibility( View.GONE );
			headerSubtitleText.setText("강의선택");
			headerSubtitleText.setVisibility(View.VISIBLE);
			titleText.setText("내강의실");
			homeScroll.setVisibility(View.GONE);
			eventLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			
			showEventNoticeWhenReady();
			executeMyRoomsJTask();
		} else if (index == 2) {
			boolean invisibleHelperTab = AppPreferences.TutorialPreferences.invisibleMainTab3();
			if (!invisibleHelperTab) {
				mMainTab3GuideLayout.setVisibility(View.VISIBLE);
			}
			
			tabIcons[0].setImageResource(R.drawable.icon_home_nor);
			tabIcons[1].setImageResource(R.drawable.icon_lectureroom_nor);
			tabIcons[2].setImageResource(R.drawable.icon_helper_sel);
			
			homeScroll.setVisibility(View.GONE);
			badgeImage.setVisibility( View.GONE );
			titleText.setVisibility(View.VISIBLE);
			mPushBtnLayout.setVisibility( View.GONE );
			headerSubtitleText.setText("달력");
			headerSubtitleText.setVisibility(View.VISIBLE);
			titleText.setText("스터디알람");
			homeScroll.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			eventLayout.setVisibility(View.VISIBLE);
			
		}
	}
	
	public StudySchedule hasAlarm(String seq, String prdSeq) {
		itemCount = 0;
		for(int i=0; i < m_plans.length; i++)
		{
			if(m_plans[i] != null)
			{
				String s = m_plans[i].m_seq;
				String p = m_plans[i].m_prd_seq;
				System.out.printf("ALARMS %d=>%s vs %s,%s(%s)\n",i,p,prdSeq,m_plans[i].m_name,m_plans[i].m_wdays);
				if(seq.equals(s) && prdSeq.equals(p))
				{
					Logger.debug("==>RETURNING:"+itemCount);
					itemCount = i;
					return m_plans[i];
				}
			}
		}
		// 빈 슬롯이 있으면 그 위치를 기억해 둔다.
		for(int i=0; i < m_plans.length; i++)
		{
			if(m_plans[i] == null) {
				itemCount = i;
				break;
			}
		}
		
		return null;
	}
	
	
	public void info(String msg) {
		PopupUtils.info(msg);
	}
	

	@SuppressLint("JavascriptInterface")
	public void initWebview() {

		webView.clearCache(true);
		webView.clearHistory();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "Pelvatix");
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setUseWideViewPort(true);
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebViewClient(new ViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		if (Build.VERSION.SDK_INT >= 19) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 19) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	void updateProfile() {
		// ************************************************************************
		// MY 프로필 관련 설정 (주의! 여기서 로그인정보 불러들임)
		// ************************************************************************
		// 프로필 이미지 MY_PURL
		String img = AppPreferences.getPref(this, "MY_PURL");
		Logger.debug( "IMG:" + img );
		if(img.equals(""))
		{
			profileImage.setImageResource( R.drawable.sidebar_pic );
		}
		else
		{
			PicassoProvider.getPicasso(this)
			.load(img)
			.transform(new ProfileTransformation())
			.into(profileImage);
		}
		authButton.setText("로그아웃");
		loggedInIcon.setVisibility(View.VISIBLE);
		loginLayout.setVisibility(View.GONE);
		
		String nick = AppPreferences.getPref(this, "MY_NICKNAME");
		if(nick.equals("")) nick = AppPreferences.getPref(this, "MY_NAME");
		
		nickText.setText( nick );
		
		int level = AppPreferences.getPrefInt(this, "MY_LEVEL");
		int point = AppPreferences.getPrefInt(this, "MY_POINT");
		levelText.setText("Lv. "+String.format( "%02d", level ));
		DecimalFormat formatter = new DecimalFormat("#,###");
		pointText.setText( formatter.format(point) );
		loginLayout2.setVisibility(View.VISIBLE);
	}

}
