/*
 * Shows one sound item of a listening record in a full-screen dialog where the learner plays an
 * explanation clip, records speech for recognition and then sees a per-word scored result.
 * newInstance packs the record, file name and directory path into arguments, onCreate unpacks
 * them, and onCreateView wires every listener in bindViews, then picks the ready or result layout
 * from the stored speech status. Recording goes through a RECORD_AUDIO permission check to the
 * host activity's AsrListener.startASR. shootAnswer takes a recognition result, stores it in the
 * ListenRecord, redraws the result layout and reports it back to the activity. One shared
 * SoundPlayerClickListener owns the MediaPlayer for both play buttons, and the arrow and close
 * buttons stop recognition and playback before handing off to listeners the caller sets.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.Manifest;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import kr.co.pelvatix.mobile.R;

public class RealTrainingPopupContentFragment extends DialogFragment implements Serializable {

	public static final String TAG_REAL_TRAINING_POPUP_CONTENT_FRAGMENT = "real_training_popup_content_fragment";

	//data
	private ListenRecord listenRecord;
	/**
	 * fileName and dirPath come from the arguments, default to empty strings when missing, and are
	 * only passed on to startASR.
	 */
	private String fileName;
	private String dirPath;
	private boolean isFirstStart;

	//click Listener
	private PopupCloseListener popupCloseClickListener;
	/**
	 * Built in bindViews before any click can arrive, so the speech click listener and the binding
	 * code can use it without a null check; it is replaced only when the speech button instance
	 * changes.
	 */
	private SoundPlayerClickListener soundClickListener;

	//click Listener
	private PageShiftListener popupShiftClickListener;
	/**
	 * Taken from the current sound's English text in bindViews; it is the recognition target, the
	 * ready-state caption and the reference text for the per-word highlighting.
	 */
	private String targetEnglishCaptionForSpeech;

	private ViewGroup flBtnTrainingPopupClose;
	private ViewGroup clTrainingPopupSpeechArea;
	private ImageButton btnTrainingPopupPlaySound;
	private ImageButton btnTrainingPopupPlaySoundBig;
	private TextView tvTrainingPopupPlaySoundExplain;
	private TextView tvTrainingPopupSoundTxt;
	private TextView tvTrainingPopupSoundTxtTranslate;
	private ViewGroup flBtnTrainingPopupHideSoundTxt;
	private ImageView ivTrainingPopupResultCorrectAnswer;
	private ImageView ivTrainingPopupResultWrongAnswer;
	private TextView tvTrainingPopupResultCorrectExplain;
	private TextView tvTrainingPopupResultWrongExplain;
	private TextView tvTrainingPopupResult;
	private TextView tvTrainingPopupHideSoundTxt;
	private RealTrainingSpeechButton btnTrainingPopupSpeech;
	private TextView tvTrainingPopupSpeechExplain;
	private ViewGroup clBtnTrainingPopupTryAgain;
	private ViewGroup clBtnTrainingPopupShiftLeft;
	private ViewGroup clBtnTrainingPopupShiftRight;


	public interface PopupCloseListener{
		void onDismiss();
	}

	public interface PageShiftListener {
		void onPageShift(int soundNumber);
	}


	public void setPopupCloseClickListener(PopupCloseListener popupCloseClickListener) {
		this.popupCloseClickListener = popupCloseClickListener;
	}

	public void setPopupShiftClickListener(PageShiftListener popupShiftClickListener) {
		this.popupShiftClickListener = popupShiftClickListener;
	}

	private class RecordPermissionClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			requestRecordPermission();
		}

		/**
		 * On grant this starts recognition with isAuto false; on denial a toast explains that
		 * audio recording access is needed, and TedPermission shows the settings hint message.
		 */
		private void requestRecordPermission() {
			TedPermission.with(getContext())
					.setPermissionListener(createPermissionListener()).setDeniedMessage("[설정] > [권한] 에서 권한을 허용할 수 있습니다.")
					.setPermissions(Manifest.permission.RECORD_AUDIO)
					.check();
		}

		private PermissionListener createPermissionListener() {
			return new PermissionListener() {
				@Override
				public void onPermissionGranted() {
					startAsr(false);
				}

				@Override
				public void onPermissionDenied(List<String> deniedPermissions) {
					Toast.makeText(getContext(), "음성인식 기능을 실행하려면 오디오 녹음 기능 접근 권한을 허용해주세요.", Toast.LENGTH_SHORT).show();
				}
			};
		}
	}

	//미디어플레이어에서 받아오는 함수 있다, 실제로 소리 출력한다,
	private class SoundPlayerClickListener implements View.OnClickListener, //onPrepared, onCompletion
			MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

		//재생관련 변수
		private Context context;
		/**
		 * Each start() creates a new MediaPlayer that prepares asynchronously from the current
		 * sound's explanation MP3 URL; stop() stops, resets and releases it and sets the field to
		 * null, so stop() is harmless when nothing is playing.
		 */
		private MediaPlayer mediaPlayer;
		private ArrayList<ImageButton> soundButtons;
		private RealTrainingSpeechButton speechButton;
		private AllPlayerControl soundHost;
		/**
		 * Read by the speech click listener to block recording while audio plays.
		 */
		private boolean isPlaying;
		/**
		 * Set only by firstStart, after start() has cleared it, so that the speech button blinks
		 * once when the first automatic playback ends or is stopped; it is cleared on every stop.
		 */
		private boolean blinkPending;


		public SoundPlayerClickListener(Context context, ImageButton soundButton, RealTrainingSpeechButton speechButton) {
			this.context = context;
			this.soundButtons = new ArrayList<>();
			this.soundButtons.add(soundButton);
			this.speechButton = speechButton;
			// The context must implement AllPlayerControl, or this cast throws ClassCastException
			// when the listener is built.
			soundHost = (AllPlayerControl) context;
			isPlaying = false;
		}

		private void unselectSoundButtons() {
			for (ImageButton soundButton : soundButtons) {
				soundButton.setSelected(false);
			}
		}

		private void selectSoundButtons() {
			for (ImageButton soundButton : soundButtons) {
				soundButton.setSelected(true);
			}
		}

		public void addSoundButton(ImageButton soundButton) {
			soundButtons.add(soundButton);
		}

		public void firstStart() {
			// start() resets blinkPending to false, so the flag has to be set after the call and
			// not before.
			start();
			blinkPending = true;
		}

		public boolean isOnPlaying() {
			return isPlaying;
		}


		// "소리재생"버튼 눌렀을때 반응. 재생 중이면 멈추고, 아니면 재생한다
		@Override
		public void onClick(View view) {
			// Toggles playback: a tap while idle starts the clip and selects every registered
			// button, and a tap while playing stops and releases the player.
			if (!isPlaying) {
				isPlaying = true;
				start();
			} else {
				isPlaying = false;
				stop();
			}
		}

		/**
		 * Natural end of the clip releases the player and deselects the buttons through the same
		 * stop path as a manual stop.
		 */
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			stop();
		}

		/**
		 * prepareAsync returns at once, so playback begins here only after the data source is
		 * ready.
		 */
		@Override
		public void onPrepared(MediaPlayer player) {
			player.start();
		}

		public void start() {
			// The host stops or pauses its other players first, so two sources never play over
			// each other.
			soundHost.allStopOrPause();  //다른 플레이어 모두 정지
			selectSoundButtons();
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setDataSource(listenRecord.getCurrentSoundData().getExplainMp3Url());
				mediaPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}
			isPlaying = true;
			blinkPending = false;
		}

		/**
		 * blinkPending is checked before it is cleared, so only the first stop after firstStart
		 * triggers blinkImage.
		 */
		public void stop() {
			unselectSoundButtons();
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			isPlaying = false;

			if (blinkPending) {
				speechButton.blinkImage();
			}
			blinkPending = false;
		}
	}

	/**
	 * Writes into the shared ListenRecord, so the result is still there when this page's view is
	 * rebuilt and bindViews reads the speech status again.
	 */
	private void saveSpeechResult(String text, int soundResult) {
		listenRecord.getCurrentSoundData().setSpeechStatus(soundResult);
		listenRecord.getCurrentSoundData().setSpeechText(text);
	}

	/**
	 * Resets the page for a new attempt: the large play button, the English caption with its
	 * translation, the hide toggle reset to its hide label, and the speech button in its ready
	 * state; every result view is hidden.
	 */
	private void showReadyState() {
		//음원 듣기
		btnTrainingPopupPlaySound.setVisibility(View.GONE);
		btnTrainingPopupPlaySoundBig.setVisibility(View.VISIBLE);
		tvTrainingPopupPlaySoundExplain.setVisibility(View.VISIBLE);

		//결과 표시
		ivTrainingPopupResultCorrectAnswer.setVisibility(View.GONE);
		ivTrainingPopupResultWrongAnswer.setVisibility(View.GONE);
		tvTrainingPopupResultCorrectExplain.setVisibility(View.GONE);
		tvTrainingPopupResultWrongExplain.setVisibility(View.GONE);

		tvTrainingPopupSoundTxt.setText(targetEnglishCaptionForSpeech);
		tvTrainingPopupSoundTxt.setVisibility(View.VISIBLE);
		tvTrainingPopupSoundTxtTranslate.setText(listenRecord.getCurrentSoundData().getExplainKoreanText());
		tvTrainingPopupSoundTxtTranslate.setVisibility(View.VISIBLE);
		tvTrainingPopupHideSoundTxt.setText("영어 숨기기");
		tvTrainingPopupResult.setVisibility(View.GONE);

		//음성인식 버튼
		btnTrainingPopupSpeech.changeStateReadySpeech();
		btnTrainingPopupSpeech.setVisibility(View.VISIBLE);
		tvTrainingPopupSpeechExplain.setVisibility(View.VISIBLE);
		clBtnTrainingPopupTryAgain.setVisibility(View.GONE);
	}

	/**
	 * Does nothing when the target caption is null or empty or the activity does not implement
	 * AsrListener, so recording can fail without any feedback.
	 */
	private void startAsr(boolean isAuto) {
		if (targetEnglishCaptionForSpeech != null
				&& !targetEnglishCaptionForSpeech.isEmpty()
				&& getActivity() instanceof AsrListener) {
			((AsrListener) getActivity()).startASR(this, targetEnglishCaptionForSpeech, fileName, dirPath, isAuto);
		}
	}

	/**
	 * Passes this fragment as the target, unlike stopAsrWithoutTarget, which passes null.
	 */
	private void stopAsr(boolean isResultReceived) {
		if (getActivity() instanceof AsrListener) {
			((AsrListener) getActivity()).stopASR(this, isResultReceived);
		}
	}

	/**
	 * Both play buttons are bound with the same speech button, so the second call adds its button
	 * to the existing listener and both buttons share one player and one selected state. When the
	 * view is rebuilt with a new speech button, the old listener has blinkPending cleared before
	 * stop(), so the old speech button does not blink, and a fresh listener replaces it.
	 */
	private View.OnClickListener createSoundClickListener(ImageButton soundButton, RealTrainingSpeechButton speechButton) {
		if (soundClickListener == null || soundClickListener.speechButton != speechButton) {
			if (soundClickListener != null) {
				soundClickListener.blinkPending = false;
				soundClickListener.stop();
			}
			soundClickListener = new SoundPlayerClickListener(getContext(), soundButton, speechButton);
		} else {
			soundClickListener.addSoundButton(soundButton);
		}
		return soundClickListener;
	}

	private View.OnClickListener createSpeechClickListener(RealTrainingSpeechButton speechButton) {
		return new View.OnClickListener() {  //미디어플레이어 켜져있으면 음성인식 버튼이 안눌리게 한다
			@Override
			public void onClick(View view) {
				// Clicks are ignored while the explanation clip plays, so the recorder never
				// starts over the audio.
				if (!soundClickListener.isOnPlaying()) {
					speechButton.clickEvent();
				}
			}
		};
	}


	// 음성인식, 상태가 바뀌가가는 종류들 8가지 
	private RealTrainingSpeechButton.StateChangeListener createSpeechStateListener() {
		// Only three state changes do anything: starting a recording asks for permission and then
		// starts recognition, stopping a recording stops recognition and hides the button, and the
		// ready-to-record state shows the button again.
		return new RealTrainingSpeechButton.StateChangeListener() {
			@Override
			public void onChangeStatePlay(int status) {

			}

			@Override
			public void onChangeStatePause() {

			}

			@Override
			public void onChangeStateStop() {

			}

			@Override
			public void onChangeStateStartRecord() {
				new RecordPermissionClickListener().requestRecordPermission();
			}

			@Override
			public void onChangeStateStopRecord(int status) {
				// isResultReceived is false because the user ended the recording before any result
				// arrived.
				stopAsr(false); //음성인식 멈춤
				btnTrainingPopupSpeech.setVisibility(View.GONE);
			}

			@Override
			public void onChangeStateReadyPlay(int status) {

			}

			@Override
			public void onChangeStateReadyRecord() {
				btnTrainingPopupSpeech.setVisibility(View.VISIBLE);
			}

			@Override
			public void onChangeStateRecording(int status) {

			}


		};
	}

	/**
	 * first_start is always true here; bindViews writes false back into the arguments after the
	 * first automatic playback.
	 */
	public static RealTrainingPopupContentFragment newInstance(ListenRecord listenRecord, String fileName, String dirPath) {
		RealTrainingPopupContentFragment fragment = new RealTrainingPopupContentFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("listen_record", listenRecord);
		bundle.putString("file_name", fileName); //들어온 파라미터 저장해서 보내기
		bundle.putString("dir_path", dirPath);
		bundle.putBoolean("first_start", true);
		fragment.setArguments(bundle);
		return fragment;
	}

	private View.OnClickListener createPrevClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Example: at sound 0 this gives -1, so the click does nothing, which matches the
				// hidden left arrow.
				int moveSoundNumber = listenRecord.getSoundNumber() - 1;

				if (moveSoundNumber >= 0 && popupShiftClickListener != null) {
					stopAsrWithoutTarget(false);
					stopPlayingSound();
					popupShiftClickListener.onPageShift(moveSoundNumber);
				}
			}
		};
	}

	private View.OnClickListener createNextClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Example: with 4 sounds and soundNumber 3 this gives 4, which is not below 4, so
				// nothing happens on the last page.
				int moveSoundNumber = listenRecord.getSoundNumber() + 1;
				if (listenRecord.getAllSoundSize() > moveSoundNumber && popupShiftClickListener != null) {
					// Recognition and playback are stopped before the shift so that nothing keeps
					// running for the page being left.
					stopAsrWithoutTarget(false);
					stopPlayingSound();
					popupShiftClickListener.onPageShift(moveSoundNumber);
				}
			}
		};
	}

	//다시하기 버튼
	private View.OnClickListener createTryAgainClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the layout is reset; the stored speech status and text stay as they were
				// until a new result is saved.
				showReadyState();
			}
		};
	}

	//팝업 닫기 버튼
	private View.OnClickListener createCloseClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is dismissed first, and the caller is then notified if it registered
				// a listener.
				dismiss();
				if (popupCloseClickListener != null) {
					popupCloseClickListener.onDismiss();
				}
			}
		};
	}

	//영어 숨기기 버튼
	private View.OnClickListener createHideSoundTextClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// INVISIBLE is used instead of GONE so that the caption keeps its space and the
				// layout does not shift.
				if (tvTrainingPopupSoundTxt.getVisibility() == View.VISIBLE) {
					tvTrainingPopupSoundTxt.setVisibility(View.INVISIBLE);
					tvTrainingPopupHideSoundTxt.setText("영어 보이기");
				} else {
					tvTrainingPopupSoundTxt.setVisibility(View.VISIBLE);
					tvTrainingPopupHideSoundTxt.setText("영어 숨기기");
				}
			}
		};
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The retained instance keeps its fields, including soundClickListener and isFirstStart,
		// across configuration changes, while onCreateView still runs again with new views.
		setRetainInstance(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			listenRecord = (ListenRecord) arguments.getSerializable("listen_record");
			fileName = arguments.getString("file_name", "");
			dirPath = arguments.getString("dir_path", "");
			isFirstStart = arguments.getBoolean("first_start");
		}

		int style = STYLE_NORMAL;
		int theme = R.style.FullScreenDialogStyle;
		// STYLE_NORMAL with FullScreenDialogStyle makes the dialog fill the screen.
		setStyle(style, theme);
	}
	// 뷰 생성


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// bindViews needs listenRecord from onCreate; if the arguments were missing it is null and
		// binding throws.
		View rootView = inflater.inflate(R.layout.fragment_real_training_popup_content, container, false);
		bindViews(rootView);

		return rootView;
	}

	/**
	 * Result codes: 1 correct, 2 wrong, 3 timeout, and 0 elsewhere means no result yet. Timeout
	 * wins over correctness, so (true, true) gives 3.
	 */
	private int resolveResultType(boolean isCorrect, boolean bTimeOut) {
		int soundResult;

		if (bTimeOut) {
			//시간초과
			soundResult = 3;
		} else {
			if (isCorrect) {
				//정답
				soundResult = 1;
			} else {
				//오답
				soundResult = 2;
			}
		}
		return soundResult;
	}

	/**
	 * Reports the sound number as well, so the activity can tell which page produced the result.
	 */
	private void notifyAsrResult(String speechText, int soundResult) {
		if (getActivity() instanceof AsrListener) {
			((AsrListener) getActivity()).notifyASRResultData(listenRecord.getSoundNumber(), soundResult, speechText);
		}
	}

	/**
	 * The result is saved before anything is drawn, so that the record and the screen agree. Code
	 * 0 falls back to the ready layout; any other code switches to the small play button, the
	 * result text and the try-again button.
	 */
	private void showResult(String speechText, int soundResult, boolean isCalledByAsr) {
		saveSpeechResult(speechText, soundResult);

		if (soundResult == 0) {
			showReadyState();
		} else {
			//음원 재생 버튼
			btnTrainingPopupPlaySound.setVisibility(View.VISIBLE);
			btnTrainingPopupPlaySoundBig.setVisibility(View.GONE);
			tvTrainingPopupPlaySoundExplain.setVisibility(View.GONE);

			//결과 표시
			if (soundResult == 1) {
				// A correct answer shows the target caption itself as the result text, with no
				// per-word coloring.
				ivTrainingPopupResultCorrectAnswer.setVisibility(View.VISIBLE);
				ivTrainingPopupResultWrongAnswer.setVisibility(View.GONE);
				tvTrainingPopupResultCorrectExplain.setVisibility(View.VISIBLE);
				tvTrainingPopupResultWrongExplain.setVisibility(View.GONE);

				tvTrainingPopupResult.setText(targetEnglishCaptionForSpeech);
			} else {
				ivTrainingPopupResultCorrectAnswer.setVisibility(View.GONE);
				ivTrainingPopupResultWrongAnswer.setVisibility(View.VISIBLE);
				tvTrainingPopupResultCorrectExplain.setVisibility(View.GONE);
				tvTrainingPopupResultWrongExplain.setVisibility(View.VISIBLE);

				// A timeout colors the whole recognized text in the wrong-answer color without
				// comparing it to the target; a plain wrong answer gets the per-word comparison.
				if (soundResult == 3) {
					SpannableString spannableString;
					spannableString = new SpannableString(speechText);
					spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.real_training_popup_result_wrong)), 0, speechText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tvTrainingPopupResult.setText(spannableString);
				} else {
					tvTrainingPopupResult.setText(buildHighlightedText(speechText, targetEnglishCaptionForSpeech));
				}
			}

			// The caption and translation are hidden, so the result text takes their place.
			tvTrainingPopupSoundTxt.setVisibility(View.GONE);
			tvTrainingPopupSoundTxtTranslate.setVisibility(View.GONE);
			tvTrainingPopupResult.setVisibility(View.VISIBLE);

			//음성인식 버튼
			btnTrainingPopupSpeech.changeStateReadyPlay();
			// The speech button is hidden and put in its ready-to-play state, so recording needs
			// the try-again button first.
			btnTrainingPopupSpeech.setVisibility(View.GONE);
			tvTrainingPopupSpeechExplain.setVisibility(View.GONE);
			clBtnTrainingPopupTryAgain.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Used when leaving the page or destroying it, where no result should come back to this
	 * fragment.
	 */
	private void stopAsrWithoutTarget(boolean isResultReceived) {
		if (getActivity() instanceof AsrListener) {
			((AsrListener) getActivity()).stopASR(null, isResultReceived);
		}
	}

	private ArrayList<String> tokenizeWords(String text) {
		ArrayList<String> words = new ArrayList<>();
		if (text == null) return words;

		// Spaces are returned as tokens and then trimmed to empty and dropped, so repeated spaces
		// collapse. Example: "a  b" gives a, space, space, b and ends as [a, b]. Only spaces split
		// words, not tabs or newlines.
		StringTokenizer st = new StringTokenizer(text, " ", true);
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			if (!token.equals("")) {
				words.add(token);
			}
		}
		return words;
	}

	/**
	 * Rebuilds the target sentence word by word with a trailing space after each word; matched
	 * words get one color, and unmatched words get another color plus a strikethrough.
	 */
	private SpannableStringBuilder buildHighlightedText(String speech, String target) {
		ArrayList<String> speechWords = tokenizeWords(speech);
		ArrayList<String> targetWords = tokenizeWords(target);

		SpannableStringBuilder builder = new SpannableStringBuilder();

		int currentSpeechIndex = 0;
		for (int i = 0; i < targetWords.size(); i++) {
			String targetWord = targetWords.get(i);
			boolean isCorrect = false;

			// When no match is found, currentSpeechIndex stays where it was, so a skipped target
			// word does not use up any speech words.
			for (int j = currentSpeechIndex; j < speechWords.size(); j++) {
				String speechWord = speechWords.get(j);

				// Characters outside the kept class of Hangul, Latin letters, digits and
				// whitespace are removed, so punctuation does not block a match; the comparison
				// also ignores case.
				String cleanTarget = targetWord.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]", "");
				String cleanSpeech = speechWord.replaceAll("[^가-힣xfe0-9a-zA-Z\\s]", "");

				if (cleanTarget.equalsIgnoreCase(cleanSpeech)) {
					isCorrect = true;
					currentSpeechIndex = j + 1;
					break;
				}
			}

			SpannableString wordSpan = new SpannableString(targetWord);
			// The original targetWord, with its punctuation, is what gets displayed.
			if (isCorrect) {
				int color = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.real_training_popup_result_wrong);
				wordSpan.setSpan(new ForegroundColorSpan(color), 0, targetWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				int color = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.real_training_popup_result_exactly_wrong);
				wordSpan.setSpan(new ForegroundColorSpan(color), 0, targetWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				wordSpan.setSpan(new StrikethroughSpan(), 0, targetWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			builder.append(wordSpan);
			builder.append(" ");
		}

		return builder;
	}

	/**
	 * Runs on every onCreateView, so the listeners and the displayed state are rebuilt from the
	 * ListenRecord each time the view is created.
	 */
	private void bindViews(View rootView) {
		flBtnTrainingPopupClose = (ViewGroup) rootView.findViewById(R.id.fl_btn_training_popup_close);
		clTrainingPopupSpeechArea = (ViewGroup) rootView.findViewById(R.id.cl_training_popup_speech_area);
		btnTrainingPopupPlaySound = (ImageButton) rootView.findViewById(R.id.btn_training_popup_play_sound);
		btnTrainingPopupPlaySoundBig = (ImageButton) rootView.findViewById(R.id.btn_training_popup_play_sound_big);
		tvTrainingPopupPlaySoundExplain = (TextView) rootView.findViewById(R.id.tv_training_popup_play_sound_explain);

		tvTrainingPopupSoundTxt = (TextView) rootView.findViewById(R.id.tv_training_popup_sound_txt);
		tvTrainingPopupSoundTxtTranslate = (TextView) rootView.findViewById(R.id.tv_training_popup_sound_txt_translate);
		flBtnTrainingPopupHideSoundTxt = (ViewGroup) rootView.findViewById(R.id.fl_btn_training_popup_hide_sound_txt);

		ivTrainingPopupResultCorrectAnswer = (ImageView) rootView.findViewById(R.id.iv_training_popup_result_correct_answer);
		ivTrainingPopupResultWrongAnswer = (ImageView) rootView.findViewById(R.id.iv_training_popup_result_wrong_answer);
		tvTrainingPopupResultCorrectExplain = (TextView) rootView.findViewById(R.id.tv_training_popup_result_correct_explain);
		tvTrainingPopupResultWrongExplain = (TextView) rootView.findViewById(R.id.tv_training_popup_result_wrong_explain);
		tvTrainingPopupResult = (TextView) rootView.findViewById(R.id.tv_training_popup_result);
		tvTrainingPopupHideSoundTxt = (TextView) rootView.findViewById(R.id.tv_training_popup_hide_sound_txt);

		btnTrainingPopupSpeech = (RealTrainingSpeechButton) rootView.findViewById(R.id.btn_training_popup_speech);
		tvTrainingPopupSpeechExplain = (TextView) rootView.findViewById(R.id.tv_training_popup_speech_explain);
		clBtnTrainingPopupTryAgain = (ViewGroup) rootView.findViewById(R.id.cl_btn_training_popup_try_again);
		clBtnTrainingPopupShiftLeft = (ViewGroup) rootView.findViewById(R.id.cl_btn_training_popup_shift_left);
		clBtnTrainingPopupShiftRight = (ViewGroup) rootView.findViewById(R.id.cl_btn_training_popup_shift_right);


		//click Listener 설정
		flBtnTrainingPopupClose.setOnClickListener(createCloseClickListener());
		// Both play buttons go through createSoundClickListener with the same speech button, so
		// they end up with one shared listener instance.
		btnTrainingPopupPlaySound.setOnClickListener(createSoundClickListener(btnTrainingPopupPlaySound, btnTrainingPopupSpeech));
		btnTrainingPopupPlaySoundBig.setOnClickListener(createSoundClickListener(btnTrainingPopupPlaySoundBig, btnTrainingPopupSpeech));
		flBtnTrainingPopupHideSoundTxt.setOnClickListener(createHideSoundTextClickListener());
		btnTrainingPopupSpeech.setStateChanageListener(createSpeechStateListener());
		btnTrainingPopupSpeech.setOnClickListener(createSpeechClickListener(btnTrainingPopupSpeech));

		clBtnTrainingPopupTryAgain.setOnClickListener(createTryAgainClickListener());
		clBtnTrainingPopupShiftLeft.setOnClickListener(createPrevClickListener());
		clBtnTrainingPopupShiftRight.setOnClickListener(createNextClickListener());

		/////////////////   Binding   /////////////////
		targetEnglishCaptionForSpeech = listenRecord.getCurrentSoundData().getExplainEnglishText();
		// Any clip still playing is stopped before the state is chosen.
		soundClickListener.stop();
		if (listenRecord.getCurrentSoundData().getSpeechStatus() == 0) {
			showReadyState();

			// Automatic playback happens only on the page the record was opened with, and only
			// once, because isFirstStart is cleared and written back into the arguments.
			if (listenRecord.getSoundNumber() == listenRecord.getOriginalSoundNumber() && isFirstStart) {
				soundClickListener.firstStart();
				isFirstStart = false;

				Bundle bundle = this.getArguments();
				bundle.putBoolean("first_start", isFirstStart);
				this.setArguments(bundle);
			}
		} else {
			ListenRecord.SoundData soundData = listenRecord.getCurrentSoundData();
			// A page that already has a result is redrawn from the stored text and status, without
			// notifying the activity again.
			showResult(soundData.getSpeechText(), soundData.getSpeechStatus(), false);
		}

		//화살표 처리
		if (listenRecord.getSoundNumber() <= 0) {
			clBtnTrainingPopupShiftLeft.setVisibility(View.INVISIBLE);
		} else {
			clBtnTrainingPopupShiftLeft.setVisibility(View.VISIBLE);
		}
		clBtnTrainingPopupShiftRight.setVisibility(View.VISIBLE);
		// Example: with 5 sounds, soundNumber 4 meets 4 >= 4, so the right arrow is hidden.
		if (listenRecord.getSoundNumber() >= listenRecord.getAllSoundSize() - 1) {
			clBtnTrainingPopupShiftRight.setVisibility(View.INVISIBLE);
		} else {
			clBtnTrainingPopupShiftRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stops recognition with no target, then releases the player, so neither keeps running after
	 * the dialog is gone.
	 */
	@Override
	public void onDestroy() {                 //음성인식, 미디어 실행 멈추기
		super.onDestroy();
		stopAsrWithoutTarget(false);
		stopPlayingSound();
	}

	/**
	 * The order matters: showResult saves the result into the ListenRecord before the activity is
	 * notified.
	 */
	public void shootAnswer(String speechText, boolean isCorrect, boolean isCalledByAsr, boolean bTimeOut) {
		int soundResult = resolveResultType(isCorrect, bTimeOut);
		showResult(speechText, soundResult, isCalledByAsr);
		notifyAsrResult(speechText, soundResult);
	}

	/**
	 * Starts playback only when soundNumberAll is this page's sound number and that sound has no
	 * result yet; otherwise the call is ignored.
	 */
	public void startCurrentSound(int soundNumberAll) {
		if (soundClickListener != null && listenRecord.getSoundNumber() == soundNumberAll
				&& listenRecord.getCurrentSoundData().getSpeechStatus() == 0) {
			soundClickListener.start();
		}
	}

	public void stopPlayingSound() {
		if (soundClickListener != null) {
			soundClickListener.stop();
		}
	}

	/**
	 * Only true has an effect, switching the speech button to its stop state; false leaves the
	 * button unchanged.
	 */
	public void switchAsrButton(boolean isActive) {
		if (isActive) {
			btnTrainingPopupSpeech.changeStateStopSpeech();
		}
	}
}
