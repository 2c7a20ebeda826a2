/*
 * Drives the audio room end to end under Robolectric: each test logs in through LoginActivity,
 * opens RealLectureActivity with the audio product's extras, taps the subject's play list button
 * and builds AudioContentsRoomActivity from the intent that tap started. ShadowMediaPlayer knows
 * only keyed media URLs. BackgroundMediaService is created before any activity, so the room's
 * bindService reaches it, but the commands the app starts reach it only when runServiceCommands is
 * called. Assertions read freshly built play list rows, the play button's selected state, the
 * notification with id 1193046 and the latest dialog, while idle advances the main looper's clock
 * so playback time passes.
 */
package kr.co.pelvatix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.bratetix.stub.ShadowBratetixStorage;

import kr.co.pelvatix.mobile.audiocontentsroom.AudioContentsRoomActivity;
import kr.co.pelvatix.mobile.audiocontentsroom.player.BackgroundMediaService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The audio room as the real-series room opens it for the audio product (pelvauser1, subject
 * "Level 1": 7001 Track 1 (learnt) and Track 2, 7002 Track 1), on the player stand-in, with
 * BackgroundMediaService run and bound as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioContentsRoomActivityTest {
	/**
	 * Holds the app and its backend for one test; tearDown closes it, and tests that need other
	 * server data or a fresh licence state close it and put a new one here.
	 */
	private AppDriver driver;
	private RealLectureActivity lecture;
	/**
	 * Set by reopenRoom; row() reads the play list through it and tearDown uses it to take down a
	 * room the test left alive.
	 */
	private ActivityController<AudioContentsRoomActivity> room;
	private ServiceController<BackgroundMediaService> service;
	/**
	 * Start id for the next startCommand; it is incremented before each delivery, so ids run 1, 2,
	 * 3 across the test.
	 */
	private int starts;

	@Before
	public void setUp() {
		driver = new AppDriver();
		// Must come before createService, because the service sets up the player storage when it
		// is created; the licence-refused test builds a service without this call and expects the
		// storage failure.
		ShadowBratetixStorage.runBehindLicenceCheck(true);
		// Tracks of 30000 ms: the continue-mode test counts on Track 1 ending within the 27 s it
		// plays after resuming from a few seconds in.
		mediaServer(30000);
		createService();
	}

	/** Creates BackgroundMediaService, which sets up the player storage, and binds it as the system would. */
	private void createService() {
		// create() runs only onCreate; onStartCommand runs later, once per intent, through
		// runServiceCommands.
		service = Robolectric.buildService(BackgroundMediaService.class).create();
		// The binder onBind returns is what bindService hands the room, so the room and the test
		// talk to the same service instance.
		shadowOf(AppDriver.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppDriver.app(), BackgroundMediaService.class), service.get().onBind(null));
	}

	@After
	public void tearDown() {
		// Skips a room a test already destroyed; calling destroy a second time on the controller
		// is avoided by the isDestroyed check.
		if (room != null && !room.get().isDestroyed()) room.pause().stop().destroy();
		driver.close();
	}

	/** The media server knows every URL made from a key get_key.jsp gave out, each ms long. */
	private static void mediaServer(int ms) {
		// Reads the DataSource's private dataSource string; a URL matches only when it has a key
		// parameter starting with "ak" that is followed by another parameter, so
		// "...?key=ak12&u=1" gets ms of media and "...?key=ak12" at the end gets none.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> ((String) ReflectionHelpers.getField(ds, "dataSource")).matches(".*[?&]key=ak\\w+&.*")
				? new ShadowMediaPlayer.MediaInfo(ms, 100) : null);
	}

	private void login() {
		// Success is judged by LoginActivity finishing, which the await below waits for.
		LoginActivity login = driver.start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.input_id)).setText("pelvauser1");
		((EditText) login.findViewById(R.id.input_pass)).setText("test1234!");
		AppDriver.click(login, R.id.txt_login);
		driver.await("login", login::isFinishing);
	}

	/** Logs in, opens the audio product's room and taps the subject's play list button. */
	private AudioContentsRoomActivity openRoom() {
		login();
		// The extras name the enrolment, product and type RealLectureActivity loads;
		// IS_AUDIO_CONTENTS set to 1 is what these tests use for the audio product.
		Intent intent = new Intent(AppDriver.app(), RealLectureActivity.class);
		intent.putExtra("SEQ", "70003");
		intent.putExtra("PRD_SEQ", "30001");
		intent.putExtra("PRD_TYPE", "22");
		intent.putExtra("TITLE", "오디오 영어 훈련");
		intent.putExtra("IS_AUDIO_CONTENTS", 1);
		lecture = driver.start(RealLectureActivity.class, intent);
		return reopenRoom();
	}

	/**
	 * Used both for the first opening and after a test destroyed the room, since lecture stays
	 * alive between the two.
	 */
	private AudioContentsRoomActivity reopenRoom() {
		ListView subjects = lecture.findViewById(R.id.list_4);
		// Waits for at least two rows, because the tap below goes to position 1.
		driver.await("subjects", () -> subjects.getAdapter() != null && subjects.getAdapter().getCount() > 1);
		// getView builds a fresh row for position 1 from the adapter, so its button carries the
		// listener that starts the room even though the row is not laid out on screen.
		subjects.getAdapter().getView(1, null, subjects).findViewById(R.id.go_play_list).performClick();
		// A one-element array lets the polling lambda keep the intent it took.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the first non-null answer must
		// be stored rather than asked for again.
		driver.await("the audio room", () -> (next[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null);
		assertEquals(AudioContentsRoomActivity.class.getName(), next[0].getComponent().getClassName());
		// setup() takes the room through create, start, resume and visible, as the system would on
		// launch.
		room = Robolectric.buildActivity(AudioContentsRoomActivity.class, next[0]).setup();
		return room.get();
	}

	/** The row of the play list's i-th item as it is drawn now. */
	private View row(int i) {
		ExpandableListView list = room.get().findViewById(R.id.expandableListView);
		// getChildView builds the row anew from group 0 on every call, so the helpers read the
		// current state regardless of what is laid out.
		return list.getExpandableListAdapter().getChildView(0, i, false, null, list);
	}

	private boolean playing(int i) {
		return row(i).findViewById(R.id.now_playing).getVisibility() == View.VISIBLE;
	}

	private String progress(int i) {
		TextView t = row(i).findViewById(R.id.progress);
		// A hidden label reads as an empty string, so patterns like "00:0[2-9]/" fail until the
		// position shows, e.g. "00:05/".
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	private boolean learnt(int i) {
		// Index 2 of getCompoundDrawables is the right-hand drawable; a row counts as learnt when
		// one is set.
		return ((TextView) row(i).findViewById(R.id.title)).getCompoundDrawables()[2] != null;
	}

	/** Hands the service the commands the app started it with, as the system would. */
	private void runServiceCommands() {
		// Drains every queued start intent in order; the loop ends when getNextStartedService
		// returns null.
		for (Intent i; (i = shadowOf(AppDriver.app()).getNextStartedService()) != null; ) service.withIntent(i).startCommand(0, ++starts);
	}

	/** The playback notification as it is drawn, or null. */
	private View notificationView() {
		NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Looks the notification up by the id the service posts it under; null means it is not
		// posted or was cancelled.
		Notification n = shadowOf(nm).getNotification(1193046);
		// The RemoteViews are applied into a throwaway FrameLayout to read them; clicks on the
		// applied buttons queue the service intents that runServiceCommands then delivers.
		return n == null ? null : n.contentView.apply(AppDriver.app(), new FrameLayout(AppDriver.app()));
	}

	private int playPauseIcon() {
		// getCreatedFromResId gives the drawable's resource id, so it can be compared with
		// R.drawable values.
		return shadowOf(((ImageView) notificationView().findViewById(R.id.btn_play_pause)).getDrawable()).getCreatedFromResId();
	}

	private static TextView dialogView(int id) {
		// Returns a view of the most recent dialog, which may be one already dismissed.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	private void idle(long ms) {
		// idleFor moves the main looper's clock forward and runs every task due by then, so
		// playback advances in virtual time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void continueModePlaysPausesSeeksAndGoesOnWithTheLearntCheckFromTheServer() {
		AudioContentsRoomActivity a = openRoom();
		// The learnt marks come from the server: Track 1 is learnt, Track 2 is not.
		assertTrue(learnt(0));
		assertFalse(learnt(1));
		AppDriver.click(a, R.id.play_pause);
		driver.await("track 1 playing", () -> playing(0));
		// Waits until the position is 2 to 9 seconds, so pausedAt has a single-digit second, e.g.
		// "00:05/", which the replace below turns into "00:15/" after the ten-second jump.
		driver.await("the position to move", () -> progress(0).matches("00:0[2-9]/"));
		String pausedAt = progress(0);
		assertTrue(a.findViewById(R.id.play_pause).isSelected());

		AppDriver.click(a, R.id.play_pause);
		// Five idle seconds while paused show the position is frozen, not only the button.
		idle(5000);
		assertEquals(pausedAt, progress(0));
		assertFalse(a.findViewById(R.id.play_pause).isSelected());
		AppDriver.click(a, R.id.ff);
		// 600 ms lets the seek land before the label is read; ff moves 10 s forward and rew 10 s
		// back to the paused second.
		idle(600);
		assertEquals(pausedAt.replace("00:0", "00:1"), progress(0));
		AppDriver.click(a, R.id.rew);
		idle(600);
		assertEquals(pausedAt, progress(0));

		// Track 1 ends; Track 2 follows, and once it ends the server marks it learnt
		AppDriver.click(a, R.id.play_pause);
		// From about 0:05 the 30 s Track 1 ends within roughly 25 s and Track 2 starts; the wait
		// below then goes on until the server's learnt mark for Track 2 shows.
		idle(27000);
		driver.await("track 2 learnt", () -> learnt(1));
		// Row 2, the 7002 track, was never played, so it stays unmarked.
		assertFalse(learnt(2));
	}

	@Test
	public void sleepTimerPausesPlaybackWhenItRunsOut() {
		// Hour-long tracks, so only the timer can stop playback.
		mediaServer(3600000);
		AudioContentsRoomActivity a = openRoom();
		AppDriver.click(a, R.id.play_pause);
		driver.await("track 1 playing", () -> playing(0));
		AppDriver.click(a, R.id.btn_set_play_time);
		// The first timer option; the 09:59 read 1.5 s after confirming shows it counts down from
		// ten minutes.
		dialogView(R.id.menu01).performClick();
		dialogView(R.id.button_confirm).performClick();
		idle(1500);
		assertEquals("09:59", ((TextView) a.findViewById(R.id.play_time)).getText().toString());

		// 660000 ms is eleven minutes, a minute past the timer's end.
		idle(660000);
		assertFalse(playing(0));
		assertFalse(a.findViewById(R.id.play_pause).isSelected());
		assertEquals(View.VISIBLE, a.findViewById(R.id.play_time_setting_layout).getVisibility());
		String stoppedAt = progress(0);
		// The position staying put proves playback itself paused.
		idle(5000);
		assertEquals(stoppedAt, progress(0));
	}

	@Test
	public void theLastItemIsKeptAndReopeningTheRoomGoesOnFromIt() {
		AudioContentsRoomActivity a = openRoom();
		// Tapping row 2 starts that item straight away.
		row(2).findViewById(R.id.total_layout).performClick();
		driver.await("the tapped item playing", () -> a.findViewById(R.id.play_pause).isSelected());
		// Back while playing asks whether to stop and leave; confirming finishes the room.
		a.onBackPressed();
		assertEquals("재생을 멈추고 나가시겠습니까?", dialogView(R.id.pop_txt2).getText().toString());
		dialogView(R.id.button_confirm).performClick();
		assertTrue(a.isFinishing());
		// Destroyed as the system would after finish, before the room is opened again from the
		// same lecture screen.
		room.pause().stop().destroy();

		AudioContentsRoomActivity again = reopenRoom();
		// desc_number's selected state marks the current item, so row 2 being selected shows the
		// kept item came back.
		assertTrue(row(2).findViewById(R.id.desc_number).isSelected());
		assertFalse(row(0).findViewById(R.id.desc_number).isSelected());
		AppDriver.click(again, R.id.play_pause);
		driver.await("the kept item playing", () -> playing(2));
	}

	@Test
	public void aPausedTrackOpenedAgainOffersToGoOnFromWhereItWasPaused() {
		AudioContentsRoomActivity a = openRoom();
		AppDriver.click(a, R.id.play_pause);
		driver.await("the position to move", () -> progress(0).matches("00:0[2-9]/"));
		AppDriver.click(a, R.id.play_pause);
		// Read right after pausing, e.g. "00:05/".
		String pausedAt = progress(0);
		a.onBackPressed();
		room.pause().stop().destroy();

		AudioContentsRoomActivity again = reopenRoom();
		AppDriver.click(again, R.id.play_pause);
		driver.await("the resume question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The question quotes the paused position without the slash, e.g. "00:05".
		assertEquals("마지막으로 들은 위치(" + pausedAt.replace("/", "") + ")가 있습니다.\n이어서 들으시겠습니까?", dialogView(R.id.pop_txt2).getText().toString());
		// In this dialog the cancel button is the one that goes on from the kept position, as the
		// waits below show.
		dialogView(R.id.button_cancel).performClick();
		driver.await("playing again", () -> again.findViewById(R.id.play_pause).isSelected());
		// on from the paused second, not from the start
		int from = Integer.parseInt(pausedAt.substring(3, 5)), now = Integer.parseInt(progress(0).substring(3, 5));
		assertTrue(progress(0), now == from || now == from + 1);
	}

	@Test
	public void inTheBackgroundTheNotificationShowsTheItemAndItsButtonsControlPlayback() {
		AudioContentsRoomActivity a = openRoom();
		AppDriver.click(a, R.id.play_pause);
		driver.await("track 1 playing", () -> playing(0));
		// Pausing the room sends it to the background; the service's start commands are delivered
		// only after that.
		room.pause();
		runServiceCommands();
		// the service goes to the foreground with a bare notification; the item's texts follow from a background task
		driver.await("the notification with the item", () -> notificationView() != null && AppDriver.texts(notificationView()).contains("Track 1"));
		// The texts in drawing order: the track title, its subtitle and the close button's label.
		assertEquals("[Track 1, Good morning, 닫기]", AppDriver.texts(notificationView()).toString());

		// While playing the button shows the stop drawable; when paused it shows the play
		// drawable.
		assertEquals(R.drawable.btn_notificationbar_stop, playPauseIcon());
		notificationView().findViewById(R.id.btn_play_pause).performClick();
		runServiceCommands();
		driver.await("paused", () -> playPauseIcon() == R.drawable.btn_notificationbar_play);
		notificationView().findViewById(R.id.btn_play_pause).performClick();
		runServiceCommands();
		driver.await("playing again", () -> playPauseIcon() == R.drawable.btn_notificationbar_stop);

		// Close finishes the room and removes the notification once its command is delivered.
		notificationView().findViewById(R.id.btn_close).performClick();
		runServiceCommands();
		assertTrue(a.isFinishing());
		assertNull(notificationView());
	}

	@Test
	public void withoutARightToPlayNoMediaKeyComesAndTheRoomOffersToClose() throws Exception {
		driver.close();
		// The server's enrollments hold only this entry for 70003, with start -200 and days 100,
		// which gives no right to play.
		driver = new AppDriver("enrollments", new JSONArray("[{'seq':70003,'idnum':1001,'prd_seq':30001,'start':-200,'days':100}]"));
		AudioContentsRoomActivity a = openRoom();
		AppDriver.click(a, R.id.play_pause);
		driver.await("the failure popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("서버와 통신에 문제가 있습니다.\n종료하시겠습니까?", dialogView(R.id.pop_txt2).getText().toString());
		// Three idle seconds show playback never began.
		idle(3000);
		assertFalse(a.findViewById(R.id.play_pause).isSelected());
		dialogView(R.id.button_confirm).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void withTheLicenceRefusedPlayStartsNothingAndThePlayerFailureShows() {
		// A fresh driver without the licence call setUp made, and a service created again after
		// it, so the player storage setup runs without the licence.
		driver.close();
		driver = new AppDriver();
		createService();
		AudioContentsRoomActivity a = openRoom();
		AppDriver.click(a, R.id.play_pause);
		driver.await("the failure popup", () -> AppDriver.popup() != null);
		// AppDriver.text joins the popup's texts with " | ": the message, then the button's label.
		assertEquals("플레이어 저장소가 초기화되지 않았습니다. | 확인", AppDriver.text(AppDriver.popup()));
		String at = progress(0);
		idle(3000);
		// The position stays where it was, so nothing plays.
		assertEquals(at, progress(0));
		assertFalse(a.findViewById(R.id.play_pause).isSelected());
	}
}
