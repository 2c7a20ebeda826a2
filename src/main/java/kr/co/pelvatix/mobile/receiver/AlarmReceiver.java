/*
 * Turns alarm broadcasts into study-reminder notifications and keeps the alarm chain going.
 * Nothing happens unless the stored G_LOGGED_IN flag is true. On a boot broadcast it calls
 * AppUtils.cancelPhoneAlarm and then getAlarmInfoAndSet with no product, and returns. For other
 * broadcasts it stops if the alarm preference is off. Otherwise it posts a notification built from
 * the TITLE, SEQ and PRD_SEQ extras (through a channel on Oreo and later), whose tap reopens
 * MainActivity with the same action and extras. It then calls getAlarmInfoAndSet with the product
 * sequence.
 */
package kr.co.pelvatix.mobile.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import kr.co.pelvatix.mobile.MainActivity;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;

public class AlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// 로그인 후에만 알람설정
		if(!AppPreferences.getPrefBoolean(context, "G_LOGGED_IN")) {
			return;
		}
		
		// Phone Boot 후 Alarm 등록
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			// The cancel call comes before the set call, so registration runs after the
			// cancellation.
			AppUtils.cancelPhoneAlarm(context, -1);
			AppUtils.getAlarmInfoAndSet(context, null);			
			return;
		}
		
		// Checked after the boot branch, so boot-time re-registration happens even when this
		// preference is false.
		if(!AppPreferences.PushPreferences.getAlarm()){
			//Preference:Alarm이 false이면 Alarm 비활성화
			return;
		}
		
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){

		    NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		    //오레오버전에서는 알림 채널(오디오,바이브레이션 여부 등등)을 등록하여야 합니다.

		    NotificationChannel mNotificationChannel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
		    mNotificationChannel.setDescription("channel description");
		    mNotificationChannel.enableLights(true);
		    mNotificationChannel.enableVibration(true);
		    mNotificationChannel.setLightColor(Color.GREEN);
		    mNotificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});  //진동
		    mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		    
		    mNotificationManager.createNotificationChannel(mNotificationChannel);

		    //만들어놓은 알림채널을 사용하는 알림빌더를 만듭니다.
		    String message = intent.getExtras().getString("TITLE");
		    // SEQ and PRD_SEQ are read into separate variables and put back under the same keys
		    // below, so MainActivity receives both unchanged.
		    String prdSeq = intent.getExtras().getString("SEQ");
		    String productSeq = intent.getExtras().getString("PRD_SEQ");
		    String action = intent.getAction();

		    Logger.debug("ACTION="+action +", TITLE="+message +",SEQ="+productSeq);
		    
		    Notification.Builder mBuilder = new Notification.Builder(context,  "channel_id")		    	
		        .setSmallIcon(R.drawable.ic_launcher) 
		        .setContentTitle("에듀앱 스터디 알림")
		        .setStyle(new Notification.BigTextStyle().bigText(message))
		        .setContentText(message);

		    mBuilder.setAutoCancel(true);
		    
			// Creates an explicit intent for an Activity in your app
			Intent intentActivity = new Intent(context, MainActivity.class);
			// NEW_TASK with CLEAR_TASK clears any existing task of the app and starts MainActivity
			// fresh when the notification is tapped.
			intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intentActivity.setAction(action);
			intentActivity.putExtra("TITLE", message);
			intentActivity.putExtra("PRD_SEQ", productSeq);
			intentActivity.putExtra("SEQ", prdSeq);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for matching
			// intents and replaces its extras with the newest alarm's. FLAG_IMMUTABLE is required
			// on Android 12 and later.
			PendingIntent pendingIntentActivity = PendingIntent.getActivity(context, 0/*REQUST_CODE*/, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		    mBuilder.setContentIntent(pendingIntentActivity);

		    // Notification id 0 is fixed, so each alarm replaces the previous reminder instead of
		    // stacking.
		    mNotificationManager.notify(0, mBuilder.build());

			// 다음 알람설정
		    AppUtils.getAlarmInfoAndSet(context, productSeq);
		}
		else{
		
		    // Before Oreo there are no channels; the channel id passed to the builder is ignored
		    // there.
		    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	        String message = intent.getExtras().getString("TITLE");
	        String productSeq = intent.getExtras().getString("PRD_SEQ");
	        String prdSeq = intent.getExtras().getString("SEQ");
		    String action = intent.getAction();

		    Logger.debug("ACTION="+action +", TITLE="+message +",SEQ="+productSeq);
		    
		    NotificationCompat.Builder builder = new NotificationCompat.Builder(context,  "channel_id")
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setContentTitle("에듀앱 스터디 알림")
		        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
		        .setContentText(message);
	
		    builder.setAutoCancel(true);
	
			Intent intentActivity = new Intent(context, MainActivity.class);
			intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intentActivity.setAction(action);
			intentActivity.putExtra("TITLE", message);
			intentActivity.putExtra("PRD_SEQ", productSeq);
			intentActivity.putExtra("SEQ", prdSeq);
			PendingIntent pendingIntentActivity = PendingIntent.getActivity(context, 0/*REQUST_CODE*/, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		    builder.setContentIntent(pendingIntentActivity);
		    
		    Notification notification = builder.build();        
		    // Without a channel, sound and vibration have to be requested on the notification
		    // itself.
		    notification.defaults |= Notification.DEFAULT_SOUND;
		    notification.defaults |= Notification.DEFAULT_VIBRATE;
		    notificationManager.notify(0, notification);

			// 다음 알람설정
		    AppUtils.getAlarmInfoAndSet(context, productSeq);
		}
	}

}
