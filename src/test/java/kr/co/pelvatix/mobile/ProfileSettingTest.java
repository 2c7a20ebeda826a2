/*
 * Robolectric tests that log a member in, open the main screen's side menu popup, and drive the
 * profile and settings screens reached from it. They check the UI, the stored preferences and what
 * the server reports over HTTP. Each test gets a fresh AppDriver in setUp that tearDown closes.
 * sideMenuLoggedIn fills main, which editNickname needs later to come back to.
 */
package kr.co.pelvatix.mobile;

import static kr.co.pelvatix.mobile.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.URL;

import kr.co.pelvatix.mobile.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the side menu opens for a logged-in member: the profile and the settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingTest {
	private AppDriver driver;
	private MainActivity main;

	@Before
	public void setUp() {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.close();
	}

	/** Logs pelvauser1 in on the login screen, opens the main screen and its side menu. */
	private View sideMenuLoggedIn() {
		driver.login("pelvauser1", "test1234!");
		AppPreferences.setPrefBoolean(AppDriver.app(), "G_FIRST_INTRO2", false);
		main = driver.start(MainActivity.class, new Intent(AppDriver.app(), MainActivity.class));
		AppDriver.click(main, R.id.img_menu);
		// The menu shows as a popup, so the helper waits for one to exist and returns it for
		// callers to search.
		driver.await("side menu", () -> AppDriver.popup() != null);
		return AppDriver.popup();
	}

	private void awaitInfo(String text) {
		// Waits for a popup whose text holds the message, then taps its ok button so the next step
		// starts with the popup closed.
		driver.await(text, () -> AppDriver.popup() != null && AppDriver.text(AppDriver.popup()).contains(text));
		AppDriver.popup().findViewById(R.id.ok_btn).performClick();
	}

	private String get(String path) throws Exception {
		// The path is joined after a slash, so callers pass it without one; the whole reply is
		// read as UTF-8 text.
		return new String(new URL(driver.server.baseUrl() + "/" + path).openStream().readAllBytes(), "UTF-8");
	}

	@Test
	public void editNickname() throws Exception {
		View menu = sideMenuLoggedIn();
		menu.findViewById(R.id.img_set).performClick();
		ProfileActivity profile = driver.next(ProfileActivity.class);
		// A wrong password must first bring the mismatch message; only the right one loads the
		// stored nickname into the form.
		type(profile, R.id.input_pass0, "test0000!");
		AppDriver.click(profile, R.id.txt_recheck);
		awaitInfo("비밀번호가 일치하지 않습니다.");
		type(profile, R.id.input_pass0, "test1234!");
		AppDriver.click(profile, R.id.txt_recheck);
		driver.await("profile", () -> AppDriver.text(profile.findViewById(R.id.input_nick)).equals("민수"));
		type(profile, R.id.input_nick, "민수짱");
		AppDriver.click(profile, R.id.txt_ok);
		awaitInfo("회원정보가 수정되었습니다.");
		assertTrue(profile.isFinishing());

		// The menu view captured before the profile opened must show the new nickname, and the
		// server's profile reply for 1001 must carry it.
		driver.returnTo(main, profile);
		assertEquals("민수짱", ((TextView) menu.findViewById(R.id.txt_nick)).getText().toString());
		assertTrue(get("profile.jsp?idnum=1001").contains("\"nickname\":\"민수짱\""));
	}

	@Test
	public void settings() throws Exception {
		sideMenuLoggedIn().findViewById(R.id.img_setting).performClick();
		SettingActivity setting = driver.next(SettingActivity.class);
		driver.await("versions", () -> AppDriver.text(setting.findViewById(R.id.txt_ver2)).equals("1.0"));
		assertEquals("1.0", AppDriver.text(setting.findViewById(R.id.txt_ver1)));
		View alarm = setting.findViewById(R.id.img_alarm), push = setting.findViewById(R.id.img_push);

		// Comparing with the prior state keeps the check valid whichever alarm value was stored
		// before.
		boolean alarmWas = alarm.isSelected();
		driver.pump(100);
		alarm.performClick();
		assertEquals(!alarmWas, AppPreferences.PushPreferences.getAlarm());
		// Waiting until the server's state selects push means the following tap turns it off,
		// which the server must then report as OFF for this device's token.
		driver.await("push state from the server", push::isSelected);
		driver.pump(100);
		push.performClick();
		assertFalse(push.isSelected());
		driver.await("push off stored", () -> !AppPreferences.PushPreferences.getPush());
		assertTrue(get("push/getPushOnOff.jsp?token=" + FirebaseInstanceId.getInstance().getToken()).contains("OFF"));
		setting.findViewById(R.id.img_warn).performClick();
		assertFalse(AppPreferences.getPrefBooleanDefaultTrue(setting, "G_DATA_WARNING"));
	}
}
