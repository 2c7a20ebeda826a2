/*
 * Shows one sentence of a ListenRecord: its English and Korean text, a sound button, a record
 * button and a player for the user's own recording. newInstance puts the record in the arguments,
 * onCreate reads it back, and onCreateView calls setupViews. setupViews builds the recording file
 * path from lecture ids and the sentence number, creates the RecordDialog and wires the buttons.
 * RecordDialog calls onRecordDialogDismiss afterwards to refresh the player and notify the
 * activity, setSpeechResult writes recognition results into the shared SoundData list and redraws
 * the icon, and stopPlay halts the inner SoundPlayer.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.RealLectureActivity;
import kr.co.pelvatix.mobile.util.AppUtils;
import kr.co.pelvatix.mobile.util.Logger;

public class ListenRecordFragment  extends Fragment implements Serializable, RecordDialog.RecordDismissListener, PlayStoppable {

    private final String TAG = ListenRecordFragment.class.getSimpleName();

    private final String RECORD_FILE_SUFFIX = ".3gp";

    private ListenRecord listenRecord;

    private ImageButton btnSound;
    private TextView soundTxt;
    private TextView soundTranslate;
    private View btnRecord;
    private PlayButton btnPlayRecorded;
    private RecordDialog recordDialog;
    private ViewGroup listenRecordNeverTried;
    private ViewGroup listenRecordTried;

    /**
     * Path of this sentence's recording. The same string goes to RecordDialog, PlayButton and the
     * training popup, so all of them address one file.
     */
    private String fileName;
    private String dirPath;

    private PlayTimeFormatter playTime;

    private SoundPlayer soundClickListener;

    /**
     * The key "listen_record" must match the one onCreate reads back.
     */
    public static ListenRecordFragment newInstance(ListenRecord listenRecord) {
        ListenRecordFragment fragment = new ListenRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable("listen_record", listenRecord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments listenRecord stays null, and setupViews then throws on its first use
        // of it.
        if (args != null) {
            this.listenRecord = (ListenRecord) args.getSerializable("listen_record");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listen_record, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // recordDialog is created in setupViews, so this relies on onCreateView having run.
        // Dismissing here closes the dialog whenever the fragment stops being in the foreground.
        if ( recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
    }

    private void setupViews(View view) {
        int oSeq = listenRecord.getLectureInfo().getoSeq();
        int mSeq = listenRecord.getLectureInfo().getmSeq();
        int prdSeq = listenRecord.getLectureInfo().getPrdSeq();
        int lastSoundNo = listenRecord.getCurrentSoundData().getNo();
        dirPath = getContext().getExternalFilesDir("record_file").getAbsolutePath();
        Logger.debug(TAG, ">>>>> " + dirPath);
        // Example: oSeq 3, mSeq 7, prdSeq 12 and a sentence with no 4 give dirPath +
        // "/3_7_12_4.3gp". Because the name uses SoundData.no, each sentence of a lecture keeps
        // its own file, and re-recording overwrites it.
        fileName = dirPath + "/" + oSeq + "_" + mSeq + "_" + prdSeq + "_" + lastSoundNo + RECORD_FILE_SUFFIX;
        playTime = new PlayTimeFormatter();
        // Makes sure the directory exists before the dialog or player touch fileName.
        createRecordDirectory();
        btnSound = (ImageButton) view.findViewById(R.id.btn_sound);
        soundTxt = (TextView) view.findViewById(R.id.sound_txt);
        soundTranslate = (TextView) view.findViewById(R.id.sound_txt_translate);
        btnRecord = view.findViewById(R.id.btn_record);
        btnPlayRecorded = (PlayButton) view.findViewById(R.id.play_recorded);
        listenRecordNeverTried =  (ViewGroup) view.findViewById(R.id.listen_record_never_tried);
        listenRecordTried =  (ViewGroup) view.findViewById(R.id.listen_record_tried);
        // setupTypefaces uses soundTxt and soundTranslate, so it must run after they are looked up
        // above.
        setupTypefaces(view);
        soundTxt.setText(listenRecord.getCurrentSoundData().getExplainEnglishText());
        soundTranslate.setText(listenRecord.getCurrentSoundData().getExplainKoreanText());
        recordDialog = new RecordDialog(getContext(), fileName, dirPath, this);
        // Points the player at the recording path. It is called again after the dialog closes so
        // that it picks up a file just recorded.
        btnPlayRecorded.playRecordedSetting(fileName);

        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("ListenRecordFragment, setViewAndListener, onClick, btnRecord~~~");
                recordDialog.show();
            }
        });

        // The SoundPlayer constructor casts the context to AllPlayerControl, so the host activity
        // must implement it or this line throws ClassCastException. soundClickListener is not
        // attached to btnSound; it is kept so stopPlay can stop it.
        soundClickListener = new SoundPlayer(getContext(), listenRecord.getCurrentSoundData().getExplainMp3Url(), btnSound);
        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("ListenRecordFragment, setViewAndListener, onClick, btnSound~~~");
                // Tapping the sound button opens the training popup with the record and this
                // sentence's file path.
                RealTrainingPopupFragment.newInstance(listenRecord, fileName, dirPath)
                        .show(getChildFragmentManager(), "real_training_popup_fragment");
            }
        });
        // Passing originalSoundNumber makes the soundNumber check in updateSpeechIcon match, so
        // the first drawing always reflects the stored status.
        updateSpeechIcon(listenRecord.getCurrentSoundData().getSpeechStatus(), listenRecord.getOriginalSoundNumber());
    }

    private void setupTypefaces(View v) {
        final TextView btnRecordTxt = (TextView) v.findViewById(R.id.btn_record_txt);
        btnRecordTxt.setTypeface(AppUtils.m_regular);
        btnRecordTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        soundTxt.setTypeface(AppUtils.m_medium, Typeface.BOLD);
        soundTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

        soundTranslate.setTypeface(AppUtils.m_regular);
        soundTranslate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }


    private void createRecordDirectory() {
        File dirFile = new File(dirPath);
        if(!dirFile.exists())  {
            dirFile.mkdir();
        }
    }

    /**
     * Writes into the SoundData at that list position. The list is shared with other ListenRecord
     * copies, so they all see the new result, and an out-of-range index throws.
     */
    private void updateSpeechResult(int soundNumber, int status, String speechString) {
        listenRecord.getSoundData(soundNumber).setSpeechStatus(status);
        listenRecord.getSoundData(soundNumber).setSpeechText(speechString);
    }

    private void updateSpeechIcon(int status, int soundNumber) {
        // 화면에 표시된 리스닝의 음성인식 아이콘을 업데이트
        if (soundNumber == listenRecord.getOriginalSoundNumber()) {
            listenRecordNeverTried.setVisibility(View.GONE); // 리스닝 1문장 연습시작하기 & 실전훈련하기
            listenRecordTried.setVisibility(View.VISIBLE); // 실전훈련 하기(to activity) & 듣기 or 중단(음성인식 결과 icon)
            // Only this branch swaps the groups back, so a fresh sentence shows the start panel
            // and the sound-off icon.
            if (status == ListenRecord.SoundData.SPEECH_NEVER_TRIED) {
                com.squareup.picasso.Picasso.with(getContext())
                        .load(R.drawable.icon_sound_off)
                        .into(btnSound);
                listenRecordNeverTried.setVisibility(View.VISIBLE);
                listenRecordTried.setVisibility(View.GONE);
            } else if (status == ListenRecord.SoundData.SPEECH_CORRECT) {
                com.squareup.picasso.Picasso.with(getContext())
                        .load(R.drawable.icon_face_correct)
                        .into(btnSound);
            } else {
                // Covers SPEECH_WRONG, SPEECH_ERROR and any unexpected value.
                com.squareup.picasso.Picasso.with(getContext())
                        .load(R.drawable.icon_face_wrong)
                        .into(btnSound);
            }
        }
    }

    @Override
    public void onRecordDialogDismiss() {
        btnPlayRecorded.playRecordedSetting(fileName);
        // The activity callback runs only when the host is a RealLectureActivity. Other hosts get
        // just the player refresh above.
        if (getActivity() != null && getActivity() instanceof RealLectureActivity) {
            ((RealLectureActivity) getActivity()).afterDismissRecordDialog();
        }
    }

    /**
     * Stores first, then redraws. Example: in a fragment created at original index 2,
     * setSpeechResult(2, SPEECH_CORRECT, text) saves the result and shows the correct face, while
     * setSpeechResult(3, ...) saves into entry 3 and leaves the icon alone.
     */
    public void setSpeechResult(int soundNumber, int status, String speechText) {
        updateSpeechResult(soundNumber, status, speechText);
        updateSpeechIcon(status, soundNumber);
    }

    @Override
    public void stopPlay() {
        // soundClickListener is only set in setupViews, so a call before the view exists does
        // nothing.
        if (soundClickListener != null) {
            soundClickListener.stop();
        }
    }

    /**
     * Streams the sentence's MP3 URL through a MediaPlayer. isPlaying toggles between start and
     * stop on each click.
     */
    private class SoundPlayer implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

        private Context context;
        private MediaPlayer mediaPlayer;
        private ImageButton soundButton;
        private String soundUrl;
        private boolean isPlaying;
        private AllPlayerControl listener;

        public SoundPlayer(Context context, String soundUrl, ImageButton soundButton) {
            this.context = context;
            this.soundUrl = soundUrl;
            this.soundButton = soundButton;
            this.listener = (AllPlayerControl) context;
            isPlaying = false;
        }

        @Override
        public void onClick(View v) {
            // Alternates between start and stop on each click.
            if (!isPlaying) {
                isPlaying = true;
                start();
            } else {
                isPlaying = false;
                stop();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            stop();
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback begins only once prepareAsync finishes, so start returns before any sound
            // plays.
            mp.start();
        }

        public void setDefaultImage() {

        }

        public void setPlayImage() {

        }

        public void start() {
            // Asks the host to stop or pause other players first, so only one source plays at a
            // time.
            listener.allStopOrPause();
            setPlayImage();

            try {
                // A new MediaPlayer is made on every start. On IOException from setDataSource the
                // trace is only printed.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setDataSource(soundUrl);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
            isPlaying = true;
        }

        public void stop() {
            setDefaultImage();
            // Stop, reset and release free the player, and nulling it makes a second stop skip
            // these calls.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isPlaying = false;
        }
    }
}
