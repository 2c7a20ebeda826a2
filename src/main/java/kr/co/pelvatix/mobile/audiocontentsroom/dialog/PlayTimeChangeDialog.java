/*
 * A full-screen, title-less dialog that offers two choices. Tapping either option calls
 * setPosition, which marks that option selected and bold. The caller reads the choice back with
 * getPosition, which stays -1 until an option is picked or setPosition is called. The confirm and
 * cancel buttons start hidden and appear only after setPositive or setNegative receives non-blank
 * text. setPlayEndTimeDesc fills the description with a formatted clock time and bolds a fixed
 * phrase inside it. The dialog handles its own clicks, and with the default listener only the two
 * buttons dismiss it.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.util.DateUtil;

public class PlayTimeChangeDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Kept so setPlayEndTimeDesc can load string resources after construction.
     */
    private Context context = null;

    private TextView descText, firstOption, secondOption;

    private TextView confirmButton = null;
    private TextView cancelButton = null;

    /**
     * Index of the chosen option: 0 for the first, 1 for the second, and -1 while nothing is
     * chosen.
     */
    private int position = -1;

    public PlayTimeChangeDialog(Context context) {
        super(context);

        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.play_time_change_dialog);

        // Setting both width and height to match the parent makes the window cover the screen, so
        // the background drawable fills the whole display.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        Window window = getWindow();
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(R.drawable.color_black_alpha70);

        // The root layout sends its clicks to onClick, which matches no option or button and
        // returns, so a tap on the backdrop neither selects nor dismisses.
        findViewById(R.id.total_layout).setOnClickListener(this);

        descText = (TextView) findViewById(R.id.desc);
        firstOption = (TextView) findViewById(R.id.menu01);
        secondOption = (TextView) findViewById(R.id.menu02);

        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);

        confirmButton = (TextView) findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setVisibility(View.GONE);

        cancelButton = (TextView) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(View.GONE);
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onClick(View view) {
        // Button taps arrive here only while the buttons still use this dialog as their listener.
        // Passing a non-null listener to setPositive or setNegative replaces it, and dismissal
        // then becomes that listener's job.
        if (view == confirmButton || view == cancelButton) {
            dismiss();
        } else {
            int position = -1;
            if (view == firstOption) {
                position = 0;
            } else if (view == secondOption) {
                position = 1;
            } else return;

            setPosition(position);
        }
    }

    public void setCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        setOnCancelListener(onCancelListener);
    }

    public void setNegative(String text, View.OnClickListener onClickListener) {
        // Null, empty or whitespace-only text hides the cancel button and returns without touching
        // its listener.
        if (text == null || text.trim().length() == 0) {
            cancelButton.setVisibility(View.GONE);
            return;
        }

        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
        if (onClickListener == null) {
            cancelButton.setOnClickListener(this);
        } else {
            cancelButton.setOnClickListener(onClickListener);
        }
    }

    public void setPlayEndTimeDesc(long endTimeMillis) {
        if (descText != null) {
            // The end time is rendered with the pattern "a h:mm" (an AM/PM marker, then hour and
            // minutes) and inserted into the format resource.
            String predictedTimeString = DateUtil.getDate(endTimeMillis, "a h:mm");

            String start = String.format(context.getString(R.string.audio_contents_room_activity_string20), predictedTimeString);
            String end = context.getString(R.string.audio_contents_room_activity_string17_01);

            // The bold phrase is located by a text search, so the formatted sentence must contain
            // the second resource string for the span bounds to be valid.
            int startIndex = start.indexOf(end);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(start);

            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the bold style from spreading to text inserted at
            // either edge of the span.
            spannableStringBuilder.setSpan(styleSpan, startIndex, startIndex + end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            descText.setText(spannableStringBuilder);
        }
    }

    /**
     * Both options are cleared first, so at most one is highlighted afterwards. A value other than
     * 0 or 1 is still stored but leaves both unhighlighted. Example: setPosition(1) makes the
     * second option selected and bold, sets the first to normal, and getPosition then returns 1.
     */
    public void setPosition(int position) {
        firstOption.setSelected(false);
        firstOption.setTypeface(null, Typeface.NORMAL);
        secondOption.setSelected(false);
        secondOption.setTypeface(null, Typeface.NORMAL);
        this.position = position;

        if (position == 0) {
            firstOption.setSelected(true);
            firstOption.setTypeface(null, Typeface.BOLD);
        } else if (position == 1) {
            secondOption.setSelected(true);
            secondOption.setTypeface(null, Typeface.BOLD);
        }
    }

    public void setPositive(String text, View.OnClickListener onClickListener) {
        // Blank or null text hides the confirm button and returns before any listener change.
        if (text == null || text.trim().length() == 0) {
            confirmButton.setVisibility(View.GONE);
            return;
        }
        confirmButton.setText(text);
        confirmButton.setVisibility(View.VISIBLE);
        if (onClickListener == null) {
            confirmButton.setOnClickListener(this);
        } else {
            confirmButton.setOnClickListener(onClickListener);
        }
    }
}
