/*
 * Exercises the board screens under Robolectric against the backend AppDriver runs: QActivity is
 * started with the MODE extra the side menu uses, rows are read as joined text once the list
 * fills, a row is tapped through its rl_body view, and the post screen it opens is taken with
 * driver.next. Each test builds its own AppDriver, seeding notices where paging needs them, and
 * tearDown closes it. The writing test goes the full round trip, posting from WriteActivity,
 * reading the new row back from the board, and then reading what the server stored through its
 * HTTP page.
 */
package kr.co.pelvatix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The boards MainActivity's side menu opens (QActivity by MODE), a post (AActivity) and its image. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	/**
	 * Assigned by every test, since some seed server data; tearDown assumes a test set it.
	 */
	private AppDriver driver;

	@After
	public void tearDown() {
		driver.close();
	}

	/** As MainActivity's side menu starts it. */
	private QActivity board(String mode) {
		return driver.start(QActivity.class, new Intent(AppDriver.app(), QActivity.class).putExtra("MODE", mode));
	}

	private static ListView list(Activity q) {
		return q.findViewById(R.id.list_board);
	}

	/** Waits for the board's rows and gives what they show. */
	private String rows(Activity q) {
		// The list fills from a server answer, so any text at all means the rows arrived.
		driver.await("the board's rows", () -> AppDriver.text(list(q)).length() > 0);
		return AppDriver.text(list(q));
	}

	/** Taps the shown row that holds the text. */
	private static void tap(Activity q, String text) {
		ListView list = list(q);
		// Only laid-out children are searched, so the row must be on screen; the AssertionError
		// lists what was shown instead.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
				list.getChildAt(i).findViewById(R.id.rl_body).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + AppDriver.text(list));
	}

	private String page(WebView web) {
		// Post bodies are shown through loadDataWithBaseURL, so the wait ends once data has been
		// given to the WebView.
		driver.await("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void noticesPageToTheEndAndOpen() throws Exception {
		JSONArray notices = new JSONArray();
		// Twelve notices, seq 301 to 312, dated 2025.01.11 to 2025.01.22, none new and none
		// pinned.
		for (int i = 1; i <= 12; i++) notices.put(new JSONObject().put("seq", 300 + i).put("title", "공지 " + i).put("date", "2025.01." + (10 + i))
				.put("cts", "<p>본문 " + i + "</p>").put("is_new", false).put("is_top", false));
		driver = new AppDriver("notices", notices);
		QActivity q = board("NOTICE");
		// Newest first: notice 12, dated 2025.01.22, heads the list.
		assertTrue(rows(q).startsWith("공지 12 | 2025.01.22"));
		ListView list = list(q);
		// scrolled to the end: the second page comes; at its end the empty third page stops the paging
		for (int i = 0; i < 3; i++) {
			// Selecting the last row stands for scrolling to the bottom; the pump gives each page
			// request time to answer.
			list.setSelection(list.getCount() - 1);
			driver.pump(500);
		}
		// Exactly 12 shows every notice came once, with no page loaded twice.
		assertEquals(12, list.getCount());
		assertTrue(AppDriver.text(list).endsWith("공지 1 | 2025.01.11"));

		tap(q, "공지 1");
		AActivity a = driver.next(AActivity.class);
		assertEquals("<p>본문 1</p>", page(a.findViewById(R.id.wv_cts)));
		// The post screen shows the board's name, the title and the date.
		assertTrue(AppDriver.texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("공지사항", "공지 1", "2025.01.11")));

		// the event tab: an event opens its page
		AppDriver.click(q, R.id.txt_tab2);
		// Waits for both the adapter count and the laid-out children, so getChildAt(0) is there to
		// tap.
		driver.await("the events", () -> list(q).getCount() == 2 && list(q).getChildCount() == 2);
		list(q).getChildAt(0).findViewById(R.id.img_event).performClick();
		WebActivity web = driver.next(WebActivity.class);
		// The event page URL is the server's base followed by the event's seq.
		assertEquals(driver.server.baseUrl() + "/page/event/402", shadowOf((WebView) web.findViewById(R.id.mywebview)).getLastLoadedUrl());
	}

	@Test
	public void faqByCategory() {
		driver = new AppDriver();
		QActivity q = board("FAQ");
		// Before any category is chosen the list holds every category's question.
		assertEquals("회원 | 비밀번호를 잊어버렸어요. | 수강 | 수강 기간을 연장할 수 있나요? | 결제 | 환불은 어떻게 하나요?", rows(q));
		Spinner cats = q.findViewById(R.id.spinner_cat);
		// The categories come from the server, so the spinner is filled only after its answer.
		driver.await("the categories", () -> cats.getCount() == 4);
		cats.setSelection(2);
		driver.await("the 수강 FAQ", () -> list(q).getCount() == 1 && list(q).getChildCount() == 1);
		assertEquals("수강 | 수강 기간을 연장할 수 있나요?", rows(q));
		tap(q, "수강 기간을 연장할 수 있나요?");
		AActivity a = driver.next(AActivity.class);
		assertEquals("내 강의실의 연장 신청 버튼을 눌러 주세요.", page(a.findViewById(R.id.wv_cts)));
		assertTrue(AppDriver.texts(a.getWindow().getDecorView()).contains("수강"));

		// another category chosen while the one before still loads: only the last one's rows show
		cats.getOnItemSelectedListener().onItemSelected(cats, null, 1, 1);
		cats.getOnItemSelectedListener().onItemSelected(cats, null, 3, 3);
		driver.await("the 결제 FAQ", () -> AppDriver.text(list(q)).contains("결제"));
		// Pumping after the 결제 rows show gives the earlier request time to answer, so the check
		// proves its rows are dropped rather than still on their way.
		driver.pump(500);
		assertEquals("결제 | 환불은 어떻게 하나요?", rows(q));
	}

	@Test
	public void myBoardsWhenLoggedIn() {
		driver = new AppDriver();
		driver.login("pelvauser1", "test1234!");

		// Each board mode lists only the logged-in member's own rows.
		assertEquals("2025.01.15 | 왕초보 영어회화 6개월 | 129,000원 (결제완료) | 배송완료", rows(board("ORDER")));
		assertEquals("답변대기 | 왕초보 영어회화 | meet과 see의 차이", rows(board("QNA")));

		QActivity q = board("1:1");
		assertEquals("답변완료 | 수강 | 강의가 재생되지 않아요 | 2025.03.03", rows(q));
		tap(q, "강의가 재생되지 않아요");
		AActivity a = driver.next(AActivity.class);
		View screen = a.getWindow().getDecorView();
		driver.await("the question", () -> AppDriver.texts(screen).contains("3강이 재생되지 않습니다."));
		assertTrue(AppDriver.texts(screen).containsAll(java.util.Arrays.asList("1:1 문의 게시판", "답변 ( 2025.03.04 )", "앱을 최신 버전으로 업데이트해 주세요.")));

		ImageView picture = a.findViewById(R.id.img_q);
		// The question carries a picture, so its thumbnail shows and opens ImageActivity in full.
		assertEquals(View.VISIBLE, picture.getVisibility());
		picture.performClick();
		ImageActivity image = driver.next(ImageActivity.class);
		ImageView full = image.findViewById(R.id.full_image);
		driver.await("the picture", () -> full.getDrawable() != null);
	}

	/** A 1:1 inquiry with a picture, written from the 1:1 board; then a review as the lecture room starts it. */
	@Test
	public void writeWithAPicture() throws Exception {
		driver = new AppDriver();
		driver.login("pelvauser1", "test1234!");
		QActivity q = board("1:1");
		rows(q);
		AppDriver.click(q, R.id.txt_write);
		WriteActivity write = driver.next(WriteActivity.class);
		Spinner cats = write.findViewById(R.id.spinner_cat);
		driver.await("the categories", () -> cats.getCount() == 3);
		// Index 2 of the three categories is 결제, as the listed row below shows.
		cats.setSelection(2);
		((TextView) write.findViewById(R.id.input_title)).setText("환불 문의");
		((TextView) write.findViewById(R.id.input_cts)).setText("결제를 취소하고 싶어요.");

		// the gallery answers the picker with the picture's uri
		AppDriver.click(write, R.id.txt_att);
		// The attach button starts a picker for a result; the test answers it with a file uri as a
		// gallery would.
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = File.createTempFile("picked", ".png");
		// The decoded bytes make a real image file, so the app can read the picture it is given.
		Files.write(picture.toPath(), Base64.getDecoder().decode(PNG));
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		driver.await("the attached picture", () -> write.findViewById(R.id.img_att).getVisibility() == View.VISIBLE);

		AppDriver.click(write, R.id.txt_ok);
		driver.await("the confirmation", () -> AppDriver.popup() != null);
		// The split keeps the message and drops the button's label.
		assertEquals("등록되었습니다.", AppDriver.text(AppDriver.popup()).split(" \\| ")[0]);
		AppDriver.popup().findViewById(R.id.ok_btn).performClick();
		assertTrue(write.isFinishing());

		// back on the board, the inquiry is listed from the server; its picture is the uploaded one
		driver.returnTo(q, write);
		driver.await("the new inquiry", () -> AppDriver.text(list(q)).startsWith("답변대기 | 결제 | 환불 문의"));
		tap(q, "환불 문의");
		AActivity a = driver.next(AActivity.class);
		driver.await("the picture", () -> a.findViewById(R.id.img_q).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.img_q).performClick();
		ImageView full = driver.next(ImageActivity.class).findViewById(R.id.full_image);
		driver.await("the picture", () -> full.getDrawable() != null);

		// a review, as LectureActivity starts the writing
		WriteActivity review = driver.start(WriteActivity.class, new Intent(AppDriver.app(), WriteActivity.class).putExtra("MODE", "EPILOGUE").putExtra("PRD_SEQ", "10001"));
		((TextView) review.findViewById(R.id.input_title)).setText("발음이 좋아졌어요");
		((TextView) review.findViewById(R.id.input_cts)).setText("매일 듣고 있어요.");
		AppDriver.click(review, R.id.txt_ok);
		driver.await("the confirmation", () -> AppDriver.popup() != null && AppDriver.text(AppDriver.popup()).startsWith("등록되었습니다."));
		assertTrue(get("epilogues.jsp?prd_seq=10001").contains("\"title\":\"발음이 좋아졌어요\""));
	}

	/**
	 * Base64 image bytes written into the picked file.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGPYsOMAVsQwtCQA5+OKAXge3+UAAAAASUVORK5CYII=";

	/** What the server holds, as its page answers. */
	private String get(String page) throws Exception {
		// Reads the server's page directly, outside the app, so the check does not depend on any
		// screen.
		try (java.io.InputStream in = new java.net.URL(driver.server.baseUrl() + "/" + page).openStream()) {
			// Read as UTF-8 so the Korean title compares exactly.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
