/*
 * Shows a full-screen, dimmed guide dialog whose sentence, filled with a day count, highlights an
 * inner phrase built from the same count in bold orange. Only the backdrop and the close view
 * dismiss it.
 */
package kr.co.pelvatix.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.pelvatix.mobile.R;
import kr.co.pelvatix.mobile.util.AppUtils;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

public class LifeTimePkgGuideDialog extends Dialog implements View.OnClickListener {
    private OnClickedListener listener = null;
    private TextView textView;

    public LifeTimePkgGuideDialog(Context context, int addDays) {
        super(context);
        super.setContentView(R.layout.life_time_pkg_guide_dialog);
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lpWindow);
        getWindow().setBackgroundDrawableResource(R.color.custom_black_alpha25);

        LinearLayout total_layout = (LinearLayout)findViewById(R.id.total_layout);
        total_layout.setOnClickListener(this);
        // Registering a listener makes contents_layout clickable, so taps inside the panel are
        // consumed there rather than reaching total_layout and dismissing.
        findViewById(R.id.contents_layout).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        textView = (TextView) findViewById(R.id.text01);

        AppUtils.setGlobalFont(total_layout, AppUtils.m_regular);

        // Both strings get the same day count, so the phrase from my_rooms_string02_01 can be
        // located inside the full sentence from my_rooms_string02.
        String format1 = String.format(context.getString(R.string.my_rooms_string02), String.valueOf(addDays));
        String format2 = String.format(context.getString(R.string.my_rooms_string02_01), String.valueOf(addDays));

        // The phrase must appear verbatim inside the sentence; otherwise indexOf returns -1 and
        // setSpan throws IndexOutOfBoundsException. For a sentence "Adds 30 days of access" with
        // phrase "30 days", start is 5 and both spans cover 5 to 12.
        int start = format1.indexOf(format2);
        SpannableStringBuilder result1 = new SpannableStringBuilder(format1);
        result1.setSpan(new StyleSpan(Typeface.BOLD), start, start+format2.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        // Color.rgb(241, 90, 34) is an opaque orange, applied over exactly the same range as the
        // bold span.
        result1.setSpan(new ForegroundColorSpan(Color.rgb(241, 90, 34)), start, start+format2.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(result1);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Only these two views dismiss; taps on contents_layout reach onClick but match no branch.
        if(id==R.id.close || id==R.id.total_layout) {
            dismiss();
        }
    }

    public interface OnClickedListener {
        void onClicked();
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener){
        this.setOnCancelListener(listener);
    }

    public void setDialogListener(OnClickedListener listener) {
        this.listener = listener;
    }
}
