/*
 * Wraps one MediaPlayer that plays either a content Uri or a local file path and reports start,
 * pause, resume and stop to a PlaybackListener. Each start call first sends onStop to the previous
 * listener, then installs the new listener, which also receives completion. It then resets the
 * player and loads the new source. The Uri version prepares asynchronously and begins playback in
 * onPrepared, while the path version prepares and starts on the calling thread. The player is
 * created once in the constructor and is not released here, so one instance is reused across
 * tracks.
 */
package kr.co.pelvatix.mobile.realseries.lecture.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnPreparedListener {

    private final String tag = AudioPlayer.class.getSimpleName();
    private PlaybackListener listener;
    private MediaPlayer player;

    public AudioPlayer()
    {
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
    }

    public boolean isPlaying()
    {
        if(player != null)
        {
            return player.isPlaying();
        }

        return false;
    }

    /**
     * Registered in the constructor; after prepareAsync in the Uri start finishes, this starts
     * playback.
     */
    public void onPrepared(MediaPlayer player)
    {
        player.start();
    }

    public void pause()
    {
        if(player != null)
        {
            player.pause();
        }

        if(listener != null)
        {
            listener.onPause();
        }
    }

    public void resume()
    {
        if(player != null)
        {
            player.start();
        }

        if(listener != null)
        {
            listener.onResume();
        }
    }

    public void start(Context context, Uri audioUri, PlaybackListener listener) {
        if (this.listener != null) {
            this.listener.onStop();
        }

        this.listener = listener;
        this.player.setOnCompletionListener(listener);

        // reset returns the player to its idle state, so setDataSource is allowed even while a
        // previous track is loaded or playing.
        this.player.reset();

        try {
            this.player.setDataSource(context, audioUri);
            this.player.prepareAsync();
        } catch (IOException e) {
            // When loading fails, the new listener stays registered but onStart is not sent.
            e.printStackTrace();

            return;
        }

        // onStart fires as soon as prepareAsync is queued, before audio has actually begun.
        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    public void start(Context context, String audioPath, PlaybackListener listener) {
        if (this.listener != null) {
            this.listener.onStop();
        }

        this.listener = listener;
        this.player.setOnCompletionListener(listener);

        this.player.reset();

        try {
            File audioFile = new File(audioPath);
            // A missing file is skipped without an error, yet onStart below is still sent.
            if(audioFile.exists())
            {
                FileInputStream fis = new FileInputStream(audioFile);
                FileDescriptor fd = fis.getFD();

                this.player.setDataSource(fd);
                fis.close();

                // Synchronous prepare blocks the calling thread until the file is ready, then
                // playback starts at once.
                this.player.prepare();
                this.player.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    public void stop()
    {
        if(player != null)
        {
            // The player is only stopped while it is playing, so a paused player keeps its
            // position; listeners get onStop either way.
            if(player.isPlaying())
            {
                player.stop();
            }
        }

        if(listener != null)
        {
            listener.onStop();
        }
    }

    /**
     * Extends OnCompletionListener so that start can register the same object as the player's
     * completion callback.
     */
    public interface PlaybackListener extends MediaPlayer.OnCompletionListener
    {
        public void onResume();
        public void onStart();
        public void onPause();
        public void onStop();
    }
}
