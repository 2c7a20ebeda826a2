/*
 * Turns Firebase data messages into system notifications for the logged-in user. onMessageReceived
 * converts the data map to a PushMessage through JSON and Gson, drops messages addressed to
 * another login id, and hands the rest to process. process calls the single registered Listener
 * and then starts a new thread running showNotification2. That method builds a notification whose
 * tap starts PushNotificationService with the message attached, and posts it at once or, when an
 * image URL is set, only after Glide delivers the bitmap. It then uses screen and keyguard state
 * to decide whether to wake the screen and show a custom toast on the main thread. One shared
 * instance is obtained through getInstance.
 */
package kr.co.pelvatix.mobile.push;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import com.bumptech.glide.request.target.SimpleTarget;

import java.util.Map;
import java.util.Random;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.DisplayUtil;
import kr.co.pelvatix.mobile.util.Logger;

import org.json.JSONObject;

public class PushManager {

    private final String TAG = PushManager.class.getSimpleName();

    /**
     * Shared instance created by the first getInstance call and returned by every later call; the
     * context given to later calls has no effect.
     */
    private static PushManager instance;
    private final boolean enabled = false;

    private PushManager(Context context) {
        init();
    }

    public static PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    public void init() {
    }

    /**
     * Only the data payload is read; a null context or message makes this return with nothing
     * logged or shown.
     */
    public void onMessageReceived(final Context context, RemoteMessage remoteMessage) {

        if (context == null || remoteMessage == null) {
            return;
        }

        Map<String, String> data = remoteMessage.getData();
        if (data != null) {
            // The string map becomes a JSON object so Gson can fill PushMessage fields whose names
            // match the data keys, such as title, body and image; keys without a matching field
            // are left out.
            JSONObject jsonObject = new JSONObject(data);
            PushMessage pushMessage = new com.google.gson.Gson().fromJson(jsonObject.toString(), PushMessage.class);

            // A receiver2 key marks a message for one user: it goes on only when receiver2 equals
            // the stored loginId, so receiver2 "a" with loginId "b" returns here with no listener
            // call and no notification. Messages without the key go to every user.
            if(data.containsKey("receiver2")) {
                Logger.debug(TAG, "onMessageReceived, 개별메세지~~~");
                if(!AppPreferences.getPref(context, "loginId").equals(data.get("receiver2"))) {
                    return;
                }
            } else {
                Logger.debug(TAG, "onMessageReceived, 단체메세지~~~");
            }
            process(context, pushMessage);
        }
    }

    /**
     * The listener runs first, on the caller's thread; the notification work then runs on a newly
     * started thread, so process returns without waiting for it and the listener is called even if
     * building the notification later fails.
     */
    public void process(final Context context, final PushMessage pushMessage) {
        if (listener != null) {
            listener.onMessageReceived(pushMessage);
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                showNotification2(context, pushMessage);

            }
        }).start();
    }


    /**
     * Android O and later path: Glide loads the image asynchronously, and the big-picture style is
     * applied and the notification posted only in onResourceReady; onLoadFailed only calls super,
     * so a failed load posts nothing for this message.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showBigPictureNotification(Context context, String imageUrl, Notification.Builder builder, int notificationId, PushMessage pushMessage, NotificationManager notificationManager) {
        Logger.debug(TAG, "getBitmapFromURL : " + imageUrl);
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(builder);
                        bigPictureStyle.setBigContentTitle(pushMessage.title);
                        bigPictureStyle.setSummaryText(pushMessage.body);
                        bigPictureStyle.bigPicture(resource);
                        builder.setStyle(bigPictureStyle);
                        notificationManager.notify(notificationId, builder.build());
                    }
                });
    }


    /**
     * Pre-O counterpart of showBigPictureNotification using NotificationCompat; it looks up
     * NotificationManager itself inside the callback because the caller passes none.
     */
    private void showLegacyNotification(Context context, String imageUrl, NotificationCompat.Builder builder, int notificationId, PushMessage pushMessage) {
        Logger.debug(TAG, "getBitmapFromURL : " + imageUrl);
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
                        bigPictureStyle.setBigContentTitle(pushMessage.title);
                        bigPictureStyle.setSummaryText(pushMessage.body);
                        bigPictureStyle.bigPicture(resource);
                        builder.setStyle(bigPictureStyle);
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(notificationId, builder.build());
                    }
                });
    }

    private void showNotiToast2(final Context context, String message) {
        // Inflation and the Toast run on the main looper because this is called from the
        // background thread started in process.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.layout_custom_toast, null);

                TextView textView = (TextView) layout.findViewById(R.id.tv_toast);
                textView.setText(message);

                Toast toast = new Toast(context);


                // The toast sits three quarters of the display height below the top; a
                // 2000-pixel-high display gives a y offset of 2000 * 3 / 4 = 1500. Multiplying
                // before dividing keeps integer precision.
                toast.setGravity(Gravity.TOP, 0, DisplayUtil.getDisplayHeight(context) * 3 / 4);
                Logger.debug("PushManager, showNotiToast(), toast.show()~");
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }
        });
    }

    private void showNotification2(Context context, PushMessage pushMessage) {
        Logger.debug(TAG, "showNotification : " + pushMessage.toString());

        // A random request code gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier, still-showing
        // notification unless two random values collide.
        int pendingRequestCode = new Random().nextInt();
        // PushMessage does not override hashCode, so the id is the identity hash of this message
        // object and a new message normally gets a new notification instead of replacing the last
        // one.
        int notificationId = pushMessage.hashCode();

        // Tapping the notification starts PushNotificationService with no action set, the
        // serialized message under DATA, and the isFromPushServer flag.
        Intent intent = new Intent(context, PushNotificationService.class);
        intent.putExtra(PushNotificationService.DATA, pushMessage);
        intent.putExtra("isFromPushServer", true);
        PendingIntent notifyPendingIntent = PendingIntent.getService(context, pendingRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created on every call with the fixed id channel_id; the builders
            // below must use the same id for the notification to land in it.
            NotificationChannel notificationChannel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("channel description");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            notificationManager.createNotificationChannel(notificationChannel);

            Notification.Builder builder = new Notification.Builder(context, "channel_id")
                    .setContentTitle(pushMessage.title)
                    .setContentText(pushMessage.body)
                    .setAutoCancel(true)
                    .setContentIntent(notifyPendingIntent);
            builder.setSmallIcon(R.drawable.ic_notification);

            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon));

            // With an image URL the notify call is deferred to the Glide callback; without one the
            // body is shown in big text style and posted immediately.
            if (!TextUtils.isEmpty(pushMessage.image)) {
                showBigPictureNotification(context, pushMessage.getImage(), builder, notificationId, pushMessage, notificationManager);
            } else {
                builder.setStyle(new Notification.BigTextStyle().bigText(pushMessage.body));
                Notification notification = builder.build();
                notificationManager.notify(notificationId, notification);
            }
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id")
                    .setContentTitle(pushMessage.title)
                    .setContentText(pushMessage.body)
                    .setAutoCancel(true)
                    .setContentIntent(notifyPendingIntent);
            // Below Lollipop the app icon serves as the small icon and no large icon is set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.ic_notification);

                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon));
            } else {
                builder.setSmallIcon(context.getApplicationInfo().icon);
            }

            if (!TextUtils.isEmpty(pushMessage.image)) {
                showLegacyNotification(context, pushMessage.getImage(), builder, notificationId, pushMessage);
            } else {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(pushMessage.body));
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = builder.build();
                // On this pre-O path sound and vibration come from notification defaults, since no
                // channel applies below O.
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notificationManager.notify(notificationId, notification);
            }
        }

        // This runs right after the notify call or after starting the image load, so it does not
        // wait for an image notification to appear.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (powerManager != null && keyguardManager != null) {
            try {
                boolean isInteractive = false;
                boolean inKeyguardRestrictedInputMode = false;
                boolean isScreenOn = false;

                // Below Jelly Bean the locked state stays false, so with the screen on no toast is
                // shown there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    inKeyguardRestrictedInputMode = keyguardManager.isKeyguardLocked();
                }
                Logger.debug("PushManager, showNotification(), inKeyguardRestrictedInputMode = " + inKeyguardRestrictedInputMode);

                isScreenOn = powerManager.isScreenOn();
                Logger.debug("PushManager, showNotification(), isScreenOn = " + isScreenOn);

                // The toast is skipped only when the screen is on and unlocked
                if (isScreenOn) {
                    if (inKeyguardRestrictedInputMode) {
                        showNotiToast2(context, pushMessage.title);
                    }
                } else {
                    // Screen off: a full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on
                    // and releases itself after 15000 ms; on API 20 and later it is taken only
                    // when the device is not interactive. The toast is shown in every screen-off
                    // case.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        isInteractive = powerManager.isInteractive();
                        if (!isInteractive) {
                            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                                            | PowerManager.FULL_WAKE_LOCK
                                    , "pelvatix");
                            wakeLock.acquire(15000);
                        }
                    } else {
                        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                                        | PowerManager.FULL_WAKE_LOCK
                                , "TAG");
                        wakeLock.acquire(15000);
                    }
                    showNotiToast2(context, pushMessage.title);
                }
            } catch (Exception e) {
                // Any exception in the wake or toast step is only logged; the notification was
                // already posted or requested above.
                Logger.debug("PushManager, showNotification(), Exception~@@@@@@@@@@@@@@@@@@@@@@@@@@@");
            }
        }
    }

    /**
     * Single listener slot: registerListener replaces any earlier listener and unRegisterListener
     * clears it.
     */
    private Listener listener;

    public interface Listener {
        void onMessageReceived(PushMessage pushMessage);
    }

    public void registerListener(Listener listener) {
        this.listener = listener;
    }

    public void unRegisterListener() {
        listener = null;
    }
}
