/*
 * Hands out one AudioRecorder shared by all callers, created on the first getInstance call.
 */
package kr.co.pelvatix.mobile.realseries.lecture.audio;

public class AudioRecorderHolder {
    private static class InstanceHolder
    {
        public final static AudioRecorder INSTANCE = new AudioRecorder();
    }

    public static AudioRecorder getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
