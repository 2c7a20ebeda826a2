/*
 * Callbacks to start and stop speech recognition for a fragment and to pass on a recognition
 * result keyed by sequence and position.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import androidx.fragment.app.Fragment;

public interface AsrListener {
  void startASR(Fragment fragment, String sc, String script, String url, boolean b);
  void stopASR(Fragment fragment, boolean b);
  void notifyASRResultData(int prdSeq, int pos, String result);
}
