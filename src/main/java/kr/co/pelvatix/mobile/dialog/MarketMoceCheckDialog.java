/*
 * Shows a full-screen, dimmed confirmation dialog with caller-supplied text and OK and cancel
 * buttons that report to an OkCancelListener. From inside the class, only a backdrop tap dismisses
 * it.
 */
package kr.co.pelvatix.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.pelvatix.mobile.R;

public class MarketMoceCheckDialog extends Dialog implements View.OnClickListener {
    /**
     * Stays null until setDialogListener is called; onClick checks it, so button taps before that
     * do nothing.
     */
    private OkCancelListener listener = null;

    public MarketMoceCheckDialog(Context context, String desc) {
        super(context);
        super.setContentView(R.layout.market_moce_check_dialog);        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;        getWindow().setAttributes(lpWindow);        getWindow().setBackgroundDrawableResource(R.color.custom_black_alpha25);
        LinearLayout total_layout = (LinearLayout)findViewById(R.id.total_layout);        total_layout.setOnClickListener(this);
        ((TextView) findViewById(R.id.desc)).setText(desc);
        findViewById(R.id.ok_btn2).setOnClickListener(this);        findViewById(R.id.cancel_btn2).setOnClickListener(this);    }

    /**
     * Neither button dismisses the dialog; the listener's onOk or onCancel must do so. With no
     * listener set, both buttons are ignored.
     */
    @Override
    public void onClick(View v) {        int id=v.getId();        if(id==R.id.ok_btn2) {            if(listener != null) {                listener.onOk();            }        } else if(id==R.id.cancel_btn2) {            if(listener != null) {                listener.onCancel();            }        } else if(id==R.id.total_layout) {            dismiss();        }    }

    public interface OkCancelListener {        void onOk();        void onCancel();    }
    /**
     * setCancelListener only wraps setOnCancelListener, which Android fires on a cancel such as a
     * back press, not on the dismiss() call in onClick.
     */
    public void setCancelListener(DialogInterface.OnCancelListener listener){        this.setOnCancelListener(listener);    }    public void setDialogListener(OkCancelListener listener) {        this.listener = listener;    }
}
