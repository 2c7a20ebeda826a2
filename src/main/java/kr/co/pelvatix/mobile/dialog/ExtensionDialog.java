/*
 * Shows a full-screen, dimmed dialog whose title bolds the given lecture name and whose
 * description bolds the given points value, each filled into a string resource. Taps on the
 * backdrop or the close view dismiss it. The confirm button hands control to a registered
 * OnClickedListener, or dismisses the dialog when none is set.
 */
package kr.co.pelvatix.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.util.AppUtils;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

public class ExtensionDialog extends Dialog implements View.OnClickListener {
    /**
     * Null until setDialogListener is called; onClick checks it before use, so button01 falls back
     * to dismiss().
     */
    private OnClickedListener listener = null;

    public ExtensionDialog(Context context, String points, String book_name) {
        // Both window dimensions are forced to MATCH_PARENT so total_layout fills the screen and
        // acts as a tap-to-dismiss backdrop over the translucent background.
        super(context);        super.setContentView(R.layout.apply_for_extension_of_lecture_dialog);        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;        getWindow().setAttributes(lpWindow);        getWindow().setBackgroundDrawableResource(R.color.custom_black_alpha25);
        LinearLayout total_layout = (LinearLayout)findViewById(R.id.total_layout);        total_layout.setOnClickListener(this);
        // contents_layout has no branch in onClick, but registering a listener makes it clickable,
        // so taps inside the panel stop there instead of reaching total_layout and dismissing.
        findViewById(R.id.contents_layout).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);        findViewById(R.id.button01).setOnClickListener(this);
        AppCompatTextView title = (AppCompatTextView)findViewById(R.id.title);        TextView desc = (TextView) findViewById(R.id.desc);
        AppUtils.setGlobalFont(total_layout, AppUtils.m_regular);
        //강좌명
        String format1 = String.format(context.getString(R.string.my_rooms_string06), String.valueOf(book_name));
        // Bolds the first occurrence of book_name; with a format like "Extend %s?" and "Math",
        // start is 7 and the span covers 7 to 11.
        int start = format1.indexOf(book_name);
        SpannableStringBuilder result1 = new SpannableStringBuilder(format1);
        result1.setSpan(new StyleSpan(Typeface.BOLD), start, start + book_name.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(result1);
        //포인트
        String format2 = String.format(context.getString(R.string.my_rooms_string07), String.valueOf(points));
        // The bold span starts wherever the points text first appears in the filled string, which
        // could be earlier template text containing the same characters.
        start = format2.indexOf(points);
        SpannableStringBuilder result2 = new SpannableStringBuilder(format2);
        result2.setSpan(new StyleSpan(Typeface.BOLD), start, start + points.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        desc.setText(result2);    }

    /**
     * Confirming with a listener set does not dismiss, so the listener must close the dialog
     * itself. Close and backdrop taps call dismiss(), which does not fire the listener passed to
     * setCancelListener.
     */
    @Override
    public void onClick(View v) {        int id=v.getId();        if (id==R.id.button01) {            if(listener != null) {                listener.onClicked();            } else {                dismiss();            }        } else if(id==R.id.close || id==R.id.total_layout) {            dismiss();        }    }

    public interface OnClickedListener {        void onClicked();    }
    public void setCancelListener(DialogInterface.OnCancelListener listener){        this.setOnCancelListener(listener);    }    public void setDialogListener(OnClickedListener listener) {        this.listener = listener;    }
}
