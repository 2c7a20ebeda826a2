/*
 * Callbacks through which the holder reports readiness, start, outcome, errors and the end of each
 * recognition attempt.
 */
package kr.co.pelvatix.mobile.speech;

public interface SpeechResultListener {
	public void onError(String message);
	public void onReadyForSpeech();
	public void onSpeechRecognized(String word, boolean found);
	public void onStartRecognizing();
	public void onStopRecognizing();

}
