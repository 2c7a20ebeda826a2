package com.bratetix.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Drives the SDK's MediaPlayer the way PlayFragment does: the video window reports its surface,
 * then a player on port 7591 gets the display and the URL and is prepared.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {

    private static final String URL = "https://v.kr.bratetix.com/si?key=K&uservalue0=1";

    private final Context context = RuntimeEnvironment.getApplication();
    private final int[] events = new int[4]; // prepared, seek complete, completion, error
    private int errorExtra;

    @Test
    public void playsSeeksAndCompletes() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 300));
        MediaPlayer player = open(URL);

        idle(300);
        assertEquals(1, events[0]);
        assertEquals(60000, player.getDuration());

        player.start();
        idle(10000);
        assertTrue(player.isPlaying());
        assertEquals(10000, player.getCurrentPosition());

        player.seekTo(55000);
        idle(0);
        assertEquals(1, events[1]);
        assertEquals(55000, player.getCurrentPosition());

        idle(5000);
        assertEquals(1, events[2]);
        assertFalse(player.isPlaying());
        player.stop();
        player.release();
    }

    @Test
    public void unknownSourceReachesOnError() {
        open(URL);
        idle(0);
        assertEquals(0, events[0]);
        assertEquals(1, events[3]);
        assertEquals(-1004, errorExtra);
    }

    private MediaPlayer open(final String url) {
        final MediaPlayer player = new MediaPlayer(context, BratetixStorage.getInstance(context), 7591);
        player.setOnPreparedListener(mp -> events[0]++);
        player.setOnSeekCompleteListener(mp -> events[1]++);
        player.setOnCompletionListener(mp -> events[2]++);
        player.setOnErrorListener((mp, what, extra) -> {
            events[3]++;
            errorExtra = extra;
            return true;
        });

        SurfaceView surfaceView = new SurfaceView(context);
        VideoWindowImpl videoWindow = new VideoWindowImpl(surfaceView);
        videoWindow.setListener(new VideoWindowListener() {
            @Override
            public void onVideoSurfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
                player.setDataSourceByUrl(url, "");
                player.prepareAsync();
            }

            @Override
            public void onVideoSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void onVideoSurfaceDestroyed(SurfaceHolder holder) {
            }
        });
        videoWindow.init();
        // Robolectric's SurfaceView never creates a surface; do what the window system does
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surfaceView.getHolder());
        }
        return player;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
