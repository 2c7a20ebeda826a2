/*
 * Robolectric tests of the app's start-up. Each test launches SplashActivity with the launch
 * intent the package manager reports for the app's own package, then follows what it opens or
 * shows, answering permission requests, popups and dialogs along the way. A fresh AppDriver is
 * made before every test and the current one is closed after it. useData swaps the driver mid-test
 * for one built on changed data, and remember writes a stored login into the "pref" preferences
 * before a launch. The tests cover a first run, refused permissions, server maintenance, the two
 * update prompts and the answers an automatic login can get.
 */
package kr.co.pelvatix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.gun0912.tedpermission.TedPermissionActivity;

import kr.co.pelvatix.mobile.crypto.AesCipher;
import kr.co.pelvatix.mobile.prefs.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private AppDriver driver;

	@Before
	public void setUp() {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.close();
	}

	private SplashActivity launch() {
		Intent launcher = AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName());
		return driver.start(SplashActivity.class, launcher);
	}

	/** Runs on a variant of the stand-in's data: the entry key replaced by the JSON value. */
	private void useData(String key, String json) throws Exception {
		// The current driver is closed before it is replaced, since tearDown closes only the one
		// held in the field.
		driver.close();
		// The callers pass single-quoted JSON, which org.json's parser accepts as well as double
		// quotes.
		driver = new AppDriver(key, new JSONObject(json));
	}

	private static String popupText() {
		return AppDriver.text(AppDriver.popup());
	}

	@Test
	public void firstRunAsksPermissionsAndPushThenOpensMainLoggedOut() {
		launch();
		driver.allowPermissions();
		driver.await("push popup", () -> AppDriver.popup() != null);
		// After this click the push setting must read as set, as the assertion below requires, and
		// MainActivity must open next.
		AppDriver.popup().findViewById(R.id.txt_ok).performClick();
		MainActivity main = driver.next(MainActivity.class);
		assertTrue(AppPreferences.PushPreferences.getPushSet());
		assertFalse(AppPreferences.getPrefBoolean(main, "G_LOGGED_IN"));
	}

	@Test
	public void deniedPermissionsCloseTheAppWithItsMessage() {
		SplashActivity splash = launch();
		Activity ask = driver.next(TedPermissionActivity.class);
		String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
		// Only one result, -1 (PackageManager.PERMISSION_DENIED), is passed. The permission stub
		// counts every permission past the end of grantResults as denied too, so all the asked
		// permissions are refused.
		ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked, new int[]{-1});
		// The stub shows this dialog only when a denied message was set; otherwise it reports the
		// refusal at once with no dialog.
		AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[설정] > [권한] 에서 권한을 허용할 수 있습니다.", shadowOf(denied).getMessage().toString());
		// Dismissing the dialog is what makes the permission stub finish its screen and call
		// onPermissionDenied, so the toast and the finishing splash can only be checked after this
		// click.
		denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.pump(100);
		assertEquals("앱을 실행하려면 접근 권한을 허용해주세요.", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void maintenanceShowsTheServerNotice() throws Exception {
		useData("maintenance", "{'on':true,'title':'서버 점검 안내','message':'오늘 02시~04시 점검합니다.'}");
		SplashActivity splash = launch();
		// The notice screen is expected without any permission answer being given first.
		ServerCheckActivity check = driver.next(ServerCheckActivity.class);
		assertTrue(AppDriver.texts(check.getWindow().getDecorView()).contains("오늘 02시~04시 점검합니다."));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void versionCheck() throws Exception {
		// below the minimum: the store, the prompt again, cancel closes the app
		useData("sysinfo", "{'version_code':3,'min_version_code':2}");
		SplashActivity splash = launch();
		driver.allowPermissions();
		driver.await("update popup", () -> AppDriver.popup() != null);
		assertTrue(popupText().contains("현재 버전은 정상 동작하지"));
		AppDriver.popup().findViewById(R.id.ok_btn2).performClick();
		// getNextStartedActivity takes the store intent off Robolectric's queue of started
		// activities, so each call sees a given start only once.
		assertEquals("market://details?id=kr.co.pelvatix.mobile", shadowOf(AppDriver.app()).getNextStartedActivity().getDataString());
		driver.await("update popup again", () -> AppDriver.popup() != null);
		AppDriver.popup().findViewById(R.id.cancel_btn2).performClick();
		assertTrue(splash.isFinishing());

		// below the latest: cancel goes on to the push choice
		useData("sysinfo", "{'version_code':2,'min_version_code':1}");
		launch();
		driver.await("update popup", () -> AppDriver.popup() != null);
		assertTrue(popupText().startsWith("최신 버전으로"));
		AppDriver.popup().findViewById(R.id.cancel_btn2).performClick();
		// Asking for txt_ok tells the push popup apart from the update popup just cancelled, which
		// alone would already satisfy popup() != null.
		driver.await("push popup", () -> AppDriver.popup() != null && AppDriver.popup().findViewById(R.id.txt_ok) != null);
	}

	/** A member who logged in on an earlier run, with permissions and the push choice done. */
	private void remember(String id, String pass) throws Exception {
		Context c = AppDriver.app();
		// The values are stored with commit(), which writes synchronously, so the next launch
		// already reads them. The password is kept as AesCipher ciphertext, and mode 0 is
		// Context.MODE_PRIVATE.
		c.getSharedPreferences("pref", 0).edit().putBoolean("G_LOGGED_IN", true).putString("G_SNS_TYPE", "0")
				.putString("MY_LOGIN_ID", id).putString("pref_my_pass_encrypt", AesCipher.encrypt(pass))
				.putBoolean("G_PUSH_SET", true).putBoolean("G_FIRST_INTRO2", false).commit();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives an empty string when no dialog is showing, so the await conditions can compare
		// texts without a null check.
		return d != null && d.isShowing() ? ((TextView) d.findViewById(R.id.pop_txt2)).getText().toString() : "";
	}

	@Test
	public void autoLoginAnswers() throws Exception {
		remember("sleepy01", "sleep123!");
		launch();
		driver.allowPermissions();
		driver.await("inactive dialog", () -> dialogText().equals("장기 미접속으로 휴면 계정이 되었습니다."));
		remember("byebye01", "bye12345!");
		launch();
		driver.await("exit dialog", () -> dialogText().equals("탈퇴한 계정입니다."));

		// A stored login with a wrong password still leads to MainActivity, but logged out.
		remember("pelvauser1", "wrong-pass1!");
		launch();
		MainActivity main = driver.next(MainActivity.class);
		assertFalse(AppPreferences.getPrefBoolean(main, "G_LOGGED_IN"));
		main.finish();

		remember("pelvauser1", "test1234!");
		launch();
		main = driver.next(MainActivity.class);
		assertTrue(AppPreferences.getPrefBoolean(main, "G_LOGGED_IN"));
		assertEquals("pelvauser1", AppPreferences.getPref(main, "MY_IDSTR"));
	}
}
