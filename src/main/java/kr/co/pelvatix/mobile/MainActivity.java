/*
 * Runs the app's main screen: three bottom tabs (home with a banner WebView, notices and two
 * sample lectures; the lecture room with pause and first-start actions; a study-alarm calendar), a
 * side menu popup and a right-hand push drawer. Server calls go out either as ApiTask requests
 * tagged with a string or through inline RestClient callbacks, and methods such as setMainTab,
 * setLecturePopup, onGetAlarmsJTaskCallback and donePause take response JSON and rebuild adapters
 * and views. Much state is shared through fields: selectedPosition indexes lectureAdapter, m_plans
 * and the parallel dates and color lists feed the calendar, mode tells the calendar callbacks what
 * is being edited, and alarmEnabled marks a busy period during which clickListener drops clicks.
 * onCreate must set the layout and load fonts before initViews, initDrawerAndPopups and
 * initRefreshAnimation run in that order, because each later step reads views or values the
 * earlier ones create.
 */
package kr.co.pelvatix.mobile;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.roomorama.caldroid.AlarmCaldroidFragment;
import com.roomorama.caldroid.AlarmCaldroidListener;
import com.roomorama.caldroid.CaldroidActivity;
import com.roomorama.caldroid.CalendarHelper;
import com.squareup.picasso.Picasso;
import hirondelle.date4j.DateTime;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import kr.co.pelvatix.mobile.adapter.AlarmAdapter;
import kr.co.pelvatix.mobile.adapter.LectureAdapter;
import kr.co.pelvatix.mobile.adapter.LecturePopupAdapter;
import kr.co.pelvatix.mobile.adapter.LectureSelAdapter;
import kr.co.pelvatix.mobile.adapter.NoticeAdapter;
import kr.co.pelvatix.mobile.adapter.PushListAdapter;
import kr.co.pelvatix.mobile.adapter.StudySchedule;
import kr.co.pelvatix.mobile.audiocontentsroom.dialog.SimpleDialog;
import kr.co.pelvatix.mobile.common.LectureLauncher;
import kr.co.pelvatix.mobile.dialog.ExtensionDialog;
import kr.co.pelvatix.mobile.dialog.LifeTimePkgGuideDialog;
import kr.co.pelvatix.mobile.dialog.MarketMoceCheckDialog;
import kr.co.pelvatix.mobile.firebase.AnalyticsLogger;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.network.model.NotificationList;
import kr.co.pelvatix.mobile.network.model.ProductList;
import kr.co.pelvatix.mobile.network.response.BannerList;
import kr.co.pelvatix.mobile.network.response.NoticeList;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.push.PushMessage;
import kr.co.pelvatix.mobile.realseries.lecture.RealSeriesLauncher;
import kr.co.pelvatix.mobile.realseries.list.LectureListAdapter;
import kr.co.pelvatix.mobile.ui.CircleTransform;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.BratetixUtils;
import kr.co.pelvatix.mobile.util.FileIntents;
import kr.co.pelvatix.mobile.util.JsonHelper;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PicassoProvider;
import kr.co.pelvatix.mobile.util.PopupHelper;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.util.StringUtils;
import kr.co.pelvatix.mobile.webkit.RoadView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen activity. Declares the screen's constants and the fields for
 * its views, adapters, dialogs and state.
 */
public class MainActivity extends CaldroidActivity {
    /**
     * Same value as the literal 100 that showUserGuideIfFirstRun passes to startActivityForResult
     * and that onActivityResult tests; changing this constant alone does not change either of
     * those.
     */
    public static final int REQUEST_CODE_TUTORIAL = 100;
    /**
     * Equal to REQ_LOGIN below; onActivityResult compares against the literal 1000, so all three
     * must stay in step.
     */
    public static final int REQUEST_CODE_LOGIN = 1000;
    /**
     * Matches the literal 1002 passed to the lecture launchers in goRecentClass; a RESULT_OK for
     * this code restores cachedPosition and reopens the lecture tab.
     */
    public static final int REQUEST_CODE_RECENT_CLASS = 1002;
    /**
     * Equal to REQ_MODIFY, the code used when the profile editor is opened; its result refreshes
     * the profile views.
     */
    public static final int REQUEST_CODE_PROFILE = 1003;

    /**
     * Filled by ButterKnife.bind in onCreate, so these fields are null before that call; the
     * drawer starts locked closed and is opened only by code.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.right_drawer)
    LinearLayout mRightDrawerLayout;
    @BindView(R.id.list_push)
    ListView mPushListView;
    @BindView(R.id.layout_btn_push)
    FrameLayout mPushBtnLayout;
    @BindView(R.id.txt_push_new_count)
    TextView mPushNewCountTextView;
    /**
     * Tutorial overlays, one per tab; selectTab makes one visible unless the user turned it off,
     * and checkApplyForExtension treats a visible tab-2 guide as a reason to hide the extension
     * dialog.
     */
    @BindView(R.id.layout_main_tab1_guide)
    View mMainTab1GuideLayout;
    @BindView(R.id.layout_main_tab2_guide)
    View mMainTab2GuideLayout;
    @BindView(R.id.layout_main_tab3_guide)
    View mMainTab3GuideLayout;

    private ImageView coverImage;
    private TextView nickText;
    private TextView pointText;
    private ImageView bannerImage;
    private ImageView badgeImage;
    private Spinner monthSpinner;
    private Spinner yearSpinner;
    private Spinner daySpinner;
    private Spinner endSpinner;
    private TextView adaysText;
    private EditText reasonInput;             // 일시정지 사유 입력칸
    private TextView holdCountText;
    private ImageView arrowIcon;
    private ImageView closeIcon;
    private TextView dayInfoText;
    private TextView labelText;
    private ImageView loggedInIcon;
    private TextView lifeTimeLectureText;
    private TextView authButton;
    private TextView levelText;
    private TextView headerSubtitleText;
    private PopupWindow sidePopup;
    private TextView tab1Label;
    private TextView tab2Label;
    private ListView helperList;
    private ListView alarmList;
    private ListView alarms2List;			// 알람 리스트
    private ListView calendarListView;
    private PopupWindow lecturePopup;          //강좌 선택 popup창
    private PopupWindow helperPopup;
    private PopupWindow alarmPopup;
    private View anchorView;
    private TextView titleText;
    private TextView inputEndText;
    private TextView detailText;				// 종료일
    private LinearLayout loginLayout;
    private LinearLayout loginLayout2;
    private TextView periodText;
    private TextView funcText;
    private TextView emptyText;
    private ScrollView homeScroll;
    private LinearLayout bottomBar;
    private LinearLayout contentLayout;
    private LinearLayout contentLayout2;
    private LinearLayout eventLayout;
    private TextView dateText;
    private TextView headerText;
    private TextView descText;
    /**
     * Spinning animation built in initRefreshAnimation and started on both refresh icons by
     * showWorking.
     */
    private Animation slideAnimation;
    private RelativeLayout barAbove;
    private LinearLayout rootLayout;
    private LinearLayout fragmentContainer;
    private ImageView helpImage;
    private ListView lectureListView;		// 수강정보 리스트
    private ListView mainTabList;                // main tab list
    private View footerView;
    private ImageView mainTabEmptyView;
    private View emptyView;
    private TextView emptyLectureView;
    private ExtensionDialog extensionDialog;
    private PopupWindow pausePopup;
    private LifeTimePkgGuideDialog lifeTimePkgGuideDialog;
    private MarketMoceCheckDialog marketMoceCheckDialog;
    private View alarmPopupView;
    private View popupContentView;
    private TextView tab1Count;
    private TextView tab2Count;
    private TextView tab3Count;
    private TextView tab4Count;
    private TextView tab5Count;
    /**
     * Three icons and three labels indexed 0 to 2 in tab order; selectTab recolors labels and
     * swaps icon drawables by these indexes.
     */
    private ImageView[] tabIcons;
    private TextView[] tabLabels;
    /**
     * Set to this in onCreate; inner listeners and dialogs use it, and the dialog helpers return
     * early while it is null or finishing.
     */
    private MainActivity mainActivity;

    /**
     * One matrix shared by both refresh icons, pre-rotated 90 degrees around the drawable's centre
     * in initRefreshAnimation.
     */
    private Matrix refreshMatrix;
    private float refreshPivotX;
    private float refreshPivotY;
    /**
     * Up to three study plans; slot i holds the i-th entry of the last alarm list, and a null slot
     * is free. hasAlarm, getPlanNameAndTime and isPlanTimeConflict all scan these three slots.
     */
    public StudySchedule[] m_plans;

    private String url;
    private RoadView learningView;
    private int currentPage;

    /**
     * Maps a day offset from the start date given to setIndexes to that day's index in dates, or
     * -1 when the day has no entry yet.
     */
    private int[] dateIndexes;
    /**
     * Video id of the first sample lecture from setMainTab; setSampleIndex copies it into
     * courseCode when sample 1 shows the sample rather than a recent class.
     */
    private String pendingUrl;

    static final Interpolator linearInterpolator = new LinearInterpolator();
    /**
     * Static, so one close of the event notice suppresses it for the rest of the process, across
     * new instances of this activity.
     */
    public static boolean isEventNoticeClosed;
    private NoticeAdapter listAdapter;
    private SimpleDialog simpleDialog;
    private AlarmCaldroidFragment calendar;
    /**
     * Calendar dialog mode chosen by openCaldroid: 0 is view only, 1 reads positions from
     * bookAdapter, 2 from alarmAdapter, 3 picks a first study date for lectureAdapter. b() and
     * onSelectDate branch on it.
     */
    private int mode;
    private boolean isReady;
    /**
     * Index of the selected bottom tab; onResume reselects it and showEventNotice only shows on
     * tab 1.
     */
    private int currentIndex;
    private AlarmAdapter alarmAdapter;
    private AlarmAdapter alarmAdapter2;
    /**
     * Set by setConfirmPause: true while a pause request is being confirmed, false for a release;
     * doPause chooses stop.jsp or start.jsp on it and donePause its success message.
     */
    private boolean isLoading;
    private String courseCode;
    private String courseName;
    private String courseType;
    private int holdCount;       //일시정지 횟수
    /**
     * First study date picked in calendar mode 3, as yyyy-MM-dd; openCaldroid resets it to null,
     * and b() refuses to confirm while it is null.
     */
    private String cachedKey = null;
    private AlarmCaldroidListener calendarListener;
    /**
     * Alarm row index saved by confirmRemove and read later by removeAlarm.
     */
    private int removeIndex;
    private String currentTitle;
    private LectureListAdapter realSeriesAdapter;
    /**
     * Lecture rows for the popup: a free-lecture placeholder at index 0, then the active list,
     * then the done list; positions into it are used as selectedPosition.
     */
    private List<ProductList.ProductDetail> lectureItems;
    /**
     * Position passed to openCaldroid; isPlanTimeConflict compares it with plan slot numbers to
     * skip the plan being edited.
     */
    private int pageIndex;
    /**
     * Set by hasAlarm to the matching plan slot or to the first free one; openCaldroid uses it to
     * pick the default color and as m_pos2.
     */
    private int itemCount;
    private LectureSelAdapter bookAdapter;
    /**
     * Study length in days from lectureAdapter.getSdays, added to a chosen first date to show the
     * period end.
     */
    private int dayOffset;


    ProductList courseModel;
    private LecturePopupAdapter lectureAdapter; //강좌 선택 popup adapter
    private String accessToken;
    private LectureAdapter courseAdapter;
    private String deviceId;
    private int currentMediaIndex;

    private int imgDuration;
    private int rollUnit;

    private String authYn;
    private String auth1BTN;
    private String authMsg;
    /**
     * Parallel lists: entry i of dates has up to three plan colors in dateColors1..3 and a key in
     * colorKeys; they are rebuilt together in onGetAlarmsJTaskCallback and passed to the calendar.
     */
    ArrayList<String> colorKeys, dateColors1, dateColors2, dateColors3;
    ArrayList<Date> dates;
    private static final int highlightColor = Color.parseColor("#FFffd232");
    private static final int darkColor      = Color.parseColor("#FF171717");
    private ImageView profileImage;
    /**
     * Static unread push count, set from the server in loadPushList and shown by
     * updatePushCountBadge.
     */
    public static int sPushNewCount;

    private ArrayList<NotificationList.Notification2> pushItems = new ArrayList<>();
    private PushListAdapter pushAdapter;

    private static final int REQ_LOGIN = 1000;
    private static final int REQ_MODIFY = 1003;
    private static final String EXTRA_MODE = "MODE";
    private static final String EXTRA_URL = "URL";
    private static final String MENU_FAQ = "FAQ";
    private static final String MENU_NOTICE = "NOTICE";
    private static final String MENU_ONETOONE = "1:1";
    private static final String MENU_QNA = "QNA";
    private static final String MENU_ORDER = "ORDER";
    /**
     * Appended to the referral page path before the idnum query.
     */
    private static final int REFER_INDEX = 18;
    private static final String N_URL_MY_RECOMM_CODE = "https://m.learnapp.example/event/appfrienddetail/";
    private static final String URL_HELP = "https://m.learnapp.example/api/userguide.jsp";
    private static final String PACKAGE_VOCA = "kr.co.pelvatix.voca";
    private static final String URL_HOMEPAGE = "https://www.learnapp.example";
    private static final String PACKAGE_NAVER_CAFE = "com.nhn.android.navercafe";
    private static final String URL_NAVER_CAFE = "https://cafe.naver.com/learnappcafe";
    private static final String URI_NAVER_CAFE_APP = "navercafe://cafe?cafeUrl=learnappcafe&appId=kr.co.pelvatix.mobile";
    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String URL_FACEBOOK = "https://www.facebook.com/learnapp";
    private static final String PACKAGE_INSTAGRAM = "com.instagram.android";
    private static final String URL_INSTAGRAM = "https://instagram.com/learnapp_english";
    private static final String PACKAGE_YOUTUBE = "com.google.android.youtube";
    private static final String URL_YOUTUBE = "https://www.youtube.com/user/learnappeng";

    private TextView categoryView;
    private TextView headerTitle;

    /**
     * Raw JSON of the last my-rooms response; getAnnounceText, getCateaSeq and isStopAble parse it
     * again on each call, and the lecture adapters receive it whole.
     */
    private String lectureJson = null;
    /**
     * Pause length chosen in endSpinner, 1 to 20; 0 means the label row is selected and no length
     * is set.
     */
    private int dayCount = 0;
    private int startDay = 0;           //일시정지 시작일의 일
    private int startYearOffset = 0;    //일시정지 시작 연도 (1: 올해)
    private int startMonth = 0;          //일시정지 시작일의 월
    /**
     * Which sample tab is highlighted, 1 or 2; setMainTab reapplies it after loading new sample
     * data.
     */
    private int lastIndex = 1;


    /**
     * Position in lectureAdapter of the lecture shown in the lecture room; -1 until
     * executeMyroomsR2 or showLecture sets it. Position 0 is the free-lecture placeholder.
     */
    private int selectedPosition = -1;
    /**
     * Position counter from goRecentClass's scan, copied into selectedPosition when the launched
     * lecture returns RESULT_OK.
     */
    private int cachedPosition = -1;

    private LifeTimePkgGuideDialog couponManager = null;
    private MarketMoceCheckDialog billingManager = null;

    private final int itemLimit = 3;
    /**
     * One listener for most clickable views on the screen, the side popup and the popups; it
     * switches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While showWorking's busy state is on, every click through this listener is dropped
            // until doneWorking clears the flag.
            if (alarmEnabled) {
                return;
            }

            Intent intent = new Intent(MainActivity.this, QActivity.class);
            // Read on each click, so a login or logout since the screen was created is reflected.
            boolean loggedIn = AppPreferences.getPrefBoolean(MainActivity.this, "G_LOGGED_IN");
            switch (v.getId()) {

                case R.id.txt_sample:
                    goRecentClass();
                    break;

                // A null courseCode means setSampleIndex put the user's recent class in this slot,
                // so the click reopens it; otherwise courseCode holds a sample video id passed to
                // openUrl.
                case R.id.img_sample:
                    if (courseCode == null) {
                        goRecentClass();
                    } else if (kr.co.pelvatix.mobile.realseries.lecture.BratetixUtils.isMobile(MainActivity.this)) {
                        PopupUtils.playInfo2(MainActivity.this);
                    } else {
                        openUrl(courseCode);
                    }
                    break;

                // Taps on the pause popup outside the reason field hide the soft keyboard.
                case R.id.ll_info:
                case R.id.pause_popup_content:
                case R.id.ll_above:
                case R.id.ll_below:
                    // 인풋창이 아닌 부분 클릭 시 키보드내림
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(reasonInput.getWindowToken(), 0);
                    break;

                case R.id.img_menu:
                    sidePop();
                    break;

                case R.id.ll_icon1:
                    // A null launch intent means the package is not installed, so the user is
                    // asked to open its market page instead.
                    Intent app = getPackageManager().getLaunchIntentForPackage(PACKAGE_VOCA);
                    if (app == null) {
                        showConfirmDialog("market://details?id="+PACKAGE_VOCA);
                    } else {
                        app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(app);
                    }
                    break;
                case R.id.ll_icon2:
                    openUrl3(URL_HOMEPAGE);
                    break;
                case R.id.img_line1:
                case R.id.txt_sample1:
                case R.id.ll_sample1:
                    setSampleIndex(1);
                    break;
                case R.id.img_line2:
                case R.id.ll_sample2:
                case R.id.txt_sample2:
                    setSampleIndex(2);
                    break;
                case R.id.ll_icon3:
                    PackageManager pm = getPackageManager();
                    // Each social link prefers the installed app via openExternalUrl and falls
                    // back to the web page.
                    if (pm.getLaunchIntentForPackage(PACKAGE_NAVER_CAFE) == null) {
                        openUrl3(URL_NAVER_CAFE);
                    } else {
                        openExternalUrl(URI_NAVER_CAFE_APP, URL_NAVER_CAFE);
                    }
                    break;
                case R.id.ll_icon4:
                    Intent facebook = getPackageManager().getLaunchIntentForPackage(PACKAGE_FACEBOOK);
                    if (facebook == null) {
                        openUrl3(URL_FACEBOOK);
                    } else {
                        openExternalUrl("fb://page/100000000000000", URL_FACEBOOK);
                    }
                    break;

                case R.id.ll_icon5:
                    Intent bandapp = getPackageManager().getLaunchIntentForPackage("com.nhn.android.band");
                    if (bandapp == null) {
                        openUrl3("https://band.us/@learnapp");
                    } else {
                        openExternalUrl("bandapp://band/10000000", "https://band.us/@learnapp");
                    }
                    break;

                // m_func_mode, set by showLecture, picks the action: 0 opens the pause form, 1
                // asks to confirm a release, 2 opens the calendar in first-start mode 3; mode 3
                // does nothing here.
                case R.id.txt_func:
                    if (m_func_mode == 0) {
                        showPausePopup();
                    } else if (m_func_mode == 1) {
                        setConfirmPause(false);
                    } else if (m_func_mode == 2) {
                        openCaldroid(false, selectedPosition, 3);
                    }
                    break;

                case R.id.txt_cancel4: pausePopup.dismiss(); break;
                case R.id.ll_pay1:
                    // Order and coupon screens require login; guests get the login prompt instead.
                    if (loggedIn) {
                        intent.putExtra(MainActivity.EXTRA_MODE, MainActivity.MENU_ORDER);
                        startActivity(intent);
                    } else  {
                        PopupUtils.loginInfo();
                    }
                    break;
                case R.id.ll_pay2:
                    if (loggedIn) {
                        Intent intent1 = new Intent(MainActivity.this, CouponActivity.class);
                        startActivity(intent1);
                    } else {
                        PopupUtils.loginInfo();
                    }
                    break;
                case R.id.ll_center1:
                case R.id.txt_notice2:
                    intent.putExtra(MainActivity.EXTRA_MODE, MainActivity.MENU_NOTICE);
                    startActivity(intent);
                    break;
                case R.id.ll_center2:
                    intent.putExtra(MainActivity.EXTRA_MODE, MainActivity.MENU_FAQ);
                    startActivity(intent);
                    break;
                case R.id.ll_center3:
                    if (loggedIn) {
                        intent.putExtra(MainActivity.EXTRA_MODE, MainActivity.MENU_ONETOONE);
                        startActivity(intent);
                    } else {
                        PopupUtils.loginInfo();
                    }
                    break;
                case R.id.ll_center4:
                    if (loggedIn) {
                        intent.putExtra(MainActivity.EXTRA_MODE, MainActivity.MENU_QNA);
                        startActivity(intent);
                    } else {
                        PopupUtils.loginInfo();
                    }
                    break;
                case R.id.ll_center5:
                    // 추천인 코드 페이지
                    if (loggedIn) {
                        // Builds the referral page from the base path, REFER_INDEX and the user's
                        // idnum as a query parameter.
                        String urlMyRecommCode = N_URL_MY_RECOMM_CODE + REFER_INDEX
                                + "?idnum=" + AppUtils.getIdnum(mainActivity, false);

                        Logger.debug("MainActivity, onCL, R.id.ll_center1, url_my_recomm_code = " + urlMyRecommCode);
                        WebActivity.startActivity(mainActivity, urlMyRecommCode, null);
                    } else {
                        PopupUtils.loginInfo();
                    }
                    break;
                case R.id.ll_center6:
                    // 이용 가이드
                    intent = new Intent(getApplicationContext(), WebActivity.class);
                    intent.putExtra(MainActivity.EXTRA_URL, MainActivity.URL_HELP);

                    startActivity(intent);
                    break;
                case R.id.img_set:
                    //프로필 편집
                    if (loggedIn) {
                        startActivityForResult(new Intent(MainActivity.this, ProfileActivity.class), MainActivity.REQ_MODIFY);
                    } else {
                        PopupUtils.loginInfo();
                    }
                    break;
                case R.id.ll_login:
                    // 로그인
                    startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), REQ_LOGIN);
                    break;
                case R.id.txt_join:
                    // The same button reads as logout for members and join for guests, matching
                    // the text set in updateProfile and showGuestView.
                    if (loggedIn) {
                        PopupUtils.logoutInfo();
                    } else {
                        showMessageDialog();
                    }
                    break;
                case R.id.img_owner:
                    if (!loggedIn) {
                        PopupUtils.loginInfo();
                    }
                    break;
                case R.id.ll_q1:
                    // 카카오톡 채널 상담
                    Intent kakao = getPackageManager().getLaunchIntentForPackage("com.kakao.talk");
                    if (kakao != null) {
                        Intent adFreeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaoplus://plusfriend/friend/@learnapp"));
                        startActivity(adFreeIntent);
                    } else {
                        openUrl3("https://goto.kakao.com/@learnapp");
                    }
                    break;
                case R.id.ll_q2:
                    // 전화 상담
                    openUrl3("tel://0000000000");
                    break;
                case R.id.txt_cancel1:
                    lecturePopup.dismiss();
                    break;
                case R.id.txt_cancel2:
                    helperPopup.dismiss();
                    // A fresh adapter clears every selection made in the helper popup, so
                    // cancelling discards them.
                    bookAdapter = null;
                    bookAdapter = new LectureSelAdapter(MainActivity.this);
                    helperList.setAdapter(bookAdapter);
                    break;
                case R.id.txt_ok1:
                    // mSelectedPosition is -1 until a row is tapped; completed courses are refused
                    // before the lecture room switches.
                    int position = lectureAdapter.mSelectedPosition;

                    if (position == -1) {
                        PopupUtils.info("강좌를 선택해 주세요.");
                        break;
                    }

                    if (lectureAdapter.isDone(position)) {
                        PopupUtils.info("수강 완료 강좌입니다.");
                        break;
                    }

                    changeLectureList(position);
                    lecturePopup.dismiss();
                    break;
                case R.id.txt_cat:
                    requestMyRooms();
                    break;
                case R.id.txt_lecture:
                    // On the lecture tab this button opens the lecture picker; on the alarm tab it
                    // opens the calendar read-only.
                    if (currentIndex == 1) {
                        loadLecturePopup();
                    } else {
                        openCaldroid(true, -1, 0);
                    }
                    break;
                case R.id.txt_ok2:
                    // Sends add and remove requests for the chosen courses, then resets the
                    // selection adapter as on cancel.
                    setNewAlarms();
                    helperPopup.dismiss();

                    bookAdapter = null;
                    bookAdapter = new LectureSelAdapter(MainActivity.this);
                    helperList.setAdapter(bookAdapter);
                    break;
                case R.id.txt_ok3:
                    alarmPopup.dismiss();
                    break;
                case R.id.txt_ok4:
                    // 일시정지 신청
                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.hideSoftInputFromWindow(reasonInput.getWindowToken(), 0);
                    // Validation runs in a fixed order and stops at the first failure: pause
                    // count, reason, all three start-date fields, day count, then the date range.
                    String reason = reasonInput.getText().toString().trim();

                    // holdCount comes from showLecture for the selected lecture; three earlier
                    // pauses block a fourth.
                    if (holdCount >= 3) {
                        PopupUtils.info("일시정지는 최대 3회까지 가능합니다.");
                        break;
                    }

                    if (reason.equals("")) {
                        PopupUtils.info("일시정지 사유를 입력해 주세요.");
                        break;
                    }

                    if (startYearOffset == 0 || startMonth == 0 || startDay == 0) {
                        PopupUtils.info("일시정지 시작일을 입력해 주세요.");
                        break;
                    }

                    if (dayCount == 0) {
                        PopupUtils.info("일시정지 일수를 선택해 주세요.");
                        break;
                    }

                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                    int currYear = cal.get(Calendar.YEAR);
                    // startYearOffset 1 means the current year and 2 the next, so offset 2 in year
                    // Y gives Y + 1.
                    int startYear = currYear + startYearOffset - 1;
                    String startDate = new String();

                    startDate = String.format("%04d.%02d.%02d", startYear, startMonth, startDay);

                    try {
                        Date currDate = cal.getTime();
                        // The start date parses to midnight while currDate carries the time of
                        // day, so choosing today is rejected here and tomorrow is the first date
                        // accepted.
                        Date beginDate = dateFormat.parse(startDate);

                        if (currDate.after(beginDate)) {
                            PopupUtils.info("일시정지는 내일 이후부터 가능합니다.");
                            break;
                        }

                        // cal now moves six months ahead of the current moment; a start later than
                        // that is rejected.
                        cal.add(Calendar.MONTH, 6);

                        if (cal.getTime().before(beginDate)) {
                            PopupUtils.info(getText(R.string.pause_popup_info).toString());
                            break;
                        }

                        // Only marks the request as a pause and hands it to the confirm popup; no
                        // request is sent in this method.
                        setConfirmPause(true);
                    } catch (Exception e) {
                        // A parse failure is printed and the click ends with no message to the
                        // user.
                        e.printStackTrace();
                    }
                    break;
                case R.id.input_year:
                    yearSpinner.performClick();
                    break;
                case R.id.input_month:
                    monthSpinner.performClick();
                    break;
                case R.id.input_day:
                    daySpinner.performClick();
                    break;
                case R.id.input_end:
                    endSpinner.performClick();
                    break;
                case R.id.ll_instagram_container:
                    Intent instagram = getPackageManager().getLaunchIntentForPackage(PACKAGE_INSTAGRAM);
                    if (instagram == null) {
                        openUrl3(URL_INSTAGRAM);
                    } else {
                        openExternalUrl("instagram://user?username=learnapp_english", URL_INSTAGRAM);
                    }
                    break;
                case R.id.ll_youtube_container:
                    Intent youtube = getPackageManager().getLaunchIntentForPackage(PACKAGE_YOUTUBE);
                    if (youtube == null) {
                        openUrl3(URL_YOUTUBE);
                    } else {
                        openExternalUrl("vnd.youtube:learnappeng", URL_YOUTUBE);
                    }
                    break;
                case R.id.img_setting:
                    if (loggedIn) {
                        Intent intent1 = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(intent1);
                        sidePopup.dismiss();
                    } else {
                        PopupUtils.loginInfo();
                    }
                    break;
                case R.id.ll_menu1:
                    // The home tab is open to guests; the lecture and alarm tabs require login.
                    selectTab(0);
                    break;
                case R.id.ll_menu2:
                    if (loggedIn) {
                        selectTab(1);
                    } else {
                        PopupUtils.loginInfo();
                    }
                    break;
                case R.id.ll_menu3:
                    if (loggedIn) {
                        selectTab(2);
                    } else {
                        PopupUtils.loginInfo();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 진행률을 액티비티 progress에 반영하는 WebChromeClient
    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports 0 to 100 and Activity.setProgress expects 0 to 10000, so 45 becomes
            // 4500.
            MainActivity.this.setProgress(newProgress * 100);
        }

        @Override
        public void onCloseWindow(WebView window) {
            // The URL is read and dropped, so closing a window has no further effect here.
            window.getUrl();
        }
    }

    private SimpleDialog audioHolder = null;
    private boolean alarmEnabled = false;

	private MainActivity activity;

	private TextView startDateText;			// 시작일
	private TextView historyText;
	private ImageView arrowImageView;
	
	private ImageView headerIcon;
	private ImageView footerIcon;


	private AlarmCaldroidFragment alarmDialog;
	private AlarmAdapter dayAdapter;

	private RoadView webView;
	private String bannerHost;

	/**
	 * Static holder that lets the general notice and the event notice arrive in any order; the
	 * received flags are set even when an error stores null, so waiting code can tell a failed
	 * fetch from a pending one.
	 */
	private static class NoticeState {
		public static JSONObject receivedNotice = null;
		public static JSONObject receivedEventNotice = null;
		public static boolean isReceivedNotice = false;
		public static boolean isReceivedEventNotice = false;
		public static boolean isOnWaitForResponseFromServerToShowEventNotice = false;
		/**
		 * Called at the start of loadNotices so results from an earlier load do not count for the
		 * new one.
		 */
		public static void clear() {
			receivedNotice = null;
			receivedEventNotice = null;
			isReceivedNotice = false;
			isReceivedEventNotice = false;
			isOnWaitForResponseFromServerToShowEventNotice = false;
		}
		public static boolean receivedAllNoticesFromServer() {
			// True only when both JSON bodies are non-null; an error response counts as received
			// but makes this false.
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
	/**
	 * Marks every day from max(today, plan start) to plan end whose weekday is in the plan's
	 * m_wdays with the plan's color, adding new days to the parallel lists or adding the color to
	 * days already there.
	 */
	private void addPlanColors(StudySchedule plan) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String beginDate = dateFormat.format(cal.getTime());
		String from = dateFormat.format(plan.m_from);
		// Both strings are zero-padded yyyy-MM-dd, so string order equals date order and the later
		// of today and the start wins.
		if(beginDate.compareTo(from) <= 0)
			beginDate = from;

		DateTime begin = new DateTime(beginDate);
		DateTime end = CalendarHelper.convertDateToDateTime(plan.m_to);

		// Rebuilds dateIndexes relative to begin, so index 0 below is begin's day.
		setIndexes(begin, end);

		Logger.d("addColor begins.." + plan.m_name);
		boolean weeks[] = new boolean[7];
		// Wrapping in commas lets indexOf match a whole day name rather than part of a longer
		// token.
		String wdays = "," + plan.m_wdays + ",";
		for(int i = 0; i < 7; i++) {
			// Calendar.SUNDAY is 1, so these comparisons just label slots: weeks[0] is Sunday,
			// weeks[1] Monday and so on to weeks[6] Saturday, matching date4j's getWeekDay of 1
			// for Sunday. A Monday gives getWeekDay 2, slot 1, label 월.
			String d = i == Calendar.SUNDAY ? "월" : i == Calendar.MONDAY ? "화" : i == Calendar.TUESDAY ? "수"
			: i == Calendar.WEDNESDAY ? "목" : i == Calendar.THURSDAY ? "금" : i == Calendar.FRIDAY ? "토" : "일";
			if(wdays.indexOf("," + d + ",") >= 0)
				weeks[i] = true;
			else
				weeks[i] = false;
		}

		// Day offset of begin from the start used by setIndexes, incremented before use so the
		// first day is 0.
		int index = -1;
		while(begin.lteq(end)) {
			int day = begin.getWeekDay();
			index++;

			if(weeks[day - 1]) {
				// -1 means the day is not in dates yet: append it with null color slots, store the
				// color, and record its new index so a later plan adds to the same entry.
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
		// Shows the day's plan list over the calendar dialog's view, dimming what lies behind it.
		alarmPopup.showAtLocation(alarmDialog.getView(), Gravity.CENTER, 0, 0);
		PopupUtils.addDim(this, alarmPopup);

		if(dayAdapter.getCount() != 0) {
			int height = AppUtils.getItemHeight(alarms2List, 1);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)alarms2List.getLayoutParams();
			// Sizes the list to fit every row plus 2 px each; three rows of 40 px give 126 px.
			params.height = (height + 2) * dayAdapter.getCount();
		}
	}
	private void updateDateRangeText() {
		// Any unset field clears both result texts; all four come from the spinners, where 0 means
		// the label row.
		if(startYearOffset == 0 || startMonth == 0 || startDay == 0 || dayCount == 0) {
			holdDateText.setText("");
			detailText.setText("");
			return;
		}
		Calendar end = Calendar.getInstance();
		Calendar start = Calendar.getInstance();

		int year = start.get(Calendar.YEAR);
		SimpleDateFormat  dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat  df = new SimpleDateFormat("yyyy.MM.dd");

		try {
			// Course end date for the selected lecture; a bad date or missing row ends in the
			// catch with both texts left as they were.
			Date to = dateFormat.parse(lectureAdapter.getTo(selectedPosition));
			end.setTime(to);

			String d = new String();
			d = String.format("%04d-%02d-%02d", year + startYearOffset-1, startMonth, startDay);
			Date from = dateFormat.parse(d);
			start.setTime(from);

			// Both dates move forward by the pause length: the pause end is start plus dayCount,
			// and the course end is extended by the same count. A start on day 10 with dayCount 5
			// shows day 15.
			end.add(Calendar.DATE, dayCount);
			start.add(Calendar.DATE, dayCount);

			holdDateText.setText(df.format(start.getTime()));
			detailText.setText(df.format(end.getTime()));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void changeLectureList(int seq) {
		Logger.d("MainActivity, changeLectureList, mLecturePopupAdapter.getCount() = " + lectureAdapter.getCount() +  ", position = " + seq);
		// Out-of-range positions fall back to 1, the first real course after the placeholder; with
		// 4 rows, position 4 becomes 1.
		if (lectureAdapter.getCount() <= seq) {
			seq = 1;
		}
		int lectureSeq, cateASeq;
		lectureSeq = lectureAdapter.getSeq(seq);
		Logger.d("MainActivity, changeLectureList, error check - 01, seq = " + lectureSeq);
		cateASeq = getCateaSeq(lectureSeq,lectureJson);
		Logger.d("MainActivity, changeLectureList, error check - 02, cateASeq = " + cateASeq);
		// Saves the lecture's seq so executeMyroomsR2 can restore this choice later, using the
		// placeholder's seq when the position is past the end of lectureItems.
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
		// Removing the stored header first means it is never added twice when the list switches
		// between the two adapter types.
		lectureListView.removeHeaderView((View) lectureListView.getTag());
		// Category 57 and 58 courses use the real-series adapter with its header; every other
		// category uses LectureAdapter without it.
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
		// While the lecture-room guide overlay is up, the extension dialog is hidden.
		if(mMainTab2GuideLayout != null && mMainTab2GuideLayout.getVisibility() == View.VISIBLE) {
			Logger.d("MainActivity, checkApplyForExtensionOfLecture, 현재 내강의실 가이드 보이는 상태~~~, return~!");
			showApplyForExtensionDialog(false);
			return;
		}
		
		// Position 0 is the free-lecture placeholder and -1 means none chosen, so both hide the
		// dialog.
		if(lectureAdapter == null || selectedPosition <= 0) {
			Logger.d("MainActivity, checkApplyForExtensionOfLecture, 패키지 리스트 셋팅이 안된 상태~~~, return~!");
			showApplyForExtensionDialog(false);
			return;
		}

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
	
	/**
	 * 이벤트 공지를 이미 받았으면 바로 보여주고, 아니면 서버 응답을 기다리도록 표시해 둔다.
	 */
	private void showEventNoticeWhenReady() {
		// When the event notice has not arrived, the flag makes loadEventNotice's callback show it
		// once it does.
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
		// Converts the dialog's 12-hour time to minutes since midnight; hour % 12 maps 12 AM to 0
		// and 12 PM to 12, so 7:45 PM gives (7 + 12) * 60 + 45 = 1185.
		int tmp_hour = alarmDialog.m_hour % 12;
		if (!alarmDialog.m_is_am) {
        	tmp_hour += 12;
		}
		
		int val1 = tmp_hour * 60 + alarmDialog.m_minute;
		
		String wdaysOfAlarmDialog = alarmDialog.m_wdays;
		
		// 최대 3개의 플래너(일정)를 검사함.
		for(int i = 0; i < 3; i++) {
			// 먼저 NULL 여부부터 확인함.
			if(m_plans[i] == null)
				continue;
			
			boolean bConflictWeeks = false;

			// The other plan's days are comma-separated; any one found in the dialog's day string
			// marks the days as overlapping.
			StringTokenizer st = new StringTokenizer(m_plans[i].m_wdays,",");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if(wdaysOfAlarmDialog.indexOf(token) >= 0){
					bConflictWeeks = true;
					break;
				}
			}
			// 남는건 요일이 겹치는 경우임. 그런경우는 시간을 비교해서 중복 등록여부를 확인한다.
			if(bConflictWeeks) {
				tmp_hour = m_plans[i].m_hour % 12;
				if(!m_plans[i].m_is_am) {
		        	tmp_hour += 12;
					}

				int val2 = tmp_hour * 60 + m_plans[i].m_minute;
				// Signed difference in minutes; plans at 7:45 PM and 8:10 PM differ by 25 and
				// conflict, while 7:45 PM and 8:20 PM differ by 35 and do not.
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
			// The flag defaults to true and is not cleared here; the guide result (request 100)
			// triggers loadNotices in onActivityResult, so notices appear after the guide closes.
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("URL", "https://m.study-app.example/api/userguide.jsp");
			startActivityForResult(intent, 100);
		} else {
			loadNotices();
		}
	}

	private void setConfirmPause(boolean isEnabled) {
		// Records whether the pending confirmation is a pause or a release before the confirm
		// popup is shown.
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
		// A null color gives a null name, which onSelectDate treats as no plan in that slot.
		if(color == null) {
			plans[0] = null;
			plans[1] = "";
			return plans;
		}
		for(int i = 0; i < 3; i++) {
			// Scanning stops at the first empty slot, so plans after a gap are not searched; an
			// unmatched color leaves both entries null.
			if(m_plans[i] == null)
				break;
			
			if(!color.equals(m_plans[i].m_color))
				continue;
			
			plans[0] = m_plans[i].m_name;
			// Hour -1 means the plan has no alarm time yet.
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
			// Every entry is scanned, so if two entries share the seq the last one's text wins;
			// only the first package of an entry is read.
			for(int i = 0; i<end; i++) {
				JSONObject obj = array.getJSONObject(i);
				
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
			// A missing key or bad JSON ends here with whatever text was found before the error,
			// often an empty string.
			return ANNOUNCE_TEXT;
		}
	}
	private int getCateaSeq(int position, String json) {
		JSONObject o;
		// 0 is returned when no entry matches or parsing fails, which changeLectureList and
		// showLecture treat as an ordinary category.
		int cateASeq = 0;
		try {
			o = new JSONObject(json);
			JSONArray array = o.getJSONArray("list");
			
			int end = array.length();
			for(int i = 0; i<end; i++) {
				JSONObject obj = array.getJSONObject(i);
				
				if(position == obj.getInt("seq")) {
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
		// Defaults to allowed; only an exact "N" for a matching entry turns it off, and parse
		// errors leave it true.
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
		// The popup is shown right after the request is queued, before any response, so it appears
		// with whatever list it already holds.
		new ApiTask(url, this, "MY_ROOMS_FOR_HELPER").execute();
		Logger.d(url);

		helperPopup.showAtLocation(footerView, Gravity.CENTER, 0, 0);
		PopupUtils.addDim(this, helperPopup);
	}

	/*
	* 새로고침 아이콘 회전 애니메이션 초기화
	*/
	private void initRefreshAnimation() {
		// footerView must already exist, so initDrawerAndPopups has to run first; the two refresh
		// icons, one on the main layout and one in the helper popup, share a matrix and the
		// animation.
		closeIcon = (ImageView) findViewById(R.id.img_refresh);
		bottomBar = (LinearLayout) findViewById(R.id.ll_refresh);
		closeIcon.setScaleType(ImageView.ScaleType.MATRIX);

		arrowIcon = (ImageView) footerView.findViewById(R.id.img_refresh);
		arrowIcon.setScaleType(ImageView.ScaleType.MATRIX);
		refreshMatrix = new Matrix();
		closeIcon.setImageMatrix(refreshMatrix);
		arrowIcon.setImageMatrix(refreshMatrix);

		// Two full turns (720 degrees) every 1200 ms about the view's centre, repeating until
		// stopped.
		slideAnimation = new RotateAnimation(0.0f, 360.0f* 2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		slideAnimation.setInterpolator(linearInterpolator);
		slideAnimation.setDuration(1200);
		slideAnimation.setRepeatCount(Animation.INFINITE);
		slideAnimation.setRepeatMode(Animation.RESTART);

		Drawable drawable = getResources().getDrawable(R.drawable.refresh_data);
		// Pivot at the drawable's centre, so the initial 90-degree matrix turns the icon in place.
		refreshPivotX = Math.round(drawable.getIntrinsicWidth() / 2f);
		refreshPivotY = Math.round(drawable.getIntrinsicHeight() / 2f);

		refreshMatrix.setRotate(90, refreshPivotX, refreshPivotY);
	}

    private void setUniqueItem(int index, String m)
    {
        //중복제거
        if(m.equals(dateColors1.get(index)) || m.equals(dateColors2.get(index)) || m.equals(dateColors3.get(index)) ) return;

        if(dateColors1.get(index)==null) dateColors1.set(index,m);
        else if(dateColors2.get(index)==null) dateColors2.set(index,m);
        else dateColors3.set(index,m);
    }

    private ListView secondTabList, thirdTabList, fourthTabList, fifthTabList, sixthTabList;


    private static final int lightColor = Color.parseColor("#FFffd232");
    private TextView    inputYearText,inputMonthText,dayText;

    private View         headerView;
    private String pendingValue, pendingKey, pendingType;
    private String pushReceiver;
    private String pushTitle;
    private String pushBody;
    private Animation animation;

    private void loadEventNotice()
    {
        // An error is recorded as a received null notice, so nothing keeps waiting for it.
        RestClient.NoticeApi.getAppEventNotice(this, new RestClient.ResultCallback() {
            @Override
            public void error(String result) {
                super.error(result);

                NoticeState.setReceivedEventNotice(null);
            }

            @Override
            public void execute(JSONObject v) {
                // 이벤트 공지사항을 받았을 때,
                // 팝업을 보여달라는 요청을 기다리는 중이면 보여준다.
                NoticeState.setReceivedEventNotice(v);
                // Shows the popup only if the notice flow reached the event step before this
                // response arrived.
                if (NoticeState.isOnWaitForResponseFromServerToShowEventNotice == true) {
                    showEventNotice();
                }
            }
        });
    }

    private void loadNotices() {
        // 이벤트 공지사항은 우선 먼저 조회했다가 나중에 이용한다.
        NoticeState.clear();//로딩해야하니까

        String versionCode = "-1";
        try {
            // The app's version code goes with the notice request; "-1" is sent if the package
            // lookup fails.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = String.valueOf(packageInfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RestClient.NoticeApi.getAppNotice(this, new RestClient.ResultCallback() {
            @Override
            public void error(String result) {
                super.error(result);
                NoticeState.setReceivedNotice(null);
            }

            @Override
            public void execute(JSONObject v) {
                NoticeState.setReceivedNotice(v);

                NoticeList r = JsonHelper.toObject(v, NoticeList.class);
                // Only the newest entry, the first in the list, is considered.
                if (r.list.size() > 0) {
                    NoticeList.Notice notice = r.list.get(0);
                    boolean isRead = AppPreferences.NoticePreferences.isReadNoticeSeq(notice.seq);
                    // An already-read notice ends here, and this path does not go on to
                    // showEventNoticeWhenReady.
                    if (isRead == true) {
                        // 이미 확인했던 공지사항입니다.
                        return;
                    }

                    // Both buttons continue to the event notice; the second also stores the seq so
                    // the notice is skipped next time.
                    PopupWindow window = PopupHelper.initNotice(MainActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 닫기 클릭시
                            showEventNoticeWhenReady();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 다시는 보지 않기 클릭시
                            AppPreferences.NoticePreferences.readNoticeSeq(notice.seq);
                            showEventNoticeWhenReady();
                        }
                    }, notice.title, notice.content);
                    PopupHelper.alert(window);
                } else {
                    showEventNoticeWhenReady();
                }
            }
        }, versionCode);

        // Fetched in parallel with the general notice; NoticeState decides when it may be shown.
        loadEventNotice();
    }

    private void setupSpinners(){

        // 정지일수: 최대 20일까지
        String[] items = new String[21];
        items[0] = "정지일수";
        // Position i is i days, so the selected position is the pause length directly and position
        // 0 means none.
        for(int i=1; i< items.length; i++) items[i] = i + "일";

        ArrayAdapter adapter = new ArrayAdapter<String>(this,R.layout.spinner_row,R.id.spinner_item,items)
        {
            @Override
            public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {


                // Passing null instead of the recycled view makes every row fresh, so a highlight
                // never carries over to another position.
                View v = super.getDropDownView(pos, null, prnt);
                TextView textView = (TextView) v.findViewById(R.id.spinner_item);
                textView.setTypeface(AppUtils.m_regular, Typeface.NORMAL);

                // To set item divider
                ListView listView = null;
                // The parent of drop-down rows is a ListView here; its divider is removed so
                // highlighted rows touch.
                if (prnt != null && prnt instanceof ListView) {
                    try {
                        listView = (ListView) prnt;
                    } catch (Exception e) {

                    }
                    if (listView != null)
                        listView.setDividerHeight(0);
                }



                // Highlights the row equal to the current field value, so the drop-down marks the
                // current choice.
                if (pos == dayCount) {
                    v.setBackgroundColor(lightColor);
                    textView.setTextColor(Color.WHITE);

                } else {
                    v.setBackgroundColor(Color.WHITE);
                    textView.setTextColor(darkColor);
                }
                prnt.setVerticalScrollBarEnabled(false);
                return v;
            }

        };

        endSpinner.setAdapter(adapter);
        endSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onNothingSelected(AdapterView<?> arg0) { }
            public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3){
                String selected = (String)endSpinner.getSelectedItem();
                if(pos==0) {
                    inputEndText.setText("최대 20일까지 가능합니다.");
                    inputEndText.setTextColor(Color.parseColor("#FFb4b4b4"));
                } else{
                    inputEndText.setText(selected);
                    inputEndText.setTextColor(Color.parseColor("#FF363639"));
                }
                // Stored before recomputing the preview so updateDateRangeText sees the new
                // length.
                dayCount = pos;
                updateDateRangeText();
            }
        });


        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        // Calendar.MONTH is zero-based, so month > 6 means August or later; then next year is
        // offered too. In August the list is label, Y, Y + 1.
        int size = 2;
        if( month > 6) size = 3;

        String[] yearItems = new String[size];
        yearItems[0] = "년";
        for(int i=1; i< yearItems.length; i++) {
            // Position i is year + i - 1, matching the startYearOffset arithmetic in the submit
            // check, updateDateRangeText and doPause.
            yearItems[i] = new Integer(year + i - 1).toString();
        }

        ArrayAdapter yearAdapter = new ArrayAdapter<String>(this,R.layout.spinner_row,R.id.spinner_item,yearItems)
        {


            @Override
            public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {


                View v = super.getDropDownView(pos, null, prnt);
                TextView textView = (TextView) v.findViewById(R.id.spinner_item);
                textView.setTypeface(AppUtils.m_regular, Typeface.NORMAL);

                // To set item divider
                ListView listView = null;
                if (prnt != null && prnt instanceof ListView) {
                    try {
                        listView = (ListView) prnt;
                    } catch (Exception e) {

                    }
                    if (listView != null)
                        listView.setDividerHeight(0);
                }



                if (pos == startYearOffset) {
                    v.setBackgroundColor(lightColor);
                    textView.setTextColor(Color.WHITE);

                } else {
                    v.setBackgroundColor(Color.WHITE);
                    textView.setTextColor(darkColor);
                }
                prnt.setVerticalScrollBarEnabled(false);
                return v;
            }
        };

        yearSpinner.setAdapter(yearAdapter);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3){

                String selected = (String)yearSpinner.getSelectedItem();
                if(pos==0) inputYearText.setText("");
                else inputYearText.setText(selected);

                // The position itself becomes the offset: 1 for this year, 2 for next, 0 for none.
                startYearOffset = pos;
                updateDateRangeText();
            }

            public void onNothingSelected(AdapterView<?> arg0) { }


        });

        String[] Items = new String[13];
        Items[0] = "월";
        // Months 1 to 12 sit at the position equal to their number, so the position is the month.
        for(int i=1; i< Items.length; i++) Items[i] = new Integer(i).toString();

        ArrayAdapter adapter2 = new ArrayAdapter<String>(this,R.layout.spinner_row,R.id.spinner_item,Items)
        {
            @Override
            public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {

                View v = super.getDropDownView(pos, null, prnt);
                TextView textView = (TextView) v.findViewById(R.id.spinner_item);
                textView.setTypeface(AppUtils.m_regular, Typeface.NORMAL);

                // To set item divider
                ListView listView = null;
                if (prnt != null && prnt instanceof ListView) {
                    try {
                        listView = (ListView) prnt;
                    } catch (Exception e) {

                    }
                    if (listView != null)
                        listView.setDividerHeight(0);
                }


                if (pos == startMonth) {
                    v.setBackgroundColor(lightColor);
                    textView.setTextColor(Color.WHITE);

                } else {
                    v.setBackgroundColor(Color.WHITE);
                    textView.setTextColor(darkColor);
                }
                prnt.setVerticalScrollBarEnabled(false);
                return v;
            }

        };


        monthSpinner.setAdapter(adapter2);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3){

                String selected = (String)monthSpinner.getSelectedItem();
                if(pos==0) inputMonthText.setText("");
                else inputMonthText.setText(selected);
                // Same position-equals-value rule as the other spinners; 0 means unset.
                startMonth = pos;
                updateDateRangeText();
            }

            public void onNothingSelected(AdapterView<?> arg0) { }


        });

        String[] days = new String[32];
        days[0] = "일";
        // Days 1 to 31 for every month; the position is the day number.
        for(int i=1; i< days.length; i++) days[i] = new Integer(i).toString();

        ArrayAdapter adapter3 = new ArrayAdapter<String>(this,R.layout.spinner_row,R.id.spinner_item,days)
        {
            @Override
            public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {

                View v = super.getDropDownView(pos, null, prnt);
                TextView textView = (TextView) v.findViewById(R.id.spinner_item);
                textView.setTypeface(AppUtils.m_regular, Typeface.NORMAL);

                // To set item divider
                ListView listView = null;
                if (prnt != null && prnt instanceof ListView) {
                    try {
                        listView = (ListView) prnt;
                    } catch (Exception e) {

                    }
                    if (listView != null)
                        listView.setDividerHeight(0);
                }


                if (pos == startDay) {
                    v.setBackgroundColor(lightColor);
                    textView.setTextColor(Color.WHITE);

                } else {
                    v.setBackgroundColor(Color.WHITE);
                    textView.setTextColor(darkColor);
                }
                prnt.setVerticalScrollBarEnabled(false);
                return v;
            }

        };

        daySpinner.setAdapter(adapter3);
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            public void onItemSelected(AdapterView<?> arg0, View arg1,int pos, long arg3){

                String selected = (String)daySpinner.getSelectedItem();
                if(pos==0) dayText.setText("");
                else dayText.setText(selected);
                startDay = pos;
                updateDateRangeText();
            }

            public void onNothingSelected(AdapterView<?> arg0) { }


        });
    }

    // 처리할 앱이 없으면 대체 URL을 연다
    private void openExternalUrl(String url, String fallbackUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starts the intent only when some activity resolves it; the catch covers a handler
            // vanishing between the query and the start.
            if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(intent);
            } else {
                openUrl3(fallbackUrl);
            }
        } catch (ActivityNotFoundException e) {
            openUrl3(fallbackUrl);
        }
    }

    private void loadLecturePopup() {
        Logger.d("MainActivity, lecturePop, START");
        // Busy state blocks clicks through clickListener until a response arrives.
        showWorking();
        RestClient.ClassroomApi.myRooms(this, new RestClient.ResultCallback() {
            @Override
            public void error(String result) {
                Logger.d("MainActivity, lecturePop, error, result = " + result);
                doneWorking();
            }

            @Override
            public void execute(JSONObject v) {
                Logger.d("MainActivity, lecturePop, END");
                String result;
                // A missing or unreadable result field counts as success, so only an explicit
                // non-SUC value reports an error.
                if (v != null && !v.isNull("result")) {
                    try {
                        result = v.getString("result");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = "SUC";
                    }
                } else {
                    result = "SUC";
                }
                if (result.equals("SUC")) {
                    doneWorking();
                    // Rebuilds lectureItems and lectureAdapter from the response before the popup
                    // opens.
                    setLecturePopup(v.toString());
                    lecturePopup.showAtLocation(headerView, Gravity.CENTER, 0, 0);
                    PopupUtils.addDim(mainActivity, lecturePopup);
                } else {
                    doneWorking();
                    info("에러가 발생하였습니다:" + result);
                }
            }
        });
    }

    private void onLogin() {
        // Shows member profile data, then reloads alarms, then stores the login id that
        // loadPushList sends.
        updateProfile();
        setAlarms();
        AppPreferences.setPref(this, "loginId", AppUtils.getIdstr(this, false));
    }

    private void onLogout() {
        // Clears login data, switches the side panel to guest mode, cancels every phone alarm
        // (-1), and clears the stored id.
        AppPreferences.LogoutHelper.logout(lectureItems);
        showGuestView();
        AppUtils.cancelPhoneAlarm(this, -1);
        AppPreferences.setPref(this, "loginId", "");
    }

    // 기본값: 내일 날짜
    private void showPausePopup() {
        // The pause length goes back to its label row, so the submit check asks for it again.
        endSpinner.setSelection(0);
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        // Adding one day rolls over month and year ends: Dec 31 becomes Jan 1 of the next year.
        calendar.add(Calendar.DATE, 1);
        // Tomorrow's year minus this year plus one gives position 1 or 2. Position 2 is only
        // needed when tomorrow is in the next year, and then the month is December, past the month
        // > 6 rule, so the year list has three entries.
        yearSpinner.setSelection(calendar.get(Calendar.YEAR) - thisYear + 1);
        // Zero-based month plus one equals the spinner position for that month.
        monthSpinner.setSelection(calendar.get(Calendar.MONTH) + 1);
        daySpinner.setSelection(calendar.get(Calendar.DATE));
        reasonInput.setText("");
        pausePopup.showAtLocation(emptyView, Gravity.CENTER, 0, 0);
        PopupUtils.addDim(this, pausePopup);
    }

    private void loadPushList() {

        // Uses the id stored by onLogin; a guest has the empty string stored by onLogout.
        String loginId = AppPreferences.getPref(getApplicationContext(), "loginId");
        RestClient.PushApi.getPushList(this, loginId, new RestClient.ResultCallback() {
            @Override
            public void execute(JSONObject v) {

                String result = v.toString();
                NotificationList pushList = new Gson().fromJson(result, NotificationList.class);
                // The server count replaces the local one and the badge is redrawn at once.
                sPushNewCount = pushList.new_count;
                updatePushCountBadge();

                // Replaces the list contents in place, since pushAdapter holds this same list
                // object.
                pushItems.clear();
                pushItems.addAll(pushList.list);
                // The empty label is hidden once items exist; this method does not show it again.
                if(pushItems.size() != 0) findViewById(R.id.txt_empty_push).setVisibility(View.GONE);

                pushAdapter.notifyDataSetChanged();
            }
        });
    }

    public static void decreasePushNewCount() {
        // Never drops below zero.
        if (sPushNewCount > 0) {
            sPushNewCount--;
        }
    }

    private void openClassroom(String url){

        // Opens the fixed today-classroom page in an external viewer, posted to the UI thread so
        // it is safe from callbacks on other threads.
        String path = "/myclass/classroom/today";

            path = "https://m.service.example" + path;

            final String finalPath = path;
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.openUrl3(finalPath);

                }

            };
            runOnUiThread(run);
        }

    // 20초 후 FCM으로 푸시 메시지를 보낸다
    private void sendPushMessage(String to) {
        // Runs on a new thread because it sleeps and does network I/O; the payload takes
        // pushTitle, pushBody and pushReceiver as they are when the thread runs, and display_num
        // "0" makes onCreate open the push drawer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject message = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("title", pushTitle);
                    data.put("body", pushBody);
                    data.put("receiver", pushReceiver);
                    data.put("display_num", "0");
                    message.put("data", data);
                    message.put("to", to);
                    Thread.sleep(20000L);
                    HttpURLConnection connection = (HttpURLConnection) new URL("https://fcm.googleapis.com/fcm/send")
                            .openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.addRequestProperty("Authorization", "key=YOUR_FCM_SERVER_KEY");
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setRequestProperty("Content-type", "application/json");
                    OutputStream outputStream = connection.getOutputStream();
                    outputStream.write(message.toString().getBytes("utf-8"));
                    outputStream.flush();
                    // Reading the response code completes the request; the code is ignored and
                    // failures are only printed.
                    connection.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public int m_func_mode = 0; // 0: normal, 1: paused, 2: start date not set, 3: waiting for start date
    private String sample1ImageUrl;
    private String sample2VideoId;
    private TextView extraText;

    private void showLecture(int index)
    {
        // Becomes the current lecture for the pause, first-start and extension actions.
        this.selectedPosition = index;
        this.dateText.setText(this.lectureAdapter.getTitle(index));

        // The placeholder row shows three free lecture cards instead of the lecture list and
        // period info.
        if(((ProductList.ProductDetail)this.lectureAdapter.getItem(index)).prd_type == ProductList.ProductDetail.PRODUCT_TYPE_FREE)
        {
            findViewById(R.id.layout_free_lecture).setVisibility(View.VISIBLE);
            findViewById(R.id.list_lecture).setVisibility(View.GONE);
            findViewById(R.id.txt_period).setVisibility(View.GONE);
            findViewById(R.id.layout_extra_class_info).setVisibility(View.GONE);

            // Loads three circular thumbnails from image URLs held in string resources.
            Picasso.with(this.mainActivity).load(getString(R.string.img_free_lecture_1)).transform(new CircleTransform()).into((ImageView)findViewById(R.id.img_free_lecture_1));
            Picasso.with(this.mainActivity).load(getString(R.string.img_free_lecture_2)).transform(new CircleTransform()).into((ImageView)findViewById(R.id.img_free_lecture_2));
            Picasso.with(this.mainActivity).load(getString(R.string.img_free_lecture_3)).transform(new CircleTransform()).into((ImageView)findViewById(R.id.img_free_lecture_3));

            findViewById(R.id.layout_free_lecture_1).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    WebActivity.startActivity(MainActivity.this.mainActivity, MainActivity.this.getString(R.string.url_free_lecture_1), R.string.free_lecture_title_1);
                }
            });

            findViewById(R.id.layout_free_lecture_2).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    WebActivity.startActivity(MainActivity.this.mainActivity, MainActivity.this.getString(R.string.url_free_lecture_2), R.string.free_lecture_title_2);
                }
            });

            findViewById(R.id.layout_free_lecture_3).setOnClickListener(new View.OnClickListener()
            {
 
                public void onClick(View view)
                {
                    WebActivity.startActivity(MainActivity.this.mainActivity, MainActivity.this.getString(R.string.url_free_lecture_3), R.string.free_lecture_title_3);
                }
            });
        }
        else if (this.lectureAdapter.isDone(index))
        { 
            findViewById(R.id.layout_free_lecture).setVisibility(View.GONE);
            findViewById(R.id.list_lecture).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_extra_class_info).setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.layout_free_lecture).setVisibility(View.GONE);
            findViewById(R.id.list_lecture).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_lecture_info).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_extra_class_info).setVisibility(View.VISIBLE);

            String month = this.lectureAdapter.getPeriod(index);
            this.periodText.setText("학습기간: " + month);
            this.categoryView.setText("남은기간: " + this.lectureAdapter.getRemainDays(index) + "일");
            adaysText.setText("총 학습 출석일수: " + this.lectureAdapter.getAdays(index) + "일");

            Logger.debug("DEBUG: " + month + ":" + this.lectureAdapter.getTitle(index) + "=>" + index);

            String stop = this.lectureAdapter.getStop(index);
            String start = this.lectureAdapter.getStart(index);
            int rdays = this.lectureAdapter.getRdays(index);
            int purSeq = this.lectureAdapter.getSeq(index);
            
            boolean isStopAble = isStopAble(purSeq, lectureJson);

            this.contentLayout2.setVisibility(View.VISIBLE);  

            this.funcText.setVisibility(View.VISIBLE);
			
            // Checked in this order: paused, days left before start, start not set, otherwise
            // normal. goRecentClass derives its lecture state in the same order.
            if (stop != null && stop.equals("1"))
            {
            	this.funcText.setText("일시정지 해제");
                this.m_func_mode = 1;	
                // In paused mode the button text and mode are set but the button itself is hidden.
                this.funcText.setVisibility(View.GONE);
            }
            else if (rdays > 0)
            {
            	this.funcText.setText("학습시작일 D-" + new Integer(rdays));
                this.m_func_mode = 3;	
            }
            else if (start != null && start.equals("-1"))
            {
            	this.funcText.setText("학습시작일 지정");
                this.periodText.setText("학습대기기간: " + month);
                this.m_func_mode = 2;	
            }
            else
            {      
               	// In the normal state the button ends up hidden whatever isStopAble returns.
               	if(!isStopAble)
                    this.funcText.setVisibility(View.GONE);
               	
            	this.funcText.setText("일시정지");
                this.m_func_mode = 0;	//수강일시중지상태없음
                this.funcText.setVisibility(View.GONE);
            }
            // Category 57 or 58 gets its special notice text; otherwise the default string
            // resource is used.
            int productCategory = getCateaSeq(purSeq, lectureJson);
            String infoText = getString(R.string.common_string02);
            
            // categories 57 and 58 are special courses with their own notice
            String day_info;
            if(productCategory==57||productCategory==58) day_info ="\u203b \uc2a4\ud398\uc15c \uacfc\uc815\uc740 \ucd5c\ucd08 \uc218\uac15\uc2dc\uc791\uc77c \uae30\uc900\uc73c\ub85c \uc790\ub3d9 \ucc28\uac10\ub418\uba70, \uc77c\uc2dc\uc815\uc9c0(\ud734\uac15) \uc815\ucc45\uc774 \uc801\uc6a9\ub418\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.";
            else day_info =infoText;

            String mobileNotice = getAnnounceText(purSeq, lectureJson);
            // A non-empty announce text from the server replaces either default.
            if(!mobileNotice.equals("")) day_info =mobileNotice;
            
            this.dayInfoText.setText(day_info);
                
            if (this.lectureAdapter.getIsUpdatePeriod(index))
            {
                this.descText.setVisibility(View.VISIBLE); 
            }
            else 
            {
                this.descText.setVisibility(View.GONE); 
            }
            
            if (this.lectureAdapter.getIsPeriodAddPdt(index))
            {
                this.lifeTimeLectureText.setVisibility(View.VISIBLE);
            }
            else
            {
                this.lifeTimeLectureText.setVisibility(View.GONE);    
            } 
        }
        this.contentLayout.setVisibility(View.VISIBLE);
        this.headerText.setText(this.lectureAdapter.getTitle(index));
        // The assignment updates holdCount, which the pause submit check tests against 3, as well
        // as picking the label.
        if ((this.holdCount = this.lectureAdapter.getHoldCnt(index)) == 0)
        {
            this.holdCountText.setText("없음");
        }
        else
        {
            this.holdCountText.setText(this.holdCount + "회");
        }
    }

    private void updatePushCountBadge()
    {
        if (sPushNewCount == 0)
        {
            this.mPushNewCountTextView.setVisibility(View.GONE);
        }
        else
        {
            this.mPushNewCountTextView.setVisibility(View.VISIBLE);
            this.mPushNewCountTextView.setText(String.valueOf(sPushNewCount));
        }
    }

    private void setSampleIndex(int index)
    {
        Logger.debug("MainActivity, setSampleIdx, idx = " + index + ", m_title1 = " + courseName + ", m_title2 = " + courseType);
        // Remembered so setMainTab can re-highlight the same tab after reloading sample data.
        this.lastIndex = index;

        boolean isLoggedIn = AppPreferences.getPrefBoolean(this, "G_LOGGED_IN");
        String recentClassKey = AppPreferences.LastPlayedPreferences.getClassKey();
        String recentThumbUrl = AppPreferences.LastPlayedPreferences.getThumbnailUrl();
        if (index == 1)
        {
            coverImage.setBackgroundColor(Color.parseColor("#FFfedd76"));
            tab1Label.setTextColor(Color.parseColor("#FFeec03c"));
            bannerImage.setBackgroundColor(Color.parseColor("#FFd4d4d4"));
            tab2Label.setTextColor(Color.parseColor("#FFb4b4b4"));
            
            // A logged-in user with a stored class key sees the recent class in slot 1; the
            // thumbnail is a poster path built from the key unless a stored thumbnail URL exists.
            if (isLoggedIn && ((recentClassKey != null) && !recentClassKey.equals("")))
            {
                tab2Label.setText(this.courseType);
                tab1Label.setText("최근 수강한 강의");
                String thumbUrl = "https://v.kr.bratetix.com/poster/" + recentClassKey;
                
                if((recentThumbUrl !=null) && recentThumbUrl.length()>0) thumbUrl =recentThumbUrl;

        	   PicassoProvider.getPicasso(this).load(thumbUrl).into(this.helpImage);
               // null makes the image click open the recent class through goRecentClass instead of
               // a URL.
               this.courseCode =null;
            }
            else
            {
                tab2Label.setText(this.courseType);
                tab1Label.setText(this.courseName);
                
                Picasso.with(this).load(this.sample1ImageUrl).into(this.helpImage);
                // Otherwise slot 1 shows the first sample and its video id becomes the click
                // target.
                this.courseCode = pendingUrl;
            }
        }
        else
        {
            if (isLoggedIn && ((recentClassKey != null) && !recentClassKey.equals("")))
            {
                tab2Label.setText(this.courseType);
                tab1Label.setText("최근 수강한 강의");
            }
            else
            {
                tab1Label.setText(this.courseName);
                tab2Label.setText(this.courseType);
            }
            // currentTitle holds the second sample's image URL, filled by setMainTab.
            Picasso.with(this).load(this.currentTitle).into(this.helpImage);
            // Slot 2 always opens the second sample's video id.
            this.courseCode = sample2VideoId;
            bannerImage.setBackgroundColor(Color.parseColor("#FFfedd76"));
            tab2Label.setTextColor(Color.parseColor("#FFeec03c"));
            coverImage.setBackgroundColor(Color.parseColor("#FFd4d4d4"));
            tab1Label.setTextColor(Color.parseColor("#FFb4b4b4"));
        }
    }

    private void showApplyForExtensionDialog(boolean is_show)
    {
        Logger.debug("MainActivity, showApplyForExtensionOfLectureDialog, is_show = " + is_show);

        if(this.mainActivity == null)
            return;

        if(this.mainActivity.isFinishing())
            return;

        // Four cases: showing and asked to hide dismisses; not showing and asked to show creates
        // one; the other two do nothing, so a visible dialog is never rebuilt.
        if((this.extensionDialog != null) && this.extensionDialog.isShowing())
        {
            if(!is_show) {
	            this.extensionDialog.dismiss();
    	        this.extensionDialog = null;
            }
        }
        else
        {
            if(is_show)
            {
                final String name = AppPreferences.getPref(this.mainActivity, "MY_NAME");
                Logger.debug("MainActivity, showApplyForExtensionOfLectureDialog, name = " + name);
                
                // Title and purchase code are read from selectedPosition at creation, so the
                // dialog keeps that lecture even if the selection changes later.
                final String title = this.lectureAdapter.getTitle(this.selectedPosition);
                Logger.debug("MainActivity, showApplyForExtensionOfLectureDialog, lecture_title = " + title);
                
                final String purCode = this.lectureAdapter.getPurCode(this.selectedPosition);
                Logger.debug("MainActivity, showApplyForExtensionOfLectureDialog, purCode = " + purCode);
                
                this.extensionDialog = new ExtensionDialog(this.mainActivity, name, title);
                this.extensionDialog.setDialogListener(new ExtensionDialog.OnClickedListener()
                {
                    public void onClicked()
                    {
                        MainActivity.this.extensionDialog.dismiss();
                        openClassroom(purCode);
                    }
                });
                this.extensionDialog.show();
            }
        }
    }

    private void showEventNotice()
    {
        // A null notice, empty list, already-read seq, an earlier close or any tab but tab 1 each
        // skip the popup.
        if (NoticeState.receivedEventNotice != null)
        {
            BannerList notices = JsonHelper.toObject(NoticeState.receivedEventNotice, BannerList.class);

            if (notices.list.size() > 0)
            {
                final BannerList.Banner notice = notices.list.get(0);

                if (!AppPreferences.NoticePreferences.isReadEventNoticeSeq(notice.seq))
                {
                    if (!isEventNoticeClosed)
                    {
                        if (currentIndex == 1)
                        {
                            PopupHelper.alert(PopupHelper.initImageNotice(this,
                                    new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            // Sets the static flag, so the popup stays away for
                                            // the rest of the process.
                                            isEventNoticeClosed = true;
                                        }
                                    },
                                    new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View view)
                                        {
                                            AppPreferences.NoticePreferences.readEventNoticeSeq(notice.seq);
                                        }
                                    },
                                    notice.title, notice.image_url, notice.link_url));
                        }
                    }
                }
            }
        }
    }

    private void showMessageDialog()
    {
        // Only one instance at a time; a second call while it is shown does nothing.
        if ((this.audioHolder != null) && this.audioHolder.isShowing())
        {
            return;
        }

        this.audioHolder = new SimpleDialog(this, Gravity.CENTER);
        this.audioHolder.setMessage(getString(R.string.common_string04));
        this.audioHolder.setPositive(getString(R.string.confirm), new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MainActivity.this.audioHolder.dismiss();
                MainActivity.this.audioHolder = null;

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.company.example"));
                startActivity(intent);

            }
        });

        this.audioHolder.show();
    }

    private void showLifeTimePkgGuideDialog(int isPeriodAddPdt_day)
    {
        Logger.debug("MainActivity, showLifeTimePkgGuideDialog, isPeriodAddPdt_day = " + isPeriodAddPdt_day);

        if(this.mainActivity == null)
            return;

        if(this.mainActivity.isFinishing())
            return;

        // While the guide dialog is showing nothing happens; otherwise a new one is built with the
        // given day count.
        if((this.couponManager != null) && this.couponManager.isShowing())
        {}
        else
        {
            this.couponManager = new LifeTimePkgGuideDialog(this.mainActivity, isPeriodAddPdt_day);
		    this.couponManager.show();
        }
    }

    private void showConfirmDialog(final String url)
    {
        // One dialog at a time; every exit path dismisses it and clears the field so the next call
        // can build a new one.
        if ((this.billingManager != null) && this.billingManager.isShowing())
        {
            return;
        }
        
        this.billingManager = new MarketMoceCheckDialog(this, this.getString(R.string.menu_string02));
        this.billingManager.setDialogListener(new MarketMoceCheckDialog.OkCancelListener()
        {
            @Override
            public void onCancel()
            {
                MainActivity.this.billingManager.dismiss();
                MainActivity.this.billingManager = null;
            }

            @Override
            public void onOk()
            {
                MainActivity.this.openUrl3(url);
                MainActivity.this.billingManager.dismiss();
                MainActivity.this.billingManager = null;
            }
        });
        this.billingManager.setCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                MainActivity.this.billingManager.dismiss();
                MainActivity.this.billingManager = null;
            }
        });
        this.billingManager.show();
    }

    void loadMainPage(boolean is_init)
    {
        // Guests request the main page without an idnum.
        boolean isLoggedIn = AppPreferences.getPrefBoolean(this, "G_LOGGED_IN");
        String URL = "main.jsp";
        if (isLoggedIn)
        {
            String idNum = AppUtils.getIdnum(this, true);
            URL = URL + "?idnum=" + idNum;
        }

        String type = "MAIN_NOTICE";
        // The initial load is tagged MAIN; the other type string is used otherwise.
        if (is_init)
        {
            type = "MAIN";
        }

        Logger.debug(URL);
        ApiTask task = new ApiTask(URL, this, type);
        task.execute();
    }
    
    void openUrl3(String url)
    {
        // Nothing here checks that an app can handle the URI; startActivity throws
        // ActivityNotFoundException in that case.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    void loadWebUrl(final String url)
    {
        // Posted to the UI thread so callers on other threads, such as WebView callbacks, can use
        // it.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                webView.loadUrl(url);
                Logger.debug(url);
            }
        });
    }

    private ListView noticeListView;
    private TextView holdDateText;

    void initViews() {
        homeScroll = (ScrollView) findViewById(R.id.sc_1);
        contentLayout = (LinearLayout) findViewById(R.id.ll_2);
        eventLayout = (LinearLayout) findViewById(R.id.ll_3);
        badgeImage = (ImageView) findViewById(R.id.img_logo);
        labelText = (TextView) findViewById(R.id.txt_sample);
        // setTextSize unit 1 is COMPLEX_UNIT_DIP and typeface style 1 is Typeface.BOLD.
        labelText.setTextSize(1, 16.0f);
        labelText.setTypeface(AppUtils.m_medium, 1);
        labelText.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setTextSize(1, 16.0f);
        titleText.setTypeface(AppUtils.m_medium, 1);
        headerSubtitleText = (TextView) findViewById(R.id.txt_lecture);
        headerSubtitleText.setTextSize(1, 13.0f);
        headerSubtitleText.setTypeface(AppUtils.m_regular);
        headerSubtitleText.setOnClickListener(clickListener);
        webView = (RoadView) findViewById(R.id.mywebview);
        // The WebView is set up as soon as it is found, before any banner URL is loaded by
        // setMainTab.
        initWebview();
        fragmentContainer = (LinearLayout) findViewById(R.id.ll_fragment);
        dateText = (TextView) findViewById(R.id.txt_lecture_sel);
        dateText.setTextSize(1, 15.0f);
        dateText.setTypeface(AppUtils.m_medium, 1);
        lectureListView = (ListView) findViewById(R.id.list_lecture);
        lectureListView.setDivider(null);
        periodText = (TextView) findViewById(R.id.txt_period);
        periodText.setTypeface(AppUtils.m_medium);
        categoryView = (TextView) findViewById(R.id.txt_remain_days);
        categoryView.setTypeface(AppUtils.m_medium);
        adaysText = (TextView) findViewById(R.id.txt_adays);
        adaysText.setTypeface(AppUtils.m_medium);
        dayInfoText = (TextView) findViewById(R.id.txt_my_lecture_announce);
        dayInfoText.setTypeface(AppUtils.m_medium);
        contentLayout2 = (LinearLayout) findViewById(R.id.ll_pause_period);
        funcText = (TextView) findViewById(R.id.txt_func);
        funcText.setTypeface(AppUtils.m_medium);
        funcText.setOnClickListener(clickListener);
        descText = (TextView) findViewById(R.id.txt_update_period);
        descText.setTypeface(AppUtils.m_medium);
        // The update-period text opens the classroom page for the selected lecture.
        descText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String purCode =
                        lectureAdapter.getPurCode(MainActivity.this.selectedPosition);
                openClassroom(purCode);
            }
        });
        lifeTimeLectureText = (TextView) findViewById(R.id.txt_life_time_lecture);
        lifeTimeLectureText.setTypeface(AppUtils.m_medium);
        // The lifetime-package text opens its guide with the extra day count of the selected
        // lecture.
        lifeTimeLectureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int addDays =
                        lectureAdapter.getIsPeriodAddPdtDay(MainActivity.this.selectedPosition);
                showLifeTimePkgGuideDialog(addDays);
            }
        });
        TextView helperText = (TextView) findViewById(R.id.txt_helper);
        helperText.setTextSize(1, 13.0f);
        helperText.setTypeface(AppUtils.m_medium);
        TextView catText = (TextView) findViewById(R.id.txt_cat);
        catText.setTextSize(1, 13.0f);
        catText.setTypeface(AppUtils.m_medium);
        catText.setOnClickListener(clickListener);
        alarmList = (ListView) findViewById(R.id.list_alarms);
        alarmList.setDivider(null);
        emptyText = (TextView) findViewById(R.id.txt_empty);
        emptyText.setTextSize(1, 13.0f);
        emptyText.setTypeface(AppUtils.m_medium);
        barAbove = (RelativeLayout) findViewById(R.id.bar_above);
        rootLayout = (LinearLayout) findViewById(R.id.bar_below);
        // Sized for exactly three tabs; selectTab loops 0 to 2.
        tabIcons = new ImageView[3];
        tabLabels = new TextView[3];
        tabIcons[0] = (ImageView) findViewById(R.id.img_menu1);
        tabIcons[1] = (ImageView) findViewById(R.id.img_menu2);
        tabIcons[2] = (ImageView) findViewById(R.id.img_menu3);
        tabLabels[0] = (TextView) findViewById(R.id.txt_menu1);
        tabLabels[0].setTextSize(1, 14.0f);
        tabLabels[1] = (TextView) findViewById(R.id.txt_menu2);
        tabLabels[1].setTextSize(1, 14.0f);
        tabLabels[2] = (TextView) findViewById(R.id.txt_menu3);
        tabLabels[2].setTextSize(1, 14.0f);
        TextView noticeInfo = (TextView) findViewById(R.id.txt_notice1);
        noticeInfo.setTextSize(1, 13.0f);
        TextView noticeMore = (TextView) findViewById(R.id.txt_notice2);
        noticeMore.setTextSize(1, 11.0f);
        noticeMore.setOnClickListener(clickListener);
        noticeListView = (ListView) findViewById(R.id.list_notice);
        noticeListView.setDivider(null);
        LinearLayout menu1 = (LinearLayout) findViewById(R.id.ll_menu1);
        menu1.setOnClickListener(clickListener);
        LinearLayout menu2 = (LinearLayout) findViewById(R.id.ll_menu2);
        menu2.setOnClickListener(clickListener);
        LinearLayout menu3 = (LinearLayout) findViewById(R.id.ll_menu3);
        menu3.setOnClickListener(clickListener);
        LinearLayout sample1 = (LinearLayout) findViewById(R.id.ll_sample1);
        sample1.setOnClickListener(clickListener);
        LinearLayout sample2 = (LinearLayout) findViewById(R.id.ll_sample2);
        sample2.setOnClickListener(clickListener);
        ImageView menuImg = (ImageView) findViewById(R.id.img_menu);
        menuImg.setOnClickListener(clickListener);
        mainTabEmptyView = (ImageView) findViewById(R.id.img_new);
        tab1Label = (TextView) findViewById(R.id.txt_sample1);
        tab1Label.setTextSize(1, 13.0f);
        tab1Label.setOnClickListener(clickListener);
        tab2Label = (TextView) findViewById(R.id.txt_sample2);
        tab2Label.setTextSize(1, 13.0f);
        tab2Label.setOnClickListener(clickListener);
        coverImage = (ImageView) findViewById(R.id.img_line1);
        coverImage.setOnClickListener(clickListener);
        bannerImage = (ImageView) findViewById(R.id.img_line2);
        bannerImage.setOnClickListener(clickListener);
        helpImage = (ImageView) findViewById(R.id.img_sample);
        helpImage.setOnClickListener(clickListener);
    }

    void initDrawerAndPopups() {
        // The push drawer is made as wide as the screen.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DrawerLayout.LayoutParams params =
                (DrawerLayout.LayoutParams) mRightDrawerLayout.getLayoutParams();
        params.width = metrics.widthPixels;
        mRightDrawerLayout.setLayoutParams(params);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View view) {
                Logger.debug(MainActivity.this.tag, "onDrawerOpened");
                // Lock mode 0 unlocks the drawer while open so it can be swiped shut; on close it
                // goes back to lock mode 1, locked closed, and the badge is refreshed after any
                // reads.
                MainActivity.this.mDrawerLayout.setDrawerLockMode(0);
            }

            @Override
            public void onDrawerClosed(View view) {
                MainActivity.this.mDrawerLayout.setDrawerLockMode(1);
                MainActivity.this.updatePushCountBadge();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Logger.debug(MainActivity.this.tag, "onDrawerStateChanged");
            }
        });
        mDrawerLayout.setDrawerLockMode(1);
        // The adapter shares pushItems, which loadPushList refills in place.
        this.pushAdapter = new PushListAdapter(this, this.pushItems);
        this.mPushListView.setAdapter(this.pushAdapter);
        anchorView = getLayoutInflater().inflate(R.layout.side_popup, (ViewGroup) null);
        sidePopup = new PopupWindow(anchorView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Popup sizes follow the screen size, with fixed fallbacks when it is unknown.
        int lectureHeight = 800;
        float lectureWidth = 600;
        float helperWidth = 600;
        Point screenSize = PopupUtils.getScreenSize(this);
        int helperHeight;
        int sideWidth;
        if (screenSize != null) {
            int scaledHelperWidth = (int) (screenSize.x * 0.95f);
            helperHeight = (int) (screenSize.y * 0.9f);
            int scaledLectureHeight = (int) (screenSize.y * 0.83f);
            float scaledLectureWidth = (int) (screenSize.x * 0.9f);
            sideWidth = (int) (screenSize.x * 0.833f);
            lectureHeight = scaledLectureHeight;
            lectureWidth = scaledLectureWidth;
            helperWidth = scaledHelperWidth;
        } else {
            helperHeight = 800;
            sideWidth = 600;
        }
        sidePopup.setWidth(sideWidth);
        sidePopup.setFocusable(false);
        sidePopup.setBackgroundDrawable(new BitmapDrawable());
        sidePopup.setAnimationStyle(R.style.side_anim);
        // Wires the side popup's member, support, payment and social links.
        bindProfileViews(anchorView);
        // headerView is the lecture picker's content; lecturePopup is later shown anchored to it.
        headerView = getLayoutInflater().inflate(R.layout.lecture_popup, (ViewGroup) null);
        lecturePopup = new PopupWindow(headerView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lecturePopup.setWidth((int) lectureWidth);
        lecturePopup.setHeight(lectureHeight);
        lecturePopup.setFocusable(false);
        lecturePopup.setBackgroundDrawable(new BitmapDrawable());
        TextView lecTitle = (TextView) headerView.findViewById(R.id.txt_title);
        lecTitle.setTextSize(1, 18.0f);
        lecTitle.setTypeface(AppUtils.m_regular);
        TextView lecInfo1 = (TextView) headerView.findViewById(R.id.txt_info1);
        lecInfo1.setTextSize(1, 11.0f);
        lecInfo1.setTypeface(AppUtils.m_medium);
        TextView lecInfo2 = (TextView) headerView.findViewById(R.id.txt_info2);
        lecInfo2.setTextSize(1, 11.0f);
        lecInfo2.setTypeface(AppUtils.m_medium);
        TextView lecOk = (TextView) headerView.findViewById(R.id.txt_ok1);
        lecOk.setTextSize(1, 16.0f);
        lecOk.setTypeface(AppUtils.m_medium, 1);
        lecOk.setOnClickListener(clickListener);
        TextView lecCancel = (TextView) headerView.findViewById(R.id.txt_cancel1);
        lecCancel.setTextSize(1, 16.0f);
        lecCancel.setTypeface(AppUtils.m_medium, 1);
        lecCancel.setOnClickListener(clickListener);
        emptyLectureView = (TextView) headerView.findViewById(R.id.txt_none);
        emptyLectureView.setTextSize(1, 14.0f);
        emptyLectureView.setTypeface(AppUtils.m_medium);
        emptyLectureView.setOnClickListener(clickListener);
        calendarListView = (ListView) headerView.findViewById(R.id.list_lecture2);
        calendarListView.setDivider(null);
        // footerView holds the helper popup and also the second refresh icon used by
        // initRefreshAnimation.
        footerView = getLayoutInflater().inflate(R.layout.helper_popup, (ViewGroup) null);
        helperPopup = new PopupWindow(footerView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        helperPopup.setWidth((int) helperWidth);
        helperPopup.setHeight(helperHeight);
        helperPopup.setFocusable(false);
        helperPopup.setBackgroundDrawable(new BitmapDrawable());
        TextView helperTitle = (TextView) footerView.findViewById(R.id.txt_title);
        helperTitle.setTextSize(1, 18.0f);
        helperTitle.setTypeface(AppUtils.m_medium);
        TextView helperOk = (TextView) footerView.findViewById(R.id.txt_ok2);
        helperOk.setTextSize(1, 16.0f);
        helperOk.setTypeface(AppUtils.m_medium, 1);
        helperOk.setOnClickListener(clickListener);
        TextView helperCancel = (TextView) footerView.findViewById(R.id.txt_cancel2);
        helperCancel.setTextSize(1, 16.0f);
        helperCancel.setTypeface(AppUtils.m_medium, 1);
        helperCancel.setOnClickListener(clickListener);
        helperList = (ListView) footerView.findViewById(R.id.list_helper);
        helperList.setDivider(null);
        alarmPopupView = getLayoutInflater().inflate(R.layout.alarm_popup, (ViewGroup) null);
        alarmPopup = new PopupWindow(alarmPopupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Same width as the side popup; height wraps its content.
        alarmPopup.setWidth(sideWidth);
        alarmPopup.setFocusable(false);
        alarmPopup.setBackgroundDrawable(new BitmapDrawable());
        TextView alarmOk = (TextView) alarmPopupView.findViewById(R.id.txt_ok3);
        alarmOk.setTextSize(1, 16.0f);
        alarmOk.setTypeface(AppUtils.m_medium, 1);
        alarmOk.setOnClickListener(clickListener);
        alarms2List = (ListView) alarmPopupView.findViewById(R.id.list_alarms2);
        alarms2List.setDivider(null);
        // emptyView holds the pause form; showPausePopup anchors to it.
        emptyView = getLayoutInflater().inflate(R.layout.pause_popup, (ViewGroup) null);
        pausePopup = new PopupWindow(emptyView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pausePopup.setWidth((int) helperWidth);
        pausePopup.setHeight(helperHeight);
        pausePopup.setFocusable(false);
        pausePopup.setBackgroundDrawable(new BitmapDrawable());
        TextView pauseTitle = (TextView) emptyView.findViewById(R.id.txt_title);
        pauseTitle.setTextSize(1, 18.0f);
        pauseTitle.setTypeface(AppUtils.m_medium);
        TextView pauseInfo1 = (TextView) emptyView.findViewById(R.id.txt_info1);
        pauseInfo1.setTextSize(1, 12.0f);
        pauseInfo1.setTypeface(AppUtils.m_medium);
        TextView pauseOk = (TextView) emptyView.findViewById(R.id.txt_ok4);
        pauseOk.setTextSize(1, 16.0f);
        pauseOk.setTypeface(AppUtils.m_medium, 1);
        pauseOk.setOnClickListener(clickListener);
        TextView pauseCancel = (TextView) emptyView.findViewById(R.id.txt_cancel4);
        pauseCancel.setTextSize(1, 16.0f);
        pauseCancel.setTypeface(AppUtils.m_medium, 1);
        pauseCancel.setOnClickListener(clickListener);
        TextView pauseInfo2 = (TextView) emptyView.findViewById(R.id.txt_1);
        pauseInfo2.setTextSize(1, 13.0f);
        pauseInfo2.setTypeface(AppUtils.m_medium);
        TextView pauseInfo3 = (TextView) emptyView.findViewById(R.id.txt_2);
        pauseInfo3.setTextSize(1, 13.0f);
        pauseInfo3.setTypeface(AppUtils.m_medium);
        TextView pauseInfo4 = (TextView) emptyView.findViewById(R.id.txt_3);
        pauseInfo4.setTextSize(1, 13.0f);
        pauseInfo4.setTypeface(AppUtils.m_medium);
        TextView pauseInfo5 = (TextView) emptyView.findViewById(R.id.txt_4);
        pauseInfo5.setTextSize(1, 13.0f);
        pauseInfo5.setTypeface(AppUtils.m_medium);
        TextView pauseInfo6 = (TextView) emptyView.findViewById(R.id.txt_5);
        pauseInfo6.setTextSize(1, 13.0f);
        pauseInfo6.setTypeface(AppUtils.m_medium);
        TextView pauseInfo7 = (TextView) emptyView.findViewById(R.id.txt_6);
        pauseInfo7.setTextSize(1, 13.0f);
        pauseInfo7.setTypeface(AppUtils.m_medium);
        TextView pauseInfo8 = (TextView) emptyView.findViewById(R.id.txt_7);
        pauseInfo8.setTextSize(1, 13.0f);
        pauseInfo8.setTypeface(AppUtils.m_medium);
        // These areas route to clickListener, where tapping them hides the keyboard.
        ViewGroup aboveLayout =
                (ViewGroup) emptyView.findViewById(R.id.ll_above);
        aboveLayout.setOnClickListener(clickListener);
        ViewGroup belowLayout =
                (ViewGroup) emptyView.findViewById(R.id.ll_below);
        belowLayout.setOnClickListener(clickListener);
        ViewGroup infoLayout =
                (ViewGroup) emptyView.findViewById(R.id.ll_info);
        infoLayout.setOnClickListener(clickListener);
        ViewGroup mainContent =
                (ViewGroup) emptyView.findViewById(R.id.pause_popup_content);
        mainContent.setOnClickListener(clickListener);
        // Lecture title and pause count in the form, filled by showLecture.
        headerText = (TextView) emptyView.findViewById(R.id.txt_v1);
        headerText.setTextSize(1, 13.0f);
        headerText.setTypeface(AppUtils.m_medium);
        holdCountText = (TextView) emptyView.findViewById(R.id.txt_v2);
        holdCountText.setTextSize(1, 13.0f);
        holdCountText.setTypeface(AppUtils.m_medium);
        reasonInput = (EditText) emptyView.findViewById(R.id.input_reason);
        reasonInput.setTextSize(1, 13.0f);
        reasonInput.setTypeface(AppUtils.m_medium);
        inputEndText = (TextView) emptyView.findViewById(R.id.input_end);
        inputEndText.setTextSize(1, 13.0f);
        inputEndText.setTypeface(AppUtils.m_medium);
        inputEndText.setOnClickListener(clickListener);
        inputYearText = (TextView) emptyView.findViewById(R.id.input_year);
        inputYearText.setTextSize(1, 13.0f);
        inputYearText.setTypeface(AppUtils.m_medium);
        inputYearText.setOnClickListener(clickListener);
        inputMonthText = (TextView) emptyView.findViewById(R.id.input_month);
        inputMonthText.setTextSize(1, 13.0f);
        inputMonthText.setTypeface(AppUtils.m_medium);
        inputMonthText.setOnClickListener(clickListener);
        dayText = (TextView) emptyView.findViewById(R.id.input_day);
        dayText.setTextSize(1, 13.0f);
        dayText.setTypeface(AppUtils.m_medium);
        dayText.setOnClickListener(clickListener);
        holdDateText = (TextView) emptyView.findViewById(R.id.txt_v6);
        holdDateText.setTextSize(1, 13.0f);
        holdDateText.setTypeface(AppUtils.m_medium);
        detailText = (TextView) emptyView.findViewById(R.id.txt_v7);
        detailText.setTextSize(1, 13.0f);
        detailText.setTypeface(AppUtils.m_medium);
        endSpinner = (Spinner) emptyView.findViewById(R.id.spinner_end);
        yearSpinner = (Spinner) emptyView.findViewById(R.id.spinner_year);
        monthSpinner = (Spinner) emptyView.findViewById(R.id.spinner_month);
        daySpinner = (Spinner) emptyView.findViewById(R.id.spinner_day);
        // Needs the four spinners and their text views assigned above, since the listeners write
        // to them.
        setupSpinners();
    }

    private ImageView imgProfile;
    private ImageView imgSet;
    private boolean alarm_enabled;

    void bindProfileViews(View v) {
        TextView tv;

        // Everything bound here lives in the side popup's view, not the activity layout.
        authButton = v.findViewById(R.id.txt_join);
        authButton.setOnClickListener(clickListener);
        authButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        levelText = v.findViewById(R.id.txt_level);
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // Level is hidden, though updateProfile still fills its text.
        levelText.setVisibility(View.GONE);

        nickText = v.findViewById(R.id.txt_nick);
        nickText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        nickText.setTypeface(AppUtils.m_medium, Typeface.BOLD);

        pointText = v.findViewById(R.id.txt_point);
        pointText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        tv = v.findViewById(R.id.txt_login1);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        tv = v.findViewById(R.id.txt_login2);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        LinearLayout layout = v.findViewById(R.id.ll_q1);
        layout.setOnClickListener(clickListener);
        layout = v.findViewById(R.id.ll_q2);
        layout.setOnClickListener(clickListener);
        tv = v.findViewById(R.id.txt_q);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        tv = v.findViewById(R.id.txt_q1);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        tv.setText("@샘플스쿨");
        tv = v.findViewById(R.id.txt_q2);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTypeface(AppUtils.m_medium, Typeface.BOLD);

        tv = v.findViewById(R.id.txt_q12);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tv = v.findViewById(R.id.txt_q22);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        layout = v.findViewById(R.id.ll_pay1);
        layout.setOnClickListener(clickListener);
        layout = v.findViewById(R.id.ll_pay2);
        layout.setOnClickListener(clickListener);
        tv = v.findViewById(R.id.txt_pay);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        tv = v.findViewById(R.id.txt_pay1);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTypeface(AppUtils.m_medium);
        tv = v.findViewById(R.id.txt_pay2);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTypeface(AppUtils.m_medium);

        layout = v.findViewById(R.id.ll_center1);
        layout.setOnClickListener(clickListener);
        layout = v.findViewById(R.id.ll_center2);
        layout.setOnClickListener(clickListener);
        layout = v.findViewById(R.id.ll_center3);
        layout.setOnClickListener(clickListener);
        layout = v.findViewById(R.id.ll_center4);
        layout.setOnClickListener(clickListener);
        layout = v.findViewById(R.id.ll_center5);
        layout.setOnClickListener(clickListener);
        layout = v.findViewById(R.id.ll_center6);
        layout.setOnClickListener(clickListener);
        tv = v.findViewById(R.id.txt_center);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        tv = v.findViewById(R.id.txt_center1);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTypeface(AppUtils.m_medium);
        tv = v.findViewById(R.id.txt_center2);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTypeface(AppUtils.m_medium);
        tv = v.findViewById(R.id.txt_center3);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTypeface(AppUtils.m_medium);
        tv = v.findViewById(R.id.txt_center4);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTypeface(AppUtils.m_medium);
        tv = v.findViewById(R.id.txt_center5);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTypeface(AppUtils.m_medium);
        tv = v.findViewById(R.id.txt_center6);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv.setTypeface(AppUtils.m_medium);

        layout = v.findViewById(R.id.ll_icon1);
        layout.setOnClickListener(clickListener);
        layout = v.findViewById(R.id.ll_icon2);
        layout.setOnClickListener(clickListener);
        layout = v.findViewById(R.id.ll_icon3);
        layout.setOnClickListener(clickListener);
        layout = v.findViewById(R.id.ll_icon4);
        layout.setOnClickListener(clickListener);
        layout = v.findViewById(R.id.ll_icon5);
        layout.setOnClickListener(clickListener);
        v.findViewById(R.id.ll_youtube_container).setOnClickListener(clickListener);
        v.findViewById(R.id.ll_instagram_container).setOnClickListener(clickListener);
        tv = v.findViewById(R.id.txt_icon1);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tv.setTypeface(AppUtils.m_medium);

        tv = v.findViewById(R.id.txt_icon2);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tv.setTypeface(AppUtils.m_medium);

        tv = v.findViewById(R.id.txt_icon3);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tv.setTypeface(AppUtils.m_medium);

        tv = v.findViewById(R.id.txt_icon4);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tv.setTypeface(AppUtils.m_medium);

        tv = v.findViewById(R.id.txt_icon5);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tv.setTypeface(AppUtils.m_medium);

        loginLayout = v.findViewById(R.id.ll_login);
        loginLayout.setOnClickListener(clickListener);

        loginLayout2 = v.findViewById(R.id.ll_login2);

        ImageView img = v.findViewById(R.id.img_setting);
        img.setOnClickListener(clickListener);

        imgProfile = v.findViewById(R.id.img_owner);
        imgProfile.setOnClickListener(clickListener);

        imgSet = v.findViewById(R.id.img_set);
        imgSet.setOnClickListener(clickListener);

    }


    @Override
    protected void a() { }

    @Override
    protected void b() {
        // Mode 0 is view only; mode 2 saves the edited alarm, and mode 3 confirms the picked first
        // date. Other modes do nothing.
        if (mode == 0) return;
        String ampm = alarmDialog.m_is_am ? "AM" : "PM";
        if (mode == 2) {
            // True means no other plan shares a day within 30 minutes.
            if (isPlanTimeConflict()) {
                String url;
                String color;
                // Drops the "#FF" prefix, so "#FFed5959" is sent as "ed5959".
                color = alarmDialog.m_color.substring(3);
                url = "set_alarm_v2.jsp?idnum=" + AppUtils.getIdnum(this, true);
                url += "&seq=" + alarmAdapter.seq(pageIndex);
                url += "&prd_seq=" + alarmAdapter.prd_seq(pageIndex);
                url += "&wdays=" + Uri.encode(alarmDialog.m_wdays);
                url += "&ampm=" + ampm;
                url += "&hour=" + alarmDialog.m_hour;
                url += "&minute=" + alarmDialog.m_minute;
                url += "&activated=Y";
                url += "&color=" + color;
                Logger.debug(url);
                new ApiTask(url, this, "SET_ALARM2").execute();
                alarmDialog.dismiss();
            } else {
                PopupUtils.info2("새로 설정한 알림 시간이 기존 알림 설정과 겹칩니다.", alarmDialog);
            }
        } else if (mode == 3) {
            // The date must first be picked in onSelectDate, which sets cachedKey.
            if (cachedKey == null) PopupUtils.info2("학습시작일을 지정해 주세요.", alarmDialog);
            else PopupUtils.confirmFirstStart(alarmDialog);
        }
    }

    @JavascriptInterface
    public void call(final String data) {
        Logger.debug("MainActivity, call, data = " + data);
        runOnUiThread (new Runnable() {
            @Override
            public void run() {
                String pageUrl = webView.getUrl();
                // Acts only while the WebView shows a page on the banner host recorded by
                // setMainTab; otherwise the call is ignored.
                if (bannerHost == null || pageUrl == null || !bannerHost.equals(Uri.parse(pageUrl).getHost())) {
                    return;
                }
                StringTokenizer st = new StringTokenizer(data, "/");
                // Starting at -2 skips the first token, takes the second as the command and stores
                // the next ten as arguments. "app/showmsg/Hi%20there" gives cmd "showmsg" and
                // args[0] "Hi%20there", shown decoded.
                int cnt = -2;
                String cmd = "";
                String[] args = new String[10];
                Logger.debug("CMD:" + data);
                // the first token is skipped, the second is the command, the rest are arguments
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    System.out.printf("%d:%s\n", cnt, token);
                    if (cnt == -1) cmd = token;
                    else if (cnt < 10 && cnt != -2) args[cnt] = token;
                    cnt++;
                }
                Logger.debug("done");

                if (cmd.equals("showmsg")) {
                    PopupUtils.info(Uri.decode(args[0]));
                } else if (cmd.equals("goto")) {
                    // Opens the decoded URL externally, then logs the raw argument as a banner
                    // event.
                    openUrl3(Uri.decode(args[0]));
                    AnalyticsLogger.logMainBanner("main_banner", args[0]);
                }
            }
        });
    }

    @OnClick(R.id.btn_buy_lecture)
    public void clickBuyLecture(View view) {
        // The banner data call's response is ignored.
        FileIntents.openUrl(mainActivity, getString(R.string.url_buy_lecture));
        RestClient.MiscApi.collectBannerData(this, new RestClient.ResultCallback() {
            @Override
            public void execute(JSONObject obj) {
            }
        });
    }

    @OnClick(R.id.btn_drawerl_back)
    void clickDrawBack() {
        mDrawerLayout.closeDrawers();
    }

    @OnClick(R.id.img_noti_btn)
    void clickPushBtn() {
        loadPushList();
        mDrawerLayout.openDrawer(Gravity.RIGHT);
    }

    public void confirmRemove(int position) {
        // Remembered for removeAlarm, which runs after the confirm popup.
        removeIndex = position;

        PopupUtils.confirmRemove();
    }

    public void doneWorking() {
        // Ends the busy state set by showWorking, so clicks are handled again.
        alarmEnabled = false;
        if (bottomBar != null) bottomBar.setVisibility(View.GONE);
    }

    public void donePause(String result) {
        // On success a pause closes the form, marks the lecture stopped locally and redraws it;
        // both pause and release then reload the room list.
        if (result.equals("SUC")) {
            String text;
            if (isLoading) {
                pausePopup.dismiss();
                lectureAdapter.setStop(selectedPosition, "1");
                showLecture(selectedPosition);
                text = "일시정지 신청이 완료되었습니다.";
            } else {
                text = "일시정지 해제가 완료되었습니다.";
            }
            PopupUtils.info(text);
            executeMyRoomsJTask();
        } else {
            PopupUtils.info("오류가 발생하였습니다.");
        }
    }

    public void doPause() {
        String url;
        // isLoading true sends a pause with start date, reason and day count; false sends a
        // release.
        if (isLoading) {
            String reason = reasonInput.getText().toString().trim();
            Calendar cal = Calendar.getInstance();
            String start_date = new String();
            int syear = cal.get(Calendar.YEAR);
            syear += startYearOffset - 1;
            // Same year rule as the submit check: offset 1 is this year. The date goes as
            // zero-padded yyyy-MM-dd.
            start_date = String.format("%04d-%02d-%02d", syear, startMonth, startDay);
            url = "stop.jsp?idnum=" + AppUtils.getIdnum(this, true);
            url += "&start_date=" + Uri.encode(start_date);
            url += "&reason=" + Uri.encode(reason);
            url += "&days=" + new Integer(dayCount).toString();
        } else {
            url = "start.jsp?idnum=" + AppUtils.getIdnum(this, true);
        }
        // Both requests identify the lecture by selectedPosition, which must still point at the
        // one shown.
        url += "&tf_seq=" + lectureAdapter.getTfSeq(selectedPosition);
        url += "&prd_seq=" + lectureAdapter.getPrdSeq(selectedPosition);
        url += "&pur_code=" + lectureAdapter.getPurCode(selectedPosition);
        url += "&prd_type=" + lectureAdapter.getPrdType(selectedPosition);
        Logger.debug(url);
        new ApiTask(url, this, "PAUSE").execute();
    }

    public void doneFirstStart(String result) {
        doneWorking();
        // On success the calendar closes and the room list reloads to show the new state; on
        // failure the message is shown over the calendar.
        if (result.equals("SUC")) {
            alarmDialog.dismiss();
            executeMyRoomsJTask();
            PopupUtils.info("학습 시작일이 지정되었습니다.");
        } else {
            PopupUtils.info2("오류가 발생하였습니다.", alarmDialog);
        }
    }

    public void doFirstStart() {
        String url = "first_start.jsp?idnum=" + AppUtils.getIdnum(this, true);
        // cachedKey holds the date chosen in onSelectDate as yyyy-MM-dd.
        url += "&start_date=" + Uri.encode(cachedKey);
        url += "&seq=" + lectureAdapter.getSeq(selectedPosition);
        url += "&prd_seq=" + lectureAdapter.getPrdSeq(selectedPosition);
        url += "&prd_type=" + lectureAdapter.getPrdType(selectedPosition);
        Logger.debug(url);
        showWorking();
        new ApiTask(url, this, "FIRST_START").execute();
    }

    public void doLogout() {
        // After logout the home tab is shown, since the other tabs require login.
        onLogout();
        selectTab(0);
    }

    @OnCheckedChanged({R.id.btn_nosee_main_tab1_guide,
                       R.id.btn_nosee_main_tab2_guide,
                       R.id.btn_nosee_main_tab3_guide})
    public void clickNoSeeGuide(CompoundButton btn, boolean checked) {
        // The stored flag is toggled whatever the checked value, so each change of a box flips it
        // once.
        switch (btn.getId()) {
            case R.id.btn_nosee_main_tab1_guide:
                AppPreferences.TutorialPreferences.toggleInvisibleMainTab1();
                break;
            case R.id.btn_nosee_main_tab2_guide:
                AppPreferences.TutorialPreferences.toggleInvisibleMainTab2();
                break;
            case R.id.btn_nosee_main_tab3_guide:
                AppPreferences.TutorialPreferences.toggleInvisibleMainTab3();

                break;
        }
    }

    @OnClick({R.id.btn_close_main_tab1_guide, R.id.btn_close_main_tab2_guide, R.id.btn_close_main_tab3_guide})
    public void clickCloseGuide(View v) {
        // These flags last for the session; the stored no-see setting is handled by
        // clickNoSeeGuide.
        switch (v.getId()) {
            case R.id.btn_close_main_tab1_guide:
                AppPreferences.TutorialPreferences.sMainTab1GuideClosed = true;
                mMainTab1GuideLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_close_main_tab2_guide:
                AppPreferences.TutorialPreferences.sMainTab2GuideClosed = true;
                mMainTab2GuideLayout.setVisibility(View.GONE);
                // The lecture-room guide hid the extension dialog, so closing it reruns the check.
                checkApplyForExtension();
                break;
            case R.id.btn_close_main_tab3_guide:
                AppPreferences.TutorialPreferences.sMainTab3GuideClosed = true;
                mMainTab3GuideLayout.setVisibility(View.GONE);
                break;
        }
    }

	private static final int DARK_COLOR = Color.parseColor("#FF171717");
	private TextView statusText;

	/**
	 * 내 강의실 목록을 서버에서 불러온다.
	 */
	public void executeMyRoomsJTask() {
		
		// Busy state, an empty list and a hint text stay until the response arrives.
		showWorking();
		
		courseAdapter = null;
		lectureListView.setAdapter(null);
		
		contentLayout.setVisibility(View.GONE);
		dateText.setText("상단의 강좌버튼을 눌러서 수강정보를 확인하실 수 있습니다.");
		
		RestClient.ClassroomApi.myRooms(this, new RestClient.ResultCallback() {
			@Override
			public void execute(org.json.JSONObject json) {
				String result = "SUC";
				// A missing result field counts as success; only an explicit other value shows an
				// error.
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
					doneWorking();
					info("에러가 발생하였습니다:" + result);
				}
			}
			
			@Override
			public void error(String code) {
				Logger.debug("MainActivity, executeMyRoomsJTask, error, result = " + code);
				doneWorking();
			}
		});
	}
	
	private void executeMyroomsR2(org.json.JSONObject rsp)
	{
		Logger.debug("MainActivity, executeMyRoomsJTask, RestManager.ClassRoom.myRooms, execute - 02, mCurrentLecturePosition = " + this.selectedPosition);
		
		String json = rsp.toString();
		
		// Rebuilds lectureItems and lectureAdapter before the saved lecture is looked up in them.
		setLecturePopup(json);
		
		int last_lecture_seq = AppPreferences.LectureIndexPreferences.getLastLectureSeq();

		// Picks the position whose seq matches the saved one; with rows placeholder, seq 7, seq 9
		// and a saved 9, the position is 2. If several match, the last wins.
		if ( lectureItems != null ) {
			for ( int i=0 ; i < lectureItems.size(); i++ ) {
				if ( lectureItems.get(i).seq == last_lecture_seq ) {
					this.selectedPosition = i;
				}
			}
		}
		
		Logger.debug("MainActivity, executeMyRoomsJTask, RestManager.ClassRoom.myRooms, execute - 02, last_lecture_seq = " + last_lecture_seq);

		// With nothing saved, or a saved seq not found while nothing was selected, the first real
		// course (1) is used, or 0 when only the placeholder exists; a saved seq not found keeps
		// the earlier selection.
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

		// Shows the player container and puts a new PlayFragment in it; the callbacks do no more
		// than log.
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
				Logger.debug(MainActivity.this.tag, "onChageSize");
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
		// An empty stored value means no lecture was played, so there is nothing to open.
		String lastPrdSeq = AppPreferences.LastPlayedPreferences.getLecturePrdSeq();
		// 최근 수강한 강의가 없으면 열 강의도 없다.
		if (lastPrdSeq.equals("")) return;
		final int last_prd_seq = Integer.parseInt(lastPrdSeq);
		int oseq;
		try {
			// An unreadable stored oseq becomes 0, which below means any seq matches.
			oseq = Integer.parseInt(AppPreferences.LastPlayedPreferences.getLectureOSeq());
		} catch (Exception e) {
			e.printStackTrace();
			oseq = 0;
		}
		Logger.debug("MainActivity, goRecentClass, last_prd_seq = " + last_prd_seq + ", oseq = " + oseq);
		final int last_seq = oseq;
		
		RestClient.ClassroomApi.myRooms(this, new RestClient.ResultCallback() {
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
						// Counted from 1 before use, so it matches lectureItems positions where
						// index 0 is the free placeholder; cachedPosition copies it for
						// onActivityResult.
						int position = 0;
						while (iterator.hasNext()) {
							ProductList.ProductDetail item = iterator.next();
							position++;
							String stop_flag = item.stop_flag;
							String start_flag = item.start_flag;
							int remain_start_day = item.remain_start_day;
							int lectureState;
							// Same state order as showLecture: paused 1, waiting days 3, start not
							// set 2, else 0.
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
									// A package seq equal to the stored value opens the ordinary
									// lecture screen.
									if (seq == last_prd_seq) {
										LectureLauncher.startLectureActivity(mainActivity, lectureState,
												item.stop_start_day, String.valueOf(seq), pkg.prd_seq,
												String.valueOf(pkg.prd_grp_seq), String.valueOf(item.prd_type),
												pkg.name, pkg.total, pkg.done, pkg.ratio, pkg.mp3_download_yn,
												String.valueOf(pkg.cate_a_seq), item.stop_able_yn, item.qna_able_yn,
												true, 1002);
										return;
									}
									// A package prd_seq match opens the real-series screen, unless
									// a stored oseq is set and differs from the package seq.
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
								// Items with packages are decided by their packages alone; their
								// own seq is not checked.
								continue;
							}
							
							int seq = item.seq;
							// Items without packages are matched on their own seq first, then on
							// prd_seq with the same oseq rule.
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
		// Every label is shown; the selected one is dark and the others grey.
		for (int i = 0; i < 3; i++) {
			tabLabels[i].setVisibility( View.VISIBLE );
			tabLabels[i].setTextColor(Color.parseColor(currentIndex == i ? "#FF363639" : "#FFb4b4b4"));
		}
		
		if (index == 0) {
			// The home tab refreshes the push list and requests the main page, tagged MAIN.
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
			
			// The lecture tab may show the event notice and reloads the room list every time it is
			// selected.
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
			// The alarm tab only switches layouts; its data comes from setAlarms.
			eventLayout.setVisibility(View.VISIBLE);
			
		}
	}
	
	public StudySchedule hasAlarm(String seq, String prdSeq) {
		itemCount = 0;
		// Needs both seq and prd_seq to match; itemCount is set to that plan's slot.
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

		// Cache and history are cleared and caching is turned off, so each banner load comes from
		// the network.
		webView.clearCache(true);
		webView.clearHistory();

		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach call() through this bridge name; call() checks the page host before
		// acting.
		webView.addJavascriptInterface(this, "Pelvatix");
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setUseWideViewPort(true);
		// Mixed content is allowed in compatibility mode from API 21; hardware layers are used
		// from API 19 and software layers on 11 to 18.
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
		// An empty picture URL falls back to the default sidebar image.
		if(img.equals(""))
		{
			imgProfile.setImageResource( R.drawable.sidebar_pic );
		}
		else
		{
			PicassoProvider.getPicasso(this)
			.load(img)
			.transform(new CircleTransform())
			.into(imgProfile);
		}
		authButton.setText("로그아웃");
		imgSet.setVisibility(View.VISIBLE);
		loginLayout.setVisibility(View.GONE);
		
		String nick = AppPreferences.getPref(this, "MY_NICKNAME");
		// An empty nickname falls back to the stored name.
		if(nick.equals("")) nick = AppPreferences.getPref(this, "MY_NAME");
		
		nickText.setText( nick );
		
		int level = AppPreferences.getPrefInt(this, "MY_LEVEL");
		int point = AppPreferences.getPrefInt(this, "MY_POINT");
		// Level is zero-padded to two digits and points grouped by thousands: level 5 and 12345
		// points show as "Lv. 05" and "12,345".
		levelText.setText("Lv. "+String.format( "%02d", level ));
		DecimalFormat formatter = new DecimalFormat("#,###");
		pointText.setText( formatter.format(point) );
		loginLayout2.setVisibility(View.VISIBLE);
	}

    private ListView lectureList;
    private RoadView roadView;
    private boolean isAM3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        mainActivity = this;

        // Fonts are stored in static AppUtils fields before initViews, which applies them to many
        // views.
        AppUtils.m_regular = Typeface.createFromAsset(getAssets(), "AppleSDGothicNeoR.ttf");
        AppUtils.m_medium = Typeface.createFromAsset(getAssets(), "AppleSDGothicNeoM.ttf");
        AppUtils.setGlobalFont((ViewGroup) this.findViewById(android.R.id.content), AppUtils.m_regular);

        initViews();
        initDrawerAndPopups();
        // Must follow initDrawerAndPopups because it reads footerView.
        initRefreshAnimation();

        calendarListener = new AlarmCaldroidListener() {

            @Override
            public void onCaldroidViewCreated() {
            }

            // Handles taps in the calendar: mode 3 picks a first study date, other modes show the
            // plans on a colored day.
            @Override
            public void onSelectDate(Date selectedDate, View view) {

                SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
                String strNow = form.format(selectedDate);
                if (mode == 3) {
                    Calendar calNow = Calendar.getInstance();
                    Date now = calNow.getTime();
                    String strStart = form.format(now);
                    Date checkEnd = null;
                    try {
                        checkEnd = new SimpleDateFormat("yyyy-MM-dd").parse(alarmDialog.m_to);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // now carries the time of day, so now.after(today at midnight) is true; the
                    // string check lets today through while earlier days are rejected.
                    if (!strStart.equals(strNow) && now.after(selectedDate)) {
                        PopupUtils.info2("오늘 이후의 날짜를 선택해 주세요.", alarmDialog);
                    }
                    else if (checkEnd != null && checkEnd.before(selectedDate)) {
                        PopupUtils.info2("학습시작일은 7일 이내로 설정이 가능합니다.", alarmDialog);
                    }
                    else {
                        alarmDialog.setStartDate(strNow);
                        calNow.setTime(selectedDate);
                        // The period end is the chosen date plus dayOffset days; with dayOffset
                        // 30, a start on day 1 shows day 31 as the end.
                        calNow.add(Calendar.DAY_OF_YEAR, dayOffset);
                        Date end = calNow.getTime();
                        String strEnd = form.format(end);
                        alarmDialog.setPeriod(strNow + " ~ " + strEnd);
                        alarmDialog.setSelectedDates(selectedDate, selectedDate);
                        alarmDialog.refreshView();
                        cachedKey = strNow;
                    }
                    return;
                }
                // Only days listed in disableDates open the plan list; color slot j of each list
                // belongs to date j.
                for (int j = 0; j < alarmDialog.disableDates.size(); j++) {
                    if (alarmDialog.disableDates.get(j).format("YYYY-MM-DD").equals(strNow)) {
                        String color1 = alarmDialog.color1.get(j);
                        String color2 = alarmDialog.color2.get(j);
                        String color3 = alarmDialog.color3.get(j);
                        boolean exclamationVisible1 = false, exclamationVisible2 = false, exclamationVisible3 = false;
                        dayAdapter = null;
                        alarms2List.setAdapter(null);
                        dayAdapter = new AlarmAdapter(mainActivity, true);
                        alarms2List.setAdapter(dayAdapter);

                        String[] token1 = mainActivity.getPlanNameAndTime(color1);
                        String[] token2 = mainActivity.getPlanNameAndTime(color2);
                        String[] token3 = mainActivity.getPlanNameAndTime(color3);
                        // The exclamation goes to the highest filled slot only; if no slot names a
                        // plan, no popup opens.
                        if (token3[0] != null) {
                            exclamationVisible3 = true;
                        } else if (token2[0] != null) {
                            exclamationVisible2 = true;
                        } else if (token1[0] != null) {
                            exclamationVisible1 = true;
                        } else {
                            return;
                        }
                        if (token1[0] != null) {
                            dayAdapter.add(color1, token1[0], token1[1], exclamationVisible1);
                        }
                        if (token2[0] != null) {
                            dayAdapter.add(color2, token2[0], token2[1], exclamationVisible2);
                        }
                        if (token3[0] != null) {
                            dayAdapter.add(color3, token3[0], token3[1], exclamationVisible3);
                        }
                        dayAdapter.notifyDataSetChanged();

                        showLecturePopup();
                    }
                }
            }

            @Override
            public void onChangeMonth(int month, int year, int dateCnt) {
                new SimpleDateFormat("yyyy-MM-dd");
            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }
        };

        boolean isLoggedIn = AppPreferences.getPrefBoolean(this, "G_LOGGED_IN");
        // The side panel matches the stored login state at start.
        if (isLoggedIn) {
            onLogin();
        } else {
            onLogout();
        }

        // default for the data warning preference
        if (!AppPreferences.contains(this, "G_DATA_WARNING")) {
            AppPreferences.setPrefBoolean(this, "G_DATA_WARNING", true);
        }

        // Either opens the user guide or starts loading notices.
        showUserGuideIfFirstRun();

        Intent intent = getIntent();
        // A push opened from the server carries a PushMessage; other launches carry display_num
        // directly. "0" opens the push drawer.
        boolean isFromPushServer = intent.getBooleanExtra("isFromPushServer", false);
        if(isFromPushServer) {
            PushMessage data = (PushMessage) getIntent().getSerializableExtra("data");
            final String display_num = data.display_num;
            if(null != display_num) {
                if (display_num.equals("0")) {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        } else {
            final String display_num = getIntent().getStringExtra("display_num");
            if(null != display_num) {
                if (display_num.equals("0")) {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        }
        String path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        Logger.d("MainActivity, onCreate, root_path = " + path);
    }

    protected void onDestroy() {

        Logger.d("---- Main: onDestroy ----");
        super.onDestroy();
        // Releases the player resources of both utility classes before the popup helper.
        BratetixUtils.doneBratetixGlobal();
        kr.co.pelvatix.mobile.realseries.lecture.BratetixUtils.doneBratetixGlobal();
        PopupUtils.release();
    }

    public void onGetAlarmsJTaskCallback(String response) {

        Logger.d("---- onGetAlarmsJTaskCallback ----");

        // Everything the calendar uses is rebuilt from this response, and every phone alarm is
        // cancelled before active plans are registered again.
        m_plans = null;
        m_plans = new StudySchedule[3];

        dates = null;
        dates = new ArrayList<>();
        colorKeys = null;
        colorKeys = new ArrayList<>();
        dateColors1 = null;
        dateColors2 = null;
        dateColors3 = null;
        dateColors1 = new ArrayList<>();
        dateColors2 = new ArrayList<>();
        dateColors3 = new ArrayList<>();

        boolean lastOne;
        alarmAdapter = null;
        alarmList.setAdapter(null);
        alarmAdapter = new AlarmAdapter(this, false);
        alarmList.setAdapter(alarmAdapter);
        AppUtils.cancelPhoneAlarm(this, -1);

        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
        try {
            JSONObject root = new JSONObject(response);
            String result = "SUC";
            if (!root.isNull("result")) {
                result = root.getString("result");
            }

            // An error result returns here with the emptied list, before the empty-state toggle
            // below runs.
            if (!result.equals("SUC")) {
                info("에러가 발생하였습니다:" + result);
                return;
            }

            String jsonString = root.getString("list");
            JSONArray list = new JSONArray(jsonString);
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                // m_plans has three slots; the break at index 2 keeps i in range when the server
                // lists more.
                m_plans[i] = new StudySchedule(obj);
                itemCount = i;
                lastOne = (i == (list.length() - 1)) ? true : false;
                alarmAdapter.add(m_plans[i], lastOne);
                addPlanColors(m_plans[i]);
                // Only active plans get a phone alarm, with the slot number i as its id.
                if (m_plans[i].m_is_act == true) {
                    String seq = m_plans[i].m_seq;
                    String prdSeq = m_plans[i].m_prd_seq;
                    String from = form.format(m_plans[i].m_from);
                    String to = form.format(m_plans[i].m_to);
                    AppUtils.setPhoneAlarm(this, i, seq, prdSeq, from, to, m_plans[i].m_wdays, m_plans[i].m_is_am, m_plans[i].m_hour, m_plans[i].m_minute, m_plans[i].m_name);
                }
                if (i == 2) {
                    break;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }


        alarmAdapter.notifyDataSetChanged();
        if (alarmAdapter.getCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            alarmList.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            alarmList.setVisibility(View.VISIBLE);
        }
    }

    public void onBratetixMainJTaskCallback(String url, String key) {

        AppPreferences.getPref(this, "G_LAST_KEY");
        String lastPosition = AppPreferences.getPref(this, "G_LAST_POSITION");
        String lastSeq = AppPreferences.getPref(this, "G_LAST_SEQ");
        String lastPrdSeq = AppPreferences.getPref(this, "G_LAST_PRD_SEQ");

        // A stored prd seq shorter than five characters is refused with a message asking to pick a
        // video from the lecture room.
        if (lastPrdSeq.length() < 5) {
            String message = "오류가 발생하였습니다.\n내 강의실에서 동영상을 선택해 주세요.";
            PopupUtils.info(message);
            return;
        }

        // The media URL is built from the given url and key plus the stored seq, prd seq and
        // position, then started and logged; the log response is ignored.
        String realUrl = StringUtils.makeBratetixMediaUrl(this, url, key, lastSeq, lastPrdSeq, lastPosition);
        Logger.d("MainActivity, onBratetixMainJTaskCallback, url = " + realUrl);
        BratetixUtils.initBratetix(this, realUrl, null, null, null, null, null, null, null);
        RestClient.MiscApi.jindoCheckLog(new RestClient.ResultCallback() {

            @Override
            public void execute(JSONObject obj) { }

        }, realUrl);
    }

    public void openUrl(String url) {
        // A null url opens the current sample target held in courseCode.
        if (url == null) {
            url = courseCode;
        }
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("URL", url);
        Logger.d(url);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        Logger.d("---- Main: onPause ----");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.d("MAIN:onResume");
        super.onResume();
        // The popup helper is given this activity on each resume.
        PopupUtils.initPopup(this);
        boolean isLoggedIn = AppPreferences.getPrefBoolean(this, "G_LOGGED_IN");
        // A login made on another screen shows up here: if the guest layout is still visible, the
        // member profile is loaded.
        if (isLoggedIn && loginLayout.getVisibility() == View.VISIBLE) {
            onLogin();
        }
        String action = getIntent().getAction();
        Logger.d("MainActivity, onResume, action = " + action + ", m_idx = " + currentIndex);
        // Actions "0", "1" and "2" come with lecture extras: the action is set to "-1" first so
        // the lecture opens once, then the lecture tab is shown and the lecture screen started.
        if (action != null && (action.equals("0") || action.equals("1") || action.equals("2"))) {
            getIntent().setAction("-1");
            selectTab(1);
            String title = getIntent().getExtras().getString("TITLE");
            String prdSeq = getIntent().getExtras().getString("PRD_SEQ");
            String seq = getIntent().getExtras().getString("SEQ");
            String cateASeq = getIntent().getExtras().getString("CATE_A_SEQ", "");
            String stopAbleYn = getIntent().getExtras().getString("STOP_ABLE_YN", "");
            String qnaAbleYn = getIntent().getExtras().getString("QNA_ABLE_YN", "");
            Intent intent = new Intent(this, LectureActivity.class);
            intent.putExtra("SEQ", seq);
            intent.putExtra("PRD_SEQ", prdSeq);
            intent.putExtra("PRD_TYPE", "");
            intent.putExtra("TITLE", title);
            intent.putExtra("TOTAL", "0");
            intent.putExtra("DONE", "0");
            intent.putExtra("RATIO", "0");
            intent.putExtra("CATE_A_SEQ", cateASeq);
            intent.putExtra("STOP_ABLE_YN", stopAbleYn);
            intent.putExtra("QNA_ABLE_YN", qnaAbleYn);
            startActivity(intent);
        } else if (action != null && action.equals("-1")) {
            selectTab(1);
        } else {
            selectTab(currentIndex);
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes an open push drawer; otherwise it shows the exit popup.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawers();
        } else {
            PopupUtils.finishInfo();
        }
    }

    public void modifyAlarm(String seq, String prdSeq, boolean checked, int position) {
        // An alarm without a time (hour -1) cannot be switched on; switching off is always sent.
        if (checked && alarmAdapter.hour(position) == -1) {
            PopupUtils.info("알림 설정 버튼을 눌러 주세요.");
            return;
        }
        String activated = checked ? "Y" : "N";
        String url = "set_alarm_v2.jsp?idnum=" + AppUtils.getIdnum(this, true) + "&seq=" + seq + "&prd_seq=" + prdSeq + "&activated=" + activated;
        Logger.d(url);
        new ApiTask(url, this, "SET_ALARM2").execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the first-run guide, after which notices load; a lecture returning OK under 1002
        // restores its position and reopens the lecture tab; 1000 reloads alarms whatever the
        // result; 1003 redraws the profile.
        if (requestCode == 100) {
            loadNotices();
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            selectedPosition = cachedPosition;
            selectTab(1);
        } else if (requestCode == 1000) {
            setAlarms();
        } else if (requestCode == 1003) {
            updateProfile();
        }
    }

    void showGuestView() {

        imgProfile.setImageResource(R.drawable.sidebar_pic);
        authButton.setText("회원가입");

        // The returned size is not used.
        PopupUtils.getScreenSize(this);

        imgSet.setVisibility(View.GONE);

        loginLayout2.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
    }

    public void removeAlarm() {
        // Uses the row stored by confirmRemove.
        String url = "remove_alarm.jsp?idnum=" + AppUtils.getIdnum(this, true) + "&seq=" + alarmAdapter.seq(removeIndex) + "&prd_seq=" + alarmAdapter.prd_seq(removeIndex);
        Logger.d(url);
        new ApiTask(url, this, "REMOVE_ALARM2").execute();
    }

    public void openCaldroid(boolean disableDate, int position, int setMode) {
        Logger.d("openCaldroid: " + position);
        // Busy state is turned on here; mode and pageIndex are kept for b() and the calendar
        // listener.
        showWorking();
        mode = setMode;
        pageIndex = position;
        alarmDialog = new AlarmCaldroidFragment();
        alarmDialog.setActivity(MainActivity.this);
        alarmDialog.setTypeface(AppUtils.m_regular, AppUtils.m_medium);
        Bundle args = new Bundle();

        args.putBoolean("sixWeeksInCalendar", false);
        args.putBoolean("showNavigationArrows", false);
        args.putBoolean("viewMode", disableDate);

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
        String strToday = form.format(cal.getTime());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        args.putInt("month", month);
        args.putInt("year", year);

        alarmDialog.m_cnt = 0;
        if (!disableDate) {
            args.putInt("setMode", setMode);
            String seq, prdSeq;
            StudySchedule m_plan = null;
            // Modes 1 and 2 look up an existing plan for the row, which also sets itemCount to its
            // slot or the first free one.
            if (mode == 1) {
                seq = bookAdapter.seq(position);
                prdSeq = bookAdapter.prd_seq(position);
                m_plan = hasAlarm(seq, prdSeq);
            } else if (mode == 2) {
                seq = alarmAdapter.seq(position);
                prdSeq = alarmAdapter.prd_seq(position);
                m_plan = hasAlarm(seq, prdSeq);
            }

            if (m_plan != null && m_plan.m_hour != -1) {
                alarmDialog.m_is_am = m_plan.m_is_am;
                alarmDialog.m_hour = m_plan.m_hour;
                alarmDialog.m_minute = m_plan.m_minute;
            } else {
                alarmDialog.m_minute = 0;
                // Without a saved time the current hour is used in 12-hour form: 0 becomes 12 AM,
                // 12 becomes 12 PM, 15 becomes 3 PM, minutes 0.
                if (hour >= 12) {
                    alarmDialog.m_is_am = false;
                    hour -= 12;
                } else {
                    alarmDialog.m_is_am = true;
                }

                alarmDialog.m_hour = (hour == 0) ? 12 : hour;
            }
            if (m_plan != null) {
                alarmDialog.m_wdays = m_plan.m_wdays;
                alarmDialog.m_color = m_plan.m_color;
                Logger.d("DEBUG:" + m_plan.m_wdays);
            } else {
                alarmDialog.m_wdays = "";
                // A new plan takes the color for its slot: first, second or third.
                if (itemCount == 0) {
                    alarmDialog.m_color = "#FFed5959";
                } else if (itemCount == 1) {
                    alarmDialog.m_color = "#FF2fcfc2";
                } else if (itemCount == 2) {
                    alarmDialog.m_color = "#FFc359ed";
                }
            }

            String tempEnd;
            Logger.d("MainActivity, openCaldroid, m_mode = " + mode);

            if (mode == 1) {
                tempEnd = bookAdapter.from_date(position);
                // The start shown is the later of today and the course start; both are yyyy-MM-dd,
                // so string order is date order.
                if (strToday.compareTo(tempEnd) > 0) {
                    tempEnd = strToday;
                }
                alarmDialog.m_from = tempEnd;
                tempEnd = bookAdapter.to_date(position);
                alarmDialog.m_to = tempEnd;
            } else if (mode == 2) {
                tempEnd = alarmAdapter.from_date(position);
                Logger.d("MainActivity, openCaldroid, now = " + strToday + ", target = " + tempEnd);
                if (strToday.compareTo(tempEnd) > 0) {
                    tempEnd = strToday;
                }
                Logger.d("MainActivity, openCaldroid, target = " + tempEnd);
                alarmDialog.m_from = tempEnd;
                tempEnd = alarmAdapter.to_date(position);
                Logger.d("MainActivity, openCaldroid, temp = " + tempEnd);
                alarmDialog.m_to = tempEnd;
            } else if (mode == 3) {
                // Mode 3 clears any earlier pick and takes the period and study length from the
                // selected lecture.
                cachedKey = null;
                alarmDialog.m_from = lectureAdapter.getFrom(position);
                alarmDialog.m_to = lectureAdapter.getTo(position);
                dayOffset = lectureAdapter.getSdays(position);
                Logger.d(alarmDialog.m_from + " ~ " + alarmDialog.m_to + "->" + position);
            }

            alarmDialog.m_pos2 = itemCount;
        }

        alarmDialog.setArguments(args);
        // All plan colors go to the calendar for every mode, so existing plans show while editing.
        alarmDialog.setDisableDates(dates, dateColors1, dateColors2, dateColors3, colorKeys);
        alarmDialog.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
        // The listener is attached after show(); a tap before that line runs is not received.
        alarmDialog.setCaldroidListener(calendarListener);
        Logger.d("openCaldroid done");
    }

    @Override
    public void recreate() {
        super.recreate();
    }

    public void refresh() {
        // Redraws the notice list built by setMainTab.
        listAdapter.notifyDataSetChanged();
    }

	private int currentPosition;

	public void responseSendPushTokens(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONArray list = json.getJSONArray("list");
			// An empty list means no tokens for the id; otherwise each token gets its own send
			// thread, each delayed 20 seconds.
			if (list.length() == 0) {
				Toast.makeText(getApplicationContext(), "입력하신 아이디를 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < list.length(); i++) {
					json = new JSONObject(list.get(i).toString());
					String token = json.getString("token");

					sendPushMessage(token);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void scrollDown() {
		// Ends the busy state.
		doneWorking();
	}
	/*************************************
	 *			알람관련 셋팅
	 *************************************/
	
	// 알람설정 해당하는 강좌 한개 선택하는 함수
	public void selectLectureForAlarm(int pos) {
		boolean val = !bookAdapter.isSel(pos);
		// Deselecting is always allowed; selecting a fourth course is refused.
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
		// The list is cleared first, so a guest is left with an empty list.
		alarmList.setAdapter(null);
		if (!AppPreferences.getPrefBoolean(this, "G_LOGGED_IN"))
			return;
		
		String server_url = "get_alarms_v2.jsp" + "?idnum=" + AppUtils.getIdnum(this, true);
		Logger.debug(server_url);
		
		// Loads alarms tagged GET_ALARMS_BG.
		new ApiTask(server_url, this, "GET_ALARMS_BG").execute();
	}
	
	public void setHelperPopup(String result) {
		try {
			JSONObject json = new JSONObject(result);

			String res = ""; 
			// A missing result field counts as success.
			if (!json.isNull("result"))
				res = json.getString("result");
			else
				res = "SUC";
			if (res.equals("SUC")) {
				bookAdapter = null;
				// A new adapter drops earlier selections before the rows are added.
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
			// A saved local picture is shown round; otherwise the default picture.
			Picasso
					.with(this)
					.load(filesFolder + "/my_pelvatix.png")
					.transform(new CircleTransform())
					.into(imgProfile);
			nickText.setText(filesFolder.toString());
		} else {
			imgProfile.setImageResource(R.drawable.sidebar_pic);
		}
	}

	/*
	 *	calendar 구성 관련 루틴 
	 * */
	
	public void setIndexes(DateTime startDate, DateTime endDate ) {
		Logger.debug("setIndexes begin..");
		// The covered range runs from the earliest of startDate and existing dates to the latest
		// of endDate and existing dates, so the array never misses a stored day.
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
		
			// One slot per day in that range, all -1, meaning no entry yet.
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
				// Offsets are measured from startDate, not from firstDate; earlier days give
				// negative k and are skipped. With startDate at 0, endDate at +9 and stored days
				// at -2 and +3, the array has 12 slots and only slot 3 gets an index.
				k = startDate.numDaysFrom(dt);
				if (k >= 0) dateIndexes[k] = i;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		Logger.debug("setIndexes done..");
	}
	
	/*
	 *  강좌 선택 popup 관련 루틴
	 * */
	public void setLecturePopup(String result) {
		// The raw JSON is kept before parsing, so helper lookups use it even if parsing fails
		// below.
		this.lectureJson = result;

		ProductList model;
		try {
			Gson gson = new Gson();
			model  = gson.fromJson(result, ProductList.class);
			courseModel = model;
		} catch(Exception e) {
			e.printStackTrace();
			// On a parse failure the earlier lectureItems and adapter stay.
			return;
		}

		lectureItems = new ArrayList<>();
		// The free-lecture placeholder always takes index 0, so real courses start at 1; done
		// courses follow the active ones.
		ProductList.ProductDetail pd = new ProductList.ProductDetail();
		pd.title = getString(R.string.free_lecture_title);
		pd.prd_type = ProductList.ProductDetail.PRODUCT_TYPE_FREE;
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
				// The banner URL gets the idnum and an ANDROID os_type, and its host is stored so
				// call() accepts only that host.
				final String banner_url = json.getString("banner_url");
				String tmp = String.format(banner_url + "?idnum=%s&os_type=%s",
						AppUtils.getIdnum(this.getApplicationContext(), true), "ANDROID");
				bannerHost = Uri.parse(tmp).getHost();
				webView.loadUrl(tmp);
				Logger.debug("MainActivity, setMainTab, burl = " + tmp);
			}

			listAdapter = new NoticeAdapter(this);
			noticeListView.setAdapter(listAdapter);
			// When add returns false the new-notice icon is hidden.
			if (!listAdapter.add(burl))
				mainTabEmptyView.setVisibility(View.GONE);
			
			listAdapter.notifyDataSetChanged();

			JSONArray list = new JSONArray(json.getString("list"));

			// The notice list gets a fixed height of one row times the list length; 4 notices of
			// 60 px give 240 px.
			int itemHeight = AppUtils.getItemHeight(noticeListView, 1);
			((LinearLayout.LayoutParams)noticeListView.getLayoutParams())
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

			// Reapplies the tab the user last picked, now with the new data.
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
				// Every existing plan's phone alarm is cancelled; a plan whose course is no longer
				// selected is removed on the server.
				AppUtils.cancelPhoneAlarm(this, i);

				boolean found = false;
				for (int pos = 0; pos < bookAdapter.getCount(); pos++) {
					if (bookAdapter.isSel(pos)) {
						String prdType = bookAdapter.prd_type(pos);
						// Course type "22" is skipped in both passes, so it never counts as
						// selected.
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

				// Also updates itemCount, though the color below comes from the count of selected
				// courses.
				StudySchedule tmp = hasAlarm(bookAdapter.seq(pos), bookAdapter.prd_seq(pos));

				String colorCode = "";
				// Colors go by order among the selected courses; with at most three selected, the
				// third gets "c359ed" after the "#FF" prefix is cut.
				if (count == 0 ) colorCode = "#FFed5959";
				else if (count == 1) colorCode = "#FF2fcfc2";
				else if (count == 2) colorCode = "#FFc359ed";
				else colorCode = "#FF000000";

				String color = colorCode.substring(3);
				count++;

				String url;
				// A course without a plan is created switched off, with name and dates; an
				// existing one sends only ids and the color.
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

		// The flag blocks a second start and makes clickListener drop clicks.
		alarmEnabled = true;

		bottomBar.setVisibility(LinearLayout.VISIBLE);
		closeIcon.startAnimation(slideAnimation);
		arrowIcon.startAnimation(slideAnimation);
	}
	

	/* 사이드바 pop 관련 */
	public void sidePop() {
		// Opens the side menu from the left, dimming the screen behind it.
		sidePopup.showAtLocation(anchorView, Gravity.LEFT, 0, 0);
		PopupUtils.addDim(this, sidePopup);
	}

	/* webView view client */
	public class ViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// After every page load the page's set_platform script is called with "android".
			loadWebUrl("javascript:set_platform('android')");
			Logger.debug("URL=" + webView.getUrl());
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Passes to the base class, whose default cancels the load.
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug("shouldOverride:" + url);

			// App-store, video app, phone and mail links go to other apps.
			if (url.startsWith("market://") ||
					url.startsWith("vnd.youtube:") ||
					url.startsWith("tel:") ||
					url.startsWith("mailto:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
				return (true);
			}

			// Security-app, package download and card-app links also leave the WebView.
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

			// Every other URL stays in this WebView.
			view.loadUrl(url);
			return (true);
		}
	}
}
