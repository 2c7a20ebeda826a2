package kr.co.pelvatix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.stub.ShadowBratetixMediaPlayer;
import com.bratetix.stub.ShadowBratetixStorage;

import kr.co.pelvatix.mobile.network.HttpManager;
import kr.co.pelvatix.mobile.stub.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app as a person would under Robolectric: the backend stand-in on 127.0.0.1, the main
 * looper turned while the app's network threads answer, started screens followed one by one.
 */
public class AppDriver {
	private static final long TIMEOUT_MS = 20000;

	public final BackendStub server;
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	public AppDriver() {
		server = BackendStub.start();
		System.setProperty("pelvatix.live.domain", server.baseUrl());
		HttpManager.mLiveDomain = server.baseUrl();
	}

	/** Like new AppDriver(), on data.json with the given top-level entries replaced (a variant data set). */
	public AppDriver(String key, Object value) throws Exception {
		org.json.JSONObject data = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get(System.getProperty("pelvatix.stub.data", "stubs/server/data.json"))), "UTF-8"));
		server = new BackendStub(data.put(key, value).toString());
		System.setProperty("pelvatix.live.domain", server.baseUrl());
		HttpManager.mLiveDomain = server.baseUrl();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Lets the clock run for ms, in steps, while background threads answer. */
	public void pump(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(5);
		}
	}

	/** Turns the main looper until the condition holds; fails after 20 s of real time. */
	public void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(10);
		}
	}

	/** Starts an activity with the intent and brings it to the resumed state. */
	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** Waits for the next activity the app starts, checks its class and brings it up. */
	public <T extends Activity> T next(Class<T> cls) {
		Activity activity = follow();
		if (!cls.isInstance(activity)) {
			throw new AssertionError("expected " + cls.getName() + " but " + activity.getClass().getName() + " was started");
		}
		return cls.cast(activity);
	}

	/** Waits for the next activity the app starts, whatever it is, and brings it up. */
	@SuppressWarnings("unchecked")
	public Activity follow() {
		final Intent[] started = new Intent[1];
		await("a screen to be started", () -> {
			started[0] = shadowOf(app()).getNextStartedActivity();
			// the platform's own permission dialog is answered through the activity, not followed
			return started[0] != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(started[0].getAction());
		});
		if (started[0].getComponent() == null) throw new AssertionError("an outside app was started: " + started[0]);
		try {
			return start((Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName()), started[0]);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The lifecycle of an activity this driver started, for a test that leaves it and comes back. */
	public ActivityController<?> controller(Activity activity) {
		for (ActivityController<?> c : controllers) {
			if (c.get() == activity) return c;
		}
		throw new AssertionError(activity + " was not started by this driver");
	}

	/** As when a screen started for result closes: the caller gets its result, then comes back to the front. */
	public void returnTo(Activity caller, Activity finished) {
		for (ActivityController<?> c : controllers) {
			if (c.get() != caller) continue;
			c.pause();
			shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
			c.resume();
		}
	}

	/**
	 * Ends every activity this driver started and stops the server; the test's run behind the
	 * licence check, the player's kept positions and the storage instance end with it, as with the
	 * app's process. The activities finish first, so a reply still on its way shows them no popup.
	 */
	public void close() {
		for (ActivityController<?> c : controllers) {
			try {
				c.get().finish();
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished or destroyed by the app
			}
		}
		server.stop();
		ShadowBratetixStorage.runBehindLicenceCheck(false);
		ShadowBratetixMediaPlayer.clearPositions();
		ReflectionHelpers.setStaticField(BratetixStorage.class, "mStorageManager", null);
	}

	/** The content of the popup window shown last, or null. */
	public static View popup() {
		android.widget.PopupWindow window = shadowOf(app()).getLatestPopupWindow();
		return window != null && window.isShowing() ? window.getContentView() : null;
	}

	/** Logs in through LoginActivity as a person would: id, password, the login button. */
	public void login(String id, String pass) {
		LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
		((TextView) login.findViewById(R.id.input_id)).setText(id);
		((TextView) login.findViewById(R.id.input_pass)).setText(pass);
		click(login, R.id.txt_login);
		await("the login", login::isFinishing);
	}

	/** Grants what the permission screen asks for, as a person tapping "allow". */
	public void allowPermissions() {
		Activity ask = next(com.gun0912.tedpermission.TedPermissionActivity.class);
		String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
		shadowOf(app()).grantPermissions(asked);
		int[] results = new int[asked.length];
		ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked, results);
	}

	/** The visible view under root showing exactly text. */
	public static View find(View root, String text) {
		if (root == null || root.getVisibility() != View.VISIBLE) return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Taps what shows text under root: the text itself or the nearest row or button around it that takes taps. */
	public void tap(View root, String text) {
		View v = find(root, text);
		if (v == null) throw new AssertionError(text + " not in: " + text(root));
		while (!v.isClickable() && v != root) v = (View) v.getParent();
		v.performClick();
		pump(100);
	}

	/** The window system's part: the video surface under root is created. */
	public static void surface(View root) {
		SurfaceView view = root.findViewById(R.id.surface_view);
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(view.getHolder());
		}
	}

	/** The playing time a player's controls show. */
	public static String time(View player) {
		return ((TextView) player.findViewById(R.id.current_time)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The texts a person sees under the view, in order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	public static String text(View root) {
		return String.join(" | ", texts(root));
	}

	private static void collect(View v, List<String> out) {
		if (v == null || v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
