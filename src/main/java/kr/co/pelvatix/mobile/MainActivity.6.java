package kr.co.pelvatix.mobile;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.roomorama.caldroid.f_2;
import java.util.ArrayList;

import kr.co.pelvatix.mobile.adapter.AlarmAdapter;
import kr.co.pelvatix.mobile.adapter.LecturePopupAdapter;
import kr.co.pelvatix.mobile.adapter.PushListAdapter;
import kr.co.pelvatix.mobile.network.model.NotificationList;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.webkit.RoadView;

/**
 * Main screen activity that wires the main-screen views, the right push drawer and five popups.
 * Both init methods read fields at the moment they run, so the order of calls matters.
 */
public class MainActivity extends f_2 {
    private LinearLayout rootLayout;
    private LinearLayout fragmentContainer;
    private LinearLayout eventLayout;
    private RelativeLayout barAbove;
    private LinearLayout contentLayout;
    private LinearLayout contentLayout2;

    private ImageView helpImage;
    private ImageView coverImage;
    private ImageView badgeImage;
    private ImageView bannerImage;

    private TextView tab1Label;
    private TextView tab2Label;
    private TextView headerText;

    private ImageView mainTabEmptyView;

    private TextView labelText;
    private TextView titleText;
    private TextView dateText;
    private TextView periodText;
    private TextView funcText;
    private TextView descText;
    private TextView lifeTimeLectureText;
    private TextView categoryView;
    private TextView adaysText;
    private TextView dayInfoText;
    private TextView headerSubtitleText;
    private TextView emptyText;
    private TextView emptyLectureView;

    private ScrollView homeScroll;
    private ListView lectureListView;
    private ListView noticeListView;
    private ListView calendarListView;
    private ListView helperList;
    private ListView alarmList;
    private ListView alarms2List;

    private View headerView;
    private View footerView;
    private View alarmPopupView;
    private View emptyView;
    private View anchorView;

    private ArrayList<NotificationList.Notification2> pushItems =
            new ArrayList<NotificationList.Notification2>();
    /**
     * Index into lectureAdapter, read by the period and lifetime-lecture click handlers. It starts
     * at 0.
     */
    private int selectedPosition = 0;
    private String courseType;

    private View.OnClickListener clickListener;
    private PushListAdapter pushAdapter;

    private PopupWindow sidePopup;
    private PopupWindow lecturePopup;
    private PopupWindow helperPopup;
    private PopupWindow alarmPopup;
    private PopupWindow pausePopup;

    private LecturePopupAdapter lectureAdapter;
    private AlarmAdapter alarmAdapter;
    private AlarmAdapter dayAdapter;

    private ImageView[] tabIcons;
    private ImageView arrowIcon;
    private ImageView closeIcon;

    private TextView[] tabLabels;
    private RoadView webView;

    private EditText reasonInput;
    private TextView inputEndText;
    private TextView inputYearText;
    private TextView inputMonthText;
    private TextView dayText;

    private TextView holdCountText;
    private TextView holdDateText;
    private TextView detailText;

    private Spinner endSpinner;
    private Spinner yearSpinner;
    private Spinner monthSpinner;
    private Spinner daySpinner;

    /**
     * ButterKnife fills these fields only when binding runs. initDrawerAndPopups must be called
     * after binding, or these are null.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.right_drawer)
    LinearLayout mRightDrawerLayout;

    @BindView(R.id.list_push)
    ListView mPushListView;

    /**
     * Looks up and styles the main-screen views. setOnClickListener takes whatever clickListener
     * holds right now, so clickListener must be assigned before this runs. A later assignment does
     * not reach these views.
     */
    void initViews() {
        homeScroll = (ScrollView) findViewById(R.id.sc_1);
        contentLayout = (LinearLayout) findViewById(R.id.ll_2);
        eventLayout = (LinearLayout) findViewById(R.id.ll_3);
        badgeImage = (ImageView) findViewById(R.id.img_logo);
        labelText = (TextView) findViewById(R.id.txt_sample);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so sizes scale with screen density. Style 1 in
        // setTypeface is Typeface.BOLD. The same pair recurs in both init methods.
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
        // The web view is set up as soon as it is found, before the remaining lookups.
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
        // The position is read when the view is clicked, not when the listener is registered, so
        // later selection changes are followed. lectureAdapter must be set before the first click.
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
        lifeTimeLectureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the add-day value of the currently selected lecture, read at click time.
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
        // Both arrays hold exactly the three menu slots filled below. Index 0..2 matches
        // menu1..menu3.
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

    /**
     * Sizes the push drawer and builds the side, lecture, helper, alarm and pause popups. Needs
     * the bound drawer fields and an assigned clickListener.
     */
    void initDrawerAndPopups() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DrawerLayout.LayoutParams params =
                (DrawerLayout.LayoutParams) mRightDrawerLayout.getLayoutParams();
        // The drawer takes the full display width in pixels, for example 1080 on a 1080-wide
        // screen.
        params.width = metrics.widthPixels;
        mRightDrawerLayout.setLayoutParams(params);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View view) {
                Logger.debug(MainActivity.this.a, "onDrawerOpened");
                // Mode 0 unlocks the drawer while it is open so it can be swiped shut.
                MainActivity.this.mDrawerLayout.setDrawerLockMode(0);
            }

            @Override
            public void onDrawerClosed(View view) {
                // Mode 1 locks it closed again, so a swipe cannot reopen it and only code can. The
                // push badge count is refreshed on every close.
                MainActivity.this.mDrawerLayout.setDrawerLockMode(1);
                MainActivity.this.updatePushCountBadge();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Logger.debug(MainActivity.this.a, "onDrawerStateChanged");
            }
        });
        // Starts locked closed, so the drawer opens only from code.
        mDrawerLayout.setDrawerLockMode(1);
        // The drawer list shows the entries of pushItems through this adapter.
        this.pushAdapter = new PushListAdapter(this, this.pushItems);
        this.mPushListView.setAdapter(this.pushAdapter);
        // With a null root, the layout's own root params are ignored. The popup size comes from
        // the PopupWindow constructor and the setWidth/setHeight calls below.
        anchorView = getLayoutInflater().inflate(R.layout.side_popup, (ViewGroup) null);
        sidePopup = new PopupWindow(anchorView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Popup sizes follow the screen size, with fixed fallbacks when it is unknown.
        int lectureHeight = 800;
        // Only lectureHeight, lectureWidth and helperWidth fall back to these defaults.
        // helperHeight and sideWidth are assigned in both branches.
        float lectureWidth = 600;
        float helperWidth = 600;
        Point screenSize = PopupUtils.getScreenSize(this);
        int helperHeight;
        int sideWidth;
        if (screenSize != null) {
            // The int casts truncate. On a 1080x1920 screen this gives helper 1026x1728, lecture
            // 972x1593 (1593.6 cut) and side width 899 (899.64 cut).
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
        // This width replaces WRAP_CONTENT from the constructor. The height stays MATCH_PARENT.
        sidePopup.setWidth(sideWidth);
        // Not focusable, so the popup does not take focus or key events from the activity window.
        sidePopup.setFocusable(false);
        sidePopup.setBackgroundDrawable(new BitmapDrawable());
        sidePopup.setAnimationStyle(R.style.side_anim);
        // anchorView must already be inflated, because its child views are bound here.
        bindProfileViews(anchorView);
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
        // This list belongs to the lecture popup layout, not the main screen.
        calendarListView = (ListView) headerView.findViewById(R.id.list_lecture2);
        calendarListView.setDivider(null);
        footerView = getLayoutInflater().inflate(R.layout.helper_popup, (ViewGroup) null);
        helperPopup = new PopupWindow(footerView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The helper popup uses the helper dimensions, which the pause popup also reuses below.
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
        // Shares the side popup's width. No height is set, so it keeps WRAP_CONTENT.
        alarmPopup.setWidth(sideWidth);
        alarmPopup.setFocusable(false);
        alarmPopup.setBackgroundDrawable(new BitmapDrawable());
        TextView alarmOk = (TextView) alarmPopupView.findViewById(R.id.txt_ok3);
        alarmOk.setTextSize(1, 16.0f);
        alarmOk.setTypeface(AppUtils.m_medium, 1);
        alarmOk.setOnClickListener(clickListener);
        alarms2List = (ListView) alarmPopupView.findViewById(R.id.list_alarms2);
        alarms2List.setDivider(null);
        emptyView = getLayoutInflater().inflate(R.layout.pause_popup, (ViewGroup) null);
        pausePopup = new PopupWindow(emptyView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Same width and height as the helper popup. With the default sizes that is 600x800.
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
        ViewGroup aboveLayout =
                (ViewGroup) emptyView.findViewById(R.id.ll_above);
        // The pause popup containers send their clicks to the shared clickListener, the same one
        // the buttons use.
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
        // Must run last, after all four spinners have been looked up.
        setupSpinners();
    }

    /**
     * Forwards page-load progress to the activity's title progress indicator.
     */
    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView webView) {
            webView.getUrl();
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // WebView reports 0..100, while Activity.setProgress takes 0..10000. So 45 becomes
            // 4500, and 100 becomes 10000, which fills the bar and hides it.
            MainActivity.this.setProgress(progress * 100);
        }
    }
}
