/*
 * Hands out one AudioPlayer shared by all callers, created when the nested holder class first
 * loads on getInstance.
 */
package kr.co.pelvatix.mobile.realseries.lecture.audio;

public class AudioPlayerHolder {
    private static class InstanceHolder
    {
        public final static AudioPlayer INSTANCE = new AudioPlayer();
    }

    public static AudioPlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
