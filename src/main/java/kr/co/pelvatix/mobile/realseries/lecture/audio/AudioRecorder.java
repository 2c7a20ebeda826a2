/*
 * Records microphone audio to a named file as AMR narrowband in a 3GP container. A fresh
 * MediaRecorder is built for each recording and released on stop.
 */
package kr.co.pelvatix.mobile.realseries.lecture.audio;

import android.media.MediaRecorder;

import java.io.File;

public class AudioRecorder {
    private MediaRecorder recorder;

    private void prepareRecorder()
    {
        recorder = new MediaRecorder();
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    }

    public void ready(String audioName, String moduleName)
    {
        prepareRecorder();
        File daily_dir = new File(moduleName);
        if(!daily_dir.exists())
        {
            // mkdir creates only the last element of the path, so the folder's parent must already
            // exist.
            daily_dir.mkdir();
        }
        this.recorder.setOutputFile(audioName);

        try
        {
            this.recorder.prepare();
        }
        catch (Exception e)
        {
            // After a failed prepare the recorder is released and nulled, so start skips recording
            // and a later stop does nothing.
            e.printStackTrace();
            this.recorder.release();
            recorder = null;
        }
    }

    public void start(String audioName, String moduleName)
    {
        ready(audioName, moduleName);
        if(recorder != null)
        {
            this.recorder.start();
        }
    }

    public void stop()
    {
        if(recorder != null)
        {
            this.recorder.stop();
            this.recorder.reset();
            this.recorder.release();
            // Clearing the field makes a second stop call a no-op instead of calling stop on a
            // released recorder.
            recorder = null;
        }
    }
}
