/*
 * A title-less message dialog that covers the screen over a transparent background and shows an
 * optional message plus up to two buttons. Every part starts hidden. The setMessage overloads,
 * setPositive and setNegative reveal a part only when given non-blank content, and blank content
 * hides it again. With the default listener either button just dismisses the dialog, while a
 * listener supplied by the caller replaces that behaviour.
 */
package kr.co.pelvatix.mobile.audiocontentsroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kr.co.pelvatix.mobile.R;

public class SimpleDialog extends Dialog implements View.OnClickListener {

    private TextView messageText = null;
    private TextView positiveButton = null;
    private TextView negativeButton = null;

    public SimpleDialog(Context context, int gravity) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simple_dialog);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        Window window = getWindow();
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(R.drawable.color_transparent);

        // The popup container sends its clicks to onClick, which ignores everything but the two
        // buttons, so taps on the container do nothing.
        findViewById(R.id.popup).setOnClickListener(this);

        messageText = (TextView) findViewById(R.id.pop_txt2);
        messageText.setVisibility(View.GONE);

        // Only Gravity.CENTER is applied; any other value keeps the gravity set in the layout
        // file.
        if (gravity == Gravity.CENTER) {
            messageText.setGravity(gravity);
        }

        positiveButton = (TextView) findViewById(R.id.button_confirm);
        positiveButton.setOnClickListener(this);
        positiveButton.setVisibility(View.GONE);

        negativeButton = (TextView) findViewById(R.id.button_cancel);
        negativeButton.setOnClickListener(this);
        negativeButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Reached only while a button still has this dialog as its listener.
        if (view == positiveButton || view == negativeButton) {
            dismiss();
        }
    }

    public void setCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        setOnCancelListener(onCancelListener);
    }

    public void setMessage(SpannableStringBuilder spannableStringBuilder) {
        // This styled variant checks only for null or zero length, so a whitespace-only builder is
        // still shown. The String overloads trim first and would hide it.
        if (spannableStringBuilder == null || spannableStringBuilder.length() == 0) {
            messageText.setVisibility(View.GONE);
            return;
        }
        messageText.setText(spannableStringBuilder);
        messageText.setVisibility(View.VISIBLE);
    }

    public void setMessage(String text) {
        if (text == null || text.trim().length() == 0) {
            messageText.setVisibility(View.GONE);
            return;
        }
        messageText.setText(text);
        messageText.setVisibility(View.VISIBLE);
    }

    public void setMessage(String text, float size) {
        if (text == null || text.trim().length() == 0) {
            messageText.setVisibility(View.GONE);
            return;
        }
        messageText.setText(text);
        // The size is read as density-independent pixels and is applied only when the text is
        // non-blank.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        messageText.setVisibility(View.VISIBLE);
    }

    public void setNegative(String text, View.OnClickListener onClickListener) {
        if (text == null || text.trim().length() == 0) {
            negativeButton.setVisibility(View.GONE);
            return;
        }

        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        // A null listener restores the default dismiss-only behaviour.
        if (onClickListener == null) {
            negativeButton.setOnClickListener(this);
        } else {
            negativeButton.setOnClickListener(onClickListener);
        }
    }

    public void setPositive(String text, View.OnClickListener onClickListener) {
        if (text == null || text.trim().length() == 0) {
            positiveButton.setVisibility(View.GONE);
            return;
        }
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        // Without a custom listener, the confirm button falls back to onClick, which dismisses the
        // dialog.
        if (onClickListener == null) {
            positiveButton.setOnClickListener(this);
        } else {
            positiveButton.setOnClickListener(onClickListener);
        }
    }
}
