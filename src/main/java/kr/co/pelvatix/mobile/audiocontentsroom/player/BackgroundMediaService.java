/*
 * Keeps audio playback running in the background. On creation it holds a high-performance Wi-Fi
 * lock and a partial wake lock, prepares the shared BratetixStorage and builds a
 * NotificationMediaPlayer for the control notification. Activities bind through LocalBinder and
 * hand over the MediaPlayer and their activity with setPlayer; until then getPlayer returns null.
 * Each start command carries an action from a notification button, which handleAction turns into
 * MediaPlayManager calls, a notification refresh or notification removal. onDestroy drops the
 * player and storage references and releases whichever locks are still held.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.MediaPlayer;
import com.bratetix.sdk.media.util.Utils;

import kr.co.pelvatix.mobile.AppApplication;
import kr.co.pelvatix.mobile.base.BaseActivity;
import kr.co.pelvatix.mobile.util.Logger;

public class BackgroundMediaService extends Service {

	private final static String TAG = BackgroundMediaService.class.getSimpleName();

	/**
	 * Null until setPlayer runs, and set back to null by stopPlayer and releaseLocks;
	 * NotificationMediaPlayer reads it through getPlayer on every refresh.
	 */
	private MediaPlayer player = null;

	private WifiLock wifiLock;

	private final IBinder binder = new LocalBinder();

	public MediaPlayer getPlayer() {
		return player;
	}

	/**
	 * Gives clients bound in the same process a direct reference to the service, so they can call
	 * setPlayer, stopPlayer and updateNotificationPlayer on it.
	 */
	public class LocalBinder extends Binder {
		public BackgroundMediaService getService() {
		      return BackgroundMediaService.this;
		 }
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		Logger.debug("BackgroundMediaService, onCreate");
		super.onCreate();

		// wifi lock.
		WifiManager mainWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Full high-performance mode keeps the Wi-Fi radio active with the screen off so streamed
		// audio keeps loading; the lock is held until onDestroy.
		wifiLock = mainWifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "Pelvatix:MediaServiceWifilockTag");
		wifiLock.acquire();

		// wake lock.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The partial wake lock keeps the CPU running with the screen off; it is acquired without
		// a timeout, so only releaseLocks lets it go.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "Pelvatix:MediaServiceWakelockTag");
		wakeLock.acquire();

		// get context
		context = AppApplication.getAppContext();

		// initialize
		initNotificationPlayer();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("BackgroundMediaService, onStartCommand");
		if(player != null)
			Logger.debug("BackgroundMediaService, onStartCommand, mPlayer is NOT null~!");
		else
			Logger.debug("BackgroundMediaService, onStartCommand, mPlayer is null~!");

        // The default result from Service asks the system to recreate the service after it is
        // killed, and such a restart delivers a null intent, which handleAction ignores.
        handleAction(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onDestroy() {
		Logger.debug("BackgroundMediaService, onDestroy");

		releaseLocks();
		super.onDestroy();
	}

	/**
	 * Passing a null player clears the reference. The activity is kept only so a CLOSE action can
	 * reset it.
	 */
	public void setPlayer(MediaPlayer player, BaseActivity activity) {
		this.activity = activity;
		this.player = player;
		if(player != null) {
			Logger.debug("BackgroundMediaService, setPlayer, mPlayer is NOT NULL~!");
		}
		else {
            Logger.debug("BackgroundMediaService, setPlayer, mPlayer is NULL~!");
		}
	}

	/**
	 * Handles actions sent by the notification's PendingIntents. REWIND, FORWARD, CLOSE,
	 * BACK_GROUND_OFF and unknown actions return early. The others refresh the notification.
	 * Without a player from setPlayer, TOGGLE_PLAY only refreshes the notification.
	 */
	private void handleAction(Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}

		String action = intent.getAction();
		if ("TOGGLE_PLAY".equals(action)) {
			if (player == null) {
				// no player to toggle; only refreshes the notification
			} else if (player.isPlaying()) {
				MediaPlayManager.getInstance().pauseMedia();
			} else {
				MediaPlayManager.getInstance().playMedia();
			}
		} else if ("COMPLETED".equals(action)) {
			// only refreshes the notification
		} else if ("REWIND".equals(action)) {
			// 오디오 컨텐츠룸에서는 REWIND동작 사용 안함.(노티 버튼 없음)
			return;
		} else if ("FORWARD".equals(action)) {
			// 오디오 컨텐츠룸에서는 FORWARD동작 사용 안함.(노티 버튼 없음)
			return;
		} else if ("CLOSE".equals(action)) {
			// A finishing activity is skipped, but the notification is removed in both cases.
			if(activity != null && !activity.isFinishing()){
				activity.resetInsideFuncionForMediaPlayService();
			}
			removeNotification();
            return;
		} else if ("BACK_GROUND_ON".equals(action)) {

		} else if ("BACK_GROUND_OFF".equals(action)) {
			removeNotification();
			return;
		} else if ("TITLE_REFRESH".equals(action)) {
		} else {
			return;
		}

		// Reached only by TOGGLE_PLAY, COMPLETED, BACK_GROUND_ON and TITLE_REFRESH; each one
		// redraws the notification from the current player state.
		updateNotificationPlayer();
	}

	/**
	 * Pauses before releasing the player. It does not touch the notification, so callers that want
	 * it gone must also remove it.
	 */
	public void stopPlayer() {
		if (player != null) {
			player.pause();
			player.release();
		}
		player = null;
	}

	/**
	 * Does nothing before initNotificationPlayer has run; otherwise it replaces any pending update
	 * with a new one.
	 */
	public void updateNotificationPlayer() {
		Logger.debug("BackgroundMediaService, updateNotificationPlayer");

		if(notificationPlayer != null)
			notificationPlayer.updateNotificationPlayer();
	}

	private WakeLock wakeLock = null;
	/**
	 * Also clears the storage and player references. The isHeld checks avoid the exception a lock
	 * throws when it is released more often than it was acquired, for example if it was already
	 * released elsewhere.
	 */
	private void releaseLocks() {
		storage = null;
		player = null;

		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

		if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
		}
	}

	//******************************************************************
	// notification player

	private BratetixStorage storage = null;
	private NotificationMediaPlayer notificationPlayer = null;
    private Context context = null;

	/**
	 * Storage is prepared first, then the notification player, which takes this service to reach
	 * its player and system services.
	 */
	private void initNotificationPlayer() {
		initStorage();
		notificationPlayer = new NotificationMediaPlayer(BackgroundMediaService.this);

	}

	private void initStorage() {
        Logger.debug("BackgroundMediaService, initStorage");
		// Uses the application context that onCreate stores just before calling
		// initNotificationPlayer.
		storage = BratetixStorage.getInstance(context);

		Logger.debug(TAG, storage.getVersion());
		// BratetixStorage is a shared instance, so initialize and setDevice run only while it is not
		// ready. Their result codes are only logged.
		if(!storage.isReady()){
			int errCode = storage.initialize("YOUR_BRATETIX_KEY", "2023/04/30", context.getPackageName());
			int setDeviceCode = storage.setDevice(Utils.getStoragePath(context), Utils.createUUIDSHA1(context), Utils.createUUIDMD5(context), Utils.isTablet(context));
            Logger.debug("BackgroundMediaService, " + "BratetixStorage version : " + storage.getVersion());
            Logger.debug("BackgroundMediaService, " + "BratetixStorage init errorCode : " + errCode);
            Logger.debug("BackgroundMediaService, " + "BratetixStorage setDevice : " + setDeviceCode);
		}

        // Applied on every service creation, whether or not the storage was already ready.
        storage.setNetworkTimeout(8, 2);
	}

    /**
     * Stops foreground mode and removes the notification, but leaves the service, the player and
     * the locks in place.
     */
    private void removeNotification() {
        Logger.debug("BackgroundMediaService, removeNotificationPlayer");

        if(notificationPlayer != null)
            notificationPlayer.removeNotificationPlayer();
    }

	//******************************************************************
	// for activity

	private BaseActivity activity;
}
