package kr.co.pelvatix.mobile;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.roomorama.caldroid.f_2;
import java.util.Calendar;
import java.util.StringTokenizer;
import kr.co.pelvatix.mobile.adapter.AlarmAdapter;
import kr.co.pelvatix.mobile.adapter.LecturePopupAdapter;
import kr.co.pelvatix.mobile.firebase.AnalyticsLogger;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.network.model.ProductList;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.FileIntents;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;
import org.json.JSONObject;

/**
 * Main screen activity. It builds server request URLs from adapter rows and dialog state, and
 * handles the results by the tag given to each ApiTask ("SET_ALARM2", "PAUSE", "FIRST_START").
 */
public class MainActivity extends f_2 {

    /**
     * ARGB color with full alpha.
     */
    private static final int highlightColor = Color.parseColor("#FFffd232");
    private Animation slideAnimation;
    private MainActivity mainActivity;
    private LinearLayout fragmentContainer;
    private LinearLayout bottomBar;

    private TextView pointText;
    private TextView levelText;
    private TextView nickText;

    private TextView adaysText;

    private PopupWindow pausePopup;
    private EditText reasonInput;
    private int startYearOffset;
    private int startMonth;
    private int startDay;
    private int dayCount;
    private boolean isLoading;
    private LinearLayout loginLayout2;
    private LinearLayout loginLayout;
    private View.OnClickListener clickListener;
    private TextView authButton;

    private ListView helperList;

    private int removeIndex;
    private ImageView imgProfile;
    private ImageView imgSet;
    private ImageView helpImage;
    private ScrollView homeScroll;

    private boolean alarm_enabled;
    private LecturePopupAdapter lectureAdapter;
    ProductList courseModel;
    private int selectedPosition;
    private int cachedPosition;

    private AlarmAdapter alarmAdapter;
    private com.roomorama.caldroid.a_2 alarmDialog;
    private int mode;
    private int pageIndex;
    private String cachedKey = null;


    /**
     * Every clickable view receives clickListener as it is at this moment, so the listener must be
     * assigned before this call. Text sizes are in dip, so they do not follow the user's font
     * scale.
     */
    void bindProfileViews(View v) {
        TextView tv;

        authButton = v.findViewById(R.id.txt_join);
        authButton.setOnClickListener(clickListener);
        authButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        levelText = v.findViewById(R.id.txt_level);
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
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
        // This label is fixed text and is not taken from data.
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
        // Mode 0 ignores the action. Mode 2 saves an alarm for the page at pageIndex. Mode 3 asks
        // to confirm a first start date.
        if (mode == 0) return;
        String ampm = alarmDialog.m_is_am ? "AM" : "PM";
        if (mode == 2) {
            // The alarm is sent only when isPlanTimeConflict() returns true. A false result shows
            // the overlap message and keeps the dialog open.
            if (isPlanTimeConflict()) {
                String url;
                String color;
                // This drops the first three characters. For an "#AARRGGBB" value such as
                // "#FFffd232", the result is "ffd232". It throws if m_color is shorter than three
                // characters.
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
            // A first start needs cachedKey, which doFirstStart sends as start_date. Without it,
            // only a prompt is shown.
            if (cachedKey == null) PopupUtils.info2("학습시작일을 지정해 주세요.", alarmDialog);
            else PopupUtils.confirmFirstStart(alarmDialog);
        }
    }

    @JavascriptInterface
    public void call(final String data) {
        Logger.debug("MainActivity, call, data = " + data);
        // WebView calls JavascriptInterface methods off the main thread, so all parsing and UI
        // work is posted to the UI thread.
        runOnUiThread (new Runnable() {
            @Override
            public void run() {
                // StringTokenizer drops empty tokens, so "//" and a leading "/" produce nothing.
                // For example, "app/showmsg/hello" gives cmd "showmsg" and args[0] "hello".
                StringTokenizer st = new StringTokenizer(data, "/");
                // Starting at -2 maps the tokens this way: the first token is -2 (ignored), the
                // second is -1 (the command), and the rest go to args[0..9]. Tokens past the tenth
                // argument are dropped.
                int cnt = -2;
                // If fewer than two tokens arrive, cmd stays "" and neither branch below runs.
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
                    openUrl3(Uri.decode(args[0]));
                    // The analytics event receives the raw, still-encoded argument, not the
                    // decoded URL that was opened.
                    AnalyticsLogger.logMainBanner("main_banner", args[0]);
                }
            }
        });
    }

    @OnClick(R.id.btn_buy_lecture)
    public void clickBuyLecture(View view) {
        FileIntents.openUrl(mainActivity, getString(R.string.url_buy_lecture));
        // The request fires after the URL is opened, and its callback ignores the response.
        RestClient.MiscApi.collectBannerData(this, new RestClient.ResultCallback() {
            @Override
            public void execute(JSONObject obj) {
            }
        });
    }

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @OnClick(R.id.btn_drawerl_back)
    void clickDrawBack() {
        mDrawerLayout.closeDrawers();
    }

    @OnClick(R.id.img_noti_btn)
    void clickPushBtn() {
        // The list is loaded before the right-side drawer opens.
        loadPushList();
        mDrawerLayout.openDrawer(Gravity.RIGHT);
    }

    public void confirmRemove(int position) {
        // The popup call takes no position, so the chosen row is kept in removeIndex.
        removeIndex = position;

        PopupUtils.confirmRemove();
    }

    public void doneWorking() {
        alarm_enabled = false;
        // bottomBar may still be null here, so the null check is required.
        if (bottomBar != null) bottomBar.setVisibility(View.GONE);
    }

    public void donePause(String result) {
        // Any result other than "SUC", including an empty one, is reported as an error.
        if (result.equals("SUC")) {
            String text;
            // Only a pause closes the popup and marks the row as stopped in the adapter before
            // redrawing it. Both outcomes then reload the room list.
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
        // isLoading chooses between a pause request (stop.jsp with date, reason and day count) and
        // a resume request (start.jsp). donePause reads the same flag to pick its message.
        if (isLoading) {
            String reason = reasonInput.getText().toString().trim();
            Calendar cal = Calendar.getInstance();
            String start_date = new String();
            int syear = cal.get(Calendar.YEAR);
            // startYearOffset 1 means the current year and 2 means the next year. For example,
            // offset 2, month 3 and day 5 in year Y give "(Y+1)-03-05".
            syear += startYearOffset - 1;
            start_date = String.format("%04d-%02d-%02d", syear, startMonth, startDay);
            url = "stop.jsp?idnum=" + AppUtils.getIdnum(this, true);
            url += "&start_date=" + Uri.encode(start_date);
            url += "&reason=" + Uri.encode(reason);
            url += "&days=" + new Integer(dayCount).toString();
        } else {
            url = "start.jsp?idnum=" + AppUtils.getIdnum(this, true);
        }
        // These four parameters are added to both requests and read the row at selectedPosition.
        // That field must still point at the same lecture when the request is built.
        url += "&tf_seq=" + lectureAdapter.getTfSeq(selectedPosition);
        url += "&prd_seq=" + lectureAdapter.getPrdSeq(selectedPosition);
        url += "&pur_code=" + lectureAdapter.getPurCode(selectedPosition);
        url += "&prd_type=" + lectureAdapter.getPrdType(selectedPosition);
        Logger.debug(url);
        new ApiTask(url, this, "PAUSE").execute();
    }

    public void doneFirstStart(String result) {
        // This runs before the result check, so the working bar shown in doFirstStart is hidden on
        // both success and failure.
        doneWorking();
        if (result.equals("SUC")) {
            alarmDialog.dismiss();
            executeMyRoomsJTask();
            PopupUtils.info("학습 시작일이 지정되었습니다.");
        } else {
            // On failure the alarm dialog stays open so the user can retry.
            PopupUtils.info2("오류가 발생하였습니다.", alarmDialog);
        }
    }

    public void doFirstStart() {
        String url = "first_start.jsp?idnum=" + AppUtils.getIdnum(this, true);
        url += "&start_date=" + Uri.encode(cachedKey);
        url += "&seq=" + lectureAdapter.getSeq(selectedPosition);
        url += "&prd_seq=" + lectureAdapter.getPrdSeq(selectedPosition);
        url += "&prd_type=" + lectureAdapter.getPrdType(selectedPosition);
        Logger.debug(url);
        // The working bar is shown before the request starts, and doneFirstStart hides it.
        showWorking();
        new ApiTask(url, this, "FIRST_START").execute();
    }

    public void doLogout() {
        onLogout();
        // After logout, the first tab is selected.
        selectTab(0);
    }

    @OnCheckedChanged({R.id.btn_nosee_main_tab1_guide,
                       R.id.btn_nosee_main_tab2_guide,
                       R.id.btn_nosee_main_tab3_guide})
    public void clickNoSeeGuide(CompoundButton btn, boolean checked) {
        // Each change toggles the stored preference without reading checked. The stored value
        // matches the checkbox only if both started in the same state.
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

    @BindView(R.id.layout_main_tab1_guide)
    View mMainTab1GuideLayout;
    @BindView(R.id.layout_main_tab2_guide)
    View mMainTab2GuideLayout;
    @BindView(R.id.layout_main_tab3_guide)
    View mMainTab3GuideLayout;

    @OnClick({R.id.btn_close_main_tab1_guide, R.id.btn_close_main_tab2_guide, R.id.btn_close_main_tab3_guide})
    public void clickCloseGuide(View v) {
        // Closing sets a static flag and hides the layout. Closing tab 2 also runs
        // checkApplyForExtension afterwards.
        switch (v.getId()) {
            case R.id.btn_close_main_tab1_guide:
                AppPreferences.TutorialPreferences.sMainTab1GuideClosed = true;
                mMainTab1GuideLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_close_main_tab2_guide:
                AppPreferences.TutorialPreferences.sMainTab2GuideClosed = true;
                mMainTab2GuideLayout.setVisibility(View.GONE);
                checkApplyForExtension();
                break;
            case R.id.btn_close_main_tab3_guide:
                AppPreferences.TutorialPreferences.sMainTab3GuideClosed = true;
                mMainTab3GuideLayout.setVisibility(View.GONE);
                break;
        }
    }
}
