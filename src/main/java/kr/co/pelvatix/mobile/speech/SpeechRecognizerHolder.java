/*
 * Wraps an Android SpeechRecognizer to listen for one utterance, judge whether it matches an
 * expected sentence and report the outcome to a SpeechResultListener. createVRHolder builds the
 * recognition intent once and picks a recognition service. startRecognizing creates a fresh
 * recognizer for each attempt and starts it, and the platform then calls back into the
 * RecognitionListener methods here. onResults compares the candidate sentences with the target
 * through SentenceMatcher, then retries with digits spelled out by KoreanNumberConverter. The lock
 * guards the recognizer, while the recognizing, ready and stopRequested flags track the phase of
 * the current attempt.
 */
package kr.co.pelvatix.mobile.speech;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.KoreanNumberConverter;
import kr.co.pelvatix.mobile.util.Logger;
import kr.co.pelvatix.mobile.util.StringUtils;
import kr.co.pelvatix.mobile.similarity.SentenceMatcher;
import kr.co.pelvatix.mobile.voice.visualizer.VoiceVisualizer;

public class SpeechRecognizerHolder implements RecognitionListener {
	/**
	 * Pseudo error code outside the platform's SpeechRecognizer codes; cancelRecognizing passes it
	 * to onError so the listener receives an empty message.
	 */
	public static final int ERROR_CANCEL_BY_FORCE = 100;

	private static final String tag = SpeechRecognizerHolder.class.getName();

	/**
	 * Guards creation, use and destruction of recognizer, which both platform callbacks and caller
	 * methods touch.
	 */
	final private Object lock = new Object();

	private SpeechRecognizer recognizer;
	private Intent recognizerIntent;
	private ComponentName serviceComponent;
	/**
	 * True from startRecognizing until results arrive, an error is reported or the start fails;
	 * while it is true, startRecognizing refuses a second attempt.
	 */
	private boolean recognizing = false;
	private String targetWord = "";

	/**
	 * Set by onReadyForSpeech and cleared before every startListening, so onError can tell a
	 * no-match that arrives before the recognizer was ready from a real one.
	 */
	private boolean ready;
	/**
	 * Makes stopRecognizing two-stage: the first call asks the recognizer to finish, and the next
	 * one cancels.
	 */
	private boolean stopRequested;
	private final Activity activity;
	@SuppressWarnings("unused")
	private SpeechResultListener listener;
	private VoiceVisualizer callback;

	@SuppressWarnings("unused")
	private boolean soundLogPending = true;
	private boolean soundLogEnabled = false;
	/**
	 * Read once when the holder is built, so later preference changes apply only to new holders;
	 * it sets the level of the first SentenceMatcher pass.
	 */
	private final int asrLevel = AppPreferences.AsrPreferences.getAsrValueLevel();

	final private String quickSearchLabel;
	final private String voiceSearchLabel;
	final private String soundCheckLabel;

	private SpeechRecognizerHolder(Activity activity, VoiceVisualizer callback) {
		this.activity = activity;
		this.callback = callback;

		this.quickSearchLabel = activity.getString(R.string.asr_quick_search);
		this.voiceSearchLabel = activity.getString(R.string.asr_voice_search);
		this.soundCheckLabel = activity.getString(R.string.sound_check_map);
	}

	@SuppressWarnings("deprecation")
	private void recreateRecognizer() {
		// Destroying first keeps at most one platform recognizer per holder; the new one is bound
		// to serviceComponent, or to the default service when that is null.
		destroyRecognizer();
		synchronized (lock) {
			if (serviceComponent == null) {
				/*
				 * Use default ASR package
				 */
				recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
			} else {
				/*
				 * Use specified package
				 */
				recognizer = SpeechRecognizer.createSpeechRecognizer(activity, serviceComponent);
			}
			recognizer.setRecognitionListener(this);
		}
	}

	/*
	 * 100%
	 */
	@SuppressWarnings("deprecation")
	private void defenseSpecialCase(ArrayList<String> aList) {
		// Only when the target contains the spelled-out phrase (compared case-insensitively),
		// every "100%" in each candidate is rewritten, so "got 100%" becomes "got one hundred
		// percent" and can match; removing and then inserting at the same index keeps the list's
		// size and order.
		if (targetWord != null && targetWord.toLowerCase().contains("one hundred percent")) {

			int size = aList.size();
			for (int ii = 0; ii < size; ii++) {
				String aWord = aList.get(ii);
				Logger.debug("SpeechRecognizerHolder, defenseSpecialCase, [" + ii + "], word = " + aWord);

				if (aWord.contains("100%")) {
					aList.remove(ii);
					aList.add(ii, aWord.replaceAll("100%", "one hundred percent"));
				}
			}
		}
	}

	private void destroyRecognizer() {

		// The unlocked null check is a quick exit; the check is repeated under lock, and
		// recognizer is cleared even when destroy throws.
		if (recognizer == null)
			return;

		synchronized (lock) {
			if (recognizer != null) {
				try {
					recognizer.destroy();
				} catch (Exception e) {
					recognizer = null;
					return;
				}
				recognizer = null;
			}
		}
	}

	public static SpeechRecognizerHolder createVRHolder(Activity activity, VoiceVisualizer callback) {
		// The intent stays the same for every attempt of this holder: free-form model, partial
		// results, a US locale when the pronunciation preference equals the US value ignoring case
		// and a GB locale otherwise, plus extras asking for AMR audio.
		SpeechRecognizerHolder h = new SpeechRecognizerHolder(activity, callback);

		// Set up our own speech recognition intent
		h.recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		h.recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());
		h.recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		h.recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

		final String US = activity.getString(R.string.pref_value_asr_pronunciation_us);
		if (AppPreferences.AsrPreferences.getAsrValuePronunciation().compareToIgnoreCase(US) == 0) {
			Logger.debug("SpeechRecognizerHolder, SpeechRecognizerHolder, en-US~");
			h.recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
			h.recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US");
			Logger.info(tag, "en-US");
		} else {
			Logger.debug("SpeechRecognizerHolder, SpeechRecognizerHolder, en-GB~");
			h.recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-GB");
			h.recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-GB");
			Logger.info(tag, "en-GB");
		}

		h.recognizerIntent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[0]);

		final String EXTRA_AUDIO_SOURCE_FORMAT = "android.speech.extra.GET_AUDIO_FORMAT";
		h.recognizerIntent.putExtra(EXTRA_AUDIO_SOURCE_FORMAT, "audio/AMR");
		final String EXTRA_REQUEST_AUDIO_DATA = "android.speech.extra.GET_AUDIO";
		h.recognizerIntent.putExtra(EXTRA_REQUEST_AUDIO_DATA, true);

		// The service is resolved once here and reused by every later recognizer; a null result
		// means the default service.
		String label = h.getSearchLabel();
		h.serviceComponent = findRecognitionService(activity, label);

		return h;
	}

	/**
	 * Lists installed services that handle RecognitionService.SERVICE_INTERFACE and returns the
	 * first whose package name equals label exactly; a missing package manager, no services, a
	 * null label or no match all give null.
	 */
	private static ComponentName findRecognitionService(Context context, String label) {
		final Intent intent = new Intent(RecognitionService.SERVICE_INTERFACE);

		final List<ResolveInfo> services;

		final PackageManager pm = context.getPackageManager();
		if (pm != null) {
			services = pm.queryIntentServices(intent, 0);
		} else {
			services = new LinkedList<ResolveInfo>();
		}

		/*
		 * Return null so that default ASR is used.
		 */
		if (services.size() == 0) {
			return null;
		}

		if (label != null) {
			/*
			 * Check if the specified service exists.
			 */
			Iterator<ResolveInfo> it = services.iterator();
			while (it.hasNext()) {
				ResolveInfo ri = it.next();
				ServiceInfo si = ri.serviceInfo;
				if (si != null) {
					if (label.equals(si.packageName)) {
						/*
						 * Specific package exists.
						 */
						return new ComponentName(si.packageName, si.name);
					}
				}
			}
		}
		/*
		 * Return null so that default ASR is used.
		 */
		return null;
	}

	private String getSearchLabel() {
		// API level 16 and above use the quick search label and older levels the voice search
		// label; both come from string resources.
		if (Build.VERSION.SDK_INT >= 16) {
			return quickSearchLabel;
		} else {
			return voiceSearchLabel;
		}
	}

	private Intent getRecognizerIntent() {

		return this.recognizerIntent;
	}

	private void restartListening() {

		// Cancels the current session and starts again with the same intent, clearing ready so
		// another early no-match restarts once more; any exception ends the attempt through
		// stopListening.
		synchronized (lock) {
			try {
				if (recognizer != null) {
					recognizer.cancel();
					ready = false;
					Intent recognizerIntent = getRecognizerIntent();
					recognizer.startListening(recognizerIntent);
				}
			} catch (Exception e) {
				stopListening();
			}
		}
	}

	/**
	 * Asks the recognizer to stop capturing and deliver what it heard, so results or an error
	 * still arrive through the callbacks; always returns true.
	 */
	private boolean stopListening() {
		synchronized (lock) {
			if (recognizer != null) {
				recognizer.stopListening();
			}
		}
		return true;
	}

	public boolean cancelRecognizing() {
		Logger.debug(tag, "cancelRecognizing");

		// The listener is notified by calling onError directly, which clears recognizing and
		// passes an empty message; nothing happens when no recognizer exists.
		synchronized (lock) {
			if (recognizer != null) {
				recognizer.cancel();
				onError(ERROR_CANCEL_BY_FORCE);
			}
		}

		return true;
	}

	public void destroy() {
		destroyRecognizer();
	}

	@SuppressWarnings("unused")
	public void enableSoundLog(boolean enable) {
		soundLogEnabled = enable;
	}

	@Override
	public void onBeginningOfSpeech() {
		Logger.debug(tag, "onBeginningOfSpeech");

	}

	@Override
	public void onBufferReceived(byte[] audio) {
		Logger.debug(tag, "onBufferReceived");
	}

	@Override
	public void onEndOfSpeech() {
		Logger.debug(tag, "onEndOfSpeech");
	}

	@Override
	public void onError(int error) {

		// 준비되기 전에 결과 없음이 오면 다시 듣기 시작
		if (error == SpeechRecognizer.ERROR_NO_MATCH && !ready) {
			restartListening();
			return;
		}

		// Every other error ends the attempt, and the listener gets the message and then
		// onStopRecognizing.
		recognizing = false;

		String message = "";
		switch (error) {
		case SpeechRecognizer.ERROR_AUDIO:
			message = "audio recording error";
			break;
		case SpeechRecognizer.ERROR_CLIENT:
			message = "client side error";
			break;
		case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
			message = "insufficient permissions";
			break;
		case SpeechRecognizer.ERROR_NETWORK:
			message = "network error";
			break;
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			message = "network operation timed out";
			break;
		case SpeechRecognizer.ERROR_NO_MATCH:
			message = "no recognition result matched";
			break;
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			message = "recognition service busy";
			// A busy service is cancelled so that the next start begins from a clean state.
			recognizer.cancel();
			break;
		case SpeechRecognizer.ERROR_SERVER:
			message = "server sends error status";
			break;
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			message = "no speech input";
			break;
		case ERROR_CANCEL_BY_FORCE:
			message = "";
			break;
		default:
			// Unknown codes are reported as their number, e.g. 13 becomes "13".
			message = Integer.toString(error);
			break;
		}

		Logger.debug(tag, "onError : " + message);

		if (listener != null) {
			listener.onError(message);
			listener.onStopRecognizing();
		}
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		Logger.debug("SpeechRecognizerHolder, onEvent, eventType = " + eventType);
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		Logger.debug("SpeechRecognizerHolder, onPartialResults");
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		Logger.debug(tag, "onReadyForSpeech");

		ready = true;
		if (listener != null) {
			listener.onReadyForSpeech();
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onResults(Bundle b) {
		Logger.debug("SpeechRecognizerHolder, onResults, mTargetSentence = " + targetWord);

		// The recognizer is freed as soon as results arrive; the next startRecognizing creates a
		// new one.
		destroyRecognizer();

		recognizing = false;

		ArrayList<String> aList = b.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// A missing result list is treated as empty, which ends with word "" and found false.
		if (aList == null) {
			aList = new ArrayList<String>();
		}

		// 100퍼센트 대응
		defenseSpecialCase(aList);

		Logger.debug("SpeechRecognizerHolder, onResults, _prefAsrLevel = " + asrLevel);

		SentenceMatcher matcher = new SentenceMatcher(asrLevel);
		matcher.setTargetSentence(targetWord);
		matcher.setRecognizedSentences(aList);
		boolean found = matcher.compare();

		if(!found) {
			// Second chance: both sides go through StringUtils.remakeSentenceRemoveSC and
			// lowercasing, and then must be exactly equal.
			String lowerCaseTargetWord = StringUtils.remakeSentenceRemoveSC(this.targetWord); //문장부호 제거
			for (int i = 0; i < aList.size(); i++) {
				String word = aList.get(i);
				String lowerCaseWord = StringUtils.remakeSentenceRemoveSC(word);
				if (lowerCaseWord.toLowerCase().equals(lowerCaseTargetWord.toLowerCase())) {
					found = true;
					break;
				}
			}
		}

		String word = "";
		if (!found) {
			ArrayList<String> add_list = new ArrayList<String>();

			for(int i = 0; i < aList.size(); i++) {
				String user_voice_text = aList.get(i);
				Logger.debug("SpeechRecognizerHolder, onResults, user_word, [" + i + "], user_voice_text = " + user_voice_text);

				Matcher matcher_user = null;

				// Candidates with a digit have their commas dropped and each digit run replaced by
				// KoreanNumberConverter's text for it; e.g. "2,000 won" becomes "2000 won", then
				// the converter's output for 2000 followed by " won", lowercased. A digit run too
				// long for a long makes Long.parseLong throw.
				if (user_voice_text.matches(".*[0-9].*")) {

					user_voice_text = user_voice_text.replace(",", "");

					//숫자 범위를 지정해서 문자열로 바꾸고...
					matcher_user = Pattern.compile("\\d+").matcher(user_voice_text);
					StringBuffer b_user = new StringBuffer();

					int ii = 0;
					while (matcher_user.find()) {
						String new_number_string = KoreanNumberConverter.convert(Long.parseLong(matcher_user.group()));
						Logger.debug("SpeechRecognizerHolder, onResults, [" + ii + "], matcher_user.find(), matcher_user.group() = " + matcher_user.group() + ", new_number_string = " + new_number_string);

						matcher_user.appendReplacement(b_user, new_number_string);
						ii++;
					}
					matcher_user.appendTail(b_user);

					user_voice_text = b_user.toString().toLowerCase();
					Logger.debug("SpeechRecognizerHolder, onResults, user_word, 숫자를 문자로 치환한 것, 확인, [" + i + "], user_voice_text = " + user_voice_text);

					//문자열 바꾼것을 기존녀석에 추가함!
					add_list.add(user_voice_text);
				}
			}

			Logger.debug("SpeechRecognizerHolder, onResults, add_list.size() = " + add_list.size());
			// This pass runs when the target or any candidate has a digit; the target gets the
			// same comma removal, conversion and lowercasing so that both sides are spelled alike.
			if(this.targetWord.matches(".*[0-9].*") || add_list.size() > 0) {  //값중에 숫자가 있어야 하고요...
				Logger.debug("SpeechRecognizerHolder, onResults, 숫자로 인한 인식 오류가 있을 수 있는 경우로 간주하고 다시 검사~!");

				String aWord = this.targetWord;
				aWord = aWord.replace(",", "");

				//숫자 범위를 지정해서 문자열로 바꾸고...
				Matcher matcher1 = Pattern.compile("\\d+").matcher(aWord);
				StringBuffer b1 = new StringBuffer();

				int ii = 0;
				while (matcher1.find()) {
					String new_number_string = KoreanNumberConverter.convert(Long.parseLong(matcher1.group()));
					Logger.debug("SpeechRecognizerHolder, onResults, [" + ii + "], matcher.find(), matcher.group() = " + matcher1.group() + ", new_number_string = " + new_number_string);

					matcher1.appendReplacement(b1, new_number_string);
					ii++;
				}
				matcher1.appendTail(b1);

				aWord = b1.toString().toLowerCase();

				Logger.debug("SpeechRecognizerHolder, onResults, target_word, 숫자를 문자로 치환한 것, 확인, target_word = " + aWord);

				//문자열 바꾼것을 기존녀석에 추가함!
				if(add_list.size() > 0)
					aList.addAll(add_list);

				//사용자 인식문장과 CPU 문장을 비교합니다.
				matcher = new SentenceMatcher(2);
				// The converted candidates are appended after the originals and compared with the
				// converted target at a fixed level of 2 instead of asrLevel.
				matcher.setTargetSentence(aWord);
				matcher.setRecognizedSentences(aList);
				found = matcher.compare();

				Logger.debug("SpeechRecognizerHolder, onResults, 숫자를 문자로 치환 후 비교한 결과, found = " + found);
			}
		}

		// A match reports the original target text; otherwise the first candidate is reported, or
		// "" when there were none.
		if (found) {
			word = targetWord;
		} else if (aList.size() > 0) {
			word = aList.get(0);
		}

		if (listener != null) {
			listener.onSpeechRecognized(word, found);
			listener.onStopRecognizing();
		}
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	public void resetSoundLog() {
		soundLogPending = true;
	}

	public void resetText() {
	}

	public void setRecognitionListener(SpeechResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns false if an attempt is already running or startListening throws; on success the
	 * listener hears onStartRecognizing and the two-stage stop is reset.
	 */
	public boolean startRecognizing(String targetWord) {
		Logger.debug(tag, "startRecognizing");

		boolean rc = false;

		if (recognizing) {
			Logger.info(tag, "Speech recognizer is already running");
			return false;
		}

		this.targetWord = targetWord;

		Logger.debug("SpeechRecognizerHolder, startRecognizing, targetWord = " + this.targetWord);

		recreateRecognizer();

		recognizing = true;

		Intent recognizerIntent = getRecognizerIntent();

		synchronized (lock) {
			try {
				ready = false;
				recognizer.startListening(recognizerIntent);
				rc = true;
			} catch (Exception e) {
				recognizing = false;
				return false;
			}
		}

		if (listener != null) {
			listener.onStartRecognizing();
		}

		stopRequested = false;
		return rc;
	}

	/**
	 * The first call stops listening so that results can still be delivered; a call after that
	 * cancels and reports ERROR_CANCEL_BY_FORCE. Always returns true.
	 */
	public boolean stopRecognizing() {
		Logger.debug(tag, "stopRecognizing");

		if (stopRequested) {
			cancelRecognizing();
		} else {
			stopListening();
			stopRequested = true;
		}

		return true;
	}
}
