package kr.co.pelvatix.mobile;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.roomorama.caldroid.a_2;
import com.roomorama.caldroid.c_2;
import com.roomorama.caldroid.f_2;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import kr.co.pelvatix.mobile.adapter.AlarmAdapter;
import kr.co.pelvatix.mobile.adapter.LectureAdapter;
import kr.co.pelvatix.mobile.adapter.LecturePopupAdapter;
import kr.co.pelvatix.mobile.adapter.LectureSelAdapter;
import kr.co.pelvatix.mobile.adapter.StudySchedule;
import kr.co.pelvatix.mobile.manager.ActivityRegistry;
import kr.co.pelvatix.mobile.network.ApiTask;
import kr.co.pelvatix.mobile.network.RestClient;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.push.PushMessage;
import kr.co.pelvatix.mobile.util.BratetixUtils;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.PopupUtils;
import kr.co.pelvatix.mobile.util.StringUtils;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.webkit.RoadView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends f_2 {

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    private LinearLayout loginLayout, loginLayout2, contentLayout, eventLayout;
    private LectureAdapter listAdapter;
    private LectureSelAdapter bookAdapter;
    private AlarmAdapter alarmAdapter, dayAdapter;
    private LecturePopupAdapter lectureAdapter;
    private ListView alarmList, alarms2List, lectureList;
    private TextView titleText, statusText, descText, dateText, emptyText, lifeTimeLectureText;
    private ImageView profileImage, loggedInIcon;
    private TextView authButton;
    private RoadView roadView;
    private MainActivity mainActivity;
    private a_2 alarmDialog;
    ArrayList<Date> dates;
    ArrayList<String> colorKeys, dateColors1, dateColors2, dateColors3;
    private c_2 calendarListener;
    private int pageIndex, dayOffset, selectedPosition, mode, itemCount, holdCount, currentIndex, removeIndex, cachedPosition;
    private boolean isAM3;
    private String courseCode, courseName, cachedKey = null;
    private Animation slideAnimation;

    public StudySchedule[] m_plans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActivityRegistry.getInstance().regOnCreateState(this);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        mainActivity = this;

        // The fonts are loaded here, before setGlobalFont and before openCaldroid passes them on,
        // so they exist when those use them.
        AppUtils.m_regular = Typeface.createFromAsset(getAssets(), "AppleSDGothicNeoR.ttf");
        AppUtils.m_medium = Typeface.createFromAsset(getAssets(), "AppleSDGothicNeoM.ttf");
        AppUtils.setGlobalFont((ViewGroup) this.findViewById(android.R.id.content), AppUtils.m_regular);

        initViews();
        initDrawerAndPopups();
        initRefreshAnimation();

        // The listener is created once in onCreate and reused by every dialog that openCaldroid
        // creates.
        calendarListener = new c_2() {

            @Override
            public void onCaldroidViewCreated() {
            }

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
                        // If m_to cannot be parsed, checkEnd stays null and the upper-bound check
                        // below is skipped, so any date from today on is accepted.
                        checkEnd = new SimpleDateFormat("yyyy-MM-dd").parse(alarmDialog.m_to);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Today is exempt from the "past date" check because the current moment is
                    // later than the selected date's time on the same day; comparing the
                    // yyyy-MM-dd strings lets the user pick today.
                    if (!strStart.equals(strNow) && now.after(selectedDate)) {
                        PopupUtils.info2("오늘 이후의 날짜를 선택해 주세요.", alarmDialog);
                    }
                    else if (checkEnd != null && checkEnd.before(selectedDate)) {
                        PopupUtils.info2("학습시작일은 7일 이내로 설정이 가능합니다.", alarmDialog);
                    }
                    else {
                        alarmDialog.setStartDate(strNow);
                        calNow.setTime(selectedDate);
                        // The end date is the selected day plus dayOffset days; with dayOffset 6
                        // the period shown runs from the chosen day through six days later.
                        calNow.add(Calendar.DAY_OF_YEAR, dayOffset);
                        Date end = calNow.getTime();
                        String strEnd = form.format(end);
                        alarmDialog.setPeriod(strNow + " ~ " + strEnd);
                        alarmDialog.setSelectedDates(selectedDate, selectedDate);
                        alarmDialog.refreshView();
                        // Remembers the accepted start day; openCaldroid clears it each time mode
                        // 3 is opened.
                        cachedKey = strNow;
                    }
                    return;
                }
                // disableDates and the color1, color2 and color3 lists are read with the same
                // index j, so they must stay the same length and in the same order.
                for (int j = 0; j < alarmDialog.disableDates.size(); j++) {
                    if (alarmDialog.disableDates.get(j).format("YYYY-MM-DD").equals(strNow)) {
                        String color1 = alarmDialog.color1.get(j);
                        String color2 = alarmDialog.color2.get(j);
                        String color3 = alarmDialog.color3.get(j);
                        boolean exclamationVisible1 = false, exclamationVisible2 = false, exclamationVisible3 = false;
                        // The day list gets a fresh adapter for every matching date, so rows from
                        // an earlier tap never carry over.
                        dayAdapter = null;
                        alarms2List.setAdapter(null);
                        dayAdapter = new AlarmAdapter(mainActivity, true);
                        alarms2List.setAdapter(dayAdapter);

                        String[] token1 = mainActivity.getPlanNameAndTime(color1);
                        String[] token2 = mainActivity.getPlanNameAndTime(color2);
                        String[] token3 = mainActivity.getPlanNameAndTime(color3);
                        // Only the highest-numbered slot that has a plan name gets the exclamation
                        // flag; if none of the three slots has a name the listener returns and no
                        // popup is shown.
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
        if (isLoggedIn) {
            saveLogin();
        } else {
            onLogout();
        }

        // default for the data warning preference
        if (!AppPreferences.contains(this, "G_DATA_WARNING")) {
            AppPreferences.setPrefBoolean(this, "G_DATA_WARNING", true);
        }

        showUserGuideIfFirstRun();

        Intent intent = getIntent();
        boolean isFromPushServer = intent.getBooleanExtra("isFromPushServer", false);
        // Pushes and normal launches carry display_num in different places; in both cases "0"
        // opens the right drawer.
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
        ActivityRegistry.getInstance().regOnDestroyState(this);
        super.onDestroy();
        // Global player state is released for both the main and the lecture utility classes.
        BratetixUtils.doneBratetixGlobal();
        kr.co.pelvatix.mobile.realseries.lecture.BratetixUtils.doneBratetixGlobal();
        PopupUtils.release();
    }

    public void onGetAlarmsJTaskCallback(String response) {

        Logger.d("---- onGetAlarmsJTaskCallback ----");

        // Every collection is replaced before parsing, so data from an earlier response never
        // mixes with the new one, even when parsing fails midway.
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
        // All phone alarms are cancelled first, so that only the active plans in this response are
        // registered again below.
        AppUtils.cancelPhoneAlarm(this, -1);

        SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd");
        try {
            JSONObject root = new JSONObject(response);
            String result = "SUC";
            // A response without a "result" field is treated as success.
            if (!root.isNull("result")) {
                result = root.getString("result");
            }

            if (!result.equals("SUC")) {
                info("에러가 발생하였습니다:" + result);
                return;
            }

            String jsonString = root.getString("list");
            JSONArray list = new JSONArray(jsonString);
            // At most three plans are kept, because m_plans has three slots and the loop breaks
            // after index 2.
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.getJSONObject(i);
                m_plans[i] = new StudySchedule(obj);
                // itemCount ends as the index of the last plan read, not the count: one plan gives
                // 0, three plans give 2. An empty list leaves the earlier value in place.
                itemCount = i;
                lastOne = (i == (list.length() - 1)) ? true : false;
                alarmAdapter.add(m_plans[i], lastOne);
                addPlanColors(m_plans[i]);
                // Only active plans schedule a phone alarm, and each uses its list index as its
                // id.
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


        // This runs even after a parse exception, so any rows added before the failure are still
        // shown and the empty text follows the real row count.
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

        // A saved product sequence shorter than five characters is treated as having no valid last
        // lecture, so playback is not started.
        if (lastPrdSeq.length() < 5) {
            String message = "오류가 발생하였습니다.\n내 강의실에서 동영상을 선택해 주세요.";
            PopupUtils.info(message);
            return;
        }

        String realUrl = StringUtils.makeBratetixMediaUrl(this, url, key, lastSeq, lastPrdSeq, lastPosition);
        Logger.d("MainActivity, onBratetixMainJTaskCallback, url = " + realUrl);
        BratetixUtils.initBratetix(this, realUrl, null, null, null, null, null, null, null);
        RestClient.MiscApi.jindoCheckLog(new RestClient.ResultCallback() {

            @Override
            public void execute(JSONObject obj) { }

        }, realUrl);
    }

    public void openUrl(String url) {
        // A null url falls back to courseCode.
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
        ActivityRegistry.getInstance().regOnPauseState(this);
    }

    @Override
    protected void onResume() {
        Logger.d("MAIN:onResume");
        super.onResume();
        ActivityRegistry.getInstance().regOnResumeState(this);
        PopupUtils.initPopup(this);
        boolean isLoggedIn = AppPreferences.getPrefBoolean(this, "G_LOGGED_IN");
        // Switches to the logged-in view only while the login layout is still shown, so a later
        // resume does not repeat the work.
        if (isLoggedIn && loginLayout.getVisibility() == View.VISIBLE) {
            saveLogin();
        }
        String action = getIntent().getAction();
        Logger.d("MainActivity, onResume, action = " + action + ", m_idx = " + currentIndex);
        // Actions "0", "1" and "2" open a lecture once; the action is then replaced with "-1" so
        // that later resumes only select tab 1 and do not open the lecture again.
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
            // The progress values are sent as zero because this entry point has no progress data.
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

        // Back closes the right drawer first; only when the drawer is closed does it go to the
        // exit prompt.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawers();
        } else {
            PopupUtils.finishInfo();
        }
    }

    public void modifyAlarm(String seq, String prdSeq, boolean checked, int position) {
        // An alarm can only be switched on after a time has been chosen; an hour of -1 means none
        // was set.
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

        // Request codes: 100 reloads notices, 1002 with RESULT_OK restores the cached position on
        // tab 1, 1000 reloads alarms and 1003 refreshes the profile.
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

        profileImage.setImageResource(R.drawable.sidebar_pic);
        authButton.setText("회원가입");

        PopupUtils.getScreenSize(this);

        loggedInIcon.setVisibility(View.GONE);

        loginLayout2.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
    }

    public void removeAlarm() {
        // removeIndex must already point at the row to delete, because it is read from the alarm
        // adapter here.
        String url = "remove_alarm.jsp?idnum=" + AppUtils.getIdnum(this, true) + "&seq=" + alarmAdapter.seq(removeIndex) + "&prd_seq=" + alarmAdapter.prd_seq(removeIndex);
        Logger.d(url);
        new ApiTask(url, this, "REMOVE_ALARM2").execute();
    }

    public void openCaldroid(boolean disableDate, int position, int setMode) {
        Logger.d("openCaldroid: " + position);
        showWorking();
        mode = setMode;
        pageIndex = position;
        alarmDialog = new a_2();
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
        // Calendar.MONTH is zero-based, so 1 is added; for example January is 0 and is passed on
        // as 1.
        int month = cal.get(Calendar.MONTH) + 1;
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        args.putInt("month", month);
        args.putInt("year", year);

        alarmDialog.m_cnt = 0;
        if (!disableDate) {
            args.putInt("setMode", setMode);
            String seq, prdSeq;
            StudySchedule m_plan = null;
            if (mode == 1) {
                seq = bookAdapter.seq(position);
                prdSeq = bookAdapter.prd_seq(position);
                m_plan = hasAlarm(seq, prdSeq);
            } else if (mode == 2) {
                seq = alarmAdapter.seq(position);
                prdSeq = alarmAdapter.prd_seq(position);
                m_plan = hasAlarm(seq, prdSeq);
            }

            // A stored hour of -1 means no time was set, so the current hour is offered instead.
            if (m_plan != null && m_plan.m_hour != -1) {
                alarmDialog.m_is_am = m_plan.m_is_am;
                alarmDialog.m_hour = m_plan.m_hour;
                alarmDialog.m_minute = m_plan.m_minute;
            } else {
                alarmDialog.m_minute = 0;
                // Converts the 24-hour clock to a 12-hour clock with an AM/PM flag: 0 becomes 12
                // AM, 12 becomes 12 PM and 15 becomes 3 PM.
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
                // A new plan takes a color from its slot index; for any itemCount other than 0, 1
                // or 2, m_color is left unchanged.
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
                // yyyy-MM-dd strings sort in date order, so this string comparison moves a start
                // date that is in the past up to today.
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
                cachedKey = null;
                alarmDialog.m_from = lectureAdapter.getFrom(position);
                alarmDialog.m_to = lectureAdapter.getTo(position);
                // In mode 3 the period length comes from the lecture's day count, and onSelectDate
                // uses it to work out the end date.
                dayOffset = lectureAdapter.getSdays(position);
                Logger.d(alarmDialog.m_from + " ~ " + alarmDialog.m_to + "->" + position);
            }

            alarmDialog.m_pos2 = itemCount;
        }

        alarmDialog.setArguments(args);
        alarmDialog.setDisableDates(dates, dateColors1, dateColors2, dateColors3, colorKeys);
        alarmDialog.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
        // The listener is attached after show(), and it reads mode, dayOffset and the date lists
        // that were set above.
        alarmDialog.setCaldroidListener(calendarListener);
        Logger.d("openCaldroid done");
    }

    @Override
    public void recreate() {
        super.recreate();
    }

    public void refresh() {
        listAdapter.notifyDataSetChanged();
    }

}
