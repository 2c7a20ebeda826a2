/*
 * Declares a single stopPlay call for objects whose playback can be halted.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

public interface PlayStoppable {

    void stopPlay();
}
