/*
 * Robolectric test that logs a member in, opens WebActivity with a page URL and a title as extras,
 * and then plays the page's script. Each bridge command is sent through page, and the test checks
 * the popups it raises, the visibility of the txt_ok button, the script call made when a list page
 * finishes loading, and finishing on txt_ok.
 */
package kr.co.pelvatix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An in-app page and what its script asks of the app through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	private AppDriver driver;

	@After
	public void tearDown() {
		driver.close();
	}

	/** The page's script calls the bridge on the WebView's own thread, as a WebView does. */
	private void page(WebView web, String command) throws Exception {
		// The bridge is found by its script name "Mohaney" and cast to WebActivity, so the
		// activity itself is the object the page's script talks to.
		Object bridge = shadowOf(web).getJavascriptInterface("Mohaney");
		Thread js = new Thread(() -> ((WebActivity) bridge).call(command));
		js.start();
		// join makes sure call has returned before the driver is pumped, so the UI work it posted
		// is there to run.
		js.join();
		driver.pump(100);
	}

	@Test
	public void bridgeCommandsAndTheMembersList() throws Exception {
		driver = new AppDriver();
		driver.login("pelvauser1", "test1234!");
		String url = driver.server.baseUrl() + "/page/guide";
		WebActivity web = driver.start(WebActivity.class, new Intent(AppDriver.app(), WebActivity.class)
				.putExtra("URL", url).putExtra("TITLE", "이용 가이드"));
		WebView view = web.findViewById(R.id.mywebview);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		assertTrue(AppDriver.texts(web.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("이용 가이드", "시작하기")));

		// Commands are slash-separated. Uri.encode percent-encodes the Korean text and any slash
		// in it, so the message stays one segment.
		page(view, "x/showmsg/" + android.net.Uri.encode("저장되었습니다."));
		assertEquals("저장되었습니다.", AppDriver.texts(AppDriver.popup()).get(0));
		AppDriver.popup().findViewById(R.id.ok_btn).performClick();

		page(view, "x/confirm/" + android.net.Uri.encode("수강 신청을 완료했습니다."));
		assertEquals("수강 신청을 완료했습니다.", AppDriver.texts(AppDriver.popup()).get(0));
		AppDriver.popup().findViewById(R.id.ok_btn).performClick();
		// Confirming the second popup leaves no popup at all.
		assertEquals(null, AppDriver.popup());

		page(view, "x/hidebutton");
		assertEquals(View.GONE, web.findViewById(R.id.txt_ok).getVisibility());
		page(view, "x/showbutton");
		assertEquals(View.VISIBLE, web.findViewById(R.id.txt_ok).getVisibility());

		// a list page gets the member's id once it has loaded
		shadowOf(view).getWebViewClient().onPageFinished(view, driver.server.baseUrl() + "/html/list?mode=notice");
		driver.pump(100);
		// Traced from the URL above: mode=notice gives the first argument 'notice', and the
		// logged-in member's id gives the second argument 'pelvauser1'.
		assertEquals("javascript:set_list('notice', 'pelvauser1')", shadowOf(view).getLastLoadedUrl());

		AppDriver.click(web, R.id.txt_ok);
		assertTrue(web.isFinishing());
	}
}
