/*
 * The start: runs the backend stand-in on 127.0.0.1 and launches the launcher activity that the
 * manifest names under Robolectric (the app's host here), printing each screen it reaches and the
 * texts shown on it. A first run goes from the splash to the main screen logged out, logs in from
 * the side menu; a second run logs in by itself (auto-login) and reaches the main screen logged in,
 * then opens a lecture video from the classroom tab, where the player SDK's licence check stops it.
 *
 *   mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package kr.co.pelvatix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import kr.co.pelvatix.mobile.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	private AppDriver driver;

	@Test
	public void start() {
		driver = new AppDriver();
		System.out.println("backend stand-in: " + driver.server.baseUrl());
		try {
			System.out.println("\n===== first run");
			Intent launcher = AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName());
			show(driver.start(SplashActivity.class, launcher));
			driver.allowPermissions();
			driver.await("the push question", () -> AppDriver.popup() != null);
			show("popup", AppDriver.popup());
			AppDriver.popup().findViewById(R.id.txt_ok).performClick();
			MainActivity main = driver.next(MainActivity.class);
			show(main);
			Activity guide = driver.follow();
			show(guide);
			AppDriver.click(guide, R.id.txt_ok);
			driver.pump(3000);
			show(main);

			AppDriver.click(main, R.id.img_menu);
			driver.await("the side menu", () -> AppDriver.popup() != null);
			show("side menu", AppDriver.popup());
			AppDriver.popup().findViewById(R.id.ll_login).performClick();
			LoginActivity login = driver.next(LoginActivity.class);
			show(login);
			((EditText) login.findViewById(R.id.input_id)).setText("pelvauser1");
			((EditText) login.findViewById(R.id.input_pass)).setText("test1234!");
			AppDriver.click(login, R.id.txt_login);
			driver.await("the login", login::isFinishing);
			System.out.println("logged in; back on the main screen");
			driver.pump(3000);
			show(main);

			System.out.println("\n===== second run (auto-login)");
			main.finish();
			driver.pump(500);
			show(driver.start(SplashActivity.class, launcher));
			MainActivity main2 = driver.next(MainActivity.class);
			driver.pump(3000);
			show(main2);
			AppDriver.click(main2, R.id.img_menu);
			driver.await("the side menu", () -> AppDriver.popup() != null);
			show("side menu", AppDriver.popup());

			System.out.println("\n===== a lecture video from the classroom tab");
			shadowOf(AppDriver.app()).getLatestPopupWindow().dismiss();
			AppDriver.click(main2, R.id.ll_menu2);
			driver.await("my lectures", () -> AppDriver.text(main2.findViewById(R.id.list_lecture)).contains("왕초보 영어회화"));
			show(main2);
			driver.tap(main2.findViewById(R.id.list_lecture), "왕초보 영어회화");
			LectureActivity room = driver.next(LectureActivity.class);
			show(room);
			ListView lectures = room.findViewById(R.id.list_1);
			shadowOf(lectures).populateItems();
			lectures.getChildAt(0).findViewById(R.id.ll_1).performClick();
			driver.pump(3000);
			show(room);
			// the player SDK's licence check refuses the placeholder key; the app writes its refusal
			// into the init layer, which only the library download prompt shows
			System.out.println("    init layer: " + AppDriver.text(room.findViewById(R.id.check_library_msg)));
		} finally {
			driver.close();
		}
	}

	private void show(Activity activity) {
		driver.pump(1000);
		show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
	}

	private static void show(String screen, View root) {
		System.out.println("--- " + screen);
		for (String text : AppDriver.texts(root)) {
			System.out.println("    " + text.replace('\n', ' '));
		}
	}
}
