package kr.co.pelvatix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import kr.co.pelvatix.mobile.prefs.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	@Test
	public void firstRunAsksPermissionsAndPushThenOpensMainLoggedOut() {
		launch();
		driver.allowPermissions();
		driver.await("push popup", () -> AppDriver.popup() != null);
		AppDriver.popup().findViewById(R.id.txt_ok).performClick();
		MainActivity main = driver.next(MainActivity.class);
		assertTrue(AppPreferences.PushPreferences.getPushSet());
		assertFalse(AppPreferences.getPrefBoolean(main, "G_LOGGED_IN"));
	}
}
