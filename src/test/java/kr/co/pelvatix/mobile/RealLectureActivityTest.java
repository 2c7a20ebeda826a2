package kr.co.pelvatix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bratetix.stub.ShadowBratetixStorage;

import kr.co.pelvatix.mobile.audiocontentsroom.AudioContentsRoomActivity;
import kr.co.pelvatix.mobile.network.HttpManager;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.realseries.lecture.ExpressionFragment;
import kr.co.pelvatix.mobile.realseries.lecture.ListenRecordFragment;
import kr.co.pelvatix.mobile.realseries.lecture.RealLecturePlayFragment;
import kr.co.pelvatix.mobile.realseries.lecture.RealPlayFragment;
import kr.co.pelvatix.mobile.realseries.lecture.RealSeriesLauncher;
import kr.co.pelvatix.mobile.realseries.lecture.RealTrainingPopupContentFragment;
import kr.co.pelvatix.mobile.realseries.lecture.audio.AudioRecorderHolder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The real-series room as the classroom list opens it (RealSeriesLauncher), against the backend stand-in:
 * member pelvauser1 in package COURSE 1 (seq 71001, prd 20011) of the real series 20001.
 */
@RunWith(RobolectricTestRunner.class)
public class RealLectureActivityTest {
	/**
	 * Replaced inside two tests; tearDown closes whichever driver is current at the end.
	 */
	private AppDriver driver;
	/**
	 * Set by open() or, in the audio test, straight from driver.next.
	 */
	private RealLectureActivity room;
	/**
	 * Handed to the launcher as the series' category; the course-switcher test sets it to "58"
	 * before open() so the launch matches the edited products.
	 */
	private String category = "57";

	@Before
	public void setUp() {
		driver = new AppDriver();
		// what LoginActivity.setLogin stores from login.jsp's reply for pelvauser1
		AppPreferences.setPrefBoolean(AppDriver.app(), "G_LOGGED_IN", true);
		AppPreferences.setPrefInt(AppDriver.app(), "MY_IDNUM", 1001);
		AppPreferences.setPref(AppDriver.app(), "MY_IDSTR", "pelvauser1");
		// every stream and sentence mp3 is known to the media server: 20 s long
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(20000, 100));
	}

	@After
	public void tearDown() {
		// Finishes every started screen, stops the server and resets the licence-check run, the
		// player's kept positions and the storage instance, so none of them carries into the next
		// test.
		driver.close();
	}

	private void open() {
		// A fresh start: no resume, course 1 and request -1 in the launcher call below.
		open(false);
	}

	/** resume: as MainActivity's "continue" opens the room (last played video, course 0, request 1002). */
	private void open(boolean resume) {
		// Built but never set up: it only serves as the caller the launcher starts the room from.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		// the values LectureItemSetter.settingLlBody hands on for the list row of package 71001
		RealSeriesLauncher.startRealSeriesLectureActivity(main, 0, 0, "71001", "20011", "1", "22", "COURSE 1. 리스닝 기초",
				2, 1, 50.0, "N", category, "N", "Y", resume, resume ? 0 : 1, resume ? 1002 : -1, 0, 20001, 70002);
		// Fails with an AssertionError if the next started screen is not the room, or after 20 s
		// if none is started.
		room = driver.next(RealLectureActivity.class);
		// The room counts as ready once an ExpressionFragment is anywhere in its fragment tree, so
		// the day's steps are drawn before a test reads them.
		driver.await("the day's steps", () -> find(room.getSupportFragmentManager(), ExpressionFragment.class) != null);
	}

	private String screen() {
		// Visible texts joined by " | ", so a check like "Day 2 | 카페에서" means two adjacent texts
		// on screen.
		return AppDriver.text(room.findViewById(android.R.id.content));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
		for (Fragment f : fm.getFragments()) {
			if (cls.isInstance(f)) return (T) f;
			T inner = find(f.getChildFragmentManager(), cls);
			if (inner != null) return inner;
		}
		return null;
	}

	/** Runs behind the licence check, taps a step's play button, then plays its stream as the window system and media server would. */
	private RealLecturePlayFragment play(Fragment step) {
		// Must be on before the tap so the key request goes ahead; AppDriver.close turns it off
		// again.
		ShadowBratetixStorage.runBehindLicenceCheck(true);
		step.getView().findViewById(R.id.play_movie).performClick();
		// Waits for the view too, because the surface below is looked up inside it.
		driver.await("the player", () -> find(step.getChildFragmentManager(), RealLecturePlayFragment.class) != null
				&& find(step.getChildFragmentManager(), RealLecturePlayFragment.class).getView() != null);
		RealLecturePlayFragment player = find(step.getChildFragmentManager(), RealLecturePlayFragment.class);
		// Fires surfaceCreated on the player's video surface, which nothing else does under
		// Robolectric.
		AppDriver.surface(player.getView());
		return player;
	}

	private static void recognise(String... sentences) {
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(sentences)));
		// Answers the recogniser created last, so it must come after the tap that starts
		// listening.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
	}

	/**
	 * The explanation video alone, even played past its end, leaves the day incomplete; the
	 * expression video completes it.
	 */
	@Test
	public void stepVideoPlaysAndTheDayIsCompleteOnlyOnceEveryVideoIsWatched() {
		open();
		assertTrue(screen(), screen().contains("리얼 해설강의") && screen().contains("리얼 핵심표현") && screen().contains("리얼 트레이닝"));
		RealPlayFragment explain = find(room.getSupportFragmentManager(), RealPlayFragment.class);
		RealLecturePlayFragment player = play(explain);
		driver.pump(3000);
		assertEquals("00:02", ((TextView) player.getView().findViewById(R.id.current_time)).getText().toString());
		assertTrue(AppDriver.text(explain.getView()), AppDriver.text(explain.getView()).contains("1 조회"));

		SharedPreferences progress = room.getSharedPreferences("playing_check", 0);
		// With the 3000 ms before, 21 000 ms passes the 20 000 ms length, so the explanation video
		// reaches its end.
		driver.pump(18000);
		assertNull(progress.getString("complete_71001_20011_6001", null));

		// 90 % of the expression video is enough
		play(find(room.getSupportFragmentManager(), ExpressionFragment.class));
		// 19 000 of 20 000 ms is 95 %, over the 90 % the expression video needs.
		driver.pump(19000);
		assertEquals("COMPLETE", progress.getString("complete_71001_20011_6001", null));
		// The day's next module, 6002, is stored as the one to play now.
		assertEquals(6002, progress.getInt("playing_now_71001_20011", 0));

		// coming back to go on where the learner left off opens the next day
		open(true);
		// The resumed launch opens the day kept in playing_now, so Day 2 shows.
		assertTrue(screen(), screen().contains("Day 2 | 카페에서"));
	}

	@Test
	public void fullScreenPlaysTheStepInRealPlayActivityAndItsEndClosesTheStep() {
		// Collects every data source a player is given, in order.
		List<String> media = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			// The shadow's data source object is read through its private dataSource field.
			media.add(ReflectionHelpers.getField(ds, "dataSource"));
			return new ShadowMediaPlayer.MediaInfo(20000, 100);
		});
		open();
		RealPlayFragment explain = find(room.getSupportFragmentManager(), RealPlayFragment.class);
		RealLecturePlayFragment player = play(explain);
		driver.await("the step video", player::isPlaying);
		player.getView().findViewById(R.id.img_full).performClick();
		RealPlayActivity full = driver.next(RealPlayActivity.class);
		View screen = full.getWindow().getDecorView();
		AppDriver.surface(screen);
		driver.await("full-screen playback", () -> screen.findViewById(R.id.play_pause).isSelected());
		// One source for the step player, one for the full-screen player.
		assertEquals(2, media.size());
		assertTrue(media.get(1), media.get(1).contains("key=rk6001e&"));

		// its own controls: pause holds the clock, play and 10 s on run it to the end
		screen.findViewById(R.id.play_pause).performClick();
		// Read after the pause tap, so two seconds more must leave it unchanged.
		String t = AppDriver.time(screen);
		driver.pump(2000);
		assertEquals(t, AppDriver.time(screen));
		screen.findViewById(R.id.play_pause).performClick();
		// A 10 s skip plus 1 s of play puts the clock between 00:10 and 00:19, which the check
		// below accepts.
		screen.findViewById(R.id.img_next10).performClick();
		driver.pump(1000);
		assertTrue(AppDriver.time(screen), AppDriver.time(screen).startsWith("00:1"));
		driver.await("the end of the video", full::isFinishing);
		// The result code the full-screen screen finishes with when its video ends.
		assertEquals(-3, shadowOf(full).getResultCode());

		// the end reaches the room: the step's player is taken down
		driver.returnTo(room, full);
		assertNull(find(explain.getChildFragmentManager(), RealLecturePlayFragment.class));
	}

	@Test
	public void leavingTheRoomStopsTheStepVideoAndComingBackPlaysItOn() {
		open();
		RealLecturePlayFragment player = play(find(room.getSupportFragmentManager(), RealPlayFragment.class));
		driver.await("the step video", player::isPlaying);
		driver.pump(3000);
		ActivityController<?> lifecycle = driver.controller(room);
		// Backgrounds the room as when the user leaves it.
		lifecycle.pause().stop();
		String left = AppDriver.time(player.getView());
		driver.pump(3000);
		assertFalse(player.isPlaying());
		assertEquals(left, AppDriver.time(player.getView()));

		lifecycle.start().resume();
		// The surface must be created again before playback resumes.
		AppDriver.surface(player.getView());
		driver.await("playback again", player::isPlaying);
		driver.pump(2000);
		// substring(3) takes the seconds from "mm:ss", e.g. "00:05" gives 5; the times here stay
		// under a minute.
		int from = Integer.parseInt(left.substring(3)), now = Integer.parseInt(AppDriver.time(player.getView()).substring(3));
		// After 2 s of pumping the clock must have moved on from where it stopped, by at most 3 s,
		// so playback went on rather than restarting.
		assertTrue(left + " -> " + now, now > from && now <= from + 3);
	}

	@Test
	public void aFailedKeyRequestGivesThePlayButtonBackAndTheNextTapPlays() throws Exception {
		open();
		RealPlayFragment explain = find(room.getSupportFragmentManager(), RealPlayFragment.class);
		// the network is down while the key is asked for: nothing answers on the address
		try (ServerSocket closed = new ServerSocket(0)) {
			// The port was free when the socket took it, and the socket is closed when the try
			// block ends, so nothing listens there and the key request is refused.
			HttpManager.mLiveDomain = "http://127.0.0.1:" + closed.getLocalPort();
		}
		explain.getView().findViewById(R.id.play_movie).performClick();
		driver.await("the failure popup", () -> AppDriver.popup() != null && AppDriver.text(AppDriver.popup()).contains("서버와 연결 할 수 없습니다."));
		// The loading state has to be cleared by the failure, or the next tap could not start a
		// request.
		assertFalse(room.isLoading());
		assertEquals(View.VISIBLE, explain.getView().findViewById(R.id.play_movie).getVisibility());

		HttpManager.mLiveDomain = driver.server.baseUrl();
		RealLecturePlayFragment player = play(explain);
		driver.await("the step video", player::isPlaying);
	}

	@Test
	public void landscapeShowsOnlyThePlayingExpressionAndPortraitBringsTheOthersBack() throws Exception {
		// a day whose expression step holds two expressions
		JSONArray products = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getJSONArray("products");
		// Adds a second expression to the first module of the first package of product 1.
		products.getJSONObject(1).getJSONArray("packages").getJSONObject(0).getJSONArray("modules").getJSONObject(0)
				.put("repeat_url2", "rk6001r2").put("repeat_korean_text2", "잘 지내요?").put("repeat_english_answer2", "How are you?");
		// The setUp driver is closed first so its server stops and its screens finish before the
		// variant driver starts its own.
		driver.close();
		driver = new AppDriver("products", products);
		open();
		List<ExpressionFragment> expressions = new ArrayList<>();
		// Looks one level down only: ExpressionFragments that are children of the room's top-level
		// fragments.
		for (Fragment f : room.getSupportFragmentManager().getFragments())
			for (Fragment child : f.getChildFragmentManager().getFragments())
				if (child instanceof ExpressionFragment) expressions.add((ExpressionFragment) child);
		assertEquals(2, expressions.size());
		RealLecturePlayFragment player = play(expressions.get(0));
		driver.await("the expression video", player::isPlaying);

		// A copy, so the room's own configuration is not changed; onConfigurationChanged is called
		// directly instead of rotating the device.
		Configuration turned = new Configuration(room.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		room.onConfigurationChanged(turned);
		driver.pump(100);
		assertFalse(expressions.get(0).isHidden());
		assertTrue(expressions.get(1).isHidden());
		// In landscape the explanation step's title is no longer among the visible texts.
		assertFalse(screen(), screen().contains("리얼 해설강의"));

		turned.orientation = Configuration.ORIENTATION_PORTRAIT;
		room.onConfigurationChanged(turned);
		driver.pump(100);
		assertFalse(expressions.get(1).isHidden());
		assertTrue(screen(), screen().contains("리얼 해설강의") && screen().contains("잘 지내요?"));
	}

	@Test
	public void tappingADayOrAnotherCoursesTeacherLoadsThatDay() throws Exception {
		// the series in category 58, whose room has the course switcher
		JSONArray products = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getJSONArray("products");
		// The switcher appears only for category 58, and the launch below passes the same value.
		products.getJSONObject(1).put("catea_seq", "58");
		driver.close();
		driver = new AppDriver("products", products);
		category = "58";
		open();
		ListView days = room.findViewById(R.id.day_list);
		// Builds the row for adapter position 2 without attaching it to the list and taps its day,
		// as the list would.
		days.getAdapter().getView(2, null, days).findViewById(R.id.day).performClick();
		driver.await("day 2", () -> screen().contains("Day 2 | 카페에서"));
		assertTrue(screen(), screen().contains("커피 한 잔 주세요."));

		AppDriver.click(room, R.id.course_next);
		ViewGroup teachers = room.findViewById(R.id.teacher_pic_area);
		// After moving to the next course, the switcher holds a single teacher picture to tap.
		assertEquals(1, teachers.getChildCount());
		teachers.getChildAt(0).performClick();
		driver.await("course 2", () -> screen().contains("Day 1 | 전화 영어"));
		assertTrue(screen(), screen().startsWith("COURSE 2. 스피킹 실전") && screen().contains("Course 2"));
	}

	@Test
	public void qnaAndReviewTabsListTheSeriesPosts() {
		open();
		AppDriver.click(room, R.id.txt_2);
		ListView qna = room.findViewById(R.id.list_2);
		// Rows come from the server, so the count is polled while the looper turns.
		driver.await("Q&A rows", () -> qna.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, qna.getVisibility());
		assertTrue(AppDriver.text(qna), AppDriver.text(qna).contains("hold on 발음"));

		AppDriver.click(room, R.id.txt_3);
		ListView reviews = room.findViewById(R.id.list_3);
		driver.await("review rows", () -> reviews.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, reviews.getVisibility());
		assertTrue(AppDriver.text(reviews), AppDriver.text(reviews).contains("실전 표현이 많아요"));
	}

	@Test
	public void spokenAnswerIsScoredAgainstTheExpression() {
		open();
		View card = find(room.getSupportFragmentManager(), ExpressionFragment.class).getView();
		TextView result = card.findViewById(R.id.result);
		card.findViewById(R.id.speech_start).performClick();
		// Listening has started when the stop button is shown.
		assertEquals(View.VISIBLE, card.findViewById(R.id.speech_stop).getVisibility());
		// SentenceMatcher passes a near miss by its sound and shows the expression itself
		recognise("nice to meat you");
		// A near miss shows the expression's own text in the result colour; the second attempt
		// shows the heard words in a different colour.
		assertEquals("Nice to meet you.", result.getText().toString());
		assertEquals(room.getColor(R.color.result), result.getCurrentTextColor());
		assertEquals(View.VISIBLE, card.findViewById(R.id.speech_start).getVisibility());

		card.findViewById(R.id.speech_start).performClick();
		recognise("good morning everyone");
		assertEquals("good morning everyone", result.getText().toString());
		assertFalse(room.getColor(R.color.result) == result.getCurrentTextColor());
	}

	@Test
	public void trainingPopupPlaysTheSentenceAndMarksTheSpokenWords() throws Exception {
		open();
		Fragment page = find(room.getSupportFragmentManager(), ListenRecordFragment.class);
		page.getView().findViewById(R.id.btn_sound).performClick();
		// Gives the popup fragment time to be added before it is looked up.
		driver.pump(500);
		View popup = find(page.getChildFragmentManager(), RealTrainingPopupContentFragment.class).getView();
		// the sentence mp3 starts by itself and plays to its end (20 s)
		assertTrue(popup.findViewById(R.id.btn_training_popup_play_sound_big).isSelected());
		// 21 000 ms is past the sentence's 20 000 ms length, so playback has ended.
		driver.pump(21000);
		assertFalse(popup.findViewById(R.id.btn_training_popup_play_sound_big).isSelected());

		popup.findViewById(R.id.btn_training_popup_speech).performClick();
		// Waits for the permission screen, grants what it asked for and reports 0,
		// PERMISSION_GRANTED, for each.
		driver.allowPermissions();
		recognise("nice to see you");
		Spanned marked = (Spanned) ((TextView) popup.findViewById(R.id.tv_training_popup_result)).getText();
		// The sentence comes back with a trailing space after its last word.
		assertEquals("Nice to meet you. ", marked.toString());
		StrikethroughSpan[] struck = marked.getSpans(0, marked.length(), StrikethroughSpan.class);
		assertEquals(1, struck.length);
		// The one struck word is the sentence word the recognised text lacks: "see" was said where
		// the sentence has "meet".
		assertEquals("meet", marked.subSequence(marked.getSpanStart(struck[0]), marked.getSpanEnd(struck[0])).toString());
		assertEquals(View.VISIBLE, page.getView().findViewById(R.id.listen_record_tried).getVisibility());

		// voiceRecord.jsp reached the server: my_room_real hands the result back as voice_list
		driver.await("the result stored", () -> voices().length() > 0);
		JSONObject voice = voices().getJSONObject(0);
		assertEquals("nice to see you", voice.getString("speechText"));
		assertEquals("2", voice.getString("recordStatus"));
		assertEquals("0", voice.getString("position"));
	}

	@Test
	public void recordedVoicePlaysBackFromTheTrainingPage() throws Exception {
		// an earlier session's speaking result for the day's first sentence
		new URL(driver.server.baseUrl() + "/voiceRecord.jsp?idnum=1001&mSeq=6001&oSeq=71001&position=0&recordStatus=1&speechText=Nice%20to%20meet%20you.").openStream().close();
		open();
		View page = find(room.getSupportFragmentManager(), ListenRecordFragment.class).getView();
		page.findViewById(R.id.btn_record).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView time = dialog.findViewById(R.id.time);
		dialog.findViewById(R.id.btn_record).performClick();
		// The recorder the singleton holder uses, read from its private field.
		MediaRecorder recorder = ReflectionHelpers.getField(AudioRecorderHolder.getInstance(), "recorder");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		// Polled while the looper turns, as the dialog's time counts up.
		driver.await("2 s recorded", () -> time.getText().toString().equals("0:02"));
		Files.write(Paths.get(shadowOf(recorder).getOutputPath()), new byte[]{1}); // what the recorder wrote
		dialog.findViewById(R.id.btn_record).performClick();
		// After the stop tap, the dialog's maximum time shows the 2 s just recorded.
		assertEquals("0:02", ((TextView) dialog.findViewById(R.id.max_time)).getText().toString());
		dialog.findViewById(R.id.record_close).performClick();

		// the page's play button now holds the 2 s recording and plays it to its end
		View play = page.findViewById(R.id.play_recorded);
		assertEquals("0:02", ((TextView) play.findViewById(R.id.recorded_time)).getText().toString());
		ImageView icon = play.findViewById(R.id.play_icon);
		play.performClick();
		assertEquals(R.drawable.newicon_stop, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The recording also plays as 20 s long under the media info provider, so 21 000 ms takes
		// it to its end and the icon back to play.
		driver.pump(21000);
		assertEquals(R.drawable.newicon_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void audioRecordTabOpensTheAudioRoom() {
		// the audio series' row: its content type 1 goes to IS_AUDIO_CONTENTS
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		RealSeriesLauncher.startRealSeriesLectureActivity(main, 0, 0, "72001", "30011", "1", "22", "Level 1 일상 표현",
				2, 0, 0.0, "N", "58", "Y", "N", false, 1, -1, 1, 30001, 70003);
		room = driver.next(RealLectureActivity.class);
		AppDriver.click(room, R.id.txt_4);
		ListView subjects = room.findViewById(R.id.list_4);
		// At least two rows are needed, as row 1 is read below.
		driver.await("subjects", () -> subjects.getAdapter().getCount() > 1);
		View row = subjects.getAdapter().getView(1, null, subjects);
		assertTrue(AppDriver.text(row), AppDriver.text(row).startsWith("Level 1 일상 표현 | 2강"));
		row.findViewById(R.id.touch_layout).performClick();
		// The subject row's tap has to start the audio room, or next fails.
		Activity audioRoom = driver.next(AudioContentsRoomActivity.class);
		assertTrue(AppDriver.text(audioRoom.findViewById(android.R.id.content)).contains("Level 1 일상 표현"));
	}

	private JSONArray voices() {
		try (InputStream in = new URL(driver.server.baseUrl() + "/classroom/my_room_real?idnum=1001&seq=71001&prd_seq=20011").openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("voice_list");
		} catch (Exception e) {
			// Any failed read or parse ends the test at once instead of letting an await retry it.
			throw new AssertionError(e);
		}
	}
}
