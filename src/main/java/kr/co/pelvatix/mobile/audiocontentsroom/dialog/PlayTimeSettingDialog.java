/*
 * A full-screen, title-less dialog that lists four duration choices, labelled from one format
 * resource with 10, 20, 30 and 60. Tapping an option calls setPosition, which highlights that
 * option alone and records its index. The caller reads the index back through getPosition, which
 * is -1 until a choice is made. The confirm and cancel buttons stay hidden until setPositive or
 * setNegative receives non-blank text, and with the default listener they only dismiss. The
 * description text is built once in the constructor, with one phrase set in bold.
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

public class PlayTimeSettingDialog extends Dialog implements android.view.View.OnClickListener {

    private TextView firstOption, secondOption, thirdOption, fourthOption;

    private TextView confirmButton = null;
    private TextView cancelButton = null;

    /**
     * Selected index from 0 to 3 in option order, or -1 when none is chosen. For example, index 2
     * is the option labelled with 30.
     */
    private int position = -1;

    public PlayTimeSettingDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.play_time_setting_dialog);

        // Matching the parent in width and height lets the window span the whole screen behind the
        // background drawable.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        Window window = getWindow();
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(R.drawable.color_black_alpha70);

        // Taps on the backdrop reach onClick, match no option or button, and return without
        // effect.
        findViewById(R.id.total_layout).setOnClickListener(this);

        TextView desc = (TextView) findViewById(R.id.desc);

        String start = context.getString(R.string.audio_contents_room_activity_string17);
        String end = context.getString(R.string.audio_contents_room_activity_string17_01);

        // The bold phrase is found by searching the full description, so the first resource string
        // must contain the second for the span range to be valid.
        int startIndex = start.indexOf(end);

        SpannableStringBuilder spannableStringBuilder
                = new SpannableStringBuilder(start);

        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the bold style from extending to characters added at the
        // edges of the span.
        spannableStringBuilder.setSpan(styleSpan, startIndex, startIndex + end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        desc.setText(spannableStringBuilder);

        firstOption = (TextView) findViewById(R.id.menu01);
        // All four labels come from the same format resource; the number passed in is the only
        // difference between them.
        firstOption.setText(String.format(context.getString(R.string.audio_contents_room_activity_string08), String.valueOf(10)));
        secondOption = (TextView) findViewById(R.id.menu02);
        secondOption.setText(String.format(context.getString(R.string.audio_contents_room_activity_string08), String.valueOf(20)));
        thirdOption = (TextView) findViewById(R.id.menu03);
        thirdOption.setText(String.format(context.getString(R.string.audio_contents_room_activity_string08), String.valueOf(30)));
        fourthOption = (TextView) findViewById(R.id.menu04);
        fourthOption.setText(String.format(context.getString(R.string.audio_contents_room_activity_string08), String.valueOf(60)));

        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
        thirdOption.setOnClickListener(this);
        fourthOption.setOnClickListener(this);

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
        // Button taps come here only under the default listener. A custom listener passed to
        // setPositive or setNegative replaces this one and must dismiss the dialog itself if that
        // is needed.
        if (view == confirmButton || view == cancelButton) {
            dismiss();
        } else {
            int position = -1;
            if (view == firstOption) {
                position = 0;
            } else if (view == secondOption) {
                position = 1;
            } else if (view == thirdOption) {
                position = 2;
            } else if (view == fourthOption) {
                position = 3;
            } else return;

            setPosition(position);
        }
    }

    public void setCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        setOnCancelListener(onCancelListener);
    }

    public void setNegative(String text, View.OnClickListener onClickListener) {
        // Null, empty or whitespace-only text hides the cancel button and leaves its listener
        // unchanged.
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

    /**
     * All four options are reset to unselected and normal before the new index is applied, so at
     * most one is highlighted. Example: setPosition(3) after setPosition(0) clears the first
     * option and makes the fourth selected and bold. Out-of-range values are stored but highlight
     * nothing.
     */
    public void setPosition(int position) {
        firstOption.setSelected(false);
        firstOption.setTypeface(null, Typeface.NORMAL);
        secondOption.setSelected(false);
        secondOption.setTypeface(null, Typeface.NORMAL);
        thirdOption.setSelected(false);
        thirdOption.setTypeface(null, Typeface.NORMAL);
        fourthOption.setSelected(false);
        fourthOption.setTypeface(null, Typeface.NORMAL);
        this.position = position;

        if (position == 0) {
            firstOption.setSelected(true);
            firstOption.setTypeface(null, Typeface.BOLD);
        } else if (position == 1) {
            secondOption.setSelected(true);
            secondOption.setTypeface(null, Typeface.BOLD);
        } else if (position == 2) {
            thirdOption.setSelected(true);
            thirdOption.setTypeface(null, Typeface.BOLD);
        } else if (position == 3) {
            fourthOption.setSelected(true);
            fourthOption.setTypeface(null, Typeface.BOLD);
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
