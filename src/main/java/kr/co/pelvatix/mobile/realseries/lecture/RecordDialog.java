/*
 * Shows a dialog at the bottom of the screen that drives a RecordButton and mirrors its recording
 * and playback states in two time labels and in which controls are visible. The button reports
 * each state change back through the StateListener callbacks, and the dialog only restyles its own
 * views in response. On each start the dialog reads a recorded length stored under prefKey,
 * opening in the ready-to-play state if it is above zero and in the ready-to-record state
 * otherwise. Dismissing stops the button and then notifies the optional RecordDismissListener.
 */
package kr.co.pelvatix.mobile.realseries.lecture;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.prefs.AppPreferences;
import kr.co.pelvatix.mobile.util.AppUtils;

public class RecordDialog extends Dialog implements RecordButton.StateListener {
    private final String tag = RecordDialog.class.getSimpleName();
    /**
     * Preferences key holding the recorded length in seconds; it is also handed to the
     * RecordButton together with fileName.
     */
    private String prefKey;
    private String fileName;
    /**
     * Shown in descText while waiting to record; stopRecordText replaces it once recording starts.
     */
    private final String readyRecordText = "\ub20c\ub7ec\uc11c \ub179\uc74c\ud558\uae30";
    private final String stopRecordText = "\ud130\uce58\ud558\uc5ec \uc644\ub8cc\ud558\uae30";
    private TextView timeText;
    private TextView maxTimeText;
    private ImageButton closeButton;
    private RecordButton recordButton;
    private Button reRecordButton;
    private Button playRecButton;
    private TextView descText;

    /**
     * Length read from preferences in setupControls; zero or a missing key means nothing has been
     * recorded yet.
     */
    private int savedSecond = 0;
    private PlayTimeFormatter timeFormatter;
    private RecordDismissListener dismissListener;

    public RecordDialog(Context context, String prefKey, String fileName, RecordDismissListener dismissListener) {
        super(context);
        // The window is styled and requestWindowFeature is called before setContentView, since
        // Android rejects feature requests once content has been set.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_record);
        this.prefKey = prefKey;
        this.fileName = fileName;
        this.dismissListener = dismissListener;
    }

    /**
     * Runs from onStart, so the views are looked up again on each start; the state callbacks and
     * dismiss use these fields and must not run before it.
     */
    private void initViews() {
        timeFormatter = new PlayTimeFormatter();
        timeText = findViewById(R.id.time);
        maxTimeText = findViewById(R.id.max_time);
        closeButton = findViewById(R.id.record_close);
        recordButton = findViewById(R.id.btn_record);
        reRecordButton = findViewById(R.id.re_record);
        playRecButton = findViewById(R.id.play_rec);
        descText = findViewById(R.id.record_desc);
        recordButton.setFileName(prefKey, fileName);
        applyTypeface();
    }

    /**
     * Passes a null body, so descText keeps its last text and only its visibility changes.
     */
    private void showPlaybackState(int reRecordButtonVisibility, int playRecButtonVisibility,
                                   int descTextVisibility) {
        updateControls(reRecordButtonVisibility, playRecButtonVisibility, descTextVisibility, null);
    }

    /**
     * The three visibilities apply in order to the re-record button, the play button and descText;
     * a null descTextBody leaves the text unchanged.
     */
    private void updateControls(int visibility1,
                                int visibility2,
                                int visibility3,
                                String descTextBody) {
        reRecordButton.setVisibility(visibility1);
        playRecButton.setVisibility(visibility2);
        descText.setVisibility(visibility3);
        if (descTextBody != null) {
            descText.setText(descTextBody);
        }
    }

    private void applyTypeface() {
        timeText.setTypeface(AppUtils.m_regular);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        maxTimeText.setTypeface(AppUtils.m_regular);
        maxTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        reRecordButton.setTypeface(AppUtils.m_regular);
        reRecordButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        playRecButton.setTypeface(AppUtils.m_regular);
        playRecButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        descText.setTypeface(AppUtils.m_regular);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    /**
     * Must follow initViews. The dialog registers itself for the button's state changes, and the
     * play and re-record listeners act on that same button.
     */
    private void setupControls() {
        recordButton.setStateChanageListener(this);
        closeButton.setOnClickListener(new CloseClickListener(this));
        playRecButton.setOnClickListener(new PlayClickListener(recordButton));
        reRecordButton.setOnClickListener(new ReRecordClickListener(recordButton));

        // For example, a stored 12 opens the ready-to-play layout with 12 seconds as the maximum
        // and gives the button 12 as its last second; a missing key yields 0 and the
        // ready-to-record state.
        savedSecond = AppPreferences.getPrefInt(getContext(), prefKey, 0);
        if (savedSecond > 0) {
            // Called on the dialog itself to lay out its own views; the next call moves the button
            // into the matching state.
            onChangeStateReadyPlay(savedSecond);
            recordButton.onChangeStateReadyPlay();
            recordButton.setLastSecond(savedSecond);
            maxTimeText.setText(timeFormatter.recordTimeText(savedSecond));
        } else {
            recordButton.onChangeStateReadyRecord();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The button is stopped after the window goes away and before the listener is told, so the
        // listener runs after recordButton.stop has returned.
        recordButton.stop();
        if (dismissListener != null) {
            dismissListener.onRecordDialogDismiss();
        }
    }

    @Override
    public void onChangeStatePause() {
        showPlaybackState(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    public void onChangeStatePlay(int playedSecond) {
        showPlaybackState(View.VISIBLE, View.VISIBLE, View.GONE);
        timeText.setText(timeFormatter.playTimeText(playedSecond));
    }

    /**
     * Also used by setupControls for a stored recording: shows the recorded length as the maximum
     * and resets the elapsed label.
     */
    @Override
    public void onChangeStateReadyPlay(int recordedSecond) {
        showPlaybackState(View.VISIBLE, View.VISIBLE, View.GONE);
        maxTimeText.setVisibility(View.VISIBLE);
        maxTimeText.setText(timeFormatter.recordTimeText(recordedSecond));
        timeText.setText(timeFormatter.readyPlayDefaultTimeText());
    }

    @Override
    public void onChangeStateReadyRecord() {
        // Hides both playback buttons and the maximum label, and shows descText with the ready
        // prompt.
        updateControls(View.GONE, View.GONE, View.VISIBLE, readyRecordText);
        timeText.setText(timeFormatter.defaultPlayTimeText());
        timeText.setTextColor(ContextCompat.getColor(getContext(), R.color.record_ready_time));
        maxTimeText.setVisibility(View.GONE);
    }

    @Override
    public void onChangeStateRecording(int recordingSecond) {
        // Only the elapsed text changes; visibility and colour stay as the previous state set
        // them.
        timeText.setText(timeFormatter.recordTimeText(recordingSecond));
    }

    @Override
    public void onChangeStateStartRecord() {
        // Keeps descText visible but swaps in stopRecordText and switches timeText to the
        // recording colour.
        updateControls(View.GONE, View.GONE, View.VISIBLE, stopRecordText);
        timeText.setTextColor(ContextCompat.getColor(getContext(), R.color.record_time));
    }

    @Override
    public void onChangeStateStop() {
        showPlaybackState(View.VISIBLE, View.VISIBLE, View.GONE);
        timeText.setText(timeFormatter.playTimeText(0));
    }

    @Override
    public void onChangeStateStopRecord(int recordedSecond) {
        // Same layout as onChangeStateReadyPlay, entered when a recording has just ended, with its
        // length in recordedSecond.
        showPlaybackState(View.VISIBLE, View.VISIBLE, View.GONE);
        maxTimeText.setVisibility(View.VISIBLE);
        maxTimeText.setText(timeFormatter.recordTimeText(recordedSecond));
        timeText.setText(timeFormatter.readyPlayDefaultTimeText());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Views and listeners are set up here rather than in the constructor, so each start
        // rebinds them and reloads the stored length.
        initViews();
        setupControls();
    }

    private class ReRecordClickListener implements View.OnClickListener {
        private RecordButton recordButton;

        public ReRecordClickListener(RecordButton recordButton) {
            this.recordButton = recordButton;
        }

        @Override
        public void onClick(View v) {
            // Asks the button to return to the ready-to-record state instead of changing the
            // dialog's views directly.
            recordButton.onChangeStateReadyRecord();
        }
    }

    private class PlayClickListener implements View.OnClickListener {
        private RecordButton recordButton;

        public PlayClickListener(RecordButton recordButton) {
            this.recordButton = recordButton;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while the button reports that it cannot play.
            if (recordButton.isPlayable()) {
                recordButton.onChangeStatePlay();
            }
        }
    }

    private class CloseClickListener implements View.OnClickListener {
        private Dialog dialog;

        public CloseClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Goes through the overridden dismiss, so the button is stopped and the dismiss
            // listener notified.
            dialog.dismiss();
        }
    }

    /**
     * Called after the dialog is dismissed and its button stopped; the dialog accepts a null
     * listener.
     */
    public interface RecordDismissListener {
        void onRecordDialogDismiss();
    }
}
