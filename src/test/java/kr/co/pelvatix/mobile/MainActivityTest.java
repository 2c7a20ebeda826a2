/*
 * Exercises MainActivity's tabs, dialogs and drawer under Robolectric on a tall 360x1600dp screen,
 * through an AppDriver whose server answers both the app and the test's own server() reads. Each
 * test logs in with driver.login if needed, starts the screen through start or open, and switches
 * tabs with ll_menu2 or ll_menu3. It then waits on window text or popups, taps items by their
 * shown text, and checks either the next started intent or the server's state read back through
 * HttpManager.getData2. The main field is set by start() and read by screen, slide, calendar and
 * the assertions, so start or open must run first. Every check on loaded content waits for it
 * before asserting.
 */
package kr.co.pelvatix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.roomorama.caldroid.AlarmCaldroidFragment;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import java.time.DayOfWeek;
import java.time.LocalDate;

import hirondelle.date4j.DateTime;
import kr.co.pelvatix.mobile.network.HttpManager;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The main screen's jobs: home, classroom, study alarms, plan calendar, push drawer, side menu, real series. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainActivityTest {
	private AppDriver driver;
	/**
	 * Null until start() runs; every helper that reads it needs start or open first.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.close();
	}

	/** Starts the main screen as SplashActivity does, after the user guide was seen on an earlier run. */
	private MainActivity start() {
		AppPreferences.setPrefBoolean(AppDriver.app(), "G_FIRST_INTRO2", false);
		main = driver.start(MainActivity.class, new Intent(AppDriver.app(), MainActivity.class));
		return main;
	}

	/** Logs in, starts the main screen and closes the app notice it shows first. */
	private MainActivity open(String id, String pass) {
		// driver.login runs first so the main screen starts logged in. The service notice is
		// closed with its 닫기 button so later taps act on the screen beneath.
		driver.login(id, pass);
		start();
		awaitPopup("서비스 안내");
		driver.tap(AppDriver.popup(), "닫기");
		return main;
	}

	private String screen() {
		// Collects the text of every view in the main window at once, whatever tab is showing.
		return AppDriver.text(main.getWindow().getDecorView());
	}

	private void awaitScreen(String text) {
		driver.await(text, () -> screen().contains(text));
	}

	private void awaitPopup(String text) {
		driver.await(text, () -> AppDriver.popup() != null && AppDriver.text(AppDriver.popup()).contains(text));
	}

	private Intent nextStarted() {
		Intent[] next = new Intent[1];
		// The one-slot array lets the lambda keep the intent it pulled. getNextStartedActivity
		// takes the intent off the queue as it reads it, so the intent must be kept rather than
		// read again.
		driver.await("a started screen", () -> (next[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The list row (or other group) under root that shows text, for its own buttons. */
	private static View row(View root, String text, int childId) {
		// Starts at the view showing the text and walks up its parents until one holds childId, so
		// the button returned is the one in the same row. If no ancestor has it, the walk ends in
		// an exception rather than returning null.
		View v = AppDriver.find(root, text);
		assertNotNull(text + " not in: " + AppDriver.text(root), v);
		while (v.findViewById(childId) == null) v = (View) v.getParent();
		return v.findViewById(childId);
	}

	private String server(String path) {
		// Joins idnum with "?" or "&" depending on whether the path already has a query. For
		// example, get_alarms_v2.jsp gets "?idnum=…", while
		// push/getPushList2.jsp?osType=3&userid=pelvauser1 gets "&idnum=…".
		return HttpManager.getData2(path + (path.contains("?") ? "&" : "?") + "idnum=" + AppUtils.getIdnum(AppDriver.app(), true));
	}

	/** Runs the drawer's slide as the screen's frames would: Robolectric draws no frames. */
	private void slide() {
		DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
		// 30 rounds of 50 ms give the drawer 1.5 seconds; each computeScroll advances its slide by
		// one step.
		for (int i = 0; i < 30; i++) {
			driver.pump(50);
			drawer.computeScroll();
		}
	}

	/** The member's alarm for the lecture as the server keeps it, or null. */
	private JSONObject alarm(String name) throws Exception {
		// Reads the alarms from the server, not the UI, and returns the first entry whose prd_name
		// equals name. With no entry it gives null, which the removal check relies on.
		JSONArray list = new JSONObject(server("get_alarms_v2.jsp")).getJSONArray("list");
		for (int i = 0; i < list.length(); i++) if (name.equals(list.getJSONObject(i).getString("prd_name"))) return list.getJSONObject(i);
		return null;
	}

	private AlarmCaldroidFragment calendar() {
		AlarmCaldroidFragment[] cal = new AlarmCaldroidFragment[1];
		// The fragment is found by its tag and counts only once its view exists, since tapDay and
		// the dialog lookups need it. pump(300) then lets the pager's pages fill.
		driver.await("the calendar", () -> (cal[0] = (AlarmCaldroidFragment) main.getSupportFragmentManager()
				.findFragmentByTag("CALDROID_DIALOG_FRAGMENT")) != null && cal[0].getView() != null);
		driver.pump(300);
		return cal[0];
	}

	/** Taps a day on the calendar's current page, turning the page as a person would when the day is not on it. */
	private static void tapDay(AlarmCaldroidFragment cal, LocalDate day) {
		// Compared with equals by indexOf below, so the date4j value is built from the day's
		// fields with zero time.
		DateTime dt = new DateTime(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), 0, 0, 0, 0);
		for (int turn = 0; turn < 2; turn++) {
			// The pager's item number is taken modulo NUMBER_OF_PAGES to index the page fragment
			// now shown, as the pager reuses a fixed set of pages.
			int page = cal.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES;
			GridView grid = cal.getFragments().get(page).getGridView();
			// pos is the day's place in the page's date list, or -1 if the page lacks it. In that
			// case the calendar turns one month toward the day, back for past days and forward
			// otherwise, and looks once more. For example, yesterday on the first of a month is
			// found after one prevMonth.
			int pos = ((CaldroidGridAdapter) grid.getAdapter()).getDatetimeList().indexOf(dt);
			if (pos >= 0) {
				grid.performItemClick(grid.getChildAt(pos), pos, pos);
				return;
			}
			if (day.isBefore(LocalDate.now())) cal.prevMonth();
			else cal.nextMonth();
		}
		// Two looks without a match fail the test, so only days on the shown page or one month
		// away can be tapped.
		throw new AssertionError(day + " is not on the calendar");
	}

	@Test
	public void homeTabShowsMainPageNoticesAndTheAppNotice() {
		// No login here: the home tab's notices and sample lectures load for a guest.
		start();
		awaitScreen("설 연휴 고객센터 휴무 안내");
		String home = screen();
		assertTrue(home, home.contains("2025.03.02 | [필독] 앱 업데이트 안내 | 2025.01.20 | 설 연휴 고객센터 휴무 안내 | 2024.12.01 | 개인정보 처리방침 변경"));
		assertTrue(home, home.contains("맛보기 강의 1 | 맛보기 강의 2"));
		String banner = shadowOf((android.webkit.WebView) main.findViewById(R.id.mywebview)).getLastLoadedUrl();
		// The banner URL must start at the driver server's base with the banner path and an idnum
		// query, and end with the Android os_type parameter. The idnum value itself is not fixed.
		assertTrue(banner, banner.startsWith(driver.server.baseUrl() + "/page/banner?idnum=") && banner.endsWith("&os_type=ANDROID"));

		awaitPopup("더 좋은 학습 환경을 위해 앱이 새로워졌습니다.");
		// Choosing "don't show again" stores the notice's number 501 in APP_NOTICE.
		driver.tap(AppDriver.popup(), "다시 보지 않기");
		assertEquals("501", AppPreferences.getPref(main, "APP_NOTICE"));

		driver.tap(main.findViewById(R.id.list_notice), "설 연휴 고객센터 휴무 안내");
		// Tapping a notice row starts AActivity with MODE NOTICE and that notice's SEQ.
		Intent notice = nextStarted();
		assertEquals(AActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("NOTICE", notice.getStringExtra("MODE"));
		assertEquals("302", notice.getStringExtra("SEQ"));
	}

	@Test
	public void classroomTabShowsTheLectureAndOpensIt() {
		open("pelvauser1", "test1234!");
		AppDriver.click(main, R.id.ll_menu2);
		awaitScreen("총 학습 출석일수: 21일");
		String panel = screen();
		LocalDate today = LocalDate.now();
		// The lecture period is computed from today: started 20 days ago and ending in 159 days.
		// LocalDate's yyyy-MM-dd form must match the screen's own date format.
		assertTrue(panel, panel.contains("왕초보 영어회화 | 학습기간: " + today.minusDays(20) + " ~ " + today.plusDays(159) + " | 남은기간: 159일"));
		// the event notice shows on this tab; "don't show again" keeps its seq
		awaitPopup("다시 보지 않기");
		driver.tap(AppDriver.popup(), "다시 보지 않기");
		assertEquals("601", AppPreferences.getPref(main, "APP_EVENT_NOTICE"));

		AppDriver.click(main, R.id.txt_lecture);
		awaitPopup("오디오 영어 훈련");
		View choice = AppDriver.popup();
		assertTrue(AppDriver.text(choice), AppDriver.text(choice).contains("왕초보 영어회화 | 수강 중 | " + today.minusDays(20) + " ~ " + today.plusDays(159)));
		// Choosing the free lectures shows layout_free_lecture. The second choice reuses the
		// choice view, relying on the popup coming back as the same view.
		driver.tap(choice, "무료 강의");
		driver.tap(choice, "확인");
		assertTrue(main.findViewById(R.id.layout_free_lecture).isShown());
		AppDriver.click(main, R.id.txt_lecture);
		awaitPopup("오디오 영어 훈련");
		driver.tap(choice, "왕초보 영어회화");
		driver.tap(choice, "확인");
		// 60% with 2 of 4 lessons matches TOTAL 4 and DONE 2 in the intent checked below.
		awaitScreen("60% | 2/4강");

		driver.tap(main.findViewById(R.id.list_lecture), "왕초보 영어회화");
		Intent lecture = nextStarted();
		assertEquals(LectureActivity.class.getName(), lecture.getComponent().getClassName());
		assertEquals("70001", lecture.getStringExtra("SEQ"));
		assertEquals("10001", lecture.getStringExtra("PRD_SEQ"));
		assertEquals("왕초보 영어회화", lecture.getStringExtra("TITLE"));
		assertEquals(4, lecture.getIntExtra("TOTAL", 0));
		assertEquals(2, lecture.getIntExtra("DONE", 0));
		assertEquals("12", lecture.getStringExtra("CATE_A_SEQ"));
	}

	@Test
	public void firstStartDateIsSetInTheCalendarAndTheLectureWaitsForIt() {
		open("hong@mail.example", "pass5678@");
		AppDriver.click(main, R.id.ll_menu2);
		awaitScreen("학습시작일 지정");
		LocalDate today = LocalDate.now(), tomorrow = today.plusDays(1);
		// A member with no start date has a 30-day waiting period, today through today+29.
		assertTrue(screen(), screen().contains("학습대기기간: " + today + " ~ " + today.plusDays(29)));

		// a finished lecture can't be chosen
		AppDriver.click(main, R.id.txt_lecture);
		// The finished course is refused with its own popup. That popup is closed, then the choice
		// popup is cancelled, leaving the tab unchanged.
		awaitPopup("수강 완료");
		View choice = AppDriver.popup();
		driver.tap(choice, "리얼 시리즈");
		driver.tap(choice, "확인");
		awaitPopup("수강 완료 강좌입니다.");
		driver.tap(AppDriver.popup(), "확인");
		driver.tap(choice, "취소");

		AppDriver.click(main, R.id.txt_func);
		AlarmCaldroidFragment cal = calendar();
		// Yesterday is refused first and tomorrow accepted. The calendar's text ends the period at
		// tomorrow+30, while the tab after saving ends it at tomorrow+29; each is checked as
		// shown.
		tapDay(cal, today.minusDays(1));
		awaitPopup("오늘 이후의 날짜를 선택해 주세요.");
		driver.tap(AppDriver.popup(), "확인");
		tapDay(cal, tomorrow);
		assertTrue(AppDriver.text(cal.getView()).contains("학습시작일: " + tomorrow + " | 학습기간: " + tomorrow + " ~ " + tomorrow.plusDays(30)));
		cal.getView().findViewById(R.id.caldroid_alarm_ok).performClick();
		awaitPopup("학습시작일을 지정하시겠습니까?");
		driver.tap(AppDriver.popup(), "확인");
		awaitPopup("학습 시작일이 지정되었습니다.");
		awaitScreen("학습시작일 D-1");
		assertTrue(screen(), screen().contains("학습기간: " + tomorrow + " ~ " + tomorrow.plusDays(29)));
		// The saved start date must also appear on the server as start_date in
		// classroom/my_rooms_v2.
		assertTrue(server("classroom/my_rooms_v2"), server("classroom/my_rooms_v2").contains("\"start_date\":\"" + tomorrow + "\""));

		// the lecture opens from its start date on
		driver.tap(AppDriver.popup(), "확인");
		driver.tap(main.findViewById(R.id.list_lecture), "왕초보 영어회화");
		awaitPopup("학습시작일부터 강의실 입장이 가능합니다.");
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
	}

	@Test
	public void extensionAndLifetimePackageDialogs() {
		open("hong@mail.example", "pass5678@");
		AppDriver.click(main, R.id.ll_menu2);
		awaitScreen("학습시작일 지정");
		// Closing the tab's guide brings the extension offer. getLatestDialog gives the newest
		// Dialog, which is why the lifetime check reads it again after its own click.
		AppDriver.click(main, R.id.btn_close_main_tab2_guide);
		android.app.Dialog extension = ShadowDialog.getLatestDialog();
		assertTrue(extension.isShowing());
		String text = AppDriver.text(extension.getWindow().getDecorView());
		assertTrue(text, text.contains("왕초보 영어회화 강좌의 수강 기간을 연장하시겠습니까? | 홍길동 회원님"));
		driver.tap(extension.getWindow().getDecorView(), "수강 기간 연장하기");
		Intent web = nextStarted();
		// The extension button opens a browser VIEW intent whose URL ends with the classroom path.
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString(), web.getDataString().endsWith("/myclass/classroom/today"));

		AppDriver.click(main, R.id.txt_life_time_lecture);
		android.app.Dialog lifetime = ShadowDialog.getLatestDialog();
		assertTrue(lifetime.isShowing());
		assertTrue(AppDriver.text(lifetime.getWindow().getDecorView()).contains("평생 패키지는 수강을 마치면 수강 기간이 30일씩 연장됩니다."));
	}

	@Test
	public void studyAlarmsListHelperSwitchAndRemove() throws Exception {
		open("pelvauser1", "test1234!");
		AppDriver.click(main, R.id.ll_menu3);
		awaitScreen("COURSE 1. 리스닝 기초");
		View alarms = main.findViewById(R.id.list_alarms);
		// The list text is compared whole: for each row in server order, the name, days / time and
		// the setting label.
		assertEquals("왕초보 영어회화 | 월,수,금 / 08:30 PM | 설정 | COURSE 1. 리스닝 기초 | 화,목 / 08:10 AM | 설정", AppDriver.text(alarms));

		// the helper: lectures with alarms are ticked; at most three
		AppDriver.click(main, R.id.txt_cat);
		awaitPopup("오디오 영어 훈련");
		View helper = AppDriver.popup();
		driver.tap(helper, "오디오 영어 훈련");
		driver.tap(helper, "Level 1 일상 표현");
		driver.tap(helper, "리얼 시리즈");
		driver.tap(helper, "COURSE 2. 스피킹 실전");
		awaitPopup("알림 설정은 3개까지만 가능합니다.");
		driver.tap(AppDriver.popup(), "확인");
		driver.tap(helper, "확인");
		driver.await("the new alarm", () -> AppDriver.text(alarms).contains("Level 1 일상 표현 | 알림 미설정"));
		assertEquals("N", alarm("Level 1 일상 표현").getString("activated"));

		// on/off
		row(alarms, "왕초보 영어회화", R.id.img_act).performClick();
		awaitPopup("변경되었습니다.");
		assertEquals("N", alarm("왕초보 영어회화").getString("activated"));

		// remove
		driver.tap(AppDriver.popup(), "확인");
		driver.await("the list again", () -> AppDriver.text(alarms).contains("COURSE 1. 리스닝 기초"));
		// Removal asks for confirmation. Then the row leaves the list, and alarm() returns null
		// for it.
		row(alarms, "COURSE 1. 리스닝 기초", R.id.img_remove).performClick();
		awaitPopup("삭제하시겠습니까?");
		driver.tap(AppDriver.popup(), "확인");
		awaitPopup("삭제되었습니다.");
		driver.await("the list without it", () -> !AppDriver.text(alarms).contains("COURSE 1."));
		assertNull(alarm("COURSE 1. 리스닝 기초"));
	}

	@Test
	public void alarmTimeClashingWithAnotherPlanIsRefused() throws Exception {
		open("pelvauser1", "test1234!");
		AppDriver.click(main, R.id.ll_menu3);
		awaitScreen("COURSE 1. 리스닝 기초");
		// COURSE 1's setting button opens the calendar dialog with its current days, AM flag and
		// 8:10.
		row(main.findViewById(R.id.list_alarms), "COURSE 1. 리스닝 기초", R.id.txt_setting).performClick();
		AlarmCaldroidFragment cal = calendar();
		View dialog = cal.getView();
		// Monday 8:10 PM is within 30 minutes of the other plan's Monday 8:30 PM
		driver.tap(dialog.findViewById(R.id.caldroid_alarm_wdays), "월");
		NumberPicker ampm = dialog.findViewById(R.id.caldroid_alarm_ampm);
		// setValueInternal is called by reflection with notify true, so the picker's value-change
		// listener runs as if the user scrolled; NumberPicker.setValue does not notify. Value 1
		// makes it PM.
		ReflectionHelpers.callInstanceMethod(ampm, "setValueInternal", ClassParameter.from(int.class, 1), ClassParameter.from(boolean.class, true));
		cal.getView().findViewById(R.id.caldroid_alarm_ok).performClick();
		awaitPopup("새로 설정한 알림 시간이 기존 알림 설정과 겹칩니다.");
		// The refused change leaves the server's days and AM/PM as they were.
		assertEquals("화,목 AM", alarm("COURSE 1. 리스닝 기초").getString("wdays") + " " + alarm("COURSE 1. 리스닝 기초").getString("ampm"));
		driver.tap(AppDriver.popup(), "확인");

		// Tapping Monday again unticks it while PM stays set, so the alarm becomes Tuesday and
		// Thursday at 8:10 PM and is accepted.
		driver.tap(dialog.findViewById(R.id.caldroid_alarm_wdays), "월");
		cal.getView().findViewById(R.id.caldroid_alarm_ok).performClick();
		awaitPopup("변경되었습니다.");
		driver.await("the new time", () -> AppDriver.text(main.findViewById(R.id.list_alarms)).contains("COURSE 1. 리스닝 기초 | 화,목 / 08:10 PM"));
		JSONObject set = alarm("COURSE 1. 리스닝 기초");
		assertEquals("화,목 PM 8:10 Y", set.getString("wdays") + " " + set.getString("ampm") + " " + set.getInt("hour") + ":" + set.getInt("minute") + " " + set.getString("activated"));
	}

	@Test
	public void planCalendarShowsTheDaysPlans() {
		open("pelvauser1", "test1234!");
		AppDriver.click(main, R.id.ll_menu3);
		awaitScreen("COURSE 1. 리스닝 기초");
		AppDriver.click(main, R.id.txt_lecture);
		AlarmCaldroidFragment cal = calendar();
		LocalDate day = LocalDate.now();
		while (day.getDayOfWeek() != DayOfWeek.MONDAY && day.getDayOfWeek() != DayOfWeek.WEDNESDAY && day.getDayOfWeek() != DayOfWeek.FRIDAY) day = day.plusDays(1);
		tapDay(cal, day);
		awaitPopup("왕초보 영어회화");
		assertEquals("왕초보 영어회화 | 월,수,금 / 08:30 PM | 확인", AppDriver.text(AppDriver.popup()));
	}

	@Test
	public void pushDrawerListsMessagesAndMarksThemReadOnce() {
		open("pelvauser1", "test1234!");
		TextView badge = main.findViewById(R.id.txt_push_new_count);
		// The badge must show the unread count 2 once the pushes load.
		driver.await("the badge", () -> badge.isShown() && badge.getText().toString().equals("2"));
		AppDriver.click(main, R.id.img_noti_btn);
		// img_noti_btn opens the right-hand drawer, and slide runs its animation so isDrawerOpen
		// can report true.
		slide();
		assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT));
		View list = main.findViewById(R.id.list_push);
		driver.await("the push list", () -> AppDriver.text(list).contains("이벤트 안내"));
		assertTrue(AppDriver.text(list).startsWith("새 코스 안내 | 리얼 시리즈 COURSE 2가 열렸습니다. | 2025.03.07 | 오늘의 학습 알림"));

		driver.tap(list, "새 코스 안내");
		// Opening one message marks it read on the server, dropping new_count to 1. Two more taps
		// on it must not lower the count again, so after closing the drawer the badge still shows
		// 1.
		driver.await("read on the server", () -> server("push/getPushList2.jsp?osType=3&userid=pelvauser1").contains("\"new_count\":1"));
		driver.tap(list, "새 코스 안내");
		driver.tap(list, "새 코스 안내");
		driver.pump(1000);
		AppDriver.click(main, R.id.btn_drawerl_back);
		slide();
		assertEquals("1", badge.isShown() ? badge.getText().toString() : "no badge");
	}

	@Test
	public void sideMenuOpensEachScreenAndLogsOut() {
		open("pelvauser1", "test1234!");
		AppDriver.click(main, R.id.img_menu);
		awaitPopup("주문 내역");
		View side = AppDriver.popup();
		// The logged-in menu shows the nickname, a number and the logout button.
		assertTrue(AppDriver.text(side), AppDriver.text(side).contains("민수 | 1,200 | 로그아웃"));

		// Each row holds the menu label, the activity's simple class name and the expected MODE
		// extra, which is null for CouponActivity.
		String[][] screens = {{"공지사항", "QActivity", "NOTICE"}, {"FAQ", "QActivity", "FAQ"}, {"1:1 문의", "QActivity", "1:1"},
				{"학습 Q&A", "QActivity", "QNA"}, {"주문 내역", "QActivity", "ORDER"}, {"수강권", "CouponActivity", null}};
		for (String[] s : screens) {
			driver.tap(side, s[0]);
			Intent next = nextStarted();
			// The label is the assert message, so a failure names the menu item.
			assertEquals(s[0], "kr.co.pelvatix.mobile." + s[1], next.getComponent().getClassName());
			assertEquals(s[0], s[2], next.getStringExtra("MODE"));
		}
		side.findViewById(R.id.img_set).performClick();
		assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
		side.findViewById(R.id.img_setting).performClick();
		assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
		driver.tap(side, "홈페이지");
		Intent web = nextStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.learnapp.example", web.getDataString());

		// The menu is opened again and the kept side view is reused. After the logout is
		// confirmed, G_LOGGED_IN is false and the same view shows the guest state.
		AppDriver.click(main, R.id.img_menu);
		driver.tap(side, "로그아웃");
		awaitPopup("로그아웃하시겠습니까?");
		driver.tap(AppDriver.popup(), "확인");
		assertFalse(AppPreferences.getPrefBoolean(main, "G_LOGGED_IN"));
		assertTrue(AppDriver.text(side), AppDriver.text(side).contains("로그인이 필요합니다. | 로그인 | 회원가입"));
		driver.tap(side, "로그인");
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void realSeriesFavouriteIsListedAndOpens() {
		open("pelvauser1", "test1234!");
		AppDriver.click(main, R.id.ll_menu2);
		awaitScreen("총 학습 출석일수");
		AppDriver.click(main, R.id.txt_lecture);
		awaitPopup("리얼 시리즈");
		View choice = AppDriver.popup();
		driver.tap(choice, "리얼 시리즈");
		driver.tap(choice, "확인");
		View list = main.findViewById(R.id.list_lecture);
		awaitScreen("COURSE 2. 스피킹 실전");
		View favourites = main.findViewById(R.id.favorite_lecture);
		// The favourites section stays hidden until a course's add_favorite button is clicked in
		// its row.
		assertFalse(favourites.isShown());

		row(list, "COURSE 1. 리스닝 기초", R.id.add_favorite).performClick();
		assertTrue(favourites.isShown());
		View favourite = main.findViewById(R.id.favorite_lecture_list);
		assertEquals("COURSE 1. 리스닝 기초 | 진도율 | 50% | 1/2강 | 즐겨찾기", AppDriver.text(favourite));
		driver.tap(favourite, "COURSE 1. 리스닝 기초");
		// The favourite row opens RealLectureActivity with that course's sequence numbers and
		// START_COURSE_NO 1.
		Intent real = nextStarted();
		assertEquals(RealLectureActivity.class.getName(), real.getComponent().getClassName());
		assertEquals("71001", real.getStringExtra("SEQ"));
		assertEquals("20011", real.getStringExtra("PRD_SEQ"));
		assertEquals(70002, real.getIntExtra("PRODUCT_SEQ", 0));
		assertEquals(1, real.getIntExtra("START_COURSE_NO", 0));
	}
}
