package kr.co.pelvatix.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.roomorama.caldroid.f_2;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import kr.co.pelvatix.mobile.adapter.LecturePopupAdapter;
import kr.co.pelvatix.mobile.adapter.LectureSelAdapter;
import kr.co.pelvatix.mobile.audiocontentsroom.dialog.SimpleDialog;
import kr.co.pelvatix.mobile.dialog.ExtensionDialog;
import kr.co.pelvatix.mobile.dialog.LifeTimePkgGuideDialog;
import kr.co.pelvatix.mobile.dialog.MarketMoceCheckDialog;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.NetworkUtils;
import kr.co.pelvatix.mobile.util.PopupUtils;

/**
 * Main screen; one shared listener routes taps on menus, popups, social links and the pause
 * request form.
 */
public class MainActivity extends f_2 {
    /**
     * Request code for the login screen started from ll_login.
     */
    private static final int REQ_LOGIN = 1000;
    /**
     * Request code for the profile edit screen started from img_set.
     */
    private static final int REQ_MODIFY = 1003;
    private static final String EXTRA_MODE = "MODE";
    private static final String EXTRA_URL = "URL";
    private static final String MENU_FAQ = "FAQ";
    private static final String MENU_NOTICE = "NOTICE";
    private static final String MENU_ONETOONE = "1:1";
    private static final String MENU_QNA = "QNA";
    private static final String MENU_ORDER = "ORDER";
    /**
     * This is the path segment appended after N_URL_MY_RECOMM_CODE.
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

    private ListView helperList;
    private ListView lectureListView;
    private LectureSelAdapter bookAdapter;
    private ListView calendarListView;
    private LecturePopupAdapter lectureAdapter; //강좌 선택 popup adapter
    private ListView alarms2List;
    private TextView categoryView;
    private LinearLayout contentLayout2;
    private Spinner endSpinner;
    private PopupWindow sidePopup;
    private EditText reasonInput;             // 일시정지 사유 입력칸
    private Spinner yearSpinner;
    private Spinner monthSpinner;
    private Spinner daySpinner;
    private TextView adaysText;
    private PopupWindow lecturePopup;          //강좌 선택 popup창
    private TextView headerSubtitleText;
    private ImageView bannerImage;
    private TextView headerTitle;
    private PopupWindow helperPopup;
    private PopupWindow alarmPopup;
    private PopupWindow pausePopup;
    private Animation slideAnimation;

    private String lectureJson = null;
    private String courseCode;
    private int dayCount = 0;
    private int startDay = 0;           //일시정지 시작일의 일
    private int startYearOffset = 0;    //일시정지 시작 연도 (1: 올해)
    private int startMonth = 0;          //일시정지 시작일의 월
    private int holdCount;       //일시정지 횟수
    private int currentIndex;
    private int lastIndex = 1;

    public int m_func_mode = 0;

    /**
     * -1 means no position is selected; this value is passed on to openCaldroid.
     */
    private int selectedPosition = -1;
    private int cachedPosition = -1;

    private ExtensionDialog extensionDialog = null;
    private LifeTimePkgGuideDialog couponManager = null;
    private MarketMoceCheckDialog billingManager = null;
    private MainActivity mainActivity;

    private final int itemLimit = 3;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While alarmEnabled is true, every click on views using this listener is ignored.
            if (alarmEnabled) {
                return;
            }

            // This intent is built once per click and shared by the QActivity cases, which only
            // differ in the MODE extra. ll_center6 replaces it with a WebActivity intent.
            Intent intent = new Intent(MainActivity.this, QActivity.class);
            // The login flag is read once per click and gates the cases that need an account.
            // Those cases show the login prompt instead.
            boolean loggedIn = AppPreferences.getPrefBoolean(MainActivity.this, "G_LOGGED_IN");
            switch (v.getId()) {

                case R.id.txt_sample:
                    goRecentClass();
                    break;

                case R.id.img_sample:
                    // Without a courseCode there is nothing to open, so this falls back to the
                    // recent class. On a mobile data connection, an info popup is shown instead of
                    // opening the course URL.
                    if (courseCode == null) {
                        goRecentClass();
                    } else if (NetworkUtils.isMobile(MainActivity.this)) {
                        PopupUtils.playInfo2(MainActivity.this);
                    } else {
                        openUrl(courseCode);
                    }
                    break;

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
                    // A null launch intent means the app cannot be launched from here, so the
                    // store page is offered instead.
                    Intent app = getPackageManager().getLaunchIntentForPackage(PACKAGE_VOCA);
                    if (app == null) {
                        showConfirmDialog("market://details?id="+PACKAGE_VOCA);
                    } else {
                        // The launched app starts in its own task rather than on top of this
                        // activity's stack.
                        app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(app);
                    }
                    break;
                case R.id.ll_icon2:
                    openExternalUrl(URL_HOMEPAGE);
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
                    if (pm.getLaunchIntentForPackage(PACKAGE_NAVER_CAFE) == null) {
                        openExternalUrl(URL_NAVER_CAFE);
                    } else {
                        openAppUri(URI_NAVER_CAFE_APP, PACKAGE_NAVER_CAFE);
                    }
                    break;
                case R.id.ll_icon4:
                    Intent facebook = getPackageManager().getLaunchIntentForPackage(PACKAGE_FACEBOOK);
                    if (facebook == null) {
                        openExternalUrl(URL_FACEBOOK);
                    } else {
                        openAppUri("fb://page/100000000000000", URL_FACEBOOK);
                    }
                    break;

                case R.id.ll_icon5:
                    Intent bandapp = getPackageManager().getLaunchIntentForPackage("com.nhn.android.band");
                    if (bandapp == null) {
                        openExternalUrl("https://band.us/@learnapp");
                    } else {
                        openAppUri("bandapp://band/10000000", "https://band.us/@learnapp");
                    }
                    break;

                case R.id.txt_func:
                    // Only modes 0, 1 and 2 do anything; any other value makes this button a
                    // no-op.
                    if (m_func_mode == 0) {
                        showSchedulePopup();
                    } else if (m_func_mode == 1) {
                        setConfirmPause(false);
                    } else if (m_func_mode == 2) {
                        openCaldroid(false, selectedPosition, 3);
                    }
                    break;

                case R.id.txt_cancel4: pausePopup.dismiss(); break;
                case R.id.ll_pay1:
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
                        // This builds the base URL + "18" + "?idnum=" + the user's idnum, e.g.
                        // ".../appfrienddetail/18?idnum=<id>".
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
                        // When the chat app is present, the channel opens through its deep link;
                        // otherwise the web page opens.
                        Intent adFreeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaoplus://plusfriend/friend/@learnapp"));
                        startActivity(adFreeIntent);
                    } else {
                        openExternalUrl("https://goto.kakao.com/@learnapp");
                    }
                    break;
                case R.id.ll_q2:
                    // 전화 상담
                    openExternalUrl("tel://0000000000");
                    break;
                case R.id.txt_cancel1:
                    lecturePopup.dismiss();
                    break;
                case R.id.txt_cancel2:
                    helperPopup.dismiss();
                    // A fresh adapter is set after dismissing, so the selection made in the popup
                    // does not carry over to the next time it opens.
                    bookAdapter = null;
                    bookAdapter = new LectureSelAdapter(MainActivity.this);
                    helperList.setAdapter(bookAdapter);
                    break;
                case R.id.txt_ok1:
                    // -1 means no lecture is selected in the popup.
                    int position = lectureAdapter.mSelectedPosition;

                    if (position == -1) {
                        PopupUtils.info("강좌를 선택해 주세요.");
                        break;
                    }

                    // Completed lectures cannot be switched to; the popup stays open so another
                    // can be picked.
                    if (lectureAdapter.isDone(position)) {
                        PopupUtils.info("수강 완료 강좌입니다.");
                        break;
                    }

                    // The list changes before the popup closes; on either rejection above, the
                    // popup remains open.
                    changeLectureList(position);
                    lecturePopup.dismiss();
                    break;
                case R.id.txt_cat:
                    requestMyRooms();
                    break;
                case R.id.txt_lecture:
                    // Only index 1 uses the lecture popup; every other index opens the calendar
                    // with no selection (-1).
                    if (currentIndex == 1) {
                        loadLecturePopup();
                    } else {
                        openCaldroid(true, -1, 0);
                    }
                    break;
                case R.id.txt_ok2:
                    // setNewAlarms runs while the old adapter is still attached; the adapter is
                    // replaced only after that.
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
                    // The reason is trimmed, so input that is only spaces counts as empty.
                    String reason = reasonInput.getText().toString().trim();

                    // The hold limit is checked first, so a user with 3 holds never gets prompted
                    // for the remaining fields.
                    if (holdCount >= 3) {
                        PopupUtils.info("일시정지는 최대 3회까지 가능합니다.");
                        break;
                    }

                    if (reason.equals("")) {
                        PopupUtils.info("일시정지 사유를 입력해 주세요.");
                        break;
                    }

                    // Zero in any part means that part was never picked, so all three must be set
                    // before the date is checked.
                    if (startYearOffset == 0 || startMonth == 0 || startDay == 0) {
                        PopupUtils.info("일시정지 시작일을 입력해 주세요.");
                        break;
                    }

                    // Zero means no pause length has been selected.
                    if (dayCount == 0) {
                        PopupUtils.info("일시정지 일수를 선택해 주세요.");
                        break;
                    }

                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                    int currYear = cal.get(Calendar.YEAR);
                    // startYearOffset 1 means this year, so 1 gives the current year and 2 gives
                    // the next year.
                    int startYear = currYear + startYearOffset - 1;
                    String startDate = new String();

                    // The output matches the "yyyy.MM.dd" pattern of dateFormat; for example,
                    // month 3 and day 5 of the current year give "<year>.03.05".
                    startDate = String.format("%04d.%02d.%02d", startYear, startMonth, startDay);

                    // If parsing fails, the exception is only printed, no popup appears and the
                    // pause is not confirmed.
                    try {
                        Date currDate = cal.getTime();
                        Date beginDate = dateFormat.parse(startDate);

                        // beginDate is parsed at midnight, and the current time is always later
                        // than today's midnight. A start date of today is therefore rejected, and
                        // the earliest accepted start is tomorrow.
                        if (currDate.after(beginDate)) {
                            PopupUtils.info("일시정지는 내일 이후부터 가능합니다.");
                            break;
                        }

                        // This mutates cal. currDate was taken from it beforehand, so that
                        // comparison still uses the current time. From here on, cal holds the
                        // latest allowed start: six months from now.
                        cal.add(Calendar.MONTH, 6);

                        // A start date more than six months ahead is rejected; a start exactly at
                        // the limit passes.
                        if (cal.getTime().before(beginDate)) {
                            PopupUtils.info(getText(R.string.pause_popup_info).toString());
                            break;
                        }

                        setConfirmPause(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.input_year:
                    // Tapping the label opens the spinner's dropdown as if the spinner itself had
                    // been tapped.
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
                        openExternalUrl(URL_INSTAGRAM);
                    } else {
                        openAppUri("instagram://user?username=learnapp_english", URL_INSTAGRAM);
                    }
                    break;
                case R.id.ll_youtube_container:
                    Intent youtube = getPackageManager().getLaunchIntentForPackage(PACKAGE_YOUTUBE);
                    if (youtube == null) {
                        openExternalUrl(URL_YOUTUBE);
                    } else {
                        openAppUri("vnd.youtube:learnappeng", URL_YOUTUBE);
                    }
                    break;
                case R.id.img_setting:
                    if (loggedIn) {
                        Intent intent1 = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(intent1);
                        // The side menu is closed only when settings actually open; a logged-out
                        // tap leaves it showing.
                        sidePopup.dismiss();
                    } else {
                        PopupUtils.loginInfo();
                    }
                    break;
                case R.id.ll_menu1:
                    // Tab 0 is open to everyone; tabs 1 and 2 require login.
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
            // WebView reports progress as 0–100, while the activity progress bar runs 0–10000, so
            // the value is scaled by 100; 50% loaded becomes 5000.
            MainActivity.this.setProgress(newProgress * 100);
        }

        @Override
        public void onCloseWindow(WebView window) {
            window.getUrl();
        }
    }

    private SimpleDialog audioHolder = null;
    /**
     * Checked at the top of clickListener; while true, all clicks are swallowed.
     */
    private boolean alarmEnabled = false;
}
