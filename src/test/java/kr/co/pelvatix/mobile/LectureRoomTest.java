/*
 * Runs the lecture room under Robolectric after a real login in setUp: every test opens
 * LectureActivity through enter with the same enrolment extras, waits for the lecture list and
 * reads or taps rows the list shadow lays out. ShadowMediaPlayer records each requested media URL
 * in media and gives each 20 s of content, so tests check the key and uservalue3 values the player
 * asked for and follow playback by the shown time. PlayControllerService is created up front and
 * bound through the app shadow. Download tests play the download service's part by writing the
 * files and sending the completion broadcast, with a DocumentsProvider over a temporary folder for
 * the chosen folder.
 */
package kr.co.pelvatix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.bratetix.stub.ShadowBratetixStorage;

import kr.co.pelvatix.mobile.notificationcontroller.PlayControllerService;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.push.PushNotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The lecture room (LectureActivity) as MainActivity opens it through LectureLauncher, logged in as
 * pelvauser1, against the backend stand-in and the player stand-in: lecture list, boards, material
 * download, video playback with its controls, full screen and notification controls.
 */
@RunWith(RobolectricTestRunner.class)
public class LectureRoomTest {
	/**
	 * Created fresh for each test in setUp and closed in tearDown.
	 */
	private AppDriver driver;
	/** the media URLs the player asked the media server for, in order */
	private final List<String> media = new ArrayList<>();
	/**
	 * Kept so the room's bindService resolves to this same instance.
	 */
	private PlayControllerService controller;

	@Before
	public void setUp() {
		driver = new AppDriver();
		// the media server: every stream is a 20 s video, ready 300 ms after it is asked for
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			// Reads the DataSource's private dataSource string; a URL's index in media is the
			// order the player asked for it.
			media.add(ReflectionHelpers.getField(ds, "dataSource"));
			return new ShadowMediaPlayer.MediaInfo(20000, 300);
		});
		// the system's part of bindService: the bound service's binder reaches the caller
		controller = Robolectric.buildService(PlayControllerService.class).create().get();
		shadowOf(AppDriver.app()).setComponentNameAndServiceForBindService(new ComponentName(AppDriver.app(), PlayControllerService.class), controller.onBind(null));

		LoginActivity login = driver.start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.input_id)).setText("pelvauser1");
		((EditText) login.findViewById(R.id.input_pass)).setText("test1234!");
		AppDriver.click(login, R.id.txt_login);
		// The login is done once LoginActivity finishes.
		driver.await("the login", login::isFinishing);
	}

	@After
	public void tearDown() {
		driver.close();
		// as in a new process, FileProvider forgets the storage roots it found under this test's folders
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
	}

	@Test
	public void listShowsProgressFiltersByCategoryAndGuideStaysClosed() {
		AppPreferences.TutorialPreferences.sLectureGuideClosed = false; // a fresh app process
		LectureActivity room = enter(false);
		// Lays rows out up to index 3, so all four lectures are in the scroll view's text.
		row(room, 3);
		String screen = AppDriver.text(room.findViewById(R.id.sv));
		// 60% and 2/4 come from the RATIO 60.0, DONE 2 and TOTAL 4 extras enter puts.
		assertTrue(screen, screen.contains("진도율 | 60% | 2/4강"));
		assertTrue(screen, screen.contains("1강 인사 나누기 | 강의 | 재생 | 복습 | 재생 | 100%"));
		assertTrue(screen, screen.contains("3강 길 묻기 | 강의 | 재생 | 40%"));

		((Spinner) room.findViewById(R.id.spinner_cat2)).setSelection(2);
		ListView list = room.findViewById(R.id.list_1);
		// Category 2 holds two lectures, 3강 and 4강.
		driver.await("the filtered list", () -> list.getAdapter().getCount() == 2);
		row(room, 1);
		assertEquals("응용", ((TextView) room.findViewById(R.id.txt_cat2)).getText().toString());
		assertTrue(AppDriver.text(list).startsWith("3 | 3강 길 묻기"));
		assertTrue(AppDriver.text(list).contains("4강 식당에서"));

		View guide = room.findViewById(R.id.layout_lecute_guide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		AppDriver.click(room, R.id.checkbox_no_see_guide);
		// Closing with the checkbox ticked stores the choice.
		AppDriver.click(room, R.id.text_guide_close);
		assertEquals(View.GONE, guide.getVisibility());
		AppPreferences.TutorialPreferences.sLectureGuideClosed = false; // after a restart
		// With the static flag reset, the guide staying hidden shows the choice outlived that
		// field.
		assertEquals(View.GONE, enter(false).findViewById(R.id.layout_lecute_guide).getVisibility());
	}

	@Test
	@Config(qualifiers = "w360dp-h800dp")
	public void qnaAndReviewTabsSearchAndWrite() {
		LectureActivity room = enter(false);
		AppDriver.click(room, R.id.txt_2);
		ListView qna = room.findViewById(R.id.list_2);
		driver.await("the Q&A list", () -> AppDriver.text(qna).contains("meet과 see의 차이"));
		assertTrue(AppDriver.text(qna).contains("발음 질문"));
		((EditText) room.findViewById(R.id.input_keyword)).setText("발음");
		// The keyword search leaves only matching questions.
		AppDriver.click(room, R.id.txt_search);
		driver.await("the search result", () -> AppDriver.text(qna).contains("발음 질문"));
		assertFalse(AppDriver.text(qna).contains("meet과"));
		assertWrites(room, "QNA");

		AppDriver.click(room, R.id.txt_3);
		ListView reviews = room.findViewById(R.id.list_3);
		driver.await("the reviews", () -> AppDriver.text(reviews).contains("기초를 다지기 좋아요"));
		// Two seconds let any late answer land before checking that other products' and Q&A rows
		// stay out.
		driver.pump(2000);
		// only this product's review, and no Q&A rows
		assertFalse(AppDriver.text(reviews), AppDriver.text(reviews).contains("실전 표현이 많아요"));
		assertFalse(AppDriver.text(reviews), AppDriver.text(reviews).contains("발음 질문"));
		assertWrites(room, "EPILOGUE");
	}

	@Test
	public void materialDownloadsIntoChosenFolderAndOpens() throws Exception {
		// Storage serves this fresh temporary folder, and root must be set before the provider is
		// created.
		Storage.root = Files.createTempDirectory("storage").toFile();
		// The Download folder has to exist for the tree the picker hands back.
		new File(Storage.root, "Download").mkdir();
		// The provider claims the system's external storage authority, exported with grants and
		// guarded by MANAGE_DOCUMENTS, so its tree uri looks like the one the system picker gives.
		ProviderInfo info = new ProviderInfo();
		info.authority = Storage.AUTHORITY;
		info.exported = info.grantUriPermissions = true;
		info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
		Robolectric.buildContentProvider(Storage.class).create(info);

		LectureActivity room = enter(false);
		driver.pump(800); // taps within 800 ms of the clock's start count as double taps
		row(room, 0).findViewById(R.id.img_pdf).performClick();
		// the folder picker: the user chooses Download
		Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
		Uri tree = DocumentsContract.buildTreeDocumentUri(Storage.AUTHORITY, "Download");
		shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		assertTrue(AppDriver.text(AppDriver.popup()).contains("다운로드하시겠습니까?"));
		AppDriver.popup().findViewById(R.id.ok_btn2).performClick();

		// the download service fetches the file and announces it
		DownloadManager downloads = (DownloadManager) room.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor queued = downloads.query(new DownloadManager.Query());
		// Confirming queues exactly one request, for the lecture's material.
		assertEquals(1, queued.getCount());
		queued.moveToFirst();
		long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
		DownloadManager.Request request = shadowOf(downloads).getRequest(id);
		assertEquals(driver.server.baseUrl() + "/files/5001.pdf", shadowOf(request).getUri().toString());
		// The test plays the download service: it writes the file where the request points and
		// marks it successful.
		File temp = new File(shadowOf(request).getDestination().getPath());
		temp.getParentFile().mkdirs();
		Files.write(temp.toPath(), "%PDF lesson 1".getBytes());
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		File copy = new File(Storage.root, "Download/5001.pdf");
		Uri copyUri = DocumentsContract.buildDocumentUriUsingTree(tree, "Download/5001.pdf");
		// The room writes the copy through the content resolver; this supplier sends that output
		// into the real file under the temporary storage.
		shadowOf(room.getContentResolver()).registerOutputStreamSupplier(copyUri, () -> {
			try {
				return new FileOutputStream(copy);
			} catch (FileNotFoundException e) {
				throw new IllegalStateException(e);
			}
		});
		// The completion broadcast with the request's id makes the room copy the file and open it.
		room.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		driver.pump(300);

		Intent open = shadowOf(room).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(copyUri, open.getData());
		// The copy holds exactly what the download wrote.
		assertEquals("%PDF lesson 1", new String(Files.readAllBytes(copy.toPath())));
	}

	@Test
	public void bulkDownloadOpensTheFirstFileAndTheNextTapOpensItWithoutDownloading() throws Exception {
		LectureActivity room = enter(false);
		AppDriver.click(room, R.id.txt_pdf_all);
		// The bulk button counts the lecture's two files before asking.
		assertTrue(AppDriver.text(AppDriver.popup()).contains("총 2개의 파일을 다운로드하시겠습니까?"));
		AppDriver.popup().findViewById(R.id.ok_btn2).performClick();

		// the download service fetches both files where they were asked for and announces the first
		DownloadManager downloads = (DownloadManager) room.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor queued = downloads.query(new DownloadManager.Query());
		assertEquals(2, queued.getCount());
		// Stays -1 if no request asked for 5001.pdf.
		long first = -1;
		while (queued.moveToNext()) {
			long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
			DownloadManager.Request request = shadowOf(downloads).getRequest(id);
			File file = new File(shadowOf(request).getDestination().getPath());
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), ("%PDF " + file.getName()).getBytes());
			shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
			if (shadowOf(request).getUri().toString().endsWith("/5001.pdf")) first = id;
		}
		room.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, first));
		driver.pump(300);
		assertOpens(room, "5001.pdf");

		// the files are found where they were saved: no question, no new download
		AppDriver.click(room, R.id.txt_pdf_all);
		// A second tap finds both files where they were saved: no popup, still only two requests,
		// and the first file opens again.
		assertNull(AppDriver.popup());
		assertEquals(2, downloads.query(new DownloadManager.Query()).getCount());
		assertOpens(room, "5001.pdf");
	}

	@Test
	public void videoPlaysPausesSeeksAndGoesOnToTheNextVideo() {
		// Lets the player storage set up, as the licence-free test below does not.
		ShadowBratetixStorage.runBehindLicenceCheck(true);
		LectureActivity room = enter(false);
		row(room, 0).findViewById(R.id.ll_1).performClick();
		View player = video(room, null);
		// The first clip of lecture 1 asks with key mk5001a and uservalue3=1.
		assertTrue(media.get(0), media.get(0).contains("key=mk5001a&") && media.get(0).contains("&uservalue3=1&"));
		driver.pump(2000);
		String t = AppDriver.time(player);
		// After two seconds of playback the time has moved off zero.
		assertFalse("00:00".equals(t));

		player.findViewById(R.id.play_pause).performClick();
		// The tap pauses at once, and the time stays put while paused.
		assertFalse(player.findViewById(R.id.play_pause).isSelected());
		t = AppDriver.time(player);
		driver.pump(2000);
		assertEquals(t, AppDriver.time(player));
		player.findViewById(R.id.play_pause).performClick();
		// img_next10 jumps ten seconds, so the time reads 00:1x.
		player.findViewById(R.id.img_next10).performClick();
		driver.pump(1000);
		assertTrue(AppDriver.time(player), AppDriver.time(player).startsWith("00:1"));

		// Kept so video() waits for a different player fragment than this one.
		Fragment first = room.getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
		// Near the end of the 20 s clip the room asks whether to play the next one.
		driver.await("the next-video question", () -> AppDriver.popup() != null && AppDriver.text(AppDriver.popup()).contains("다음 영상을 재생하시겠습니까?"));
		AppDriver.popup().findViewById(R.id.ok_btn2).performClick();
		video(room, first);
		// The next clip asks with key mk5001b and uservalue3=2.
		assertTrue(media.get(1), media.get(1).contains("key=mk5001b&") && media.get(1).contains("&uservalue3=2&"));
	}

	@Test
	public void fullScreenPlaysInPlayActivity() {
		ShadowBratetixStorage.runBehindLicenceCheck(true);
		LectureActivity room = enter(false);
		row(room, 0).findViewById(R.id.ll_1).performClick();
		video(room, null).findViewById(R.id.img_full).performClick();
		PlayActivity full = driver.next(PlayActivity.class);
		View screen = full.getWindow().getDecorView();
		// The player plays only once it has a surface.
		AppDriver.surface(screen);
		driver.await("full-screen playback", () -> screen.findViewById(R.id.play_pause).isSelected());
		// media.get(1) because index 0 was the inline player's request for the same clip.
		assertTrue(media.get(1), media.get(1).contains("key=mk5001a&") && media.get(1).contains("&uservalue3=1&"));
		driver.pump(2000);
		assertFalse("00:00".equals(AppDriver.time(screen)));
	}

	@Test
	public void notificationShowsWhilePlayingAndItsPauseActionPauses() {
		ShadowBratetixStorage.runBehindLicenceCheck(true);
		LectureActivity room = enter(false);
		row(room, 0).findViewById(R.id.ll_1).performClick();
		View player = video(room, null);
		NotificationManager notifications = (NotificationManager) room.getSystemService(Context.NOTIFICATION_SERVICE);
		// Playback posts one notification, showing the lecture's title.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		View shown = shadowOf(notifications).getAllNotifications().get(0).contentView.apply(room, new FrameLayout(room));
		assertTrue(AppDriver.text(shown).contains("왕초보 영어회화"));

		tapPlayPause(shown);
		// The notification's pause reaches the inline player through PushNotificationService.
		driver.await("the video to pause", () -> !player.findViewById(R.id.play_pause).isSelected());
		String t = AppDriver.time(player);
		driver.pump(2000);
		assertEquals(t, AppDriver.time(player));

		// the redrawn notification's button now plays
		tapPlayPause(shadowOf(notifications).getAllNotifications().get(0).contentView.apply(room, new FrameLayout(room)));
		driver.await("the video to play again", () -> player.findViewById(R.id.play_pause).isSelected());
		driver.pump(2000);
		assertFalse(t.equals(AppDriver.time(player)));
	}

	@Test
	public void lastPlayedVideoResumesOnEntry() {
		ShadowBratetixStorage.runBehindLicenceCheck(true);
		LectureActivity room = enter(false);
		// ll_2 plays the second clip of the first lecture.
		row(room, 0).findViewById(R.id.ll_2).performClick();
		video(room, null);
		room.finish();
		// enter(true) sets the static flag and REQUEST_CODE 1002, and the room replays the last
		// clip with no tap, so media holds two requests in all.
		LectureActivity again = enter(true);
		video(again, null);
		assertEquals(2, media.size());
		assertTrue(media.get(1), media.get(1).contains("key=mk5001b&") && media.get(1).contains("&uservalue3=2&"));
	}

	@Test
	public void withoutTheLicenceTheVideoStopsAtThePlayerSetUp() {
		LectureActivity room = enter(false);
		row(room, 0).findViewById(R.id.ll_1).performClick();
		TextView status = room.findViewById(R.id.check_library_msg);
		// Without the licence call the player setup fails with this error code and text.
		driver.await("the refusal", () -> AppDriver.text(status).equals("ErrorCode(-1000) -- 플레이어 저장소가 초기화되지 않았습니다."));
		driver.pump(2000);
		// No player fragment appears and no media is ever asked for.
		assertNull(room.getSupportFragmentManager().findFragmentById(R.id.ll_fragment));
		assertTrue(media.isEmpty());
	}

	@Test
	public void pausedVideoOpenedAgainOffersToResumeAndGoesOnFromThere() {
		ShadowBratetixStorage.runBehindLicenceCheck(true);
		LectureActivity room = enter(false);
		row(room, 0).findViewById(R.id.ll_1).performClick();
		View player = video(room, null);
		// Five seconds of playback before pausing, so pausedAt reads e.g. "00:05".
		driver.pump(5000);
		player.findViewById(R.id.play_pause).performClick();
		String pausedAt = AppDriver.time(player);
		room.finish();

		LectureActivity again = enter(false);
		row(again, 0).findViewById(R.id.ll_1).performClick();
		driver.await("the player", () -> again.getSupportFragmentManager().findFragmentById(R.id.ll_fragment) != null);
		View resumed = again.getSupportFragmentManager().findFragmentById(R.id.ll_fragment).getView();
		AppDriver.surface(resumed);
		driver.await("the resume question", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The resume question quotes the paused time, e.g. "00:05부터 이어보시겠습니까?".
		assertEquals(pausedAt + "부터 이어보시겠습니까?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.await("playback", () -> resumed.findViewById(R.id.play_pause).isSelected());
		driver.pump(500);
		// on from the paused second, not from the start
		int from = Integer.parseInt(pausedAt.substring(3)), now = Integer.parseInt(AppDriver.time(resumed).substring(3));
		assertTrue(AppDriver.time(resumed), now == from || now == from + 1);
	}

	/** Opens the room with the extras LectureLauncher.startLectureActivity puts for enrolment 70001. */
	private LectureActivity enter(boolean lastPlayed) {
		// A static flag the room reads on start, so it must be set before driver.start.
		LectureActivity.sIsLastPlayedVideo = lastPlayed;
		Intent intent = new Intent(AppDriver.app(), LectureActivity.class).putExtra("SEQ", "70001").putExtra("PRD_SEQ", "10001")
				.putExtra("PRD_GRP_SEQ", "1").putExtra("PRD_TYPE", "1").putExtra("TITLE", "왕초보 영어회화").putExtra("TOTAL", 4)
				.putExtra("DONE", 2).putExtra("RATIO", 60.0).putExtra("REQUEST_CODE", lastPlayed ? 1002 : -1)
				.putExtra("MP3_DOWNLOAD_YN", "Y").putExtra("CATE_A_SEQ", "12").putExtra("STOP_ABLE_YN", "Y").putExtra("QNA_ABLE_YN", "Y");
		LectureActivity room = driver.start(LectureActivity.class, intent);
		ListView list = room.findViewById(R.id.list_1);
		// Waits until the list's adapter has rows, which come from the server.
		driver.await("the lecture list", () -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		return room;
	}

	private static View row(LectureActivity room, int i) {
		ListView list = room.findViewById(R.id.list_1);
		// populateItems lays the rows out, so getChildAt finds them by position.
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	/** Waits for a player fragment other than old, gives it its surface and waits until it plays. */
	private View video(LectureActivity room, Fragment old) {
		// A fragment other than old, with its view, means the new player is ready to take a
		// surface.
		driver.await("the player", () -> {
			Fragment f = room.getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
			return f != null && f != old && f.getView() != null;
		});
		View player = room.getSupportFragmentManager().findFragmentById(R.id.ll_fragment).getView();
		AppDriver.surface(player);
		// The play button's selected state marks playback.
		driver.await("playback", () -> player.findViewById(R.id.play_pause).isSelected());
		return player;
	}

	/** Taps the notification's play/pause button; the system starts PushNotificationService with its action. */
	private static void tapPlayPause(View notification) {
		// Skips service starts for other classes until the PushNotificationService action comes.
		notification.findViewById(R.id.play_pause).performClick();
		Intent action;
		do {
			action = shadowOf(AppDriver.app()).getNextStartedService();
		} while (!action.getComponent().getClassName().equals(PushNotificationService.class.getName()));
		// A new service instance gets the action as its first command, as the system would deliver
		// it.
		Robolectric.buildService(PushNotificationService.class, action).create().startCommand(0, 1);
	}

	/** The room started a viewer on the downloaded file, where the download left it. */
	private static void assertOpens(Activity room, String name) {
		// getNextStartedActivity removes the intent it returns, so each call checks a new opening.
		Intent open = shadowOf(room).getNextStartedActivity();
		assertNotNull("nothing was opened", open);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// Files downloaded in bulk are opened from Download/DownloadMaterialsTemp.
		assertTrue(open.getData().toString(), open.getData().getPath().endsWith("/Download/DownloadMaterialsTemp/" + name));
	}

	private void assertWrites(LectureActivity room, String mode) {
		AppDriver.click(room, R.id.img_write);
		// The write button starts WriteActivity with the room's mode and product.
		Intent write = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(WriteActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(mode, write.getStringExtra("MODE"));
		assertEquals("10001", write.getStringExtra("PRD_SEQ"));
	}

	/** The phone's shared storage as the system folder picker offers it, kept in a temporary folder. */
	public static class Storage extends DocumentsProvider {
		/**
		 * The system's external storage documents authority, so tree uris built with it match the
		 * ones the app expects from the picker.
		 */
		static final String AUTHORITY = "com.android.externalstorage.documents";
		/**
		 * Set by the test before the provider is created; every document id is a path relative to
		 * it.
		 */
		static File root;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor queryRoots(String[] projection) {
			// No roots are listed, since the test hands the tree uri over directly.
			return new MatrixCursor(new String[0]);
		}

		@Override
		public Cursor queryDocument(String id, String[] projection) {
			// The id is a path under root, e.g. "Download/5001.pdf".
			return rows(projection, new File(root, id));
		}

		@Override
		public Cursor queryChildDocuments(String id, String[] projection, String sortOrder) {
			return rows(projection, new File(root, id).listFiles());
		}

		@Override
		public boolean isChildDocument(String parentId, String id) {
			// A child by path prefix: "Download/5001.pdf" is under "Download".
			return id.startsWith(parentId + "/");
		}

		@Override
		public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws FileNotFoundException {
			// Opens the real file in the mode the caller asks for.
			return ParcelFileDescriptor.open(new File(root, id), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public String createDocument(String parentId, String mimeType, String name) throws FileNotFoundException {
			try {
				// Any failure to create the file is reported as FileNotFoundException.
				new File(new File(root, parentId), name).createNewFile();
			} catch (Exception e) {
				throw new FileNotFoundException(name);
			}
			// The new id follows the same relative-path scheme, e.g. "Download/5001.pdf".
			return parentId + "/" + name;
		}

		private static Cursor rows(String[] projection, File... files) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (File f : files) {
				// Each id is the file's path relative to root; folders are flagged as accepting
				// new documents and files as writable.
				cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, root.toPath().relativize(f.toPath()).toString())
						.add(Document.COLUMN_DISPLAY_NAME, f.getName())
						.add(Document.COLUMN_MIME_TYPE, f.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
						.add(Document.COLUMN_FLAGS, f.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE);
			}
			return cursor;
		}
	}
}
