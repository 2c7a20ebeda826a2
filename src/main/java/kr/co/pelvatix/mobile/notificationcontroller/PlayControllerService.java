/*
 * A bound Android service that shows a play/pause control in the notification bar. Clients bind,
 * take the instance from LocalBinder, then call showController to post or replace the notification
 * under a given id, and dissmissController or stopService to remove it. onCreate sets the context
 * and notification manager that showController and dissmissController use, so those calls need the
 * service to be created first. On API 26 and above the notification is posted with startForeground
 * after its channel is created; below that it goes through NotificationManager.notify. The button
 * tap and the body tap both send a PendingIntent to PushNotificationService, and the button
 * carries the action "play" or "pause".
 */
package kr.co.pelvatix.mobile.notificationcontroller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.push.PushNotificationService;
import kr.co.pelvatix.mobile.util.Logger;

public class PlayControllerService extends Service {
	
	private Context context                          = null;							// This service's context
	private NotificationManager notificationManager  = null;							// 상단바에 노출시킬 노티피케이션 매니저
	/**
	 * Returned from onBind, so a bound client can reach this instance through getService.
	 */
	private final IBinder binder                     = new LocalBinder();				// IBinder
	private PlaybackCallback callback				 = null;							// Callback 
	private int mode								 = 0;
	
	
	// Play 모드 콜백 인터페이스
	public interface PlaybackCallback {
		public void play();
		public void pause();
	}
	
	// LocalBinder
	public class LocalBinder extends Binder {
		public PlayControllerService getService() {
			return PlayControllerService.this;
		}
	}
	
	public void dissmissController(int id) {
		Logger.debug("PlayControllerService, dissmissController()");
		// id should be the one passed to showController, or nothing is removed.
		notificationManager.cancel(id);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug("PlayControllerService, onBind()");
		return this.binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("PlayControllerService, onCreate()");
		
		context = getApplicationContext();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onDestroy() {
		Logger.debug("PlayControllerService, onDestroy()");
		if(notificationManager != null) {
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// cancelAll clears every notification this app has posted, not only the controller.
			notificationManager.cancelAll();
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("PlayControllerService, onStartCommand(), startId = "+startId);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Logger.debug("PlayControllerService, onUnbind()");
		return super.onUnbind(intent);
	}
	
	/**
	 * 
	 * @param id Notification ID
	 * @param contentTitle Contents Title
	 * @param contentText Contents Text
	 * @param isPlay Playing Flag
	 */
	public void showController(int id, String contentTitle, String contentText, boolean isPlay) {
		Logger.debug("PlayControllerService, showController()");
		
		// Init RemoteViews
		RemoteViews contents = new RemoteViews(context.getPackageName(), R.layout.notification_play_control_collapsed);
		
        // isPlay true sets movie_icon_play on the button and makes its tap send action "play";
        // false sets movie_icon_pause and sends "pause".
        if(isPlay) {
        	contents.setImageViewResource(R.id.play_pause, R.drawable.movie_icon_play);
        	Intent nofiIntent = new Intent(context , PushNotificationService.class);    
        	nofiIntent.setAction("play");
        	// Request code 0 is shared with the body intent, but the differing actions keep the
        	// PendingIntents apart. FLAG_UPDATE_CURRENT replaces the extras of an existing match,
        	// and API 31+ requires a mutability flag such as FLAG_IMMUTABLE.
        	PendingIntent nofiPending = PendingIntent.getService(context, 0, nofiIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        	contents.setOnClickPendingIntent(R.id.play_pause, nofiPending);
        } else {
        	contents.setImageViewResource(R.id.play_pause, R.drawable.movie_icon_pause);
        	Intent nofiIntent = new Intent(context , PushNotificationService.class);    
        	nofiIntent.setAction("pause");
        	PendingIntent nofiPending = PendingIntent.getService(context, 0, nofiIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        	contents.setOnClickPendingIntent(R.id.play_pause, nofiPending);
        }
        // Title & Text
        contents.setTextViewText(R.id.content_title, contentTitle);
		contents.setTextViewText(R.id.content_text, contentText);
		
        /* 노티피케이션 클릭시 행위 */
		Intent nofiIntent = new Intent(context , PushNotificationService.class);	// When Notification Click     
		// With no action set, this intent stays distinct from the "play" and "pause" intents even
		// with the same request code.
		PendingIntent nofiPending = PendingIntent.getService(context, 0, nofiIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);	
		
		// SDK 26 ver 체크 
		final int VERSION_CODES_O = 26;									// SDK 26 Ver
		// Notifications on API 26+ need a channel. Re-creating an existing channel id updates only
		// its name and description, so changes to lights, vibration or importance here do not
		// reach installs where the channel already exists.
		if(android.os.Build.VERSION.SDK_INT >= VERSION_CODES_O) {		// SDK 26 Over
			CharSequence name = "pelvatix_control";
			String description = "pelvatix";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;	// 중요도 기본값
			NotificationChannel mChannel = new NotificationChannel("pelvatix_control", name, importance);
			mChannel.setDescription(description);		// 채널 설명
			mChannel.enableLights(true);				// When Incoming notification, LED Light On!
			mChannel.enableVibration(true);				// When Incoming notification, Notifying!
			mChannel.setLightColor(0xFF00FF00);			// When Incoming notification, LED Lights color
			// Alternating off and on times in milliseconds: wait 100, vibrate 200, wait 100,
			// vibrate 200.
			mChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);	// 잠금화면에서 내용을 숨기도록 설정
		
			notificationManager.createNotificationChannel(mChannel);
		
	        final NotificationCompat.Builder controllerNofification = new NotificationCompat
	        		.Builder(context, "pelvatix_control")
					.setSmallIcon(R.drawable.ic_notification)
					.setContentTitle("pelvatix")
					.setContentText("pelvatix")
					.setOngoing(true)
					.setAutoCancel(false)
					.setContentIntent(nofiPending)
					.setContent(contents);
	        
	        // Runs the service in the foreground with this notification; calling again with the
	        // same id replaces the shown notification.
	        startForeground(id,controllerNofification.build());
		} else {
			final Notification.Builder controllerNofification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.ic_notification)
					.setContentTitle("pelvatix")
					.setContentText("pelvatix")
					.setOngoing(true)
					.setAutoCancel(false)
					.setContentIntent(nofiPending)
					.setContent(contents);
			// Notification.Builder.build() starts at API 16; older versions use getNotification().
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
				notificationManager.notify(id,controllerNofification.build());
			} else {
				notificationManager.notify(id,controllerNofification.getNotification());
			}
		}
	}
	
	// 재생 서비스 제거
	public void stopService() {
		Logger.debug("PlayControllerService, stopService(), stopSelf~!");
		// While a client is still bound, the service keeps running until it unbinds.
		stopSelf();
	}
	
}
