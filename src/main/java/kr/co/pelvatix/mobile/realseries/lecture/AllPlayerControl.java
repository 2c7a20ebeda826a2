/*
 * Commands to stop or pause all audio and bratetix players, optionally by index.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

public interface AllPlayerControl {
    public void stopAllAudio();
    public void pauseAllBratetix();
    public void allStopOrPause();
    public void pauseOrStopAllBratetix(int position);
    public void allStopOrPause(int index);
}
