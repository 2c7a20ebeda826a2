/*
 * Builds and refreshes the foreground notification that shows the current audio item with
 * play/pause and close buttons for BackgroundMediaService. Each updateNotificationPlayer call
 * cancels the previous UpdateNotificationTask and runs a new one. In that task, onPreExecute
 * builds a base notification on the calling thread and promotes the service to foreground once,
 * doInBackground fills RemoteViews from the service's player and MediaPlayManager, and
 * onPostExecute posts the result under the foreground id. The foreground flag is shared between
 * tasks and removeNotificationPlayer, which clears it so the next update calls startForeground
 * again. Button taps come back to the service as start intents with TOGGLE_PLAY or CLOSE actions.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bratetix.sdk.media.BratetixStorage;
import com.bratetix.sdk.media.content.BratetixContent;

import kr.co.pelvatix.mobile.AppApplication;
import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.SplashActivity;
import kr.co.pelvatix.mobile.audiocontentsroom.model.SubAudioContentsItem;
import kr.co.pelvatix.mobile.util.Logger;

/**
 * @brief Notification Player
 */

public class NotificationMediaPlayer {
    /**
     * Latest task started by updateNotificationPlayer; null after cancelTask.
     */
    private UpdateNotificationTask notificationTask;
    private NotificationManager notificationManager;
    private BackgroundMediaService service;
    private Context mContext = null;
    /**
     * True once startForeground has been called, false again after removeNotificationPlayer.
     */
    private boolean foreground;

    public NotificationMediaPlayer(BackgroundMediaService service) {
        this.service = service;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        mContext = AppApplication.getAppContext();
    }

    public void updateNotificationPlayer() {
        Logger.debug("NotificationMediaPlayer, updateNotificationPlayer");
        // A task cancelled with cancel(true) does not reach onPostExecute, so an older, slower
        // task cannot post over a newer one.
        cancelTask();
        notificationTask = new UpdateNotificationTask();
        // execute runs onPreExecute right away on the calling thread, so this must be called from
        // the main thread.
        notificationTask.execute();
    }

    private void cancelTask() {
        Logger.debug("NotificationMediaPlayer, cancel");
        if (notificationTask != null) {
            notificationTask.cancel(true);
            notificationTask = null;
        }
    }

    public void removeNotificationPlayer() {
        Logger.debug("NotificationMediaPlayer, removeNotificationPlayer");

        cancelTask();
        // Cancelling first keeps a pending task from posting the notification again after
        // stopForeground(true) has removed it.
        service.stopForeground(true);
        foreground = false;
    }

    /**
     * Joins course and sub-course as "course(subCourse)"; for example "Basics" and "Week 1" give
     * "Basics(Week 1)". An empty course yields the sub-course alone, which may be null. It returns
     * an empty string when there is no player or the player reports no content.
     */
    private String getCourseTitle() {
        String courseTitle = "";
        BratetixContent kc = new BratetixContent();
        if (service.getPlayer() != null && service.getPlayer().getBratetixContent(kc)) {
            BratetixStorage bratetixStorage = BratetixStorage.getInstance(mContext);
            // Refills kc from storage using the content key the player reported, so the course
            // fields come from the stored record.
            bratetixStorage.getBratetixContent(kc, kc.getMediaContentKey());

            String course = kc.getCourse();
            String subCourse = kc.getSubCourse();

            if (course != null && course.length() > 0) {
                courseTitle = course;
                if (subCourse != null && subCourse.length() > 0) {
                    courseTitle += "(" + subCourse + ")";
                }
            } else {
                courseTitle = subCourse;
            }
        }

        return courseTitle;
    }

    /**
     * Empty when there is no player or the player reports no content.
     */
    private String getThumbnailPath() {
        String thumbnailPath = "";
        BratetixContent kc = new BratetixContent();
        if (service.getPlayer() != null) {
            if (service.getPlayer().getBratetixContent(kc)) {
                thumbnailPath = kc.getThumbnailPath();
            }
        }

        return thumbnailPath;
    }


    private class UpdateNotificationTask extends AsyncTask<Void, Void, Notification> {
        private PendingIntent contentIntent;
        private NotificationCompat.Builder builder;
        private RemoteViews views;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final Intent nfIntent = new Intent(service, SplashActivity.class);
            // Tapping the notification body opens SplashActivity. FLAG_IMMUTABLE is required for
            // PendingIntents on recent Android versions.
            contentIntent = PendingIntent.getActivity(service, 0, nfIntent, PendingIntent.FLAG_IMMUTABLE);
            views = createRemoteViews(R.layout.bratetix_sample_notification_player);
            // The id also serves as the channel name. Creating an existing channel again does not
            // change its importance, so repeating this on every update is harmless.
            String CHANNEL_ID = "ynd_bg_player_channel_id";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Low importance shows the notification without an alert sound, and setSound(null,
                // null) removes sound from the channel as well.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                        NotificationManager.IMPORTANCE_LOW);
                channel.enableVibration(true);
                channel.setSound(null, null);
                ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(service, CHANNEL_ID);
            } else {
                // Below Android O the channel id is ignored by the builder.
                builder = new NotificationCompat.Builder(service, CHANNEL_ID);
            }
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setContent(views)
                    .setContentIntent(contentIntent)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            Notification notification = builder.build();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Priority only matters below Android O; from O on the channel importance applies.
                notification.priority = Notification.PRIORITY_MAX;
            }
            notification.contentIntent = contentIntent;

            // Only the first update after creation or removal promotes the service; later updates
            // replace the notification through notify in onPostExecute.
            if (!foreground) {
                foreground = true;
                // Uses the same id as notify in onPostExecute, so the posted update replaces this
                // foreground notification instead of adding a second one.
                service.startForeground(1193046, notification);
            }
        }


        @Override
        protected Notification doInBackground(Void... params) {
            // Reuses the builder and views made in onPreExecute; this runs on a background thread
            // and reads player and MediaPlayManager state from there.
            builder.setContent(views);
            builder.setContentIntent(contentIntent);
            builder.setPriority(Notification.PRIORITY_MAX);
            Notification notification = builder.build();
            updateRemoteViews(views, notification);
            return notification;
        }

        @Override
        protected void onPostExecute(Notification result) {
            super.onPostExecute(result);
            try {
                // A failure to post is caught and printed, so a bad update does not crash the
                // service.
                notificationManager.notify(1193046, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private RemoteViews createRemoteViews(int layoutId) {
            Logger.debug("NotificationMediaPlayer, createRemoteView, mService.getPackageName() = " + service.getPackageName());
            // A fresh RemoteViews is built for each task, so any view the update leaves untouched
            // shows its layout default.
            RemoteViews remoteViews = new RemoteViews(service.getPackageName(), layoutId);

            Intent actionForward = new Intent("FORWARD");
            Intent actionRewind = new Intent("REWIND");

            // Explicit intents to the service deliver taps to onStartCommand and handleAction.
            Intent actionTogglePlay = new Intent(service, BackgroundMediaService.class);
            actionTogglePlay.setAction("TOGGLE_PLAY");
            Intent actionClose = new Intent(service, BackgroundMediaService.class);
            actionClose.setAction("CLOSE");

            // All of these use request code 0, but they differ in action, so each gets its own
            // PendingIntent instead of one replacing another.
            PendingIntent pendingIntentTogglePlay = PendingIntent.getService(service, 0, actionTogglePlay, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pendingIntentForward = PendingIntent.getService(service, 0, actionForward, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pendingIntentRewind = PendingIntent.getService(service, 0, actionRewind, PendingIntent.FLAG_IMMUTABLE);
            PendingIntent pendingIntentClose = PendingIntent.getService(service, 0, actionClose, PendingIntent.FLAG_IMMUTABLE);

            // Only the play/pause and close buttons get click handlers in this layout.
            remoteViews.setOnClickPendingIntent(R.id.btn_play_pause, pendingIntentTogglePlay);
            remoteViews.setOnClickPendingIntent(R.id.btn_close, pendingIntentClose);

            return remoteViews;
        }

        private void updateRemoteViews(RemoteViews remoteViews, Notification notification) {
            // Shows the stop icon while playing and also while MediaPlayManager is preparing or
            // prepared, so the button does not switch to play while audio is still loading.
            if ((service.getPlayer() != null && service.getPlayer().isPlaying()) || MediaPlayManager.getInstance().isPreparing() || MediaPlayManager.getInstance().isPrepared()) {
                remoteViews.setImageViewResource(R.id.btn_play_pause, R.drawable.btn_notificationbar_stop);
            } else {
                remoteViews.setImageViewResource(R.id.btn_play_pause, R.drawable.btn_notificationbar_play);
            }

            // Without a player the title views keep their layout defaults.
            if (service.getPlayer() != null) {
                String thumbnailPath = getThumbnailPath();
                String courseTitle = getCourseTitle();

                SubAudioContentsItem subAudioItem = MediaPlayManager.getInstance().getCurPlayingChileItem();
                if (subAudioItem != null) {
                    if (subAudioItem.title != null) {
                        remoteViews.setTextViewText(R.id.title, subAudioItem.title);
                    }

                    // A null sub-title hides the view with GONE, so it takes no space in the
                    // layout.
                    int subTitleVisibility = View.GONE;
                    if (subAudioItem.sub_title != null) {
                        remoteViews.setTextViewText(R.id.sub_title, subAudioItem.sub_title);
                        subTitleVisibility = View.VISIBLE;
                    }
                    remoteViews.setViewVisibility(R.id.sub_title, subTitleVisibility);
                }
            }
        }

    }
}
